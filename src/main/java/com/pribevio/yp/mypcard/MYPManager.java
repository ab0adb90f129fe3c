/*
 * Holds the single application manager, which ties together the MIDlet, the scene on screen and
 * the SMS connection. init must be given the MIDlet before the first getInstance, because the
 * private constructor passes that stored MIDlet to SceneController.init and then opens an SMS
 * connection to MYPConstants.SMS_NUMBER. initManager asks SceneController to forward to
 * "SplashScreenScene", then starts a thread that draws the active scene every 50 ms.
 * displayActiveScene puts the active scene's Displayable back on the display.
 */
package com.pribevio.yp.mypcard;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.scene.Scene;
import com.pribevio.yp.mypcard.scene.SceneController;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;

public class MYPManager {

	/**
	 * destroy clears this, so the next getInstance builds a new manager and runs the constructor
	 * again.
	 */
	private static MYPManager manager = null;
	
	private static MYPCardMIDlet midlet = null;
	
	Scene activeScene = null;
	@SuppressWarnings("unused")
	private Scene prevActiveScene = null;
	
	/**
	 * Static and filled by either the constructor or getMessageConnection. It stays null if
	 * opening failed.
	 */
	private static MessageConnection messageConnection = null;

	Graphics graphics = null;
	
	Timer timer = null;

	private MYPManager() {
		SceneController.init(midlet);
		String address = "sms://+" + MYPConstants.SMS_NUMBER;
		// Every failure is printed and swallowed, so construction always completes.
		// messageConnection may then be null, and getMessageConnection tries again.
		try {
			messageConnection = (MessageConnection) Connector.open(address);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only IOException is caught here. A SecurityException reaches the caller, unlike in the
	 * constructor.
	 */
	public static MessageConnection getMessageConnection() {
		if (messageConnection == null) {
			String address = "sms://+" + MYPConstants.SMS_NUMBER;
			try {
				messageConnection = (MessageConnection) Connector.open(address);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return messageConnection;
	}
	
	public synchronized static MYPManager getInstance() {
		if (manager == null) {
			manager = new MYPManager();
		}
		return manager;
	}

	/**
	 * Static fields other than the singleton, such as midlet and messageConnection, keep their
	 * values.
	 */
	public void destroy() {
		timer = null;
		manager = null;
	}
	
	static boolean isDrawingDisabled = false;
	
	public boolean isDrawingDisabled() {
		return isDrawingDisabled;
	}

	public static void setIsDrawingDisabled(boolean newIsDrawingDisabled) {
		isDrawingDisabled = newIsDrawingDisabled;
	}

	/**
	 * The thread loops forever and is not stored, so each call to this method adds another redraw
	 * loop.
	 */
	public void startRedrawThread() {
		(new Thread() {
			public void run() {
				while (true) {
					if (activeScene != null) {
						activeScene.draw();
					}
					
					try {
						Thread.sleep(50);	//	thread sleeps 50 ms
					} catch (InterruptedException e) {
						e.printStackTrace();
						System.err.println(e.getMessage());
					}
				}
			}
		}).start();
	}
	
	public void initManager() {
		SceneController.getInstance().forward("SplashScreenScene", null);
		startRedrawThread();
	}


	public static void init(MYPCardMIDlet parent) {
		midlet = parent;
	}

	public MYPCardMIDlet getMidlet() {
		return midlet;
	}

	public Scene getActiveScene() {
		return activeScene;
	}

	public void setActiveScene(Scene scene) {
		activeScene = scene;
	}

	public void displayActiveScene() {
		if (activeScene != null) {
			Displayable displayable = activeScene.getDisplayable();
			// Alerts are excluded, so this single-argument setCurrent never re-shows an Alert.
			if (displayable != null && midlet != null && !(displayable instanceof Alert)) {
				Display.getDisplay(midlet).setCurrent(displayable);
			}
		}
	}
}
