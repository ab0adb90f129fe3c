/*
 * Runs a registration flow on one LoginCanvas as a small state machine. The state field chooses
 * the page that loadPage builds. Each build clears the canvas items, selection and commands, then
 * adds that page's items and soft-key commands and restores focus. commandAction turns the
 * selected item or command into a new state and calls loadPage again; the email item detours
 * through a native Form and comes back. submitRegistration checks the terms checkbox, builds an
 * SMS body, and send() transmits it on a background thread that records the registration and moves
 * to the congratulation page or a failure page. Focus per page is tracked in isDefaultFocus and
 * currentSelectedIndex, both indexed by the state number.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.MYPManager;
import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.rms.RegistrationRMS;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.LoginCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItemStyle;
import com.pribevio.yp.mypcard.scene.canvas.item.CheckBoxCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.ImageCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.SpacerCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.StringCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;
import com.pribevio.yp.mypcard.utility.MYPUtil;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The page item fields are recreated on every loadPage, so the identity comparisons in
 * commandAction only match items on the page currently shown. The scene also acts as the command
 * listener for its canvas and for the temporary email form.
 */
public class LoginScene extends Scene {
	
	/**
	 * One-shot flag set when the email form is confirmed; the next fill-in-email build scrolls to
	 * the email prompt and clears it.
	 */
	boolean isMoveToEmail = false;
	/**
	 * One-shot flag set when a submission is refused because the terms box is unchecked; the next
	 * fill-in-email build focuses the checkbox, scrolls to the terms link and clears it.
	 */
	boolean isMoveTermsAndConditions = false;
	/**
	 * One entry per state constant, indices 0 to 8. True means the next build of that page focuses
	 * its default item instead of restoring currentSelectedIndex; the entry is cleared on that
	 * first build. cmdNext2 sets it back to true for the congratulation page.
	 */
	boolean isDefaultFocus[] = {true, true, true, true, true, true, true, true, true};
	/**
	 * Holds the last validateEmail result, written when the email form is confirmed and when a
	 * submission starts.
	 */
	boolean isEmailOk = true;
	
	/**
	 * Images are loaded once in the constructor and reused by every rebuild; the C and E banner
	 * and sticker variants are chosen by the default locale.
	 */
	Image giftImage = null;
	Image bannerC1Image = null;
	Image bannerC2Image = null;
	Image bannerE1Image = null;
	Image bannerE2Image = null;
	Image stickerChiImage = null;
	Image stickerEngImage = null;
	
	int currentFocusIndex = 0;
	
	boolean isInvalidEmail = false;
		
	/**
	 * The values 0 to 8 also serve as indices into isDefaultFocus and currentSelectedIndex. Adding
	 * a state therefore also needs a new entry in both arrays.
	 */
	public static int STATE_WELCOME = 0;
	
	public static int STATE_FILL_IN_EMAIL = 1;
	
	public static int STATE_THANKS = 2;
	
	public static int STATE_CONGRATULATION = 3;
	
	public static int STATE_WHAT_IS_MYP = 4;
	
	public static int STATE_TERMS_AND_CONDITIONS = 5;
	
	public static int STATE_WHAT_IS_MYP_CARD = 6;
	
	public static int STATE_MESSAGING_INSTRUCTION = 7;
	
	public static int STATE_FAIL_TO_SEND_SMS = 8;
	
	/**
	 * Saved selected-item index per state, indexed like isDefaultFocus. It is written before
	 * leaving a page through Select or cmdBackToWelcome, and by some pages straight after their
	 * default focus is set. It is read whenever a page is rebuilt with its default-focus flag
	 * already cleared.
	 */
	int []currentSelectedIndex =  {0, 0, 0, 6, 13, 0, 0, 0, 0};
	
	/**
	 * The constructor calls loadPage before anything can change this, so the first page built is
	 * the welcome page.
	 */
	int state = STATE_WELCOME;
	
	/**
	 * Single canvas shared by every page; unload releases it and sets it to null.
	 */
	LoginCanvas canvas;
	
	/**
	 * TextField on the temporary email form; the OK handler reads it back into emailInputItem.
	 */
	TextField emailTextInput = null;
	
	StringCanvasItem languageSwapStringItem = null;
	
	StringCanvasItem welcomeStringItem = null;
	
	StringCanvasItem welcome2StringItem = null;
	
	StringCanvasItem fillInEmailStringItem = null;
	
	StringCanvasItem thanksStringItem = null;
	
	StringCanvasItem congratulationStringItem = null;
	
	StringCanvasItem congratulation1StringItem = null;
	
	StringCanvasItem giftImageItem = null;
	
	StringCanvasItem invalidEmailStringItem = null;
	
	/**
	 * Canvas item that holds the typed email. Each fill-in-email build replaces it but carries its
	 * previous string over, so it is the one source for the email used in validation, the SMS body
	 * and the saved registration.
	 */
	TextInputCanvasItem emailInputItem = null;
	
	ImageCanvasItem bottomPicImageItem = null;
	
	ImageCanvasItem bannerC1ImageItem = null;
	
	ImageCanvasItem bannerC2ImageItem = null;
	
	ImageCanvasItem bannerE1ImageItem = null;
	
	ImageCanvasItem bannerE2ImageItem = null;
	
	StringCanvasItem failSendSmsStringItem = null;
	
	StringCanvasItem whatIsMypCardStringItem = null;
	
	StringCanvasItem whatIsMypCard1StringItem = null;
	
	StringCanvasItem whatIsMypCard2StringItem = null;
	
	StringCanvasItem whatIsMypCard3StringItem = null;
	
	StringCanvasItem whatIsMypCard4StringItem = null;
	
	ImageCanvasItem stickerImageItem = null;
	
	Command cmdBackToWelcome = null;
	
	StringCanvasItem whatIsMypStringItem = null;
	
	StringCanvasItem whatIsMyp1StringItem = null;
	
	StringCanvasItem whatIsMyp2StringItem = null;
	
	StringCanvasItem whatIsMyp3StringItem = null;
	
	StringCanvasItem whatIsMyp4StringItem = null;
	
	StringCanvasItem whatIsMyp5StringItem = null;
	
	StringCanvasItem whatIsMyp6StringItem = null;
	
