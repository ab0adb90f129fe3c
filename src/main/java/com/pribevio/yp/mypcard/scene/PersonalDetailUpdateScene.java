/*
 * Builds and runs the personal-details edit screen: email, name and address text fields plus
 * district, gender, age, birth-month and interest pick lists, drawn on one MainMenuCanvas. The
 * screen has three states, and loadPage clears and rebuilds the canvas for whichever state is
 * current. commandAction dispatches each softkey or selected item by comparing object identity
 * against the fields holding the current Command and item instances. Text is edited on a separate
 * LCDUI Form whose OK copies the text back and triggers a rebuild. Submitting builds a
 * '$'-separated payload; send posts it as an SMS on a background thread, saves to
 * PersonalInformationRMS and returns to the previous scene, or switches state to an error screen.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.MYPManager;
import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.rms.PersonalInformationRMS;
import com.pribevio.yp.mypcard.rms.RegistrationRMS;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.MainMenuCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItemStyle;
import com.pribevio.yp.mypcard.scene.canvas.item.PushDownListCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.SpacerCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.StringCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;
import com.pribevio.yp.mypcard.utility.MYPUtil;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class PersonalDetailUpdateScene extends Scene {
	/**
	 * The three state values double as indexes into currentSelectedIndex and isDefaultFocus, which
	 * both have length 3, so any new state needs those arrays grown too.
	 */
	public static int STATE_NORMAL = 0;
	public static int STATE_MESSAGING_INSTRUCTION = 1;
	public static int STATE_FAIL_TO_SEND_SMS = 2;		
	
	/**
	 * Holds the canvas selection index separately for each state, so rebuilding a state restores
	 * where the user was; it is only meaningful while that state's item order stays the same.
	 */
	int[] currentSelectedIndex = new int[3];
	
	int state = STATE_NORMAL;
	
	/**
	 * Read only by the normal-state build; when true, that build scrolls to the title and focuses
	 * the email field, then clears the flag.
	 */
	boolean isMoveToEmail = false;
	
	StringCanvasItem invalidEmailStringItem = null;
	StringCanvasItem invalidAddressStringItem = null;
	StringCanvasItem invalidNameStringItem = null;
	
	MainMenuCanvas canvas = null;
	
	/**
	 * Set to true only after the SMS has been sent and the details saved; exposed through
	 * isUpdated() and setIsUpdated().
	 */
	boolean isUpdated = false;
	
	/**
	 * One flag per state: true until that state is first built, which is when focus goes to its
	 * default item instead of a remembered index.
	 */
	boolean[] isDefaultFocus = new boolean[] { true, true, true};
	
	
	private Command okCmd = null;
	private Command backCmd = null;
	private Command exitCmd = null;
	private Command emailFormOkCmd = null;
	private Command emailFormBackCmd = null;
	private Command addressFormOkCmd = null;
	private Command addressFormBackCmd = null;
	private Command nameFormOkCmd = null;
	private Command nameFormBackCmd = null;
	private Command genderFormOkCmd = null;
	private Command genderFormBackCmd = null;
	private Command ageFormOkCmd = null;
	private Command ageFormBackCmd = null;
	private Command birthFormOkCmd = null;
	private Command birthFormBackCmd = null;
	private Command districtFormOkCmd = null;
	private Command districtFormBackCmd = null;
	private Command interestFormOkCmd = null;
	private Command interestFormBackCmd = null;
	private Command cmdSelect = null;

	TextField emailInput = null;
	TextField nameInput = null;
	TextField addressInput = null;
	
	/**
	 * Selection indexes for the pick lists; they carry choices across rebuilds, since every
	 * rebuild creates fresh list items.
	 */
	int genderIndex = 0;
	int ageIndex = 0;
	int birthIndex = 0;
	int districtIndex = 0;
	int interestIndex = 0;
	int willingIndex = 0;
	
	StringCanvasItem languageSwapStringItem = null;
	StringCanvasItem personalInformationUpdateStringItem = null;
	TextInputCanvasItem emailItem = null;
	TextInputCanvasItem nameItem = null;
	PushDownListCanvasItem genderItem = null;
	PushDownListCanvasItem ageItem = null;
	PushDownListCanvasItem birthItem = null;
	TextInputCanvasItem addressItem = null;
	PushDownListCanvasItem districtItem = null;
	PushDownListCanvasItem interestItem = null;
	StringCanvasItem thanksStringItem = null;
	StringCanvasItem districtTitleStringItem = null;
	StringCanvasItem interestsTitleStringItem = null;
	StringCanvasItem failSendSmsStringItem = null;
	SpacerCanvasItem spacerCanvasItem = null;
	StringCanvasItem submitStringItem = null;
	StringCanvasItem backToPreferencesStringItem = null;
	StringCanvasItem messagingInstruction1StringItem = null;
	StringCanvasItem messagingInstruction2StringItem = null;
	StringCanvasItem messagingInstruction3StringItem = null;
	StringCanvasItem messagingInstruction4StringItem = null;
	StringCanvasItem messagingInstruction5StringItem = null;
	StringCanvasItem messagingInstruction6StringItem = null;
	StringCanvasItem messagingInstruction7StringItem = null;
	StringCanvasItem backToNormalStringItem = null;
	Command cmdBackToNormal = null;
	
	
	Image checkedImage = null;
	Image uncheckedImage = null;
	
	/**
	 * Makes the first normal-state build take its starting values from the RMS stores; later
	 * builds take them from the items on screen instead.
	 */
	boolean firstTimeLoad = true;
	
	StringCanvasItem sendingSmsStringItem = null;
	StringCanvasItem backgroundProgramRunningStringItem = null;
	
	/**
	 * The constructor runs one normal-state build, so every form item exists before any command
	 * can arrive.
	 */
	public PersonalDetailUpdateScene() {
		System.gc();
		// Both the back commands and a successful send return to this scene name.
		super.prevSceneName = "PreferencesScene";		
		canvas = new MainMenuCanvas();		
		// A single spacer instance is added at many positions in every layout.
		spacerCanvasItem = new SpacerCanvasItem(canvas,canvas.getWidth() - canvas.getScrollBarWidth());		
		
		try {
			// If either image fails to load, the exception is only printed and that field stays
			// null.
			checkedImage = Image.createImage("/images/checkbox2.png");
			uncheckedImage = Image.createImage("/images/checkbox1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadPage();			
	}
	
	/**
	 * Clears the canvas and refills it for the current state, recreating labels and commands
	 * through MsgUtility so a language switch takes effect. It is called after every edit, state
	 * change and language swap.
	 */
	public void loadPage() {
		try {
		if (canvas != null) {
			System.gc();
			
			// Scrolls back to the top before the new layout is added.
			canvas.setContentRelativeY(0);
			if (state == STATE_NORMAL) {
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				System.gc();
				// Commands are recreated on every build with freshly translated labels;
				// commandAction matches by reference, so these fields must always hold the
				// instances attached to the canvas.
				cmdSelect = new Command(MsgUtility.getMessage("label.select"),Command.ITEM,1);
				canvas.setSelectCommand(cmdSelect);
				canvas.addCommand(cmdSelect,BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);			
				okCmd = new Command(MsgUtility.getMessage("label.submit"), Command.OK, 1);
				backCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 1);
				canvas.setBackCommand(backCmd);
				exitCmd = new Command(MsgUtility.getMessage("label.exit"),Command.EXIT,1);
				canvas.addCommand(exitCmd,BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
				
				// Usable item width, one pixel narrower than the area left of the scrollbar; for
				// example a 240-pixel canvas with a 6-pixel scrollbar gives 233.
				int itemWidth = canvas.getWidth() - canvas.getScrollBarWidth() - 1;
				languageSwapStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("language.swapTo"),null,CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")),true,CanvasItemStyle.languageButtonStyle);
				personalInformationUpdateStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("preferences.personal.details.update.title"),null,itemWidth,false,CanvasItemStyle.titleStyle);
				
				String emailInputString = "";
				String nameInputString = "";
				String addressInputString = "";
				if (firstTimeLoad) {
					// Stored details exist: all three strings and the five indexes come from
					// PersonalInformationRMS; otherwise only the email is prefilled, from
					// RegistrationRMS.
					if (PersonalInformationRMS.isInformationExist()) {
						emailInputString = PersonalInformationRMS.getEmail();
						nameInputString = PersonalInformationRMS.getName();
						addressInputString = PersonalInformationRMS.getAddress();
						
						try {
							// Indexes are stored as strings and parsed in this order. If, say, the
							// age fails to parse, the gender keeps its parsed value and the age
							// and every later index keep their earlier values, which are 0 on the
							// first load.
							genderIndex = Integer.parseInt(PersonalInformationRMS.getGender());
							ageIndex = Integer.parseInt(PersonalInformationRMS.getAge());
							birthIndex = Integer.parseInt(PersonalInformationRMS.getMonthOfBirth());
							districtIndex = Integer.parseInt(PersonalInformationRMS.getDistrict());
							interestIndex = Integer.parseInt(PersonalInformationRMS.getInterests());
							
						} catch (NumberFormatException e) {
							System.err.println(e.getMessage());
						}
						
						
					} else {
						emailInputString = RegistrationRMS.getEmail();
					}
					firstTimeLoad = false;
				} else {	
					// Later builds read the selections from the previous build's list items before
					// those items are replaced below; this relies on the constructor's build
					// having created them.
					genderIndex = genderItem.getSelectedItemIndex();
					ageIndex = ageItem.getSelectedItemIndex();
					birthIndex = birthItem.getSelectedItemIndex();
					districtIndex = districtItem.getSelectedItemIndex();
					interestIndex = interestItem.getSelectedItemIndex();
				}
				
				// Non-empty text already typed into the previous items wins over the values loaded
				// above. On the first load the items are still null, so the stored values are
				// used.
				if (emailItem != null && emailItem.getInputString() != null && emailItem.getInputString().length() > 0) {
					emailInputString = emailItem.getInputString();
				}
				
				if (nameItem != null && nameItem.getInputString() != null && nameItem.getInputString().length() > 0) {
					nameInputString = nameItem.getInputString();
				}
				
				
				if (addressItem != null && addressItem.getInputString() != null && addressItem.getInputString().length() > 0) {
					addressInputString = addressItem.getInputString();
				}
				
				emailItem = new TextInputCanvasItem(canvas,emailInputString, itemWidth, itemWidth,true,CanvasItemStyle.defaultStyle);
				nameItem = new TextInputCanvasItem(canvas,nameInputString, itemWidth, itemWidth,true,CanvasItemStyle.defaultStyle);
				// Dropdown widths are fractions of the item width, truncated: with 233, gender
				// gets (int)93.2 = 93 and birth month gets (int)46.6 = 46.
				genderItem = new PushDownListCanvasItem(canvas,itemWidth,(int)(itemWidth * 0.4),true);	
				ageItem = new PushDownListCanvasItem(canvas,itemWidth,(int)(itemWidth* 0.6),true);	
				birthItem = new PushDownListCanvasItem(canvas,itemWidth,(int)(itemWidth* 0.2),true);	
				addressItem = new TextInputCanvasItem(canvas,addressInputString, itemWidth,itemWidth,true,CanvasItemStyle.defaultStyle);
				districtItem = new PushDownListCanvasItem(canvas,itemWidth,(int)(itemWidth* 0.5),true);	
				interestItem = new PushDownListCanvasItem(canvas,itemWidth,(int)(itemWidth* 0.48),true);	
				
				emailItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.default.email"));
				nameItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.name"));
				genderItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.gender"));
				ageItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.age"));
				birthItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.month.of.birthday"));
				addressItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.address"));
				districtItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.district"));
				interestItem.setLabel(MsgUtility.getMessage("preferences.personal.details.update.interests"));
				
				// The order entries are added in defines the index that is saved and sent, e.g.
				// gender 0 is male and 1 is female; reordering any list changes what stored and
				// transmitted values mean.
				genderItem.addItem(MsgUtility.getMessage("gender.male"));
				genderItem.addItem(MsgUtility.getMessage("gender.female"));
				
				birthItem.addItem(MsgUtility.getMessage("month.1"));
				birthItem.addItem(MsgUtility.getMessage("month.2"));
				birthItem.addItem(MsgUtility.getMessage("month.3"));
				birthItem.addItem(MsgUtility.getMessage("month.4"));
				birthItem.addItem(MsgUtility.getMessage("month.5"));
				birthItem.addItem(MsgUtility.getMessage("month.6"));
				birthItem.addItem(MsgUtility.getMessage("month.7"));
				birthItem.addItem(MsgUtility.getMessage("month.8"));
				birthItem.addItem(MsgUtility.getMessage("month.9"));
				birthItem.addItem(MsgUtility.getMessage("month.10"));
				birthItem.addItem(MsgUtility.getMessage("month.11"));
				birthItem.addItem(MsgUtility.getMessage("month.12"));
				
				// Eight age entries, so the age index ranges over 0 to 7.
				ageItem.addItem(MsgUtility.getMessage("age.14"));
				ageItem.addItem(MsgUtility.getMessage("age.15"));
				ageItem.addItem(MsgUtility.getMessage("age.21"));
				ageItem.addItem(MsgUtility.getMessage("age.26"));
				ageItem.addItem(MsgUtility.getMessage("age.31"));
				ageItem.addItem(MsgUtility.getMessage("age.36"));
				ageItem.addItem(MsgUtility.getMessage("age.41"));
				ageItem.addItem(MsgUtility.getMessage("age.51"));
				
				districtItem.addItem(MsgUtility.getMessage("district.hong.kong"));
				districtItem.addItem(MsgUtility.getMessage("district.kowloon"));
				districtItem.addItem(MsgUtility.getMessage("district.nt"));
				districtItem.addItem(MsgUtility.getMessage("district.island"));
				
				interestItem.addItem(MsgUtility.getMessage("interests.beauty"));
				interestItem.addItem(MsgUtility.getMessage("interests.leisure"));
				interestItem.addItem(MsgUtility.getMessage("interests.education"));
				interestItem.addItem(MsgUtility.getMessage("interests.shopping"));
				interestItem.addItem(MsgUtility.getMessage("interests.homestyle"));
				interestItem.addItem(MsgUtility.getMessage("interests.professions"));
				interestItem.addItem(MsgUtility.getMessage("interests.gourmet"));
				interestItem.addItem(MsgUtility.getMessage("interests.others"));
				
				// Selections are applied only after the entries exist, so each index refers to a
				// populated entry.
				genderItem.setSelectedItemIndex(genderIndex);
				birthItem.setSelectedItemIndex(birthIndex);
				ageItem.setSelectedItemIndex(ageIndex);
				districtItem.setSelectedItemIndex(districtIndex);
				interestItem.setSelectedItemIndex(interestIndex);
				
				interestsTitleStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("preferences.personal.details.update.interests"),null,canvas.getWidth() - canvas.getScrollBarWidth(),false,CanvasItemStyle.defaultStyle);
				
				// The order of addItem calls fixes both navigation order and the positions stored
				// in currentSelectedIndex; inserting an item shifts every later remembered index.
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);	
				canvas.addItem(personalInformationUpdateStringItem);
				canvas.addItem(emailItem);
				canvas.addItem(nameItem);
				canvas.addItem(addressItem);
				canvas.addItem(districtItem);
				canvas.addItem(genderItem);					
				canvas.addItem(ageItem);
				canvas.addItem(birthItem);
				canvas.addItem(interestItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);
				
				submitStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("label.update"),null,CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth( MsgUtility.getMessage("label.update")),true,CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(submitStringItem);
				
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(spacerCanvasItem);

				thanksStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("preferences.personal.details.update.thanks.for.update"),canvas.getWidth() - canvas.getScrollBarWidth());
				canvas.addItem(thanksStringItem);
				
				canvas.addItem(spacerCanvasItem);
				backToPreferencesStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("label.back"),null,CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth( MsgUtility.getMessage("label.back")),true,CanvasItemStyle.buttonUnderlineDefaultStyle);
				canvas.addItem(backToPreferencesStringItem);	
				
				
				
				// The first build focuses the email field and records its index; later builds
				// reselect and scroll to the remembered index.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(emailItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
					canvas.moveToItem(currentSelectedIndex[state]);
				}
				// Applied after the branch above, so it overrides any restored focus.
				if (isMoveToEmail) {
					canvas.moveToItem(personalInformationUpdateStringItem);
					canvas.setSelectedItemIndex(emailItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isMoveToEmail = false;
				} 
				

				
			} else if (state == STATE_MESSAGING_INSTRUCTION) {
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("language.swapTo"),null,CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")),true,CanvasItemStyle.languageButtonStyle);
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);				
				messagingInstruction1StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.1.info.update"),canvas.getWidth() - canvas.getScrollBarWidth(),false);
				messagingInstruction2StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.2"),canvas.getWidth() - canvas.getScrollBarWidth(),false);
				messagingInstruction3StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.3"),canvas.getWidth() - canvas.getScrollBarWidth(),false);	
				messagingInstruction4StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.4"),canvas.getWidth() - canvas.getScrollBarWidth(),false);				
				messagingInstruction5StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.5"),canvas.getWidth() - canvas.getScrollBarWidth(),false);				
				messagingInstruction6StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.6"),canvas.getWidth() - canvas.getScrollBarWidth(),false);				
				messagingInstruction7StringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("reset.messaging.permission.instruction.7"),canvas.getWidth() - canvas.getScrollBarWidth(),false);				
				backToNormalStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("label.back"),null,CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth( MsgUtility.getMessage("label.back")),true,CanvasItemStyle.buttonUnderlineDefaultStyle);
				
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
				canvas.addItem(backToNormalStringItem);
				
				// Unlike the normal state, a restored selection here is not scrolled into view.
				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToNormalStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
							
				
				// The softkey back is typed OK but labelled Back; commandAction handles it by
				// returning to the normal state.
				cmdBackToNormal = new Command(MsgUtility.getMessage("label.back"),Command.OK,1);
				
				canvas.setBackCommand(cmdBackToNormal);
				cmdSelect = new Command(MsgUtility.getMessage("label.select"),Command.ITEM,1);
				canvas.addCommand(cmdSelect,BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);				
				
				exitCmd = new Command(MsgUtility.getMessage("label.exit"),Command.ITEM,1);
				canvas.addCommand(exitCmd,BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			} else if (state == STATE_FAIL_TO_SEND_SMS){
				canvas.clearAllItems();
				canvas.resetSelectedItemIndex();
				canvas.removeAllCommands();
				
				languageSwapStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("language.swapTo"),null,CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")),true,CanvasItemStyle.languageButtonStyle);
				canvas.addItem(languageSwapStringItem);
				canvas.addItem(spacerCanvasItem);				
				failSendSmsStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("fail.to.send.sms"),canvas.getWidth() - canvas.getScrollBarWidth(),false);
				backToNormalStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("label.back"),null,CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth( MsgUtility.getMessage("label.back")),true,CanvasItemStyle.buttonUnderlineDefaultStyle);
				
				canvas.addItem(failSendSmsStringItem);
				canvas.addItem(spacerCanvasItem);
				canvas.addItem(backToNormalStringItem);
				

				if (isDefaultFocus[state]) {
					canvas.setSelectedItemIndex(backToNormalStringItem);
					currentSelectedIndex[state] = canvas.getSelectedItemIndex();
					isDefaultFocus[state] = false;
				} else {
					canvas.selectItem(currentSelectedIndex[state]);
				}
				
				cmdBackToNormal = new Command(MsgUtility.getMessage("label.back"),Command.OK,1);
				
				canvas.setBackCommand(cmdBackToNormal);
				cmdSelect = new Command(MsgUtility.getMessage("label.select"),Command.ITEM,1);
				canvas.addCommand(cmdSelect,BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
				canvas.setSelectCommand(cmdSelect);	
				
				exitCmd = new Command(MsgUtility.getMessage("label.exit"),Command.ITEM,1);
				canvas.addCommand(exitCmd,BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
			}
		
		}
		} catch (Throwable e) {
			// Any failure while building shows the canvas again, reattaches this listener and
			// starts one more full rebuild from scratch; a rebuild that fails again is left as it is.
			BaseCanvas.setErrorMsg("loadPage: " + e.getMessage());
			e.printStackTrace();
			Display.getDisplay(super.midlet).setCurrent(canvas);
			canvas.setCommandListener(this);
			if (!isRetryingLoadPage) {
				isRetryingLoadPage = true;
				loadPage();
				isRetryingLoadPage = false;
			}
			canvas.setIsDisabled(false);				
		}
	}
	
	public void disableCancelButton() {
		
	}
	
	/**
	 * Re-registers this scene as the canvas listener, since the edit Forms and the previous scene
	 * may have taken over command handling.
	 */
	public void display() {

		if (canvas != null) {
			canvas.setCommandListener(this);
		}
		
	}
	
	public Displayable getDisplayable() {
		return canvas;
	}
	
	/**
	 * The selected item is captured before any branch, so item actions act on what was focused
	 * when the key was pressed.
	 */
	public void commandAction(Command cmd, Displayable arg1) {
		CanvasItem canvasItem = canvas.getSelectedItem();
		
		if (cmd == exitCmd) {
			// Quits only when the hosting MIDlet is a MYPCardMIDlet.
			if (super.midlet instanceof MYPCardMIDlet) {
				((MYPCardMIDlet)super.midlet).quit(false);
			}
		} else if (cmd == okCmd) {
			
			submitInfo();
			
		} else if (cmd == backCmd) {
			if (super.prevSceneName != null) {
				SceneController.getInstance().forward(super.prevSceneName, this);
			}
		}else if (cmd == cmdSelect) {
			// The selection is saved first so that whichever rebuild this action triggers restores
			// the same focus.
			currentSelectedIndex[state] = canvas.getSelectedItemIndex();
			if (canvasItem != null) {
			  if (canvasItem == languageSwapStringItem) {						
					
					// Toggles between English and Chinese; any locale other than English switches
					// to English. The choice is persisted and messages reloaded before the
					// rebuild, so every label is recreated in the new language while selections
					// and typed text carry over.
					if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
						Locale.setDefaultLocale(Locale.localeZH);
					} else {
						Locale.setDefaultLocale(Locale.localeEN);
					}
					
					LanguageRMS.saveLanguage();
					
					MsgUtility.reloadMessage();
	
					//refresh display page
					loadPage();
				} else if (canvasItem == backToNormalStringItem) {
					state = STATE_NORMAL;
					loadPage();
				} else if (canvasItem == submitStringItem) {
					submitInfo();
				} else if (canvasItem == backToPreferencesStringItem) {		
					if (super.prevSceneName != null) {
						SceneController.getInstance().forward(super.prevSceneName, this);
					}
									
				} else if (canvasItem == emailItem) {
					// Email is edited on a standalone Form with an email-address TextField, capped
					// at EMAIL_INPUT_LENGTH and prefilled with the current text; this scene
					// listens for its OK and Back commands.
					Form f = new Form("");
					String emailFormLabel = MsgUtility.getMessage("preferences.personal.details.update.default.email");
					String emailFormString = "";
					if (emailItem.getInputString() != null && emailItem.getInputString().length() > 0) {
						emailFormString = emailItem.getInputString();
					}				
					emailInput = new TextField(emailFormLabel, emailFormString , MYPConstants.EMAIL_INPUT_LENGTH,TextField.EMAILADDR);
					f.append(emailInput);					
					
					emailFormOkCmd = new Command(MsgUtility.getMessage("label.ok"), Command.OK, 1);
					emailFormBackCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 2);
					f.addCommand(emailFormOkCmd);
					f.addCommand(emailFormBackCmd);
					f.setCommandListener(this);
					Display.getDisplay(super.midlet).setCurrent(f);
										
				} else if (canvasItem == nameItem) {
					Form f = new Form("");
					String nameFormLabel = MsgUtility.getMessage("preferences.personal.details.update.name");
					String nameFormString = "";
					if (nameItem.getInputString() != null && nameItem.getInputString().length() > 0) {
						nameFormString = nameItem.getInputString();
					}	
					nameInput = new TextField(nameFormLabel, nameFormString , MYPConstants.NAME_INPUT_LENGTH,TextField.ANY);
					f.append(nameInput);					
					
					nameFormOkCmd = new Command(MsgUtility.getMessage("label.ok"), Command.OK, 1);
					nameFormBackCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 2);
					f.addCommand(nameFormOkCmd);
					f.addCommand(nameFormBackCmd);
					f.setCommandListener(this);
					Display.getDisplay(super.midlet).setCurrent(f);
				} else if (canvasItem == addressItem) {
					Form f = new Form("");
					String addressFormLabel = MsgUtility.getMessage("preferences.personal.details.update.address");
					String addressFormString = "";
					if (addressItem.getInputString() != null && addressItem.getInputString().length() > 0) {
						addressFormString = addressItem.getInputString();
					}
					
					addressInput = new TextField(addressFormLabel, addressFormString , MYPConstants.ADDRESS_INPUT_LENGTH,TextField.ANY);
					f.append(addressInput);					
					
					addressFormOkCmd = new Command(MsgUtility.getMessage("label.ok"), Command.OK, 1);
					addressFormBackCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 2);
					f.addCommand(addressFormOkCmd);
					f.addCommand(addressFormBackCmd);
					f.setCommandListener(this);
					Display.getDisplay(super.midlet).setCurrent(f);
				}
			}
			
		} else if (cmd == emailFormOkCmd) {
			// Copies the Form text into the canvas item, shows the canvas and rebuilds; the
			// rebuild picks up the new text from the item.
			if (emailInput != null) {
				emailItem.setInputString(emailInput.getString());
			}
			String emailInputString = "";
			if (emailItem != null && emailItem.getInputString() != null && emailItem.getInputString().length() > 0) {
				
				emailInputString = emailItem.getInputString();
			}
			Display.getDisplay(super.midlet).setCurrent(canvas);
			
			loadPage();
		} else if (cmd == emailFormBackCmd) {
			// Back discards the Form text, returning to the canvas without copying or rebuilding.
			Display.getDisplay(super.midlet).setCurrent(canvas);			
		} else if (cmd == nameFormOkCmd) {
			if (nameInput != null) {
				nameItem.setInputString(nameInput.getString());
			}
			
			String nameInputString = "";		
			if (nameItem != null && nameItem.getInputString() != null && nameItem.getInputString().length() > 0) {
				
				nameInputString = nameItem.getInputString();
			}
			
			Display.getDisplay(super.midlet).setCurrent(canvas);
			
			loadPage();
		} else if (cmd == nameFormBackCmd) {
			Display.getDisplay(super.midlet).setCurrent(canvas);			
		} else if (cmd == addressFormOkCmd) {
			if (addressInput != null) {
				addressItem.setInputString(addressInput.getString());
			}
			String addressInputString = "";
			if (addressItem != null && addressItem.getInputString() != null && addressItem.getInputString().length() > 0) {
				
				addressInputString = addressItem.getInputString();
			}
			Display.getDisplay(super.midlet).setCurrent(canvas);
			
			loadPage();
		} else if (cmd == addressFormBackCmd) {
			Display.getDisplay(super.midlet).setCurrent(canvas);			
		} else if (cmd == cmdBackToNormal) {
			// Leaves the instruction or failure screen for a normal-state rebuild, which keeps the
			// entered values.
			state = STATE_NORMAL;
			loadPage();
		} else if (cmd == interestFormBackCmd) {
			Display.getDisplay(super.midlet).setCurrent(canvas);		
		}
		
	}
	
	/**
	 * Any error thrown while drawing is swallowed so that drawing never propagates it.
	 */
	public void draw() {
		try {
			if (canvas != null) {
				canvas.draw();
			}
		} catch (Throwable e) {

		}
	}
	
	public void validAllInput() {
		String emailInputString = "";
		if (emailItem != null && emailItem.getInputString() != null && emailItem.getInputString().length() > 0) {
			emailInputString = emailItem.getInputString();
		}
				
		String nameInputString = "";
		if (nameItem != null && nameItem.getInputString() != null && nameItem.getInputString().length() > 0) {
			nameInputString = nameItem.getInputString();
		}
		
		String addressInputString = "";
		if (addressItem != null && addressItem.getInputString() != null && addressItem.getInputString().length() > 0) {
			addressInputString = addressItem.getInputString();
		}
	}
	
	/**
	 * Collects the field values and builds the payload
	 * email$name$address$district$gender$age$birth$interest$language, then hands it to
	 * MYPUtil.constructSMS with a card number derived from the IMEI and a timestamp. For email
	 * "a&b@x", name "Li", address "1 Rd" and indexes 1, 0, 2, 4, 7, the content starts
	 * "a%038b@x$Li$1 Rd$1$0$2$4$7$", followed by the language.
	 */
	public void submitInfo() {
		String msgContent = "";
		String emailInputString = "";
		String nameInputString = "";
		String addressInputString = "";
		
		if (emailItem != null && emailItem.getInputString() != null && emailItem.getInputString().length() > 0) {
			emailInputString = emailItem.getInputString();
		}
				
		if (nameItem != null && nameItem.getInputString() != null && nameItem.getInputString().length() > 0) {
			nameInputString = nameItem.getInputString();
		}
		
		if (addressItem != null && addressItem.getInputString() != null && addressItem.getInputString().length() > 0) {
			addressInputString = addressItem.getInputString();
		}
		
		
		String imeiString = MYPUtil.getIMEI();
		String cardNum = MYPUtil.getMypCardNum(imeiString);
		String timestampString = MYPUtil.getTimestamp();
		
		String msgContentString = "";
		
		// escape the "&" and "$" delimiters inside the user's text fields
		emailInputString = MYPUtil.replaceAll(emailItem.getInputString(), "&", "%038");
		emailInputString = MYPUtil.replaceAll(emailInputString, "$", "%036");
		msgContentString = msgContentString + emailInputString;
		msgContentString = msgContentString + "$";

		nameInputString = MYPUtil.replaceAll(nameItem.getInputString(), "&", "%038");
		nameInputString = MYPUtil.replaceAll(nameInputString, "$", "%036");
		msgContentString = msgContentString + nameInputString;
		msgContentString = msgContentString + "$";
		
		addressInputString = MYPUtil.replaceAll(addressItem.getInputString(), "&", "%038");
		addressInputString = MYPUtil.replaceAll(addressInputString, "$", "%036");
		msgContentString = msgContentString + addressInputString ;
		msgContentString = msgContentString + "$";
		// The indexes go in district, gender, age, birth, interest order, which differs from
		// on-screen order; the saved record below uses the same order.
		String smsParamString = "";
		smsParamString = smsParamString + Integer.toString(districtItem.getSelectedItemIndex());
		smsParamString = smsParamString + "$";
		smsParamString = smsParamString + Integer.toString(genderItem.getSelectedItemIndex());	
		smsParamString = smsParamString + "$";
		smsParamString = smsParamString + Integer.toString(ageItem.getSelectedItemIndex());	
		smsParamString = smsParamString + "$";
		smsParamString = smsParamString + Integer.toString(birthItem.getSelectedItemIndex());	
		smsParamString = smsParamString + "$";
		smsParamString = smsParamString + Integer.toString(interestItem.getSelectedItemIndex());	
		smsParamString = smsParamString + "$";		
		String language = MYPUtil.getLanguage();		
		smsParamString = smsParamString + language;		
		msgContentString  = msgContentString + smsParamString;
		
		msgContent = MYPUtil.constructSMS("YI1S", "YI1L", cardNum, "&", timestampString, msgContentString);
		send(msgContent);
	}
	
	/**
	 * Concatenates a mirrored record: header, card number, timestamp, email, name, address,
	 * params, timestamp, card number, header, each joined by the delimiter. For example, with "H",
	 * "&", "T", "C", "e", "n", "a", "p" it returns "H&C&T&e&n&a&p&T&C&H".
	 */
	public String constructLongSMS(String headerString, String delimiterString, String timestampString, String cardNum, String emailInputString, String nameInputString , String addressInputString,  String smsParamString) {
		String result = "";
		
		result = result + headerString;		
		
		
		result = result + delimiterString;		
		result = result + cardNum;				
		result = result + delimiterString;
		result = result + timestampString;		
		result = result + delimiterString;
		result = result + emailInputString;
		result = result + delimiterString;
		result = result + nameInputString;
		result = result + delimiterString;
		result = result + addressInputString;
		result = result + delimiterString;
		result = result + smsParamString;
		result = result + delimiterString;
		result = result + timestampString;		
		result = result + delimiterString;
		result = result + cardNum;
		result = result + delimiterString;		
		result = result + headerString;
		
		
		
		return result;
	}
	
	
	
	/**
	 * Swaps the form for a progress message and draws it at once, because the SMS is then sent on
	 * a background thread while this method returns.
	 */
	public synchronized void send(final String msgContent) {

		canvas.clearAllItems();
		canvas.removeAllCommands();
		canvas.setContentRelativeY(0);
		
		sendingSmsStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("sending.sms"),canvas.getWidth() - canvas.getScrollBarWidth(),false);
		backgroundProgramRunningStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("background.program.running.may.take.longer.time"),canvas.getWidth() - canvas.getScrollBarWidth(),false);
		canvas.addItem(spacerCanvasItem);
		canvas.addItem(sendingSmsStringItem);
		canvas.addItem(spacerCanvasItem);
		canvas.addItem(backgroundProgramRunningStringItem);
		canvas.draw();
		
		final Scene thisScene = this;
		// send the SMS off the UI thread, then save the details and go back
		new Thread() {
			// The canvas is disabled for the duration of the send and re-enabled on every exit
			// path, including the final check after the catches.
			public void run() {
				this.setPriority(Thread.MAX_PRIORITY);
					
				MessageConnection mc = null;
				try { 
					
					canvas.setIsDisabled(true);
					
					mc = MYPManager.getMessageConnection();
				    String address = "sms://+85200000000000";
				    TextMessage msg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
				    msg.setAddress(address);
				    msg.setPayloadText(msgContent);
				    mc.send(msg);
				    mc = null;
				    
				    // The stored consent flag is always the constant "0"; willingIndex is not
				    // consulted.
				    String willingString = "0";
				    // Details are saved only after mc.send returns, so a failed send leaves
				    // PersonalInformationRMS unchanged; the argument order matches the payload
				    // order.
				    PersonalInformationRMS.saveRegistration(
				    		emailItem.getInputString()
						    , nameItem.getInputString()     
						    , addressItem.getInputString()
						    , Integer.toString(districtItem.getSelectedItemIndex())     
						    , Integer.toString(genderItem.getSelectedItemIndex())     
						    , Integer.toString(ageItem.getSelectedItemIndex())    
						    , Integer.toString(birthItem.getSelectedItemIndex())    
						    , Integer.toString(interestItem.getSelectedItemIndex())     
						    , willingString							    
					);
				    isUpdated = true;
				    canvas.setIsDisabled(false);
				    //back to previous page
					if (prevSceneName != null) {
						SceneController.getInstance().forward(prevSceneName, thisScene);
					}
					
				} catch (IOException ioe) {
					state = STATE_FAIL_TO_SEND_SMS;
					loadPage();						
					canvas.setIsDisabled(false);				
				} catch (SecurityException se) {
					state = STATE_MESSAGING_INSTRUCTION;
					loadPage();	
					canvas.setIsDisabled(false);				
				} catch (Exception e) {
					state = STATE_FAIL_TO_SEND_SMS;
					loadPage();		
					canvas.setIsDisabled(false);				
				} catch (Throwable e) {
					state = STATE_FAIL_TO_SEND_SMS;
					loadPage();		
					canvas.setIsDisabled(false);				
				}

				if (canvas != null) {
					canvas.setIsDisabled(false);
				}
			}
		}.start();

	}	
	
	public boolean isUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
	public boolean validateEmail(String email) {
		if (email != null && email.length() > 0) {
			boolean valid = false;
			int AT = email.indexOf("@");
			int lastAT = email.lastIndexOf('@');
			if (AT == lastAT && AT != -1){
			valid = true;
			}
			return valid;
		} else {
			return false;
		}
	}
	
	/**
	 * True for any non-null, non-empty string; whitespace alone counts as filled.
	 */
	public boolean validateField(String inputString) {
		if (inputString != null && inputString.length() > 0) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Releases the canvas and drops references to commands and items. Afterwards canvas is null,
	 * so loadPage, display and draw do nothing; exceptions thrown here are only printed.
	 */
	public void unload() {
		try {
			if (canvas != null) {
				canvas.unload();
				canvas = null;
			}
			
			okCmd = null;
			backCmd = null;
			exitCmd = null;
			emailFormOkCmd = null;
			emailFormBackCmd = null;
			addressFormOkCmd = null;
			addressFormBackCmd = null;
			nameFormOkCmd = null;
			nameFormBackCmd = null;
			genderFormOkCmd = null;
			genderFormBackCmd = null;
			ageFormOkCmd = null;
			ageFormBackCmd = null;
			birthFormOkCmd = null;
			birthFormBackCmd = null;
			districtFormOkCmd = null;
			districtFormBackCmd = null;
			interestFormOkCmd = null;
			interestFormBackCmd = null;
			cmdSelect = null;

			emailInput = null;
			nameInput = null;
			addressInput = null;
			
			languageSwapStringItem = null;
			personalInformationUpdateStringItem = null;
			emailItem = null;
			nameItem = null;
			genderItem = null;
			ageItem = null;
			birthItem = null;
			addressItem = null;
			districtItem = null;
			interestItem = null;
			thanksStringItem = null;
			
			System.gc();
			super.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
