/*
 * Shows the card screen on a DisplayMypCardCanvas that the constructor creates and fills through
 * loadPage, with Back on the left softkey and Help on the right. display makes this scene the
 * canvas's command listener, and commandAction then routes Back to the previous scene and Help to
 * HelpScene through SceneController. draw forwards painting to the canvas, and unload releases it.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.DisplayMypCardCanvas;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class DisplayMypCardScene extends Scene {
    private static final String PREVIOUS_SCENE_NAME = "MainMenuScene";

    DisplayMypCardCanvas canvas = null;

    private Command backCmd = null;
    private Command exitCmd = null;
    private Command helpCmd = null;

    public DisplayMypCardScene() {
        super();
        // commandAction reads prevSceneName to handle Back, so it is set before loadPage registers
        // any command.
        super.setPrevSceneName(PREVIOUS_SCENE_NAME);
        this.canvas = new DisplayMypCardCanvas();
        loadPage();
    }

    public void unloadPage() {
        canvas.clearAllItems();
        canvas.resetSelectedItemIndex();
        canvas.removeAllCommands();
        backCmd = null;
        exitCmd = null;
        helpCmd = null;
        System.gc();
    }

    public void loadPage() {
        // Clearing first lets loadPage run again without stacking duplicate commands or items on
        // the canvas.
        unloadPage();

        backCmd = new Command(MsgUtility.getMessage("label.back"), Command.BACK, 1);
        canvas.addCommand(backCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_LEFT);
        canvas.setBackCommand(backCmd);

        helpCmd = new Command(MsgUtility.getMessage("label.help"), Command.SCREEN, 1);
        canvas.addCommand(helpCmd, BaseCanvas.COMMAND_SOFTKEY_SIDE_RIGHT);
    }

    public void disableCancelButton() {
    }


    public void display() {
        canvas.setCommandListener(this);
        canvas.repaint();
    }

    public Displayable getDisplayable() {
        return canvas;
    }

    public void commandAction(Command cmd, Displayable arg1) {
        if (cmd == exitCmd) {
            if (midlet instanceof MYPCardMIDlet) {
                ((MYPCardMIDlet)midlet).quit(false);
            }
        } else if (cmd.getCommandType() == Command.BACK) {
            if (prevSceneName != null){
                SceneController.getInstance().forward(prevSceneName,this);
            }
        } else if(cmd == helpCmd) {
            SceneController.getInstance().forward("HelpScene",this);
        }
    }

    public void draw() {
        try{
            if(canvas != null){
                canvas.draw();
            }
        }catch (Throwable e) {
            // Painting failures are not rethrown; their message goes to BaseCanvas.setErrorMsg
            // instead.
            BaseCanvas.setErrorMsg(e.getMessage());
        }
    }

    protected void unload() {
        if(canvas != null){
            canvas.unload();
            // With canvas nulled, later draw calls do nothing because draw checks for null.
            canvas = null;
        }

        backCmd = null;
        exitCmd = null;
        System.gc();
        super.unload();
    }
}
