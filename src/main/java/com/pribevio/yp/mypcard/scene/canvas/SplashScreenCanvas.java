/*
 * Shows a splash screen on a cleared background. A locale-specific title image sits at the top, a
 * splash picture sits directly below it, and a locale-specific text image is placed at fixed
 * offsets. The constructor loads the saved language before choosing images, so the stored language
 * decides which set appears. Any key press forwards the select command to the command listener,
 * and unload drops the images.
 */
package com.pribevio.yp.mypcard.scene.canvas;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.utility.Locale;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreenCanvas extends BaseCanvas {
	private Image splashTitleImage = null;
	private Image splashImage = null;
	private Image splashTextImage = null;

	public SplashScreenCanvas() {
		super();
		System.gc();
		// This must run before the locale test below; otherwise the images follow whatever locale
		// was set before the saved language was read.
		LanguageRMS.loadLanguage();

		try {
			// Only the Chinese locale selects the Chinese images; any other locale falls back to
			// English.
			if (Locale.getDefaultLocale().equals(Locale.localeZH)) {
				splashTitleImage = Image.createImage("/images/splash_title_chi.png");
				splashTextImage = Image.createImage("/images/splash_yp_chi.png");
			} else {
				splashTitleImage = Image.createImage("/images/splash_title_eng.png");
				splashTextImage = Image.createImage("/images/splash_yp_eng.png");
			}
			
			splashImage = Image.createImage("/images/splash.png");
		} catch (Exception e) {
			System.out.println("Cannot load splashImage: " + e);
		}
	}

	public void draw() {
		Graphics g = getStaticGraphics();
		if (g != null) {
			// Clear the screen
			g.setColor(Color.DEFAULT_BACKGROUNG_COLOR);
			g.fillRect(0, 0, getWidth(), getHeight());
			int drawY = 0;
			if (splashTitleImage != null) {
				g.drawImage(splashTitleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				// The splash picture goes directly below the title. If the title failed to load,
				// drawY stays 0 and the picture starts at the top.
				drawY += splashTitleImage.getHeight(); 
			}
			if (splashImage != null) {
				g.drawImage(splashImage, 0, drawY, Graphics.TOP | Graphics.LEFT);
			}
			
			if (splashTextImage != null) {
				g.drawImage(splashTextImage, MYPConstants.SPLASH_SCREEN_YP_TEXT_OFFSET_X, MYPConstants.SPLASH_SCREEN_YP_TEXT_OFFSET_Y, Graphics.TOP | Graphics.LEFT);
			}
			
			BaseCanvas.drawDebugMsg(g);
			flushGraphics();
		}
	}

	/**
	 * Every key triggers the select command, and the base handler is not called. Nothing happens
	 * until both the listener and the select command are set.
	 */
	public void keyPressed(int keyCode) {
		if (commandListener != null && selectCommand != null) {
			commandListener.commandAction(selectCommand, this);
		}
	}

	/**
	 * Unload and free resources after the screen's use.
	 */
	public synchronized void unload() {
		splashTitleImage = null;
		splashImage = null;
		splashTextImage = null;
		System.gc();
		super.unload();
	}
}
