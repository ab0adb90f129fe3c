package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represent an image fill in the Canvas, the image is drawn
 * horizontally centered in the item width.
 * 
 */
public class ImageCanvasItem extends CanvasItem {
    // this is the last toggle time of the flash color, it is used to decide
	// how often to flash the field
	long flashTime = System.currentTimeMillis();
	long flashTimePeriod = 750;
	boolean flashFlag = false;
	boolean isFlash = false;
	boolean isSmallFont = false;
	boolean isWarning = false;
	
	Image image = null;
	
	public ImageCanvasItem(BaseCanvas canvas, Image image,
			 int itemWidth, boolean isSelectable) {
		this(canvas, image, itemWidth, isSelectable, new CanvasItemStyle());
	}
	
	public ImageCanvasItem(BaseCanvas canvas, Image image, int itemWidth, boolean isSelectable,
			CanvasItemStyle canvasItemStyle) {
		this(canvas);
		
		this.setItemWidth(itemWidth);
		this.setSelectable(isSelectable);
		this.image = image;
		this.canvasItemStyle = canvasItemStyle;
	}

	
	public ImageCanvasItem(BaseCanvas canvas) {
		super(canvas);
		
		this.setSelectable(false);
	}

	public void setIsFlash(boolean isFlash) {
		this.isFlash = isFlash;
	}
	
	public boolean isFlash() {
		return isFlash;
	}

	public void setIsSmallFont(boolean isSmallFont) {
		this.isSmallFont = isSmallFont;
	}
	
	public boolean isSmallFont() {
		return isSmallFont;
	}
	
	public void setIsWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}
	
	public boolean isWarning() {
		return isWarning;
	}
	
	/**
	 * This method returns height of this item, which is the image height.
	 * 
	 * @return the item height
	 */
	public int getItemHeight() {
		// Height is zero without an image, so the item then takes no vertical space.
		int height = 0;
		if (image != null) {
			height = image.getHeight();
		}
		return height;
	}
	
	/**
	 * This method draws the item. 
	 * the implementing method is recommended not to draw the item out the item width,
	 * if it does then the later drawn items will override these areas.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	public int draw(Graphics g, int x, int y) {
		int initY = y;
		// With a null Graphics nothing is drawn, but the returned y still advances by the item
		// height.
		if (g != null) {
			if (image != null) {
				// The caller's x is ignored; the image is centred in the item width starting from
				// 0. A 176 px item with a 100 px image gives x = 38. An image wider than the item
				// gets a negative x.
				x = (this.getItemWidth() - image.getWidth()) / 2;
				g.drawImage(image, x, y, Graphics.TOP|Graphics.LEFT);		
			} else {
				System.out.println("image == null");
			}
		}
		return initY + this.getItemHeight();
	}
	
	/**
	 * This method returns the width of the image in pixels.
	 * 
	 * @return the item content width
	 */
	public int getItemContentWidth() {
		int result = 0;
		if (image != null) {
			result = image.getWidth();
		}
		return result;
	}

	/**
	 * This method set every resources to be null. It is recommended to be
	 * called when scene changes, this can let the JAVA GC the objects
	 * automatically.
	 * 
	 */
	public void unload() {
		// After this, getItemHeight and getItemContentWidth return 0, and draw only prints a
		// message.
		image = null;
		System.gc();
		super.unload();
	}

}
