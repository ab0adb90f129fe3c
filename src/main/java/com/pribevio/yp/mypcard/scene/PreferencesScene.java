/*
 * Builds the Preferences menu on a MainMenuCanvas, with entries for personal detail update and
 * internet setting, a language swap button, a flashing prize notice and a Back button. The
 * constructor loads the icon, creates the canvas and a shared spacer, then calls loadPage.
 * commandAction records the focused index on Select and then forwards to another scene through
 * SceneController, swaps the language and rebuilds, or quits. loadPage restores that index on
 * every rebuild after the first one. Other code can set isPersonalDetailUpdated, which adds an
 * "information updated" warning the next time loadPage runs.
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

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class PreferencesScene extends Scene {
    Image preferencesIconImage = null;
    MainMenuCanvas canvas = null;
    boolean isDefaultFocus = true;
    /**
     * Index re-selected on every rebuild after the first. It starts at 3 and is overwritten with
     * the canvas's selected index each time Select is pressed.
     */
    int selectedItemIndex = 3;
    /**
     * Read only by loadPage, so changing it through the setter shows or hides the warning line
     * only when the page is next rebuilt.
     */
    boolean isPersonalDetailUpdated = false;

    private Command cmdExit = null;
    private Command cmdBack = null;
    private Command cmdSelect = null;

    StringCanvasItem languageSwapStringItem = null;
    StringCanvasItem perferencesStringItem = null;
    StringCanvasItem internetSettingStringItem = null;
    StringCanvasItem personalDetailUpdateStringItem = null;
    StringCanvasItem actNowToWinPrizesStringItem = null;
    StringCanvasItem informationUpdatedStringItem = null;
    SpacerCanvasItem spacerCanvasItem = null;
    StringCanvasItem backToMainMenuStringItem = null;

    public PreferencesScene() {
        super();

        super.prevSceneName = "MainMenuScene";
        try {
            // If the icon fails to load, the error is logged and preferencesIconImage stays null,
            // the same value the other items pass when they have no image.
            preferencesIconImage = Image.createImage("/images/icon_preferences.png");
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
        canvas = new MainMenuCanvas();
        // Items are as wide as the canvas minus the scroll bar so they leave room for it. This
        // single spacer instance is added up to three times per page.
        spacerCanvasItem = new SpacerCanvasItem(canvas, canvas.getWidth() - canvas.getScrollBarWidth());

        loadPage();
    }

    public void loadPage() {
        canvas.setContentRelativeY(0);
        if (canvas != null) {
            // Items, commands and the select command are all removed, so each call rebuilds the
            // page from scratch without duplicates.
            canvas.clearAllItems();
            canvas.removeAllCommands();
            canvas.removeSelectCommand();

            cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
            canvas.setSelectCommand(cmdSelect);

            // Select takes the left softkey and Exit the right one, while Back is only set as the
            // canvas back command.
            canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
            cmdExit = new Command(MsgUtility.getMessage("label.exit"), Command.EXIT, 1);
            cmdBack = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 1);
            canvas.addCommand(cmdExit, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
            canvas.setBackCommand(cmdBack);

            languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
            perferencesStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("mainMenu.function.preferences"),preferencesIconImage,canvas.getWidth() - canvas.getScrollBarWidth(),false,CanvasItemStyle.titleStyle);
            internetSettingStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("preferences.internet.setting.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true,CanvasItemStyle.underlineBulletedDefaultStyle);
            personalDetailUpdateStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("preferences.personal.details.update.title"), null, canvas.getWidth() - canvas.getScrollBarWidth(), true,CanvasItemStyle.underlineBulletedDefaultStyle);
            actNowToWinPrizesStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("preferences.personal.details.update.act.now.to.win.prizes"),null,canvas.getWidth() - canvas.getScrollBarWidth(),false,CanvasItemStyle.flashingDefaultStyle);

            // Only the prize notice flashes, and it is added without selection, so Select never
            // acts on it.
            actNowToWinPrizesStringItem.setIsFlash(true);

            canvas.addItem(languageSwapStringItem);
            canvas.addItem(spacerCanvasItem);
            canvas.addItem(perferencesStringItem);
            canvas.addItem(personalDetailUpdateStringItem);
            canvas.addItem(internetSettingStringItem);
            // The warning line sits between the menu entries and the spacer, and it is only built
            // when the flag is set.
            if(isPersonalDetailUpdated){
                informationUpdatedStringItem = new StringCanvasItem(canvas,MsgUtility.getMessage("personal.information.updated"),null,canvas.getWidth() - canvas.getScrollBarWidth(),false,CanvasItemStyle.defaultStyle);
                informationUpdatedStringItem.setIsWarning(true);
                canvas.addItem(informationUpdatedStringItem);
            }
            canvas.addItem(spacerCanvasItem);
            canvas.addItem(actNowToWinPrizesStringItem);
            canvas.addItem(spacerCanvasItem);
            backToMainMenuStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true, CanvasItemStyle.buttonUnderlineDefaultStyle);
            canvas.addItem(backToMainMenuStringItem);

            // The first build focuses the personal detail entry. Every later build calls
            // selectItem with the stored index instead, so after a language swap the focus returns
            // to the position of the language button that was just pressed.
            if(isDefaultFocus){
                canvas.setSelectedItemIndex(personalDetailUpdateStringItem);
                isDefaultFocus = false;
            }else{
                canvas.selectItem(selectedItemIndex);
            }
        }
    }

    public void disableCancelButton() {
    }

    public void display() {
        if (canvas != null) {
            canvas.setCommandListener(this);
        }
    }

    public Displayable getDisplayable() {
        return canvas;
    }

    public void commandAction(Command cmd, Displayable arg1) {
        CanvasItem canvasItem;

        if(canvas != null){
            canvasItem = canvas.getSelectedItem();

            if (cmd == cmdBack) {
                if (prevSceneName != null) {
                    SceneController.getInstance().forward(prevSceneName,this);
                }
            } else if(cmd == cmdExit){
                if (midlet instanceof MYPCardMIDlet) {
                    ((MYPCardMIDlet)midlet).quit(false);
                }
            }else if (cmd == cmdSelect){
                // The index is stored before any branch runs so that a later loadPage, whether it
                // comes from the language swap or a return to this scene, can restore the
                // position.
                selectedItemIndex = canvas.getSelectedItemIndex();
                if(canvasItem != null){
                    if(canvasItem == internetSettingStringItem){
                        SceneController.getInstance().forward("InternetSettingScene",this);
                    }else if(canvasItem == personalDetailUpdateStringItem){
                        SceneController.getInstance().forward("PersonalDetailUpdateScene",this);
                    }else if(canvasItem == languageSwapStringItem){
                        // Any locale other than English switches to English, and English switches
                        // to Chinese. The choice is saved and the messages are reloaded before
                        // loadPage, so the rebuilt labels come out in the new language.
                        if(Locale.getDefaultLocale().equals(Locale.localeEN)){
                            Locale.setDefaultLocale(Locale.localeZH);
                        }else{
                            Locale.setDefaultLocale(Locale.localeEN);
                        }
                        LanguageRMS.saveLanguage();
                        MsgUtility.reloadMessage();
                        loadPage();
                    }
                }
                // This check sits outside the null test, which is harmless because a null
                // canvasItem never equals the non-null Back item.
                if(canvasItem == backToMainMenuStringItem){
                    if (prevSceneName != null) {
                        SceneController.getInstance().forward(prevSceneName,this);
                    }
                }
            }
        }
    }

    public void draw() {
        try{
            if(canvas != null){
                canvas.draw();
            }
        }catch (Throwable e) { }
    }

    public boolean isPersonalDetailUpdated() {
        return isPersonalDetailUpdated;
    }

    /**
     * The new value is read only in loadPage, so the warning appears or disappears only on the
     * next rebuild.
     */
    public void setIsPersonalDetailUpdated(boolean isPersonalDetailUpdated) {
        this.isPersonalDetailUpdated = isPersonalDetailUpdated;
    }

    public void unload() {
        // The canvas is released before all commands, items and the icon are dropped. After this,
        // loadPage, display, commandAction and draw all do nothing because each of them tests
        // canvas for null.
        if(canvas != null){
            canvas.unload();
            canvas = null;
        }
        cmdExit = null;
        cmdBack = null;
        cmdSelect = null;
        spacerCanvasItem = null;
        languageSwapStringItem = null;
        perferencesStringItem = null;
        internetSettingStringItem = null;
        personalDetailUpdateStringItem = null;
        actNowToWinPrizesStringItem = null;
        informationUpdatedStringItem = null;
        backToMainMenuStringItem = null;
        preferencesIconImage = null;
        System.gc();
        super.unload();
    }
}
