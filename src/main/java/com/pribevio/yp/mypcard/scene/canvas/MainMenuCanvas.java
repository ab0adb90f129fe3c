/*
 * Shows the main menu: a background shared by all instances, a title image picked by the current
 * locale, and a vertical list of canvas items below an item offset, plus a scroll bar and the soft
 * key bar. The constructor sizes the item area to sit below that offset and above the soft key
 * bar, and loads the images into static fields. keyPressed moves the selection, steps push-down
 * lists left and right, and watches for a typed key sequence that deletes the language,
 * registration and personal-information record stores. draw renders through drawBuffer and
 * drawContent into the static graphics, then flushes it.
 */
package com.pribevio.yp.mypcard.scene.canvas;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.rms.LanguageRMS;
import com.pribevio.yp.mypcard.rms.PersonalInformationRMS;
import com.pribevio.yp.mypcard.rms.RegistrationRMS;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.PushDownListCanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas extends BaseCanvas {

	/**
	 * These images are static, so each is created only while still null. They are loaded once per
	 * class, reused by later instances and not released by unload.
	 */
	private static Image bgImage = null;
	private static Image bgTitleImage = null;
	private static Image bgTitleChiImage = null;
	private static Image bgTitleEngImage = null;
	int itemsOffsetY;

	/**
	 * Keys typed in the normal display state are matched against this sequence one character at a
	 * time. magicKeyIndex counts how many leading characters have matched so far.
	 */
	String magicKeySeq = "*#00193700#*";
	int magicKeyIndex = 0;

	public MainMenuCanvas() {
		super();

		itemsOffsetY = MYPConstants.ITEM_OFFSET_Y;

		System.gc();

		setDrawableHeight(getHeight() - itemsOffsetY
				- getSoftKeyBarHeight());
		setDrawableWidth(getWidth() - getScrollBarWidth());

		setDrawableX(0);
		// Items start below the title area, and the drawable height above subtracts the same
		// offset as well as the soft key bar height.
		setDrawableY(itemsOffsetY);

		try {
			if (bgImage == null) {
				bgImage = Image.createImage("/images/bg.png");
			}
			if (bgTitleChiImage == null) {
				bgTitleChiImage = Image.createImage("/images/bg_title_chi.png");
			}
			if (bgTitleEngImage == null) {
				bgTitleEngImage = Image.createImage("/images/bg_title_eng.png");
			}
			// This is only the starting choice; drawBuffer picks the title again on every frame.
			if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
				bgTitleImage = bgTitleEngImage;
			} else {
				bgTitleImage = bgTitleChiImage;
			}
		} catch (Exception e) {
			System.out.println("Cannot load splashImage: " + e);
		}

	}

	/**
	 * Menu scene key handler with behavior extend. Mainly handle menu selecting
	 * behavior.
	 */
	public void keyPressed(int keyCode) {
		if (isDisabled()) {
			return;
		}

		super.keyPressed(keyCode);

		if (displayStatus == DISPLAY_STATUS_NORMAL) {

			if (keyCode == KEY_UP || keyCode == KEY_2) {
				prevSelectableItem();
			}
			if (keyCode == KEY_DOWN || keyCode == KEY_8) {
				nextSelectableItem();
			}

			// Left and right act only when the selected item is a push-down list; other item types
			// ignore these keys.
			if (keyCode == KEY_LEFT || keyCode == KEY_4) {
				CanvasItem tmpCanvasItem = (CanvasItem) canvasItems
						.elementAt(selectedItemIndex);
				if (tmpCanvasItem != null 
								&& tmpCanvasItem instanceof PushDownListCanvasItem) {
					((PushDownListCanvasItem)tmpCanvasItem).prevItem();
				}
			}

			if (keyCode == KEY_RIGHT || keyCode == KEY_6) {
				CanvasItem tmpCanvasItem = (CanvasItem) canvasItems
						.elementAt(selectedItemIndex);
				if (tmpCanvasItem != null 
								&& tmpCanvasItem instanceof PushDownListCanvasItem) {
					((PushDownListCanvasItem)tmpCanvasItem).nextItem();
				}
			}

			// Handle magic key
			char character = keyCodeToChar(keyCode);
			// Once every character has matched, magicKeyIndex equals the length, so this guard
			// fails and the sequence cannot fire again on this canvas instance.
			if (magicKeySeq != null
					&& (magicKeyIndex >= 0 && magicKeyIndex < magicKeySeq
							.length())) {
				// A wrong key resets the count to zero. For example, three matching keys followed
				// by a mismatched fourth restart matching from the first character.
				if (magicKeySeq.charAt(magicKeyIndex) == character) {
					magicKeyIndex++;
				} else {
					magicKeyIndex = 0;
				}

				// A full match deletes all three record stores at once.
				if (magicKeyIndex == magicKeySeq.length()) {
					LanguageRMS.deleteRecordStore();
					RegistrationRMS.deleteRecordStore();
					PersonalInformationRMS.deleteRecordStore();
				}
			}

		}
	}

	public void drawContent(Graphics g, int drawX, int drawY) {
		// Set clip to canvasItems block
		g.setClip(getDrawableX(), getDrawableY(), getDrawableWidth(),
				getDrawableHeight());

		// Draw all items line by line from top
		if (canvasItems != null && canvasItems.size() > 0) {
			// Each item's draw returns the Y where the next item starts. Afterwards the clip goes
			// back to the full screen, so the scroll bar and soft key bar drawn later are not cut
			// to the item area.
			for (int i = 0; i < canvasItems.size(); i++) {
				if (canvasItems.elementAt(i) != null) {
					// drawY indicate the drawing start point of each item and
					// also be updated to lastDrawY after item has been
					// drawn, by this way we can have next item start drawing
					// at proper position
					drawY = ((CanvasItem) canvasItems.elementAt(i)).draw(g, drawX,
							drawY);
				}
			}
		}

		// Reset Clip for something else
		g.setClip(0, 0, getWidth(), getHeight());

	}

	public void draw() {
		if (isDisabled()) {
			return;
		}

		Graphics g = getStaticGraphics();
		if (g != null) {
			drawBuffer(g);

			// The scroll bar is drawn after the buffer so it and the soft key bar sit on top of
			// the items. It runs down the right edge starting at itemsOffsetY.
			drawScrollBar(g, getWidth() - getScrollBarWidth(), itemsOffsetY,
					getItemsHeight(), drawableHeight, contentRelativeY,
					scrollBarHeight);

			// Draw SoftKeyBar
			drawSoftKeyBar(g);

			// draw debugMsg if possible
			BaseCanvas.drawDebugMsg(g);

			// Update the main graphics solely with static graphics
			flushGraphics();

		}
	}

	void drawBuffer(Graphics g) {
		if (g != null) {
			if (bgImage != null) {
				g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			// The title is chosen again on every frame, so a locale change shows on the next draw
			// without rebuilding the canvas.
			if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
				bgTitleImage = bgTitleEngImage;
			} else {
				bgTitleImage = bgTitleChiImage;
			}

			if (bgTitleImage != null) {
				g.drawImage(bgTitleImage, MYPConstants.BG_TITLE_OFFSET_X, MYPConstants.BG_TITLE_OFFSET_Y, Graphics.TOP | Graphics.LEFT);
			}

			int drawX = 0;
			// The list starts at the item offset plus the content's relative Y, which shifts the
			// items as the view scrolls.
			int drawY = itemsOffsetY + getContentRelativeY();

			drawContent(g, drawX, drawY);
		}
	}

	/**
	 * Unload and free resources after the scene's use.
	 */
	public synchronized void unload() {
		System.gc();
		super.unload();
	}
}
