/*
 * Shows a help screen with four pages: a menu page and three text pages. All four are built on one
 * MainMenuCanvas, and the state field picks which page is shown. loadPage clears the canvas and
 * rebuilds the chosen page with localized text, restores focus and re-creates the soft-key
 * commands. commandAction changes state or the locale and then calls loadPage again, so every page
 * change or language swap is a full rebuild. The images are loaded once in the constructor and
 * reused by every rebuild, and unload drops all references.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.MainMenuCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItemStyle;
import com.pribevio.yp.mypcard.scene.canvas.item.ImageCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.SpacerCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.StringCanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class HelpScene extends Scene {
	/**
	 * One flag per state, indexed by the state value. A flag stays true until that page has been
	 * built once, so the first build focuses a default item and later builds restore the index
	 * saved in currentSelectedIndex.
	 */
	boolean[] isDefaultFocus = {true, true, true, true};
	/**
	 * The three images are created once in the constructor and shared by every rebuild; they stay
	 * null if image loading fails.
	 */
	Image helpIconImage = null;
	Image stickerChiImage = null;
	Image stickerEngImage = null;
	
	/**
	 * The state codes 0 to 3 are used directly as indexes into isDefaultFocus and
	 * currentSelectedIndex, so a new state needs both arrays to grow.
	 */
	public static int STATE_NORMAL = 0;
	public static int STATE_WHAT_IS_MYP=1;
	public static int STATE_WHAT_IS_MYP_CARD = 2;
	public static int STATE_ABOUT_US = 3;
	
	/**
	 * Holds the last selected item position for each state. It is written when a page is first
	 * built and each time Select is pressed, and read back when that page is rebuilt.
	 */
	int[] currentSelectedIndex = new int[4];
	
	private int state = STATE_NORMAL;
	/**
	 * Every page is drawn on this single canvas; it is set to null by unload.
	 */
	private MainMenuCanvas canvas;
	
	// ------- HELP ------- //
			StringCanvasItem languageSwapStringItem = null;
			
			/**
			 * commandAction compares commands and items by reference. Because loadPage creates new
			 * instances on each build, these fields always hold the objects attached to the
			 * current page.
			 */
			Command cmdBackToMainMenu = null;
			StringCanvasItem backToMainMenuStringItem = null;
			
			Command cmdBackToHelp = null;
			StringCanvasItem backToHelpStringItem = null;
			
			/**
			 * Gets the Chinese or English sticker depending on the default locale at build time.
			 */
			ImageCanvasItem stickerImageItem = null;
			
			StringCanvasItem helpStringItem = null;
			StringCanvasItem whatIsMypCardStringItem = null;
			StringCanvasItem whatIsMypStringItem = null;
			StringCanvasItem aboutUsStringItem = null;
			
			StringCanvasItem whatIsMypCard1StringItem = null;
			StringCanvasItem whatIsMypCard2StringItem = null;
			StringCanvasItem whatIsMypCard3StringItem = null;
			StringCanvasItem whatIsMypCard4StringItem = null;
			
			StringCanvasItem whatIsMyp1StringItem = null;
			StringCanvasItem whatIsMyp2StringItem = null;
			StringCanvasItem whatIsMyp3StringItem = null;
			StringCanvasItem whatIsMyp4StringItem = null;
			StringCanvasItem whatIsMyp5StringItem = null;
			StringCanvasItem whatIsMyp6StringItem = null;
			StringCanvasItem whatIsMyp7StringItem = null;
			
			StringCanvasItem aboutUsContentStringItem = null;
			
			/**
			 * One spacer instance is added to the canvas many times in each page. Its width is
			 * fixed once in the constructor from the canvas width.
			 */
			SpacerCanvasItem spacerCanvasItem = null;
	
		private Command cmdExit = null;
		private Command cmdSelect = null;

	public HelpScene() {
		super();
		System.gc();
		// The back commands on the menu page forward to this scene name.
		setPrevSceneName("MainMenuScene");
		
		canvas = new MainMenuCanvas();
		// The full content width is the canvas width minus the scroll bar. The spacer and the
		// full-width items all use this same width.
		spacerCanvasItem = new SpacerCanvasItem(canvas, canvas.getWidth() - canvas.getScrollBarWidth());
		
		//Read image files
		try {
			// All three images share one try block. If the first createImage throws, for example,
			// both sticker images stay null as well.
			helpIconImage = Image.createImage("/images/icon_help.png");
			stickerChiImage = Image.createImage("/images/sticker_chi.jpg");
			stickerEngImage = Image.createImage("/images/sticker_eng.jpg");
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		
		// state starts as STATE_NORMAL, so the menu page is built first.
		loadPage();
	}
	
	/**
	 * Rebuilds the canvas for the current state. Each branch clears the canvas, creates its items,
	 * adds them in display order, sets focus and then re-creates the commands.
	 */
	public void loadPage() {
		try {
			System.gc();
			// Scrolls back to the top on every rebuild, so a new page does not open at the old
			// page's scroll offset.
			canvas.setContentRelativeY(0);
			
			// A state outside 0 to 3 matches no branch and leaves the canvas unchanged.
			if (state == STATE_NORMAL) {
				// Items, selection and commands must be cleared first, or a rebuild would append
				// to the previous page's items and commands.
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				// The width is the pixel width of the label in the button font, so the button is
				// only as wide as its text. The items created with true here are exactly the ones
				// commandAction reacts to.
				languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null,
						CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true,
						CanvasItemStyle.languageButtonStyle);
				
				// This is a full-width title with the help icon, passed false; commandAction has
				// no branch for it.
				helpStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("mainMenu.function.help"), helpIconImage, canvas.getWidth() - canvas.getScrollBarWidth(), false,
						CanvasItemStyle.titleStyle);
				
				whatIsMypStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("help.what.is.myp.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true,
						CanvasItemStyle.underlineCenterDefaultStyle);
				
				whatIsMypCardStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("help.what.is.myp.card.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true,
						CanvasItemStyle.underlineCenterDefaultStyle);
				
				aboutUsStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("help.about.us.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true,
						CanvasItemStyle.underlineCenterDefaultStyle);

				// Only the ZH locale picks the Chinese sticker; any other locale gets the English
				// one.
				if (com.pribevio.yp.mypcard.utility.Locale.getDefaultLocale().equals(Locale.localeZH)) {
					stickerImageItem = new ImageCanvasItem(canvas, stickerChiImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				} else {
					stickerImageItem = new ImageCanvasItem(canvas, stickerEngImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				}
				
				backToMainMenuStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true,
						CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				//Add item to canvas
				canvas.addItem(languageSwapStringItem);
				// The order of the addItem calls sets item positions. Saved indexes in
				// currentSelectedIndex refer to these positions, so reordering items changes what
				// a restored index points to.
				canvas.addItem(helpStringItem);
				canvas.addItem(stickerImageItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCardStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(aboutUsStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToMainMenuStringItem);
				
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(whatIsMypStringItem);
					// Saves the default position so later rebuilds of this page restore it.
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
					canvas.moveToItem(currentSelectedIndex[state]);
				}
				
				//Actions
				cmdBackToMainMenu = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				// On the menu page the back key maps to cmdBackToMainMenu, which leaves the help
				// scene.
				canvas.setBackCommand(cmdBackToMainMenu);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				// The same Select command is put on the left soft key and also registered as the
				// canvas select command; both reach the cmdSelect branch of commandAction.
				canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				// Exit sits on the right soft key on every page.
				canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			} else if (state == STATE_WHAT_IS_MYP_CARD) {
				// The "what is" card page has a title, four answer paragraphs, the sticker and a
				// back button.
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null,
						CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true,
						CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);
				
				// This reassigns the field that held the menu link to a non-selectable title. The
				// menu page creates a new link again on its next build.
				whatIsMypCardStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.card.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false,
						CanvasItemStyle.titleStyle);
				
				// This overload takes no icon and no style argument.
				whatIsMypCard1StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.card.answer.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard2StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.card.answer.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard3StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.card.answer.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard4StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.card.answer.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				if (com.pribevio.yp.mypcard.utility.Locale.getDefaultLocale().equals(Locale.localeZH)) {
					stickerImageItem = new ImageCanvasItem(canvas, stickerChiImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				} else {
					stickerImageItem = new ImageCanvasItem(canvas, stickerEngImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				}
				
				backToHelpStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true,
						CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				//Add item to canvas
				canvas.addItem(whatIsMypCardStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard1StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard2StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard3StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard4StringItem);
				// The sticker follows the last answer with no spacer between them.
				canvas.addItem(stickerImageItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToHelpStringItem);
				
				if (isDefaultFocus[state]) {
					// Detail pages focus the back button on their first build.
					canvas.setSelectedItemIndex(backToHelpStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				//Actions
				cmdBackToHelp = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				// On detail pages the back key returns to the menu page, not to the previous
				// scene.
				canvas.setBackCommand(cmdBackToHelp);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			} else if (state == STATE_WHAT_IS_MYP) {
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null,
						CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true,
						CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);
				
				// Like the card page, this reuses the menu-link field for a non-selectable title.
				whatIsMypStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false,
						CanvasItemStyle.titleStyle);
				
				whatIsMyp1StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.answer.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp2StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.answer.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp3StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.answer.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp4StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.answer.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp5StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.answer.5"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				// The sixth and seventh items use the remark messages and are added without a
				// spacer between them.
				whatIsMyp6StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.remark.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp7StringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("what.is.myp.remark.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				//Add item to canvas
				canvas.addItem(whatIsMypStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp1StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp2StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp3StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp4StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp5StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMyp6StringItem);
				canvas.addItem(whatIsMyp7StringItem);
				canvas.addItem(spacerCanvasItem);
				
				backToHelpStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true,
						CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				// The back button is created and added after the content, so it is always the last
				// item on this page.
				canvas.addItem(backToHelpStringItem);
				
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToHelpStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				//Actions
				cmdBackToHelp = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				canvas.setBackCommand(cmdBackToHelp);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			} else if (state == STATE_ABOUT_US) {
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null,
						CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true,
						CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);
				
				// The about page has a title, one content paragraph and a back button.
				aboutUsStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("about.us.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false,
						CanvasItemStyle.titleStyle);
				
				aboutUsContentStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("about.us.content"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				backToHelpStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true,
						CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				//Add item to canvas
				canvas.addItem(aboutUsStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(aboutUsContentStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToHelpStringItem);
				
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToHelpStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				//Actions
				cmdBackToHelp = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				canvas.setBackCommand(cmdBackToHelp);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			}
		} catch (Throwable e) {
			// Any Throwable from the build, including runtime errors, is recorded as the canvas
			// error message with a "loadPage: " prefix and printed.
			BaseCanvas.setErrorMsg("loadPage: " + e.getMessage());
			e.printStackTrace();
			
			//Retry once
			Display.getDisplay(midlet).setCurrent(canvas);
			// Makes the canvas current and reattaches this scene as listener before retrying, so
			// the retried page can receive commands.
			canvas.setCommandListener(this);
			
			// The flag allows one nested retry. If the retry also fails, its own catch sees the
			// flag already true and does not recurse again, and the flag is cleared once the retry
			// returns.
			if (!isRetryingLoadPage) {
				isRetryingLoadPage = true;
				loadPage();
				isRetryingLoadPage = false;
			}
			// Re-enables the canvas after the error path, whether or not a retry ran.
			canvas.setIsDisabled(false);
		}
	}
	
	/**
	 * The body is empty; calling it has no effect.
	 */
	public void disableCancelButton() {
		
	}//end method disableCancelButton
	
	/**
	 * Only attaches the listener. Until it is called, the canvas commands are not delivered to
	 * commandAction.
	 */
	public void display() {
		if (canvas != null) {
			canvas.setCommandListener(this);
		}
	}
	
	/**
	 * Returns the shared canvas, which is null after unload.
	 */
	public Displayable getDisplayable() {
		return canvas;
	}
	
	public void commandAction(Command cmd, Displayable displayable) {
		// The MIDlet is asked to quit with false only when it is a MYPCardMIDlet; otherwise Exit
		// does nothing.
		if (cmd == cmdExit) {
			if (midlet instanceof MYPCardMIDlet) {
				((MYPCardMIDlet) midlet).quit(false);
			}
		} else if (cmd == cmdBackToMainMenu) {
			// Forwards to prevSceneName, set to "MainMenuScene" in the constructor, and passes
			// this scene to the controller.
			SceneController.getInstance().forward(prevSceneName, this);
		} else if (cmd == cmdBackToHelp) {
			// Returning to the menu reuses the focus saved for state 0. That flag is already false
			// after the first build, so the previously selected topic link is focused again.
			state = STATE_NORMAL;
			loadPage();
		} else if (cmd == cmdSelect) {
			// The selection position is saved before dispatch, so rebuilding the same page, as a
			// language swap does, restores focus to the same position.
			CanvasItem canvasItem = canvas.getSelectedItem();
			currentSelectedIndex[state] = canvas.getSelectedItemIndex();
			
			// If no item is selected, Select does nothing.
			if (canvasItem != null) {
				if (canvasItem == languageSwapStringItem) {
					// Toggles the locale. EN switches to ZH, and any other locale switches to EN.
					// The new choice is then stored, messages are reloaded and the current page is
					// rebuilt in the new language.
					if (com.pribevio.yp.mypcard.utility.Locale.getDefaultLocale().equals(Locale.localeEN)) {
						com.pribevio.yp.mypcard.utility.Locale.setDefaultLocale(Locale.localeZH);
					} else {
						com.pribevio.yp.mypcard.utility.Locale.setDefaultLocale(Locale.localeEN);
					}
					
					//Write to RMS
					LanguageRMS.saveLanguage();
					
					//Reload resource bundle
					MsgUtility.reloadMessage();
					
					//Load page in new language
					loadPage();
				} else if (canvasItem == backToMainMenuStringItem) {
					// Has the same effect as the back command on the menu page.
					SceneController.getInstance().forward(prevSceneName, this);
				} else if (canvasItem == backToHelpStringItem) {
					// Has the same effect as the back command on detail pages.
					state = STATE_NORMAL;
					loadPage();
				} else if (canvasItem == whatIsMypStringItem) {
					// Each topic link sets the state first, because loadPage reads state to choose
					// what to build.
					state = STATE_WHAT_IS_MYP;
					loadPage();
				} else if (canvasItem == whatIsMypCardStringItem) {
					state = STATE_WHAT_IS_MYP_CARD;
					loadPage();
				} else if (canvasItem == aboutUsStringItem) {
					state = STATE_ABOUT_US;
					loadPage();
				}
			}
		}
	}
	
	//--------------Getter/Setter----------------//
	public void setState(int state) {
		// Only stores the value. The page does not change until loadPage runs, and values outside
		// 0 to 3 index past the per-state arrays.
		this.state = state;
	}

	/**
	 * Returns the page currently selected for building, not necessarily what is on screen if the
	 * state was changed without a reload.
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * Any Throwable from drawing is caught and ignored, so a failed frame leaves the scene
	 * running.
	 */
	public void draw() {
		try {
			if (canvas != null)
				canvas.draw();
		} catch (Throwable e) {
		
		}
	}
	
	/**
	 * Unloads the canvas and drops every image, item and command reference so they can be
	 * collected. The gc call runs before the superclass unload.
	 */
	public void unload() {
		if (canvas != null) {
			canvas.unload();
			// Clearing canvas makes draw and display skip their work after unload, because both
			// check for null.
			canvas = null;
		}
		
		helpIconImage = null;
		stickerChiImage = null;
		stickerEngImage = null;
			
		languageSwapStringItem = null;
		cmdBackToMainMenu = null;
		backToMainMenuStringItem = null;
		cmdBackToHelp = null;
		backToHelpStringItem = null;
		stickerImageItem = null;
		helpStringItem = null;
		whatIsMypCardStringItem = null;
		
		whatIsMypCard1StringItem = null;
		whatIsMypCard2StringItem = null;
		whatIsMypCard3StringItem = null;
		whatIsMypCard4StringItem = null;
		whatIsMypStringItem = null;
		
		whatIsMyp1StringItem = null;
		whatIsMyp2StringItem = null;
		whatIsMyp3StringItem = null;
		whatIsMyp4StringItem = null;
		whatIsMyp5StringItem = null;
		whatIsMyp6StringItem = null;
		whatIsMyp7StringItem = null;
		
		aboutUsStringItem = null;
		aboutUsContentStringItem = null;
		
		spacerCanvasItem = null;
		
		cmdExit = null;
		cmdSelect = null;

		// Requests collection while the image and item references are already cleared.
		System.gc();
		
		super.unload();
	}
}//end class HelpScene
