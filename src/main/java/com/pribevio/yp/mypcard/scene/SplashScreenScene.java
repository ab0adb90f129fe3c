/*
 * Shows a splash canvas and moves on after six seconds of draw calls or on any command. The next
 * scene is login, or the main menu when RegistrationRMS reports a registration; in that case the
 * constructor forwards to the main menu itself.
 */
package com.pribevio.yp.mypcard.scene;

import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.rms.RegistrationRMS;
import com.pribevio.yp.mypcard.scene.canvas.SplashScreenCanvas;
import com.pribevio.yp.mypcard.utility.MYPUtil;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class SplashScreenScene extends Scene {
	
	long startTimeMs;
	
	/**
	 * 6000 ms: built at 1000 ms, a draw at 7001 ms forwards, one at 7000 ms does not.
	 */
	long splashScreenTimeMs = 6 * 1000; 
	
	SplashScreenCanvas canvas = null;
	private Command cmdSelect = null;

	public SplashScreenScene() {

		LanguageRMS.loadLanguage();

		startTimeMs = System.currentTimeMillis();
		
		super.nextSceneName = SceneController.LOGIN_SCENE_NAME;
		
		// Default scene transfer here
		if (RegistrationRMS.isRegistered()) {
			// forward runs before canvas exists, so its unload of this scene finds canvas null;
			// the canvas below is still built afterwards.
			MYPUtil.getIMEI();
			
			// The additional initialization in forward() not required here
			SceneController.getInstance().forward(SceneController.MAIN_MENU_SCENE_NAME, this);
			
			super.nextSceneName = SceneController.MAIN_MENU_SCENE_NAME;
			
			
		}
		
		canvas = new SplashScreenCanvas();
		
		cmdSelect = new Command("OK", Command.BACK, 1);
		
		canvas.setSelectCommand(cmdSelect);
	}

	public void disableCancelButton() {
		
	}
	
	public void display() {
		if (canvas != null)
			canvas.setCommandListener(this);
	}

	public Displayable getDisplayable() {
		return canvas;
	}

	public void commandAction(Command cmd, Displayable displayable) {
		fowardToNextScene();
	}

	public void fowardToNextScene() {
		if (super.nextSceneName != null)
			SceneController.getInstance().forward(super.nextSceneName, this);
	}

	public void draw() {

		try {
			if (canvas != null)
				canvas.draw();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		if (System.currentTimeMillis() - startTimeMs > splashScreenTimeMs)
			fowardToNextScene();
	}
	
	public void unload() {
		if (canvas != null) {
			canvas.unload();
			canvas = null;
		}
		
		cmdSelect = null;
		
		System.gc();
		
		super.unload();
	}

}
