package com.pribevio.yp.mypcard.scene.canvas;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.utility.Locale;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Login screen: a header image for the current locale above a vertically scrolling list of canvas
 * items.
 */
public class LoginCanvas extends BaseCanvas {
	Font font = Font.getFont(Font.FACE_SYSTEM);
	int fontColor = Color.DEFAULT_ITEM_FONT_COLOR;

	Image headerImage = null;
	Image headerChiImage = null;
	Image headerEngImage = null;
	int itemsOffsetY;

	public LoginCanvas() {
		super();

		itemsOffsetY = MYPConstants.ITEM_OFFSET_Y;

		System.gc();

		setDrawableHeight(getHeight() - itemsOffsetY
				- getSoftKeyBarHeight());
		setDrawableWidth(getWidth() - getScrollBarWidth());

		setDrawableX(0);
		setDrawableY(0);
		setContentRelativeY(0);

		// Both header variants are loaded up front so drawBuffer can switch language without
		// reloading. If either load throws, headerImage stays null and the item area keeps
		// starting at the top.
		try {
			headerChiImage = Image.createImage("/images/header_chi.png");
			headerEngImage = Image.createImage("/images/header_eng.png");

			if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
				headerImage = headerEngImage;
			} else {
				headerImage = headerChiImage;
			}
		} catch (Exception e) {
			System.out.println("Cannot load headerImage: " + e);
		}

		// Only when a header exists are the clip area and scroll origin moved down by
		// itemsOffsetY.
		if (headerImage != null) {
			setDrawableHeight(getHeight() - itemsOffsetY
					- getSoftKeyBarHeight());
			setDrawableY(itemsOffsetY);
			setContentRelativeY(itemsOffsetY);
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

		// Navigation works only in normal display status. Keys 2 and 8 mirror up and down for
		// keypads without arrows.
		if (displayStatus == DISPLAY_STATUS_NORMAL) {

			if (keyCode == KEY_UP || keyCode == KEY_2) {
				prevSelectableItem();
			}
			if (keyCode == KEY_DOWN || keyCode == KEY_8) {
				nextSelectableItem();
			}

		}
	}

	public void draw() {
		if (isDisabled()) {
			return;
		}

		Graphics g = getStaticGraphics();
		if (g != null) {
			drawBuffer(g);

			// Reset Clip
			g.setClip(0, 0, getWidth(), getHeight());

			// Draw SoftKeyBar
			drawSoftKeyBar(g);

			drawScrollBar(g, getWidth() - getScrollBarWidth(), itemsOffsetY,
					getItemsHeight(), drawableHeight, contentRelativeY,
					scrollBarHeight);

			// draw debugMsg if possible
			BaseCanvas.drawDebugMsg(g);

			flushGraphics();

		}
	}

	public void drawBuffer(Graphics g) {
		drawBackground(g);
		int drawY = 0;
		int drawX = 0;

		// The locale is rechecked on every draw so a language change shows the matching header
		// straight away.
		if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
			headerImage = headerEngImage;
		} else {
			headerImage = headerChiImage;
		}

		if (headerImage != null) {
			g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		// Set clip to canvasItems block
		g.setClip(getDrawableX(), getDrawableY(), getDrawableWidth(),
				getDrawableHeight());

		// Draw item line by line from top
		drawY += itemsOffsetY;
		// contentRelativeY holds the scroll position and shifts all items together.
		drawY += getContentRelativeY();
		g.setFont(font);
		g.setColor(fontColor);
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

		// Reset Clip for something else
		g.setClip(0, 0, getDrawableWidth(), getDrawableHeight());

	}

	public synchronized void unload() {
		// Released before super.unload() so the following gc call can reclaim the images.
		headerChiImage = null;
		headerEngImage = null;
		font = null;
		System.gc();
		super.unload();
	}

}
