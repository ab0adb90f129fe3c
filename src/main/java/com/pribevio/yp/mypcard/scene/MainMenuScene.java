/*
 * Runs the app's main menu on a single canvas, rebuilding it as one of five pages picked by
 * `state`: the menu, a connection-failure page, an operator list, a network-checking page and an
 * exit confirmation. `loadPage` clears the canvas and rebuilds the current page; `commandAction`
 * reacts to the selected item or soft key by changing `state` and calling `loadPage`, or by moving
 * to another scene. Choosing a web function only stores the URL in `testUrl`. A background thread
 * started by the constructor polls that field, tests connectivity with `httpTest`, opens the URL
 * through the platform and then queues a page rebuild on the display's event thread. `unload` sets
 * a flag that stops both that thread and any rebuild it has queued.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.MainMenuCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItemStyle;
import com.pribevio.yp.mypcard.scene.canvas.item.SpacerCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.StringCanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public class MainMenuScene extends Scene implements ItemCommandListener {
	/**
	 * When true, the next `loadPage` focuses the page's default item and clears the flag; when
	 * false it restores the index saved for the current state in `currentSelectedIndex`.
	 */
	boolean isDefaultFocus = true;
	
	/**
	 * When set, the menu page gets a back command and a back button, both leading to `LoginScene`.
	 */
	boolean isNewlyReg = false;

	/**
	 * The state values double as indexes into `currentSelectedIndex`, so they must stay within 0
	 * to 4.
	 */
	public final static int NORMAL_STATE = 0;
	public final static int FAIL_CONNECT_STATE = 1;
	public final static int OPERATOR_STATE = 2;
	public final static int NETWORK_CHECKING_STATE = 3;
	public final static int CONFIRM_EXIT_STATE = 4;
	/**
	 * Saved focus index per state, in state order. For example, entry 0 (menu) is 2, which is the
	 * MyP card item after the language button (0) and the prompt (1). Entry 2 (operator) is 4, the
	 * first operator after language, spacer, title and prompt.
	 */
	int[] currentSelectedIndex = new int[] { 2, 0, 4, 0, 0 };
	int state = NORMAL_STATE;
	/**
	 * Static, so it is shared by every instance of this scene. Once one connectivity test passes,
	 * later web selections skip both the test and the checking page.
	 */
	static boolean isGprsOk = false; 
	/**
	 * Set by `httpTest` when opening the connection throws `SecurityException`; while true, the
	 * failure page adds a warning line.
	 */
	static boolean isGprsNotAllowed = false; 
	StringCanvasItem internetSettingStringItem = null; 
	StringCanvasItem pleaseSelectOperatorStringItem = null;
	
	StringCanvasItem cslStringItem = null;
	StringCanvasItem pccwStringItem = null;
	StringCanvasItem threeStringItem = null;
	StringCanvasItem peoplesStringItem = null;
	StringCanvasItem smarToneStringItem = null;
	StringCanvasItem newWorldStringItem = null;
	StringCanvasItem one2freeStringItem = null;
	
	/**
	 * Each number is the string prefix joined to an int literal's decimal digits. It is dialed as
	 * "tel:+" followed by this text when the matching operator item is selected.
	 */
	public static String CSL_CS_PHONE_LINE = "852" + 28881010;
	public static String PCCW_CS_PHONE_LINE = "852" + 1833800;
	public static String THREE_CS_PHONE_LINE = "852" + 31623333;
	public static String PEOPLES_CS_PHONE_LINE = "852" + 29458888;
	public static String SMARTONE_CS_PHONE_LINE = "852" + 28802688;
	public static String NEW_WORLD_CS_PHONE_LINE = "852" + 178178;
	public static String ONE2FREE_CS_PHONE_LINE = "852" + 25123123;
	
	/**
	 * Created in the constructor and set to null in `unload`, so code that runs after unloading
	 * must not touch it.
	 */
	MainMenuCanvas canvas = null;
	
	Image displayMypCardIconImage = null;
	Image offersIconImage = null;
	Image localSearchIconImage = null;
	Image mapIconImage = null;
	Image transportIconImage = null;
	Image preferencesIconImage = null;
	Image helpIconImage = null;
	
	StringCanvasItem languageSwapStringItem = null;
	StringCanvasItem pleaseSelectStringItem = null;
	StringCanvasItem displayMypCardStringItem = null;
	StringCanvasItem offerStringItem = null;
	StringCanvasItem localSearchStringItem = null;
	StringCanvasItem mapStringItem = null;
	StringCanvasItem transportStringItem = null;
	StringCanvasItem preferencesStringItem = null;
	StringCanvasItem helpStringItem = null;
	
	StringCanvasItem noConnectSelectStringItem = null;
	StringCanvasItem noConnectSelectPleaseSeleteStringItem = null;
	StringCanvasItem noConnectOption1StringItem = null;
	StringCanvasItem noConnectOption2StringItem = null;
	StringCanvasItem noConnectOption3StringItem = null;
	StringCanvasItem gprsCheckingStringItem = null;
	
	SpacerCanvasItem spacerCanvasItem = null;
	private Command cmdSelect = null;
	private Command cmdExit = null;
	
	private Command cmdNoConnectBack = null;
	private Command cmdOperatorBack = null;
	private Command cmdBackToRegCongratulation = null;
	
	private StringCanvasItem backToFailConnectStringItem = null;
	private StringCanvasItem backToMainMenuStringItem = null;
	private StringCanvasItem backToRegCongratulationStringItem = null;
	
	/**
	 * Hand-off slot between the event thread and the polling thread. A non-empty value means a URL
	 * is waiting; the poller resets it to "" once the URL has been handled.
	 */
	String testUrl = "";
	
	
	private StringCanvasItem confirmExitStringItem = null;
	private StringCanvasItem exitButtonStringItem = null;
	
	/**
	 * Read by the polling thread's loop and by the queued rebuild, so both stop after `unload`.
	 */
	boolean isSceneUnloaded = false;

	/**
	 * The canvas must exist before the spacer width is measured and before `loadPage` runs. The
	 * icons are loaded before the first page so the menu items get their images.
	 */
	public MainMenuScene() {
		super();
		System.gc();
		
		// The first page is the menu, because `state` starts at `NORMAL_STATE` and
		// `isDefaultFocus` is true, so focus lands on the MyP card item.
		canvas = new MainMenuCanvas();
		spacerCanvasItem = new SpacerCanvasItem(canvas, canvas.getWidth()
				- canvas.getScrollBarWidth());
		loadResources();
		loadPage();
		
		// Polls for a pending URL, checks connectivity and opens it
		Thread th = new Thread() {
			public void run() {
				// Loops once a second until the scene is unloaded; each pass handles at most one
				// pending URL.
				while (!isSceneUnloaded) {
					if (testUrl != null && testUrl.length() > 0) {
						final int nextState;
						// Short-circuits, so once `isGprsOk` is true no test connection is opened.
						// A passing test sets the shared flag for all later requests.
						if (isGprsOk || httpTest(testUrl)) {
							isGprsOk = true;
							try {
								// Each failure from the platform request is only recorded as an
								// error message. The next state is still the menu, because
								// connectivity itself passed.
								midlet.platformRequest(testUrl);
							} catch (ConnectionNotFoundException e) {
								BaseCanvas
										.setErrorMsg("ConnectionNotFoundException"
												+ e.getMessage());
							} catch (SecurityException exception) {
								BaseCanvas
										.setErrorMsg("SecurityException"
												+ exception.getMessage());
							} catch (Exception e) {
								BaseCanvas.setErrorMsg("Exception"
										+ e.getMessage());
							} catch (Throwable t) {
								BaseCanvas
										.setErrorMsg("Throwable"
												+ t.getMessage());
							}
							nextState = NORMAL_STATE;

						} else {
							// A failed test sends the user to the failure page. The rebuild below
							// sets default focus for that page so the first option is selected.
							nextState = FAIL_CONNECT_STATE;
						}
						// The page is rebuilt on the event thread, in turn with the keys, and not
						// at all once the scene is unloaded.
						Display.getDisplay(midlet).callSerially(new Runnable() {
							public void run() {
								if (!isSceneUnloaded) {
									state = nextState;
									if (nextState == FAIL_CONNECT_STATE) {
										isDefaultFocus = true;
									}
									loadPage();
								}
							}
						});
						// Cleared only after the rebuild is queued, so each stored URL is tested
						// and opened once.
						testUrl = "";
					}
					try {
						// Pick-up latency is therefore up to about one second after the user
						// selects a web item.
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		th.start();
	}
	

	/**
	 * Each branch clears items, selection and commands before adding its own, so leftovers from
	 * the previous page never stay. Scrolling goes back to the top first. Unknown state values
	 * leave the canvas untouched apart from that scroll reset.
	 */
	public void loadPage() {
		canvas.setContentRelativeY(0);
		if (state == NORMAL_STATE) {
			canvas.clearAllItems();
			canvas.resetSelectedItemIndex();
			canvas.removeAllCommands();
			cmdExit = new Command(MsgUtility.getMessage("label.exit"),
					Command.EXIT, 1);
			canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			// The language button is only as wide as its label text, measured in its own style's
			// font.
			languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("language.swapTo"), null,
					CanvasItemStyle.languageButtonStyle.getFont().stringWidth(
							MsgUtility.getMessage("language.swapTo")), true,
					CanvasItemStyle.languageButtonStyle);

			// The items below span the canvas width minus the scroll bar, the same width used for
			// the spacer.
			pleaseSelectStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.please.select"), canvas.getWidth()
					- canvas.getScrollBarWidth());

			displayMypCardStringItem = new StringCanvasItem(canvas,
					MsgUtility.getMessage("mainMenu.function.display.myp.card"),
					displayMypCardIconImage, canvas.getWidth()
							- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			offerStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.offers"), offersIconImage,
					canvas.getWidth() - canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			localSearchStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.local.search"),
					localSearchIconImage, canvas.getWidth()
							- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			mapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.map"), mapIconImage, canvas
					.getWidth()
					- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			transportStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.transport"),
					transportIconImage, canvas.getWidth()
							- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			preferencesStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.preferences"),
					preferencesIconImage, canvas.getWidth()
							- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			helpStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("mainMenu.function.help"), helpIconImage,
					canvas.getWidth() - canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);

			cmdSelect = new Command(MsgUtility.getMessage("label.select"),
					Command.ITEM, 1);
			canvas.setSelectCommand(cmdSelect);
			canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);

			// Add order sets the item indexes that `currentSelectedIndex` stores. Inserting or
			// reordering items here shifts the saved indexes.
			canvas.addItem(languageSwapStringItem);
			canvas.addItem(pleaseSelectStringItem);
			canvas.addItem(displayMypCardStringItem);
			canvas.addItem(offerStringItem);
			canvas.addItem(localSearchStringItem);
			canvas.addItem(mapStringItem);
			canvas.addItem(transportStringItem);
			canvas.addItem(preferencesStringItem);
			canvas.addItem(helpStringItem);
			
			// The spacer and back button come after the help item, so they do not shift the
			// indexes of the menu items above.
			if(isNewlyReg){
				cmdBackToRegCongratulation = new Command(MsgUtility
						.getMessage("label.back"), Command.BACK, 1);
				canvas.setBackCommand(cmdBackToRegCongratulation);
				canvas.addItem(spacerCanvasItem);
				backToRegCongratulationStringItem = new StringCanvasItem(
						canvas,
						MsgUtility.getMessage("label.back"),
						null,
						CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(
								MsgUtility.getMessage("label.back")),
								true, CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(backToRegCongratulationStringItem);
			}
			
			// On the first build or after a forced default, the focus goes to the MyP card item.
			// Otherwise the index saved in `commandAction` is restored.
			if (isDefaultFocus) {
				canvas.setSelectedItemIndex(displayMypCardStringItem);
				isDefaultFocus = false;
			} else {
				canvas.selectItem(currentSelectedIndex[state]);
			}

		} else if (state == FAIL_CONNECT_STATE) {
			canvas.clearAllItems();
			canvas.resetSelectedItemIndex();
			canvas.removeAllCommands();
			languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("language.swapTo"), null,
					CanvasItemStyle.languageButtonStyle.getFont().stringWidth(
							MsgUtility.getMessage("language.swapTo")), true,
					CanvasItemStyle.languageButtonStyle);

			canvas.addItem(languageSwapStringItem);
			canvas.addItem(spacerCanvasItem);
			
			cmdNoConnectBack = new Command(MsgUtility.getMessage("label.back"),
					Command.BACK, 1);
			// The back command here returns to the menu (see `cmdNoConnectBack` in
			// `commandAction`).
			canvas.setBackCommand(cmdNoConnectBack);
			
			cmdExit = new Command(MsgUtility.getMessage("label.exit"),
					Command.EXIT, 1);
			canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			
			cmdSelect = new Command(MsgUtility.getMessage("label.select"),
					Command.ITEM, 1);
			canvas.setSelectCommand(cmdSelect);
			canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
			
			// Passing false makes the header non-selectable. Only the two options and the back
			// button can take focus on this page.
			noConnectSelectStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("gprs.not.available"), canvas.getWidth()
					- canvas.getScrollBarWidth(), false);

			noConnectOption1StringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("no.network"), null, canvas.getWidth()
					- canvas.getScrollBarWidth(), true,
							CanvasItemStyle.underlineDefaultStyle);
			
			noConnectOption2StringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("gprs.not.activate"), null, canvas.getWidth()
					- canvas.getScrollBarWidth(), true,
					CanvasItemStyle.underlineDefaultStyle);
			
			
			// This warning line is built every time, but it is added only when a test hit
			// `SecurityException`; it is non-selectable.
			noConnectOption3StringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("gprs.not.allowed"), null, canvas.getWidth()
					- canvas.getScrollBarWidth(), false,
							CanvasItemStyle.defaultStyle);
			noConnectOption3StringItem.setIsWarning(true);
			
			canvas.addItem(noConnectSelectStringItem);
			// The same spacer instance is added several times on one page.
			canvas.addItem(spacerCanvasItem);
			canvas.addItem(noConnectOption1StringItem);
			
			canvas.addItem(noConnectOption2StringItem);
			if(isGprsNotAllowed){
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(noConnectOption3StringItem);
			}
			
			canvas.addItem(spacerCanvasItem);
			
			backToMainMenuStringItem = new StringCanvasItem(
					canvas,
					MsgUtility.getMessage("label.back"),
					null,
					CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(
							MsgUtility.getMessage("label.back")),
							true, CanvasItemStyle.buttonUnderlineDefaultStyle);
			canvas.addItem(backToMainMenuStringItem);

			// Default focus here is the first option. Its index is 4: language 0, spacer 1, header
			// 2, spacer 3.
			if (isDefaultFocus) {
				canvas.setSelectedItemIndex(noConnectOption1StringItem);
				isDefaultFocus = false;
			} else {
				canvas.selectItem(currentSelectedIndex[state]);
			}
		} else if (state == CONFIRM_EXIT_STATE) {
			canvas.clearAllItems();
			canvas.resetSelectedItemIndex();
			canvas.removeAllCommands();
			
			cmdSelect = new Command(MsgUtility.getMessage("label.select"),
					Command.ITEM, 1);
			canvas.setSelectCommand(cmdSelect);
			canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
			
			cmdOperatorBack = new Command(MsgUtility.getMessage("label.back"),
					Command.BACK, 1);
			canvas.setBackCommand(cmdOperatorBack);
			cmdExit = new Command(MsgUtility.getMessage("label.exit"),
					Command.EXIT, 1);
			canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			
			int itemWidth = canvas.getWidth() - canvas.getScrollBarWidth();
			
			languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("language.swapTo"), null,
					CanvasItemStyle.languageButtonStyle.getFont().stringWidth(
							MsgUtility.getMessage("language.swapTo")), true,
					CanvasItemStyle.languageButtonStyle);
			
			confirmExitStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("confirm.exit.question"), itemWidth);
			
			exitButtonStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.yes"), null,
					CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(
							MsgUtility.getMessage("label.yes")), true,
							CanvasItemStyle.buttonUnderlineDefaultStyle);
			
			// The "no" button reuses the field used as the operator page's back button, so one
			// `commandAction` branch sends both to the failure page.
			backToFailConnectStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("label.no"), null,
					CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(
							MsgUtility.getMessage("label.no")), true,
							CanvasItemStyle.buttonUnderlineDefaultStyle);
			
			canvas.addItem(languageSwapStringItem);
			canvas.addItem(spacerCanvasItem);
			canvas.addItem(confirmExitStringItem);
			canvas.addItem(spacerCanvasItem);
			canvas.addItem(exitButtonStringItem);
			canvas.addItem(spacerCanvasItem);
			canvas.addItem(backToFailConnectStringItem);
			
			// The index is stored right after focusing. The stored value therefore matches what
			// the canvas actually selected, even if the saved index was out of range.
			if (isDefaultFocus) {
				canvas.setSelectedItemIndex(backToFailConnectStringItem);
				isDefaultFocus = false;
				currentSelectedIndex[state] = canvas.getSelectedItemIndex();
			} else {
				canvas.selectItem(currentSelectedIndex[state]);
				currentSelectedIndex[state] = canvas.getSelectedItemIndex();
			}
			
		} else if (state == OPERATOR_STATE) {
			canvas.clearAllItems();
			canvas.resetSelectedItemIndex();
			canvas.removeAllCommands();
			cmdOperatorBack = new Command(MsgUtility.getMessage("label.back"),
					Command.BACK, 1);
			canvas.setBackCommand(cmdOperatorBack);
			cmdExit = new Command(MsgUtility.getMessage("label.exit"),
					Command.EXIT, 1);
			canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			
			cmdSelect = new Command(MsgUtility.getMessage("label.select"),
					Command.ITEM, 1);
			canvas.setSelectCommand(cmdSelect);
			canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
			
			// Every operator row uses the same width, the canvas width minus the scroll bar.
			int itemWidth = canvas.getWidth() - canvas.getScrollBarWidth();
			
			languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("language.swapTo"), null,
					CanvasItemStyle.languageButtonStyle.getFont().stringWidth(
							MsgUtility.getMessage("language.swapTo")), true,
					CanvasItemStyle.languageButtonStyle);
			
			internetSettingStringItem = new StringCanvasItem(
					canvas,
					MsgUtility.getMessage("preferences.internet.setting.title"),
					null, itemWidth, false, CanvasItemStyle.titleStyle);
			
			pleaseSelectOperatorStringItem = new StringCanvasItem(
					canvas,
					MsgUtility
							.getMessage("preferences.internet.setting.please.select.your.operator"),
					itemWidth);

			cslStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.csl"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			pccwStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.pccw"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			threeStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.three"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			peoplesStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.peoples"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			smarToneStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.smartone"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			newWorldStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.newWorld"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);
			one2freeStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("operator.one2free"), null, itemWidth, true,
					CanvasItemStyle.underlineBulletedDefaultStyle);

			// Items are added in a different order from their construction. Operator indexes run
			// from 4 (the first one added) to 10.
			canvas.addItem(languageSwapStringItem);
			canvas.addItem(spacerCanvasItem);
			canvas.addItem(internetSettingStringItem);
			canvas.addItem(pleaseSelectOperatorStringItem);
			canvas.addItem(pccwStringItem);
			canvas.addItem(threeStringItem);
			canvas.addItem(cslStringItem);
			canvas.addItem(one2freeStringItem);
			canvas.addItem(newWorldStringItem);
			canvas.addItem(peoplesStringItem);
			canvas.addItem(smarToneStringItem);
			
			// A fresh spacer is used at this spot, while the shared one sits at index 1.
			canvas.addItem(new SpacerCanvasItem(canvas, canvas.getWidth() - canvas.getScrollBarWidth()));
			// Focus is set before the back button is appended; by default it goes to the first
			// operator, at index 4.
			if (isDefaultFocus) {
				canvas.setSelectedItemIndex(pccwStringItem);
				isDefaultFocus = false;
			} else {
				canvas.selectItem(currentSelectedIndex[state]);
			}
			
			backToFailConnectStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("label.back"), null,
					CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(
							MsgUtility.getMessage("label.back")), true,
							CanvasItemStyle.buttonUnderlineDefaultStyle);
			
			canvas.addItem(backToFailConnectStringItem);

		} else if (state == NETWORK_CHECKING_STATE) {
			// This page offers only the language button. The polling thread replaces it with the
			// menu or the failure page once the test finishes.
			canvas.clearAllItems();
			canvas.resetSelectedItemIndex();
			canvas.removeAllCommands();
			cmdExit = new Command(MsgUtility.getMessage("label.exit"),
					Command.EXIT, 1);
			canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			
			cmdSelect = new Command(MsgUtility.getMessage("label.select"),
					Command.ITEM, 1);
			canvas.setSelectCommand(cmdSelect);
			canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
			
			languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility
					.getMessage("language.swapTo"), null,
					CanvasItemStyle.languageButtonStyle.getFont().stringWidth(
							MsgUtility.getMessage("language.swapTo")), true,
					CanvasItemStyle.languageButtonStyle);

			canvas.addItem(languageSwapStringItem);
			canvas.addItem(spacerCanvasItem);
			
			gprsCheckingStringItem = new StringCanvasItem(canvas,
					MsgUtility.getMessage("network.checking"), canvas
							.getWidth()
							- canvas.getScrollBarWidth());

			canvas.addItem(gprsCheckingStringItem);
		}
	}

	/**
	 * All seven icons load inside one try block. An `IOException` on one icon leaves it and every
	 * later icon null, and those menu items are then built with a null image.
	 */
	public void loadResources() {
		try {
			displayMypCardIconImage = Image
					.createImage("/images/icon_myp_card.png");
			offersIconImage = Image.createImage("/images/icon_offers.png");
			localSearchIconImage = Image
					.createImage("/images/icon_local_search.png");
			mapIconImage = Image.createImage("/images/icon_map.png");
			transportIconImage = Image
					.createImage("/images/icon_transport.png");
			preferencesIconImage = Image
					.createImage("/images/icon_preferences.png");
			helpIconImage = Image.createImage("/images/icon_help.png");
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}

	public void disableCancelButton() {

	}

	/**
	 * Registers this scene as the canvas's command listener, so `commandAction` receives soft key
	 * and select events.
	 */
	public void display() {
		canvas.setCommandListener(this);
	}
	
	public boolean isNewlyReg() {
		return isNewlyReg;
	}

	public void setIsNewlyReg(boolean isNewlyReg) {
		this.isNewlyReg = isNewlyReg;
	}

	public Displayable getDisplayable() {
		return canvas;
	}

	/**
	 * Opens a fixed HTTP address and reads its response code. Any response code counts as success,
	 * since only an exception gives false. `SecurityException` also sets `isGprsNotAllowed`. The
	 * connection is closed in `finally` whether the call passed or failed.
	 */
	public synchronized boolean httpTest(String url) {
		String newUrl = "http://wap.listings.example";
		boolean result = false;
		HttpConnection c = null;
		try {
			c = (HttpConnection) Connector.open(newUrl);
			c.getResponseCode();
			result = true;
		} catch (SecurityException exception) {
			System.err.println(exception.getMessage());
			result = false;
			isGprsNotAllowed = true;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			result = false;
		} catch (Throwable t) {
			System.err.println(t.getMessage());
			result = false;
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Select-command handling identifies the focused item by reference, because each rebuild
	 * creates new item objects and stores them in these fields. Back and exit commands are handled
	 * after it.
	 */
	public void commandAction(Command cmd, Displayable displayable) {
		if (cmd == cmdSelect) {
			CanvasItem canvasItem = canvas.getSelectedItem();
			// Saved before any branch runs, so returning to this state with `isDefaultFocus` false
			// restores the same item.
			currentSelectedIndex[state] = canvas.getSelectedItemIndex();
			if (canvasItem == languageSwapStringItem) {
				// Toggles between the English and Chinese locales, saves the choice, reloads
				// messages and rebuilds the page so every label appears in the new language.
				if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
					Locale.setDefaultLocale(Locale.localeZH);
				} else {
					Locale.setDefaultLocale(Locale.localeEN);
				}
				LanguageRMS.saveLanguage();
				MsgUtility.reloadMessage();
				loadPage();
			} else if (canvasItem == displayMypCardStringItem) {
				SceneController.getInstance().forward("DisplayMypCardScene",
						this);
			} else if (canvasItem == helpStringItem) {
				SceneController.getInstance().forward("HelpScene", this);
			} else if (canvasItem == offerStringItem) {
				try {
					// The stored URL has every '@' turned into '=', so for example "q@1" becomes
					// "q=1". A missing message gives null, and then nothing happens.
					String url = MsgUtility.getMessage("wap.url.offers");
					if(url != null){
						url = url.replace('@', '=');
						// Setting `testUrl` is what triggers the poller. If connectivity was not
						// yet proven, the checking page is shown until the poller rebuilds;
						// otherwise the page stays and the URL opens within about a second.
						testUrl = url;
						if (!isGprsOk) {
							state = NETWORK_CHECKING_STATE;
							loadPage();
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else if (canvasItem == localSearchStringItem) {
				try {
					String url = MsgUtility.getMessage("wap.url.localSearch");
					if(url != null){
						url = url.replace('@', '=');
						testUrl = url;
						if (!isGprsOk) {
							state = NETWORK_CHECKING_STATE;
							loadPage();
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else if (canvasItem == mapStringItem) {
				try {
					String url = MsgUtility.getMessage("wap.url.map");
					if(url != null){
						url = url.replace('@', '=');
						testUrl = url;
						if (!isGprsOk) {
							state = NETWORK_CHECKING_STATE;
							loadPage();
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else if (canvasItem == transportStringItem) {
				try {
					String url = MsgUtility.getMessage("wap.address.transport");
					if(url != null){
						url = url.replace('@', '=');
						testUrl = url;
						if (!isGprsOk) {
							state = NETWORK_CHECKING_STATE;
							loadPage();
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else if (canvasItem == preferencesStringItem) {
				 SceneController.getInstance().forward("PreferencesScene", this);
			} else if (canvasItem == cslStringItem) {
				 // Dialing is skipped when `midlet` is null; a `ConnectionNotFoundException` is
				 // only printed.
				 if (midlet != null) {
			            try {
			                midlet.platformRequest("tel:+" + CSL_CS_PHONE_LINE);
			            } catch (ConnectionNotFoundException e) {
			                System.err.println(e.getMessage());
			            }

			        }
			} else if (canvasItem == pccwStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + PCCW_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }

		        }
			} else if (canvasItem == threeStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + THREE_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }

		        }
			} else if (canvasItem == peoplesStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + PEOPLES_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }

		        }
			} else if (canvasItem == smarToneStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + SMARTONE_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }

		        }
			} else if (canvasItem == newWorldStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + NEW_WORLD_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }

		        }
			} else if (canvasItem == one2freeStringItem) {
				if (midlet != null) {
		            try {
		                midlet.platformRequest("tel:+" + ONE2FREE_CS_PHONE_LINE);
		            } catch (ConnectionNotFoundException e) {
		                System.err.println(e.getMessage());
		            }
		        }
			}else if (canvasItem == noConnectOption1StringItem) {
				// The first failure option leads to the exit confirmation, with the "no" button
				// focused by default.
				state = CONFIRM_EXIT_STATE;
				isDefaultFocus = true; 
				loadPage();
			} else if (canvasItem == noConnectOption2StringItem) {
				// The second failure option leads to the operator list with default focus on the
				// first operator.
				state = OPERATOR_STATE;
				isDefaultFocus = true; 
				loadPage();
			} else if(canvasItem == backToMainMenuStringItem){
				state = NORMAL_STATE;
				loadPage();
			} else if(canvasItem == backToFailConnectStringItem){
				state = FAIL_CONNECT_STATE;
				loadPage();
			} else if(canvasItem == backToRegCongratulationStringItem){
				// The canvas items are unloaded before forwarding to the login scene.
				canvas.unloadCanvasItems();
				SceneController.getInstance().forward("LoginScene", this);
			} else if(canvasItem == exitButtonStringItem){
				// Quitting happens only when `midlet` is a `MYPCardMIDlet`; any other type ignores
				// the button.
				if (midlet instanceof MYPCardMIDlet) {
					((MYPCardMIDlet) midlet).quit(false);
				}
			}
		}else if (cmd == cmdNoConnectBack) {
			state = NORMAL_STATE;
			loadPage();
		}else if(cmd == cmdOperatorBack){
			state = FAIL_CONNECT_STATE;
			loadPage();
		}else if(cmd == cmdBackToRegCongratulation){
			SceneController.getInstance().forward("LoginScene", this);
		}

		// Checked in a separate `if` after the chain. The exit soft key quits from every page that
		// adds it, under the same `MYPCardMIDlet` check as the yes button.
		if (cmd == cmdExit) {
			if (midlet instanceof MYPCardMIDlet) {
				((MYPCardMIDlet) midlet).quit(false);
			}
		}
	}

	public void commandAction(Command command, Item item) {

	}

	/**
	 * Any `Throwable` from drawing is swallowed, so a paint failure leaves the screen as it was.
	 */
	public void draw() {
		try {
			if (canvas != null) {
				canvas.draw();
			}
		} catch (Throwable e) {
		}
	}

	public void unload() {
		// The flag is set first so the poller stops its loop and any rebuild it queued sees the
		// scene as unloaded before `canvas` becomes null.
		isSceneUnloaded = true;
		if (canvas != null) {
			canvas.unload();
			canvas = null;
		}
		// Images, menu items and the two main commands are dropped so they can be collected by the
		// `System.gc()` call below.
		displayMypCardIconImage = null;
		offersIconImage = null;
		localSearchIconImage = null;
		mapIconImage = null;
		transportIconImage = null;
		preferencesIconImage = null;
		helpIconImage = null;

		languageSwapStringItem = null;
		pleaseSelectStringItem = null;
		displayMypCardStringItem = null;
		offerStringItem = null;
		localSearchStringItem = null;
		mapStringItem = null;
		transportStringItem = null;
		preferencesStringItem = null;
		helpStringItem = null;

		cmdSelect = null;
		cmdExit = null;

		System.gc();
		// The parent's unload runs last, after this scene's own resources are released.
		super.unload();
	}

}
