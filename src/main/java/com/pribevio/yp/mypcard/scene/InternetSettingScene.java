/*
 * Lists mobile operators so the user can phone one from the device, on a MainMenuCanvas built by
 * loadPage. The constructor creates the canvas and a shared spacer and then calls loadPage.
 * loadPage clears the canvas and adds the commands, a language button, a title, the operator
 * entries and a Back button. commandAction reacts to Select according to the focused item: it
 * swaps the language and rebuilds the page, returns to PreferencesScene, or hands a tel: URL to
 * MIDlet.platformRequest. Exit quits the MIDlet, and unload releases the canvas and all item
 * references.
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

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class InternetSettingScene extends Scene {
    MainMenuCanvas canvas = null;

    private Command backCmd = null;
    private Command exitCmd = null;
    private Command cmdSelect = null;

    StringCanvasItem languageSwapStringItem = null;
    StringCanvasItem internetSettingStringItem = null;
    StringCanvasItem pleaseSelectOperatorStringItem = null;
    StringCanvasItem cslStringItem = null;
    StringCanvasItem pccwStringItem = null;
    StringCanvasItem threeStringItem = null;
    StringCanvasItem peoplesStringItem = null;
    StringCanvasItem smarToneStringItem = null;
    StringCanvasItem newWorldStringItem = null;
    StringCanvasItem one2freeStringItem = null;
    SpacerCanvasItem spacerCanvasItem = null;
    /**
     * Stays true only until the first loadPage. Later rebuilds, such as the one after a language
     * swap, skip the PCCW default focus and keep the selection left by resetSelectedItemIndex.
     */
    boolean isDefaultFocus = true;
    StringCanvasItem backToPreferencesStringItem = null;
    
    // Operator customer service lines, dialled with a leading "tel:+"
    public static String CSL_CS_PHONE_LINE         = "85228881010";
    public static String PCCW_CS_PHONE_LINE        = "8521833800";
    public static String THREE_CS_PHONE_LINE       = "85231623333";
    public static String PEOPLES_CS_PHONE_LINE     = "85229458888";
    public static String SMARTONE_CS_PHONE_LINE    = "85228802688";
    public static String NEW_WORLD_CS_PHONE_LINE   = "852178178";
    public static String ONE2FREE_CS_PHONE_LINE    = "85225123123";

    public InternetSettingScene() {
        super();
        super.prevSceneName = "PreferencesScene";
        canvas = new MainMenuCanvas();
        // Created once and reused on every loadPage as the gap under the language button, while
        // the trailing spacer is built fresh on each load.
        spacerCanvasItem        = new SpacerCanvasItem(canvas,canvas.getWidth());
        loadPage();
    }

    public void loadPage() {
        // All of loadPage is skipped once unload has nulled canvas.
        if (canvas != null) {
            // Clearing the items, the selection and the commands first lets loadPage rebuild the
            // whole page from scratch, which the language swap depends on.
            canvas.clearAllItems();
            canvas.resetSelectedItemIndex();
            canvas.removeAllCommands();
            System.gc();

            cmdSelect = new Command(MsgUtility.getMessage("label.select"), Command.ITEM, 1);
            // commandAction compares against this command to activate the focused item. It also
            // takes the left softkey, Exit takes the right one, and Back is only set as the canvas
            // back command.
            canvas.setSelectCommand(cmdSelect);

            backCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 1);
            canvas.addCommand(cmdSelect, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
            exitCmd = new Command(MsgUtility.getMessage("label.exit"), Command.EXIT, 1);
            canvas.addCommand(exitCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
            canvas.setBackCommand(backCmd);
            
            int itemWidth = canvas.getWidth();

            // The language button is only as wide as its label in the button font, so its width
            // follows the text of the current language.
            languageSwapStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("language.swapTo"), null, CanvasItemStyle.languageButtonStyle.getFont().stringWidth(MsgUtility.getMessage("language.swapTo")), true, CanvasItemStyle.languageButtonStyle);
            internetSettingStringItem               = new StringCanvasItem(canvas,MsgUtility.getMessage("preferences.internet.setting.title"),null,itemWidth,false,CanvasItemStyle.titleStyle);
            pleaseSelectOperatorStringItem          = new StringCanvasItem(canvas,MsgUtility.getMessage("preferences.internet.setting.please.select.your.operator"),itemWidth);
            cslStringItem                           = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.csl"), null, itemWidth, true,CanvasItemStyle.underlineBulletedDefaultStyle);
            pccwStringItem                          = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.pccw"), null, itemWidth, true,CanvasItemStyle.underlineBulletedDefaultStyle);
            threeStringItem                         = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.three"), null, itemWidth, true,CanvasItemStyle.underlineBulletedDefaultStyle);
            peoplesStringItem                       = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.peoples"), null, itemWidth, true,CanvasItemStyle.underlineBulletedDefaultStyle);
            smarToneStringItem                      = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.smartone"),null, itemWidth,true,CanvasItemStyle.underlineBulletedDefaultStyle);
            newWorldStringItem                      = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.newWorld"),null, itemWidth,true,CanvasItemStyle.underlineBulletedDefaultStyle);            
            one2freeStringItem                      = new StringCanvasItem(canvas, MsgUtility.getMessage("operator.one2free"),null, itemWidth,true,CanvasItemStyle.underlineBulletedDefaultStyle);
            
            // Add order sets the on-screen order, which differs from field order: after the title
            // and prompt come pccw, three, csl, one2free, newWorld, peoples and smarTone.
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
            canvas.addItem(new SpacerCanvasItem(canvas,canvas.getWidth()));
            
            // Only the very first build puts focus on the PCCW entry, and the flag is then cleared
            // so later rebuilds leave the selection alone.
            if (isDefaultFocus) {
                canvas.setSelectedItemIndex(pccwStringItem);
                isDefaultFocus = false;
            }
            // The Back button goes last, below the closing spacer, and like the language button it
            // is sized to its own label.
            backToPreferencesStringItem = new StringCanvasItem(canvas, MsgUtility.getMessage("label.back"), null, CanvasItemStyle.buttonUnderlineDefaultStyle.getFont().stringWidth(MsgUtility.getMessage("label.back")), true, CanvasItemStyle.buttonUnderlineDefaultStyle);
            canvas.addItem(backToPreferencesStringItem);            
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
        // The focused item is read before branching, but only the Select branch uses it.
        CanvasItem canvasItem = canvas.getSelectedItem();
        if (cmd == exitCmd) {
            if (midlet instanceof MYPCardMIDlet) {
                ((MYPCardMIDlet)midlet).quit(false);
            }
        } else if (cmd == backCmd) {
            if (prevSceneName != null){
                SceneController.getInstance().forward(prevSceneName,this);
            }
        } else if (cmd == cmdSelect){
            if (canvasItem != null){
                if(canvasItem == languageSwapStringItem){
                    // Any locale other than English switches to English, and English switches to
                    // Chinese. The choice is saved, then the messages are reloaded, then loadPage
                    // rebuilds every label. Reloading before loadPage is what makes the rebuilt
                    // labels show the new language.
                    if(Locale.getDefaultLocale().equals(Locale.localeEN)){
                        Locale.setDefaultLocale(Locale.localeZH);
                    }else{
                        Locale.setDefaultLocale(Locale.localeEN);
                    }
                    LanguageRMS.saveLanguage();
                    MsgUtility.reloadMessage();
                    loadPage();
                }else if(canvasItem == backToPreferencesStringItem){
                    if (prevSceneName != null){
                        SceneController.getInstance().forward(prevSceneName,this);
                    }
                }else if(canvasItem == cslStringItem){
                    // Each operator entry prefixes its line with "tel:+", so CSL becomes
                    // "tel:+85228881010". If the device cannot handle the URL, the
                    // ConnectionNotFoundException is only logged and the scene stays as it is.
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+CSL_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == pccwStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+" + PCCW_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == threeStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+THREE_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == peoplesStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+PEOPLES_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == smarToneStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+SMARTONE_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == newWorldStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+NEW_WORLD_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }else if(canvasItem == one2freeStringItem){
                    if(midlet != null){
                        try {
                            midlet.platformRequest("tel:+"+ONE2FREE_CS_PHONE_LINE);
                        } catch (ConnectionNotFoundException e) {
                            System.err.println(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    public void draw() {
        try{
            if(canvas != null){
                // Any Throwable thrown while painting is swallowed here without being reported, so
                // a failed frame simply leaves the screen as it was.
                canvas.draw();
            }
        }catch (Throwable e) { }
    }

    protected void unload() {
        // The canvas is released before every command and item reference is dropped. After this,
        // loadPage, display and draw do nothing because each of them checks canvas for null.
        if(canvas != null){
            canvas.unload();
            canvas = null;
        }

        backCmd = null;
        exitCmd = null;
        cmdSelect = null;

        languageSwapStringItem = null;
        internetSettingStringItem = null;
        pleaseSelectOperatorStringItem = null;
        cslStringItem = null;
        pccwStringItem = null;
        threeStringItem = null;
        peoplesStringItem = null;
        smarToneStringItem = null;
        newWorldStringItem = null;
        one2freeStringItem = null;
        spacerCanvasItem = null;
        backToPreferencesStringItem = null;

        super.unload();
    }
}