	StringCanvasItem whatIsMyp7StringItem = null;
	
	Command cmdBackToWhatIsMypCard = null;
	
	StringCanvasItem backToWhatIsMypCardStringItem = null;
	
	StringCanvasItem termsAndConditionsStringItem = null;
	
	StringCanvasItem termsAndConditions1StringItem = null;
	
	StringCanvasItem termsAndConditions2StringItem = null;
	
	StringCanvasItem termsAndConditions3StringItem = null;
	
	StringCanvasItem termsAndConditions4StringItem = null;
	
	StringCanvasItem termsAndConditions5StringItem = null;
	
	StringCanvasItem termsAndConditions6StringItem = null;
	
	StringCanvasItem termsAndConditions7StringItem = null;
	
	StringCanvasItem termsAndConditions8StringItem = null;
	
	StringCanvasItem termsAndConditions81StringItem = null;
	
	StringCanvasItem termsAndConditions82StringItem = null;
	
	StringCanvasItem termsAndConditions83StringItem = null;
	
	StringCanvasItem termsAndConditions84StringItem = null;
	
	StringCanvasItem termsAndConditions85StringItem = null;
	
	StringCanvasItem termsAndConditions9StringItem = null;
	
	StringCanvasItem termsAndConditions10StringItem = null;
	
	StringCanvasItem privacyStringItem = null;
	
	StringCanvasItem privacy1StringItem = null;
	
	StringCanvasItem messagingInstruction1StringItem = null;
	
	StringCanvasItem messagingInstruction2StringItem = null;
	
	StringCanvasItem messagingInstruction3StringItem = null;
	
	StringCanvasItem messagingInstruction4StringItem = null;
	
	StringCanvasItem messagingInstruction5StringItem = null;
	
	StringCanvasItem messagingInstruction6StringItem = null;
	
	StringCanvasItem messagingInstruction7StringItem = null;
	
	/**
	 * One spacer instance, built once in the constructor at content width, that is added many
	 * times to the same page.
	 */
	SpacerCanvasItem spacerCanvasItem = null;
	
	private Command cmdBackToFillInEmail = null;
	
	StringCanvasItem submitButtonStringItem = null;
	StringCanvasItem nextButtonStringItem = null;
	StringCanvasItem congratulation2StringItem = null;
	StringCanvasItem loginMypNowStringItem = null;
	StringCanvasItem nextToFillInEmailStringItem = null;
	StringCanvasItem backToWelcomeStringItem = null;
	StringCanvasItem backToFillInEmailStringItem = null;
	
	/**
	 * Recreated on each fill-in-email build; its checked state survives a rebuild through
	 * accpetTermsAndConditionsIndex.
	 */
	CheckBoxCanvasItem accpetTermsAndConditionsInfoItem = null;
	
	/**
	 * 0 means checked and 1 means unchecked. Its starting value of 0 makes the box appear checked
	 * on the first build.
	 */
	int accpetTermsAndConditionsIndex = 0;
	
	Image checkedImage = null;
	Image uncheckedImage = null;
	
	/**
	 * While true, the fill-in-email page adds a warning line under the checkbox. A refused
	 * submission sets it and an accepted one clears it.
	 */
	boolean isWarningTermsAndCondition = false;
	
	StringCanvasItem warningTermsAndConditionStringItem = null;
	
	StringCanvasItem sendingSmsStringItem = null;
	StringCanvasItem backgroundProgramRunningStringItem = null;
	
	/**
	 * Commands are rebuilt with every page, and commandAction compares them by identity, so only
	 * the instances from the latest build are matched.
	 */
	private Command cmdExit = null;
	
	private Command cmdNext = null;
	private Command cmdNext2 = null;
	private Command cmdNext3 = null;
	private Command cmdSubmit = null;
	private Command cmdSelect = null;
	
	/**
	 * These belong to the native email Form, not to the canvas, and are replaced each time the
	 * form opens.
	 */
	private Command emailFormOkCmd = null;
	private Command emailFormBackCmd = null;
	
	public LoginScene() {
		
		// Requests garbage collection before the canvas and images are allocated.
		System.gc();
		canvas = new LoginCanvas();
		// Canvas width minus scroll bar width is the content width that every full-width item on
		// these pages uses.
		spacerCanvasItem = new SpacerCanvasItem(canvas, 
				canvas.getWidth() - canvas.getScrollBarWidth());
		// All image loads share one try block. A failure on any image skips the loads after it and
		// leaves those fields null; the error is only printed and construction goes on.
		try {
			giftImage = Image.createImage("/images/bottom_pic.jpg");
		 	bannerC1Image = Image.createImage("/images/banner_c1.png");
		 	bannerC2Image = Image.createImage("/images/banner_c2.png");
		 	bannerE1Image = Image.createImage("/images/banner_e1.png");
		 	bannerE2Image = Image.createImage("/images/banner_e2.png");
		 	checkedImage = Image.createImage("/images/checkbox2.png");
			uncheckedImage = Image.createImage("/images/checkbox1.png");
			stickerChiImage = Image.createImage("/images/sticker_chi.jpg");
			stickerEngImage = Image.createImage("/images/sticker_eng.jpg");
		 } catch (IOException ioe) {
		    System.err.println(ioe.getMessage());
		 }
		
		// Builds the first page; state is still STATE_WELCOME here.
		loadPage();
		
	}
	
