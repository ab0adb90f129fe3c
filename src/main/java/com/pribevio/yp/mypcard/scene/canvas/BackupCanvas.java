/*
 * A full-screen GameCanvas whose draw fills the screen with the default background colour, only
 * when a MIDlet was given.
 */
package com.pribevio.yp.mypcard.scene.canvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class BackupCanvas extends GameCanvas {

	static Graphics graphics = null;
	
	MIDlet midlet = null;

	public BackupCanvas(MIDlet parent) {
		super(false);
		super.setFullScreenMode(true);
		midlet = parent;
	}

	public void draw() {
		System.out.println("BackupCanvas.draw");
		
		if (midlet != null) {
			Graphics g = getStaticGraphics();

			if (g != null) {
				
				System.out.println("BackupCanvas.draw1");

				g.setColor(Color.DEFAULT_BACKGROUNG_COLOR);
	            g.fillRect(0, 0, getWidth(), getHeight());

				flushGraphics();
			}
		}
	}

	/**
	 * The Graphics is cached in a static field shared by all instances and replaced whenever
	 * getGraphics returns a different object.
	 */
	public Graphics getStaticGraphics() {
		if (graphics == null)
			graphics = getGraphics();
		else if (graphics != getGraphics()) {
			graphics = null;
			System.gc();

			graphics = getGraphics();
		}
		return graphics;
	}

}
