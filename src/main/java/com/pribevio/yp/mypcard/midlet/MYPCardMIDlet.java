/*
 * Serves as the MIDlet entry point. On the first startApp it initializes Props and MYPManager with
 * this MIDlet and then starts the manager's scene flow. pauseApp only records the paused state.
 * The static isStarted flag makes every startApp after a successful first one return at once, so
 * the branch that redisplays the active scene runs only while isStarted is still false.
 */
package com.pribevio.yp.mypcard.midlet;

import com.pribevio.yp.mypcard.MYPManager;
import com.pribevio.yp.mypcard.utility.Props;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.wireless.messaging.MessageConnection;

public class MYPCardMIDlet extends MIDlet
implements CommandListener, ItemCommandListener {

	private boolean confirmQuit = false;
	private boolean isConfirmDialogShown = false;
	
	private MessageConnection mc;

	/**
	 * STATE_UNDEFINED and STATE_STARTED share the value 1, so a comparison with either one matches
	 * both.
	 */
	public static final int STATE_EXIT = 0;
	public static final int STATE_UNDEFINED = 1;
	public static final int STATE_STARTED = 1;
	public static final int STATE_PAUSED = 2;
	private static MYPCardMIDlet instance = null;

	@SuppressWarnings("unused")
	private String className = getClass().getName();
	
	Display display;
	private int state = STATE_STARTED;
	/**
	 * Static, so once true it stays true for as long as the class is loaded.
	 */
	private static boolean isStarted = false;
	
	public MYPCardMIDlet() { 
		instance = this;
	}
	
	/**
	 * Must run before MYPManager.getInstance, because the manager's constructor hands the stored
	 * MIDlet to SceneController.
	 */
	public void init() {
		Props.init(this);
		MYPManager.init(this);
	}

	protected void destroyApp(boolean unconditional) 
	throws MIDletStateChangeException {
	}

	protected void pauseApp() {
		state = STATE_PAUSED;
	}


	protected void startApp() 
	throws MIDletStateChangeException {
		if (!isStarted) {
			// Any Throwable is caught. If it is thrown before isStarted is set, isStarted stays
			// false and the next startApp repeats init.
			try {
				if (state == STATE_STARTED) {
					init();
					MYPManager.getInstance().initManager();
					
					state = STATE_STARTED;
					isStarted = true;
				} else if (state == STATE_PAUSED) {
					MYPManager.getInstance().displayActiveScene();
					state = STATE_STARTED;
				}
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Both quit methods call notifyDestroyed without calling destroyApp, and quit ignores its
	 * argument.
	 */
	public void quitApp() {
		notifyDestroyed();
	}


	public Display getDisplay() {
		return this.display;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command cmd, Displayable displayable) {
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Item)
	 */
	public void commandAction(Command cmd, Item displayable) {
	}
	
	public void send(String msgContent) {
	}
	
	public void quit(boolean unconditional) {
		notifyDestroyed();
	}
	
	public synchronized boolean isConfirmQuit() {
		return confirmQuit;
	}
	
	public synchronized void setConfirmDialogShown(boolean isConfirmDialogShown) {
		this.isConfirmDialogShown = isConfirmDialogShown;
	}
	
}