	/**
	 * Rebuilds the whole page for the current state. Every branch follows the same order: clear
	 * items, reset the selection and remove commands; add items from top to bottom; choose focus;
	 * then add Select on the left soft key (also set as the select command), Exit on the right,
	 * and a back command on sub-pages. A state with no branch, such as STATE_THANKS, leaves the
	 * current page untouched. Any Throwable is caught below and the build is retried once.
	 */
	public void loadPage()
	{	
		try {
			System.gc();
			// Scrolls back to the top before each rebuild; the fill-in-email page may then scroll
			// down again with moveToItem.
			canvas.setContentRelativeY(0);
			if (state == STATE_WELCOME)
			{	
				// Items are appended, so without clearing first the new page would be stacked
				// under the old one. Removing commands likewise stops soft keys from the previous
				// page from accumulating.
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				// The language button is only as wide as its own label measured in the button
				// font, not full content width. The true flag marks it as one of the items
				// commandAction reacts to.
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				welcomeStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.welcom"), canvas.getWidth() - canvas.getScrollBarWidth());
				welcome2StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.welcom.2"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.underlineFlashingStyle);
				canvas.addItem(welcomeStringItem);
				canvas.addItem(welcome2StringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				// The locale picks the Chinese or English banner; only one of the two banner items
				// is built and added.
				if (Locale.getDefaultLocale().equals(Locale.localeZH)) {
					bannerC1ImageItem = new ImageCanvasItem(canvas, 
							bannerC1Image, canvas.getWidth() - canvas.getScrollBarWidth(), false);
					canvas.addItem(bannerC1ImageItem);
				} else {
					bannerE1ImageItem = new ImageCanvasItem(canvas, 
							bannerE1Image, canvas.getWidth() - canvas.getScrollBarWidth(), false);
					canvas.addItem(bannerE1ImageItem);
				}
				
				canvas.addItem(spacerCanvasItem);
				
				whatIsMypCardStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true, CanvasItemStyle.underlineCenterDefaultStyle);
				canvas.addItem(whatIsMypCardStringItem);
				canvas.addItem(new SpacerCanvasItem(canvas, 
					canvas.getWidth() - canvas.getScrollBarWidth()));
				
				// The Continue button is sized to its label; selecting it moves to
				// STATE_FILL_IN_EMAIL.
				nextToFillInEmailStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.continue"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.continue")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(nextToFillInEmailStringItem);
				
				// The first visit focuses Continue. Later visits restore the saved index and
				// scroll it into view.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(nextToFillInEmailStringItem);
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
					canvas.moveToItem(currentSelectedIndex[state]);
				}
				
				// Registering Select as the select command makes the select key send cmdSelect to
				// commandAction, which acts on whichever item has focus.
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			}
			else if (state == STATE_WHAT_IS_MYP_CARD)
			{	
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				// On this page the question is a non-selectable title, the four answers are plain
				// text, and only the what-is-MYP question at the bottom, the language button and
				// Back are passed the selectable flag.
				whatIsMypCardStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.titleStyle);
				whatIsMypCard1StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.answer.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard2StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.answer.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard3StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.answer.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypCard4StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.card.answer.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMypStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true, CanvasItemStyle.underlineCenterDefaultStyle);
				
				// The sticker image is chosen by locale just like the banners.
				if (Locale.getDefaultLocale().equals(Locale.localeZH)) {
					stickerImageItem = new ImageCanvasItem(canvas, 
							stickerChiImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);	
				} else {
					stickerImageItem = new ImageCanvasItem(canvas, 
							stickerEngImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				}
				canvas.addItem(whatIsMypCardStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard1StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard2StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard3StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypCard4StringItem);
				canvas.addItem(stickerImageItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(whatIsMypStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				backToWelcomeStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(backToWelcomeStringItem);
				
				// Default focus goes to the what-is-MYP link. Otherwise the saved index is
				// restored without moveToItem, so the scroll position stays at the top set above.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(whatIsMypStringItem);
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				// Created as an OK-type command but only installed as the canvas back command.
				// commandAction saves the current focus and then returns to the welcome page.
				cmdBackToWelcome = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
				canvas.setBackCommand(cmdBackToWelcome);
				
			}
			else if (state == STATE_WHAT_IS_MYP)
			{	
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);

				// The MYP explanation page: a title, five answer paragraphs separated by spacers,
				// two remark lines with no spacer between them, then a Back button.
				whatIsMypStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.question"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.titleStyle);
				whatIsMyp1StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.answer.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp2StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.answer.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp3StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.answer.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp4StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.answer.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp5StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.answer.5"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				whatIsMyp6StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.remark.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				whatIsMyp7StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("what.is.myp.remark.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);			
				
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
				
				canvas.addItem(new SpacerCanvasItem(canvas, 
						canvas.getWidth() - canvas.getScrollBarWidth()));
				backToWhatIsMypCardStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				canvas.addItem(backToWhatIsMypCardStringItem);
				
				// Default focus goes to Back, the last item, which is the only selectable item
				// besides the language button.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToWhatIsMypCardStringItem);
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				// The back command returns to the MYP card page rather than to the welcome page,
				// matching the Back button's target.
				cmdBackToWhatIsMypCard = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
				canvas.setBackCommand(cmdBackToWhatIsMypCard);
			}
			else if (state == STATE_FILL_IN_EMAIL)
			{	
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				// Unlike the other pages, no spacer follows the language button; the banner comes
				// straight after it.
				if (Locale.getDefaultLocale().equals(Locale.localeZH)) {
					bannerC2ImageItem = new ImageCanvasItem(canvas, 
							bannerC2Image, canvas.getWidth() - canvas.getScrollBarWidth(), false);
					canvas.addItem(bannerC2ImageItem);
				} else {
					bannerE2ImageItem = new ImageCanvasItem(canvas, 
							bannerE2Image, canvas.getWidth() - canvas.getScrollBarWidth(), false);
					canvas.addItem(bannerE2ImageItem);
				}
				fillInEmailStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.fill.in.email"), canvas.getWidth() - canvas.getScrollBarWidth());				
				canvas.addItem(fillInEmailStringItem);
				
				String emailInputString = "";
				if (emailInputItem != null && emailInputItem.getInputString() != null 
				&& emailInputItem.getInputString().length() > 0) {
					emailInputString = emailInputItem.getInputString();
				}
				
				emailInputItem = new TextInputCanvasItem(canvas, emailInputString, 
						canvas.getWidth() - canvas.getScrollBarWidth(), 
						canvas.getWidth() - canvas.getScrollBarWidth(), true, 
						CanvasItemStyle.defaultStyle);
				
				canvas.addItem(emailInputItem);	
				canvas.addItem(spacerCanvasItem);
				
				submitButtonStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.register.now"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.register.now")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				canvas.addItem(submitButtonStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);
				
				thanksStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.thanks.for.registration"), canvas.getWidth() - canvas.getScrollBarWidth());			
				// The thanks text is drawn in the small font.
				thanksStringItem.setIsSmallFont(true);
				canvas.addItem(thanksStringItem);
				
				// A selectable link; selecting it opens STATE_TERMS_AND_CONDITIONS, whose Back
				// returns here.
				termsAndConditionsStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("terms.and.conditions"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true, CanvasItemStyle.underlineDefaultStyle);
				canvas.addItem(termsAndConditionsStringItem);
				
				// Takes a snapshot of the old checkbox before it is replaced, encoded as 0 for
				// checked and 1 for unchecked. On the very first build the item is null and the
				// initial value 0 applies.
				if (accpetTermsAndConditionsInfoItem != null) {				
					if (accpetTermsAndConditionsInfoItem.isChecked()) {
						accpetTermsAndConditionsIndex = 0;
					} else {
						accpetTermsAndConditionsIndex = 1;
					}
				}
				
				accpetTermsAndConditionsInfoItem = new CheckBoxCanvasItem(canvas, 
						MsgUtility.getMessage("terms.and.conditions.accept"), 
						checkedImage, uncheckedImage, 
						canvas.getWidth() - canvas.getScrollBarWidth(), true);
				
				if (accpetTermsAndConditionsIndex == 0) {
					accpetTermsAndConditionsInfoItem.setIsChecked(true);
				} else {
					accpetTermsAndConditionsInfoItem.setIsChecked(false);
				}
				
				canvas.addItem(accpetTermsAndConditionsInfoItem);
				
				// The warning is rebuilt on every fill-in-email build for as long as
				// isWarningTermsAndCondition stays true.
				if (isWarningTermsAndCondition) {
					warningTermsAndConditionStringItem = new StringCanvasItem(canvas,
							MsgUtility.getMessage("warning.terms.and.conditions"), null, 
							canvas.getWidth() - canvas.getScrollBarWidth(), false, 
							CanvasItemStyle.defaultStyle);
					warningTermsAndConditionStringItem.setIsWarning(true);
					canvas.addItem(warningTermsAndConditionStringItem);
				}
				
				canvas.addItem(spacerCanvasItem);
				
				backToWelcomeStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(backToWelcomeStringItem);
									
				// The first visit focuses the email input. Later visits restore the saved index
				// and scroll to it unless it is 3. Counting the items added above from 0 (language
				// button, banner, prompt, email input), index 3 is the email input, so returning
				// to it keeps the page at the top.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(emailInputItem);
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
					if (currentSelectedIndex[state] != 3) {
						canvas.moveToItem(currentSelectedIndex[state]);
					}
				}
				
				// Runs after the focus step so it decides the final scroll position when the email
				// form has just been confirmed.
				if (isMoveToEmail) {
					canvas.moveToItem(fillInEmailStringItem);
					isMoveToEmail = false;
				}
				
				// Overrides the focus chosen above after a refused submission: focus moves to the
				// checkbox and the view scrolls to the terms link just above it.
				if (isMoveTermsAndConditions) {
					canvas.setSelectedItemIndex(accpetTermsAndConditionsInfoItem);
					canvas.moveToItem(termsAndConditionsStringItem);
					isMoveTermsAndConditions = false;
				}
								
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.setSelectCommand(cmdSelect);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
				cmdBackToWelcome = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				canvas.setBackCommand(cmdBackToWelcome);
											
			}
			else if (state == STATE_TERMS_AND_CONDITIONS) {
				// This page has its own try block. An exception here prints its message and leaves
				// a partly built page, and it never reaches the outer catch and its retry.
				try {
					canvas.clearAllItems();
					canvas.resetSelectedItemIndex();
					canvas.removeAllCommands();
					
					languageSwapStringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
					
					canvas.addItem(languageSwapStringItem);
					
					canvas.addItem(spacerCanvasItem);
					
					termsAndConditionsStringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.titleStyle);
					termsAndConditions1StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions2StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions3StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions4StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions5StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.5"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions6StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.6"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions7StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.7"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions8StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions81StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8.1"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions82StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions83StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions84StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions85StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.8.5"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions9StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.9"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					termsAndConditions10StringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("terms.and.conditions.10"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
						
					canvas.addItem(termsAndConditionsStringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions1StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions2StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions3StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions4StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions5StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions6StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions7StringItem);
					canvas.addItem(spacerCanvasItem);
					canvas.addItem(termsAndConditions8StringItem);
					canvas.addItem(termsAndConditions81StringItem);
					canvas.addItem(termsAndConditions82StringItem);
					canvas.addItem(termsAndConditions83StringItem);
					canvas.addItem(termsAndConditions84StringItem);
					canvas.addItem(termsAndConditions85StringItem);
					
					canvas.addItem(spacerCanvasItem);
					
					canvas.addItem(termsAndConditions9StringItem);
					
					canvas.addItem(spacerCanvasItem);
					
					canvas.addItem(termsAndConditions10StringItem);
					
					canvas.addItem(spacerCanvasItem);
					
					privacyStringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("privacy.website"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
					// Every '@' in the message value is turned into '=' before the text is
					// displayed; only the local copy changes.
					String privacyUrl = MsgUtility.getMessage("privacy.website.url");
					privacyUrl = privacyUrl.replace('@', '=');
					
					privacy1StringItem = new StringCanvasItem(canvas, 
							privacyUrl, canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
					canvas.addItem(privacyStringItem);
					canvas.addItem(privacy1StringItem);
					canvas.addItem(new SpacerCanvasItem(canvas, 
							canvas.getWidth() - canvas.getScrollBarWidth()));
					backToFillInEmailStringItem = new StringCanvasItem(canvas, 
							MsgUtility.getMessage("label.back"), null, 
							CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
							true, CanvasItemStyle.buttonUnderlineDefaultStyle);
					
					canvas.addItem(backToFillInEmailStringItem);	
											
					// Saving the index right after the default focus is set gives this state a
					// valid currentSelectedIndex even before the user selects anything.
					if (isDefaultFocus[state]) {
						canvas.setSelectedItemIndex(backToFillInEmailStringItem);
						currentSelectedIndex[state] = canvas.getSelectedItemIndex();
						isDefaultFocus[state] = false;
					} else {
						canvas.selectItem(currentSelectedIndex[state]);
					}
										
					cmdBackToFillInEmail = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
					
					cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
					canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
					canvas.setSelectCommand(cmdSelect);
					
					cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
					canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
					
					canvas.setBackCommand(cmdBackToFillInEmail);
				} catch (Exception e) {
					System.err.print(e.getMessage());
				}			
			}
			else if (state == STATE_MESSAGING_INSTRUCTION)
			{	
				// Page shown when send() catches a SecurityException; its Back returns to the
				// fill-in-email page.
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				messagingInstruction1StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.1.registration"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
				messagingInstruction2StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.2"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				messagingInstruction3StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.3"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				messagingInstruction4StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.4"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
				messagingInstruction5StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.5"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				messagingInstruction6StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.6"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
				messagingInstruction7StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("reset.messaging.permission.instruction.7"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
				
				backToFillInEmailStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
						
				canvas.addItem(messagingInstruction1StringItem);				
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(messagingInstruction2StringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(messagingInstruction3StringItem);
				
				canvas.addItem(messagingInstruction4StringItem);
				canvas.addItem(messagingInstruction5StringItem);
				canvas.addItem(messagingInstruction6StringItem);
				canvas.addItem(messagingInstruction7StringItem);
				
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToFillInEmailStringItem);
				
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToFillInEmailStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
													
				cmdBackToFillInEmail = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);				
				canvas.setBackCommand(cmdBackToFillInEmail);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			}
			else if (state == STATE_FAIL_TO_SEND_SMS)
			{	
				// Page shown when send() catches an IOException or any other failure; Back returns
				// to the fill-in-email page.
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				failSendSmsStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("fail.to.send.sms"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
					
				backToFillInEmailStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("label.back"), null, 
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), 
						true, CanvasItemStyle.buttonUnderlineDefaultStyle);
							
				canvas.addItem(failSendSmsStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToFillInEmailStringItem);
				
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToFillInEmailStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
													
				cmdBackToFillInEmail = new Command(MsgUtility.getMessage("label.back"), Command.OK, 1);
				canvas.setBackCommand(cmdBackToFillInEmail);
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
			}
			else if (state == STATE_CONGRATULATION)
			{	
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
				
				canvas.addItem(languageSwapStringItem);
				
				canvas.addItem(spacerCanvasItem);
				
				// The personalised line appears only when a non-empty email has been stored. The
				// first "%1" in the message is replaced by that email: the text before it, then
				// the email, then the text after the two placeholder characters. For example,
				// "Sent to %1." gives index 8, so the result is "Sent to " + email + ".".
				if (RegistrationRMS.getEmail() != null && RegistrationRMS.getEmail().length() > 0) {
					String congratulationString = MsgUtility.getMessage("login.congratulation");
					int index = congratulationString.indexOf("%1");
					
					String congratulationStringPrefix = congratulationString.substring(0, index);
					String congratulationStringSuffix = congratulationString.substring(index + 2);
					
					congratulationString = congratulationStringPrefix + RegistrationRMS.getEmail() + congratulationStringSuffix;
					congratulationStringItem = new StringCanvasItem(canvas, 
							congratulationString, canvas.getWidth() - canvas.getScrollBarWidth());
					canvas.addItem(congratulationStringItem);
				}
				
				congratulation1StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.congratulation.1"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.defaultStyle);
				congratulation2StringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.congratulation.2"), null, canvas.getWidth() - canvas.getScrollBarWidth(), false, CanvasItemStyle.defaultStyle);
				
				// Only the second congratulation line is drawn in warning style.
				congratulation2StringItem.setIsWarning(true);
				
				canvas.addItem(congratulation1StringItem);
				canvas.addItem(congratulation2StringItem);
				
				canvas.addItem(spacerCanvasItem);	
				canvas.addItem(spacerCanvasItem);
				
				bottomPicImageItem = new ImageCanvasItem(canvas, 
						giftImage, canvas.getWidth() - canvas.getScrollBarWidth(), false);
				canvas.addItem(bottomPicImageItem);	
				
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);
				
				// The button is 80 percent of content width, truncated by the int cast; for
				// example, a 240-pixel content width gives 192.
				loginMypNowStringItem = new StringCanvasItem(canvas, 
						MsgUtility.getMessage("login.myp.now"), null, (int)((canvas.getWidth() - canvas.getScrollBarWidth()) * 0.8), 
						true, CanvasItemStyle.buttonUnderlineCenterDefaultStyle);
				
				canvas.addItem(loginMypNowStringItem);	
				
				canvas.addItem(spacerCanvasItem);
				
				// The index is saved right after default focus so a rebuild of this state can
				// restore it. cmdNext2 resets the flag, which refocuses this button.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(loginMypNowStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}	
				
				
				cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
				canvas.setSelectCommand(cmdSelect);
				canvas.addCommand(cmdSelect, canvas.COMMAND_SOFTKEY_SIDE_LEFT);
				
				cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.ITEM, 1);
				canvas.addCommand(cmdExit, canvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			}
		
		} catch (Throwable t) {
			// Records the error with a "loadPage: " prefix and puts the canvas back on screen with
			// this scene as its listener, so the user is not left on another displayable.
			BaseCanvas.setErrorMsg("loadPage: " + t.getMessage());
			t.printStackTrace();
			Display.getDisplay(midlet).setCurrent(canvas);
        	
        	canvas.setCommandListener(this);
        	// Retried once; a build that fails again is left as it is.
        	if (!isRetryingLoadPage) {
        		// The flag is set during the nested call so a second failure cannot recurse, and
        		// it is cleared afterwards so a later failure gets its own single retry.
        		isRetryingLoadPage = true;
        		loadPage();
        		isRetryingLoadPage = false;
        	}
        	
        	// Re-enables input whether or not the retry succeeded, including when the failure
        	// happened while send() had the canvas disabled.
        	canvas.setIsDisabled(false);
		}
		
	}
	
	/**
	 * Stores the card number derived from the device IMEI, the email (an empty string when none
	 * was typed) and the current time. send() calls it only after the message has been handed to
	 * the connection without an exception.
	 */
	public void saveRegistrationInfo()
	{	
		String emailInputString = "";
		if (emailInputItem != null && emailInputItem.getInputString() != null 
				&& emailInputItem.getInputString().length() > 0) {
			emailInputString = emailInputItem.getInputString();		
		}
		
		String imeiString = "";
		imeiString = MYPUtil.getIMEI();
		
		String cardNumString = "";
		cardNumString = MYPUtil.getMypCardNum(imeiString);
		
		RegistrationRMS.saveRegistration(cardNumString, emailInputString, new Date());
	}
	
	public void disableCancelButton() {
	}
		
	/**
	 * Only attaches this scene as the canvas command listener; making the canvas current is left
	 * to the caller. The null check covers calls made after unload.
	 */
	public void display()
	{	
		if (canvas != null) {
			canvas.setCommandListener(this);
		}
	}
	
	public Displayable getDisplayable() {
		return canvas;
	}
	
	/**
	 * Accepts a string only if it contains exactly one '@', at any position. For example, "a@b"
	 * gives first and last index 1, so it is valid; "ab" gives -1 and is rejected; "a@b@c" gives 1
	 * and 3 and is rejected. Null and empty strings return false.
	 */
	public boolean validateEmail(String email) {
		if (email == null || email.length() <= 0) {
			return false;
		}
		
		boolean valid = false;

        final int AT;
        int lastAT;

        AT = email.indexOf("@");
        lastAT = email.lastIndexOf('@');
        if(AT == lastAT && AT != -1) {
            valid = true;
        }	       
		
		return valid;
	}
	
	/**
	 * Called by the system to indicate that a command has been invoked 
	 * on a particular displayable.
	 * @param cmd the command that was invoked
	 * @param disp the Displayable on which the command was invoked
	 */
	public void commandAction(Command cmd, Displayable disp) {
		// Commands are matched by identity against the fields, which are replaced on every build,
		// so a command from an earlier page no longer matches. Exit calls quit(false) only when
		// midlet is a MYPCardMIDlet.
		if (cmd == cmdExit) 
	    {   		
	    	if (midlet instanceof MYPCardMIDlet) {
	    		((MYPCardMIDlet)midlet).quit(false);
			}
	    }
	    else if (cmd == cmdNext) {
	    	System.out.println("cmd == cmdNext");
	    	
	    	state = STATE_FILL_IN_EMAIL;
	    	
	    	loadPage();
	    }
	    else if (cmd == cmdBackToWelcome) 
	    {	
	    	// Saves the leaving page's focus under its own state before switching, so that
	    	// returning to it restores the same item.
	    	currentSelectedIndex[state] = canvas.getSelectedItemIndex();
	    	
	    	state = STATE_WELCOME;
	    	loadPage();
	    }
	    else if (cmd == cmdBackToWhatIsMypCard) 
	    {	
	    	state = STATE_WHAT_IS_MYP_CARD;
	    	loadPage();
	    }
	    else if (cmd == cmdBackToFillInEmail) 
	    {
	    	state = STATE_FILL_IN_EMAIL;
	    	loadPage();
	    }
	    else if (cmd == cmdSubmit) 
	    {	
	    	submitRegistration();
	    }
	    else if (cmd == cmdNext2) {
	    	state = STATE_CONGRATULATION;
	    	isDefaultFocus[state] = true;
	    	loadPage();
	    }
	    else if (cmd == cmdNext3) {    	
	    	SceneController.getInstance().forward("MainMenuScene",this);
	    }
	    else if (cmd == cmdSelect) 
	    {  
	    	// The focused index is saved for the current state before any branch changes state, so
	    	// coming back to this page restores the item that was just chosen.
	    	CanvasItem canvasItem = canvas.getSelectedItem();
	    	
	    	currentSelectedIndex[state] = canvas.getSelectedItemIndex();
	    	
	    	if (canvasItem != null) {
	    		if (canvasItem == languageSwapStringItem) {
	    			// EN switches to ZH and any other locale switches to EN. The choice is saved,
	    			// messages are reloaded, and the same state is rebuilt so every label is read
	    			// again in the new language.
	    			if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
	    				Locale.setDefaultLocale(Locale.localeZH);
	    				
	    			} else {
	    				Locale.setDefaultLocale(Locale.localeEN);
	    				
	    			}
	    			LanguageRMS.saveLanguage();
	    			MsgUtility.reloadMessage();
	    			loadPage();
	    		} else if (canvasItem == nextToFillInEmailStringItem) {
	    		
	    			state = STATE_FILL_IN_EMAIL;
	    			loadPage();
		    			
	    		} else if (canvasItem == backToWelcomeStringItem) {
	    			
	    			state = STATE_WELCOME;
	    			loadPage();
	    			
	    		} else if (canvasItem == backToWhatIsMypCardStringItem) {
	    			
	    			state = STATE_WHAT_IS_MYP_CARD;
	    			loadPage();
	    			
	    		} else if (canvasItem == whatIsMypCard3StringItem) {
	    			
	    			state = STATE_WHAT_IS_MYP;
	    			loadPage();
	    			
	    		} else if (canvasItem == backToFillInEmailStringItem) {
	    			state = STATE_FILL_IN_EMAIL;
	    			loadPage();
	    		} else if (canvasItem == loginMypNowStringItem) {
	    			
	    			SceneController.getInstance().forward("MainMenuScene",this);
	    			
	    		} else if (canvasItem == emailInputItem) {
	    			// Opens a native Form whose TextField uses the EMAILADDR constraint, is capped
	    			// at MYPConstants.EMAIL_INPUT_LENGTH characters and is prefilled with the
	    			// current email. Its OK and Back commands also come back to this method.
	    			Form form = new Form("");
	    			String emailFormLabel = MsgUtility.getMessage("login.fill.in.email");
	    			
	    			String emailFormString = "";
	    			if (emailInputItem.getInputString() != null
	    					&& emailInputItem.getInputString().length() > 0) {
	    				emailFormString = emailInputItem.getInputString();
	    			}
	    			
	    	    	emailTextInput = new TextField(emailFormLabel, emailFormString, 
	    	    			MYPConstants.EMAIL_INPUT_LENGTH, 
	    	    			TextField.EMAILADDR);
	    	    	form.append(emailTextInput);
	    	    	
	    	    	emailFormOkCmd = new Command(MsgUtility.getMessage("label.ok"), Command.OK, 1);
	    	        emailFormBackCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 2);
	    	        
	    	        form.addCommand(emailFormOkCmd);
	    	        form.addCommand(emailFormBackCmd);
	    	    	
	    	    	form.setCommandListener(this);	
	    	    	
	    	    	// From here the canvas is no longer current; the OK and Back handlers below
	    	    	// put it back.
	    	    	Display.getDisplay(midlet).setCurrent(form);	
	    			
	    		} else if (canvasItem == whatIsMypCardStringItem) {
	    			state = STATE_WHAT_IS_MYP_CARD;
	    			loadPage();	
	    		} else if (canvasItem == whatIsMypStringItem) {
	    			state = STATE_WHAT_IS_MYP;
	    			loadPage();	
	    		} else if (canvasItem == termsAndConditionsStringItem) {
	    			state = STATE_TERMS_AND_CONDITIONS;
	    			loadPage();		
	    		} else if (canvasItem == submitButtonStringItem) {
	    			submitRegistration();   		
	    		} else if (canvasItem == accpetTermsAndConditionsInfoItem) {
	    			// Toggles the checkbox in place without a rebuild. The new value survives the
	    			// next fill-in-email build through the snapshot taken in loadPage.
	    			accpetTermsAndConditionsInfoItem.setIsChecked(!accpetTermsAndConditionsInfoItem.isChecked()); 		
	    		}
	    	}
	    	
	    }
	    else if (cmd == emailFormOkCmd) 
        {	          	
        	// Copies the form text into the canvas item. This can only run after the form was
        	// opened from emailInputItem, so that item exists.
        	if (emailTextInput != null) {
        		emailInputItem.setInputString(emailTextInput.getString());
        	}
        	
        	String emailInputString = "";
    		if (emailInputItem != null && emailInputItem.getInputString() != null 
    				&& emailInputItem.getInputString().length() > 0) {
    			emailInputString = emailInputItem.getInputString();		
    		}
        	
			isEmailOk = validateEmail(emailInputString);
			
			isMoveToEmail = true;
        	
        	// Restores the canvas and its listener, then rebuilds the still-current fill-in-email
        	// page; the new email is carried over and isMoveToEmail scrolls the view to it.
        	Display.getDisplay(midlet).setCurrent(canvas);
        	
        	canvas.setCommandListener(this);
        	
        	loadPage();
        }
        else if (cmd == emailFormBackCmd) 
        {	
        	// Back discards the form text; the rebuild shows the email exactly as it was before
        	// the form opened.
        	Display.getDisplay(midlet).setCurrent(canvas);
        	
        	loadPage();
        	
        }
	}
	
	/**
	 * Validates the email, then decides on the terms checkbox alone. If the box is checked it
	 * builds the SMS and calls send(); if not, it rebuilds the fill-in-email page with the warning
	 * and with focus on the checkbox. It is reached only from the fill-in-email page's submit
	 * button.
	 */
	public void submitRegistration()
	{	
		String emailInputString = "";
		if (emailInputItem != null && emailInputItem.getInputString() != null 
				&& emailInputItem.getInputString().length() > 0) {
			emailInputString = emailInputItem.getInputString();		
		}
		
		isEmailOk = validateEmail(emailInputString);
    	
    	// The checkbox may have been toggled since the last build, so its live value is read again
    	// before the decision.
    	if (accpetTermsAndConditionsInfoItem != null) {				
			if (accpetTermsAndConditionsInfoItem.isChecked()) {
				accpetTermsAndConditionsIndex = 0;
			} else {
				accpetTermsAndConditionsIndex = 1;
			}
		}

    	if (accpetTermsAndConditionsIndex == 0) {
    		isWarningTermsAndCondition = false;
    		
    	    		
			String imeiString = MYPUtil.getIMEI();
	    	String msgContentString = "";
	    	String timestampString = MYPUtil.getTimestamp();	    	
	    	
	    	// The body is IMEI, '$', the escaped email, '$', then the language code.
	    	msgContentString += imeiString;
			msgContentString += "$";	
			
			String cardNum = MYPUtil.getMypCardNum(imeiString);
	    	
	    	emailInputString = "";
			if (emailInputItem != null && emailInputItem.getInputString() != null 
					&& emailInputItem.getInputString().length() > 0) {
				emailInputString = emailInputItem.getInputString();		
			}
			
			// escape the characters used as field separators in the SMS
			emailInputString = MYPUtil.replaceAll(emailInputString, "&", "%038");
	    	
			// '&' is replaced before '$'. Neither replacement contains either separator, so the
			// order does not change the result; for example, "a&b$c" becomes "a%038b%036c".
			emailInputString = MYPUtil.replaceAll(emailInputString, "$", "%036");
			
	    	msgContentString += emailInputString;
			msgContentString += "$";
			
			String language = MYPUtil.getLanguage();
			
	    	msgContentString += language;

	    	String msgContent = "";
	    	
	    	// The final text is put together from the two fixed tags, the card number derived from
	    	// the IMEI, the '&' separator, the timestamp and the body. MYPUtil.constructSMS
	    	// decides the exact layout.
	    	msgContent = MYPUtil.constructSMS("YR1S", "YR1L", cardNum, "&", timestampString, msgContentString);

	    	send(msgContent);
    	} else {
    		// The state stays STATE_FILL_IN_EMAIL, so the rebuild shows the same page with the
    		// warning line and the checkbox focused.
    		isWarningTermsAndCondition = true;
    		
    		isMoveTermsAndConditions = true;
    		
    		loadPage();
    	}
	}
	
	/**
	 * Shows a progress page and sends the message on a new thread. The synchronized modifier
	 * covers only building the page and starting the thread; the thread body runs after this
	 * method has returned.
	 */
	public synchronized void send(final String msgContent) {		
    	// The progress page has no commands, so no soft keys are offered while sending. The
    	// explicit draw paints it before the thread starts.
    	canvas.clearAllItems();
		canvas.removeAllCommands();
		
		canvas.setContentRelativeY(0);
		
		sendingSmsStringItem = new StringCanvasItem(canvas, 
				MsgUtility.getMessage("sending.sms"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
		
		backgroundProgramRunningStringItem = new StringCanvasItem(canvas, 
				MsgUtility.getMessage("background.program.running.may.take.longer.time"), canvas.getWidth() - canvas.getScrollBarWidth(), false);
		
		canvas.addItem(spacerCanvasItem);
		canvas.addItem(sendingSmsStringItem);
		canvas.addItem(spacerCanvasItem);
		canvas.addItem(backgroundProgramRunningStringItem);
		
		canvas.draw();
		
		// The thread keeps the blocking mc.send, and any messaging-permission prompt the platform
		// shows, off the thread that called commandAction.
		new Thread()
		{ 
			public void run()
			{	
				Display.getDisplay(midlet).setCurrent(canvas);

			    MessageConnection mc = null;
                TextMessage msg = null;
		       
                try {
                	
			        // Input stays disabled while sending; every outcome below re-enables it.
			        canvas.setIsDisabled(true);
			        
			        String address = "sms://+85200000000";
			        
                	// The connection comes from MYPManager rather than being opened here.
                	mc = MYPManager.getMessageConnection();
                	
                	msg = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);

			     	msg.setAddress(address);
			     	msg.setPayloadText(msgContent);
                    
			        mc.send(msg);    

			        mc = null;

			        canvas.setIsDisabled(false);

		        	// Saving must come before loadPage, because the congratulation page reads the
		        	// email from RegistrationRMS and leaves out the personalised line when none is
		        	// stored.
		        	saveRegistrationInfo();

		            state = STATE_CONGRATULATION;
		            loadPage();

                } catch(IOException ioe) {
                	
                	// An IOException from creating or sending the message leads to the fail page.
                	canvas.setIsDisabled(false);
    		    	state = STATE_FAIL_TO_SEND_SMS;
    		    	loadPage();
                	
                	ioe.printStackTrace();
                	
                } catch (SecurityException se) {
                	// A SecurityException, raised when messaging permission is refused, leads to
                	// the page that explains how to reset that permission.
                	canvas.setIsDisabled(false);
                	
                	state = STATE_MESSAGING_INSTRUCTION;
    		    	loadPage();
                	
                } catch (Exception e) {
                	// Any other Exception also leads to the fail page. This catch must stay after
                	// the IOException and SecurityException catches, or those would never be
                	// reached.
                	canvas.setIsDisabled(false);
                	
                	state = STATE_FAIL_TO_SEND_SMS;
    		    	loadPage();
    		    	
                } catch (Throwable t) {
                	// Only non-Exception throwables get here. The connection is closed if it is
                	// still referenced, and the fail page is shown.
                	if (mc != null) {
	                	try {
	                		mc.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						
		    	        mc = null;
                	}
                	
                	state = STATE_FAIL_TO_SEND_SMS;
	            	loadPage();
	            	
	            	canvas.setIsDisabled(false);
                }

		     	canvas.setIsDisabled(false);
			} 
		}.start();
		
	}
	
	/**
	 * Only stores the value; it takes effect at the next loadPage. A value with no branch there,
	 * such as STATE_THANKS, leaves the page unchanged.
	 */
	public void setState(int state)
	{
		this.state = state;
	}
	
	public int getState()
	{
		return state;
	}
	
	/**
	 * Any Throwable from drawing is swallowed, so a paint failure never reaches the caller.
	 */
	public void draw()
	{	
		try {
			if (canvas != null) {
				canvas.draw();
			}
			
		} catch(Throwable t) {
						
		}
	}
	
	/**
	 * Releases the canvas, images, page items and commands for garbage collection, then lets Scene
	 * do its own unload. After this, display and draw do nothing because canvas is null.
	 */
	public void unload()
	{
		if (canvas != null) {
			canvas.unload();
			canvas = null;
		}
		
		giftImage = null;
		bannerC1Image = null;
		bannerC2Image = null;
		bannerE1Image = null;
		bannerE2Image = null;
		stickerChiImage = null;
		stickerEngImage = null;
		
		emailTextInput = null;
		languageSwapStringItem =  null;
		welcomeStringItem =  null;
		fillInEmailStringItem =  null;
		thanksStringItem =  null;
		congratulationStringItem =  null;
		emailInputItem =  null;
		
		cmdExit = null;
		cmdNext = null;
		cmdNext2 = null;
		cmdNext3 = null;
		cmdSubmit = null;
		cmdSelect = null;
		emailFormOkCmd = null;
		emailFormBackCmd = null;
		
		whatIsMypStringItem = null;
		whatIsMyp1StringItem = null;
		whatIsMyp2StringItem = null;
		whatIsMyp3StringItem = null;
		whatIsMyp4StringItem = null;
		whatIsMyp5StringItem = null;
		
		cmdBackToWelcome = null;
		
		termsAndConditionsStringItem = null;
		
		termsAndConditions1StringItem = null;
		termsAndConditions2StringItem = null;
		termsAndConditions3StringItem = null;
		termsAndConditions4StringItem = null;
		termsAndConditions5StringItem = null;
		termsAndConditions6StringItem = null;
		termsAndConditions7StringItem = null;
		termsAndConditions8StringItem = null;
		termsAndConditions81StringItem = null;
		termsAndConditions82StringItem = null;
		termsAndConditions83StringItem = null;
		termsAndConditions84StringItem = null;
		termsAndConditions85StringItem = null;
		termsAndConditions9StringItem = null;
		termsAndConditions10StringItem = null;
		
		messagingInstruction1StringItem = null;
		messagingInstruction2StringItem = null;
		messagingInstruction3StringItem = null;
		messagingInstruction4StringItem = null;
		messagingInstruction5StringItem = null;
		messagingInstruction6StringItem = null;
		messagingInstruction7StringItem = null;
		
		cmdBackToWhatIsMypCard = null;
		backToWhatIsMypCardStringItem = null;
		
		warningTermsAndConditionStringItem = null;
		
		privacyStringItem = null;
		privacy1StringItem = null;
		
		spacerCanvasItem = null;
		
		cmdBackToFillInEmail = null;
		submitButtonStringItem = null;
		nextButtonStringItem = null;
		congratulation2StringItem = null;
		
		loginMypNowStringItem = null;
		nextToFillInEmailStringItem = null;
		backToWelcomeStringItem = null;
		backToFillInEmailStringItem = null;
		
		accpetTermsAndConditionsInfoItem = null;
		
		checkedImage = null;
		uncheckedImage = null;
		
		System.gc();	
		super.unload();
	}
	
}
