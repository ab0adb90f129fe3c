package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.Color;
import com.pribevio.yp.mypcard.utility.LineEnumeration;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represent a check box with text to show, the text is
 * wrapped into lines to fit the item width.
 * 
 */
public class CheckBoxCanvasItem extends CanvasItem {
    // this is the last toggle time of the flash color, it is used to decide
	// how often to flash the field
	long flashTime = System.currentTimeMillis();
	/**
	 * Milliseconds between flash colour toggles. The toggle is only checked while drawing, so the
	 * real period is at least this long.
	 */
	long flashTimePeriod = 750;
	boolean flashFlag = false;
	boolean isFlash = false;
	boolean isSmallFont = false;
	boolean isWarning = false;
	
	Vector stringList = new Vector();
	Font font = Font.getDefaultFont();
	Image boxImage = null;
	Image checkedImage = null;
	Image uncheckedImage = null;
	LineEnumeration lineEnumeration = null;
	/**
	 * The item starts checked while boxImage starts as the unchecked image. draw swaps in the
	 * image that matches this flag before drawing.
	 */
	boolean isChecked = true;
	
	public CheckBoxCanvasItem(BaseCanvas canvas, String string,
			Image checkedImage, Image uncheckedImage, int itemWidth) {
		this(canvas, string, checkedImage, uncheckedImage, 
				itemWidth, false);
	}

	public CheckBoxCanvasItem(BaseCanvas canvas, String string,
			Image checkedImage, Image uncheckedImage, int itemWidth, boolean isSelectable) {
		this(canvas, string, checkedImage, uncheckedImage, 
				itemWidth, isSelectable, new CanvasItemStyle());
	}
	
	public CheckBoxCanvasItem(BaseCanvas canvas, String string, 
			Image checkedImage, Image uncheckedImage, int itemWidth, boolean isSelectable,
			CanvasItemStyle canvasItemStyle) {
		// This must run first, because it creates lineEnumeration, which addString reuses.
		this(canvas);
		
		this.setItemWidth(itemWidth);
		this.setSelectable(isSelectable);
		this.checkedImage = checkedImage;
		this.uncheckedImage = uncheckedImage;
		this.boxImage = uncheckedImage;
		this.canvasItemStyle = canvasItemStyle;
		// The font is set before addString because lines are wrapped by this font's widths.
		font = canvasItemStyle.getFont();
		addString(string);
	}

	
	public CheckBoxCanvasItem(BaseCanvas canvas) {
		super(canvas);
		
		this.setSelectable(false);
		// Placeholder with the default font and no text. addString resets it with the real font,
		// text and width.
		lineEnumeration = new LineEnumeration(font, "", 0);
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return this.isChecked;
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
	 * This method add the string, a new line means a element in the vector.
	 */
	public void addString(String string) {
		// Null or empty text adds nothing. Each call appends its wrapped lines after the existing
		// ones.
		if (string != null && string.length() > 0) {
		    // The wrap width leaves room for the box and the two-space gap drawn before each line.
		    // For example, a 120 px item with a 12 px box and a 6 px gap leaves 102 px. From the
		    // constructor the box is still the unchecked image.
		    int stringWidth = getItemWidth();
			if (boxImage != null) {
		        stringWidth -= boxImage.getWidth();
		        stringWidth -= font.stringWidth("  ");
			}
			lineEnumeration.reset(font, string, stringWidth);
			String[] stringArray = lineEnumeration.getStringArray();
			
			if (stringArray != null && stringArray.length > 0) {
				for (int i = 0; i < stringArray.length; i++) {
					stringList.addElement(stringArray[i]);
				}
			}
		}
	}

	/**
	 * This method returns height of this item.
	 * 
	 * @return the item height
	 */
	public int getItemHeight() {
		// Height is lines times font height, but never less than the box height. 3 lines of 14 px
		// give 42; 1 line with a 16 px box gives 16.
		int height = 0;
		if (stringList != null && stringList.size() > 0) {
			height = font.getHeight() * stringList.size();
		}
		if (boxImage != null) {
			if (boxImage.getHeight() > height) {
				height = boxImage.getHeight();
			}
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
		if (stringList != null && stringList.size() > 0) {
			// Item align moves x within the canvas width. Without a canvas the caller's x is kept.
			if (canvasItemStyle.getItemAlign() == CanvasItemStyle.ITEM_ALIGN_CENTER) {
				// from the top left to draw the item
				if (canvas != null) {
					x = (canvas.getWidth() - this.getItemWidth()) / 2;
				}
			} else if (canvasItemStyle.getItemAlign() == CanvasItemStyle.ITEM_ALIGN_RIGHT) {
				// from the top left to draw the item
				if (canvas != null) {
					x = canvas.getWidth() - this.getItemWidth();
				}
			}
			// The style decides flashing on every draw, overriding setIsFlash.
			if (canvasItemStyle.isFlashing()) {
				isFlash = true;
			} else {
				isFlash = false;
			}
			if (this.isHightlighted()) {
				g.setColor(Color.DEFAULT_ITEM_CONTENT_BG_COLOR);
				g.fillRect(x, y, this.getItemWidth(), this.getItemHeight());
			} else {
				if (canvasItemStyle.isFlashing) {
					if (flashFlag) {
						g.setColor(16777215); // white
						g.fillRect(x, y, this.getItemWidth(), this.getItemHeight());
					} 
				}
			}

			// set the font
			g.setFont(font);
			
			if (canvasItemStyle.getItemContentAlign() == CanvasItemStyle.ITEM_CONTENT_ALIGN_CENTER) {
				x += (this.getItemWidth() - getItemContentWidth()) / 2;
			}
			// the box icon is drawn in front of the text
			if (isChecked()) {
				boxImage = checkedImage;
			} else {
				boxImage = uncheckedImage;
			}
			if (boxImage != null) {
				int iconPosY = initY + this.getItemHeight() / 2 - boxImage.getHeight() / 2; 
				g.drawImage(boxImage, x, iconPosY, Graphics.TOP|Graphics.LEFT);
				x += boxImage.getWidth();
			}
			for (int i = 0; i < stringList.size(); i++) {
				// center the line
				int itemFontHeight = font.getHeight();
				// Each line gets an equal band of the item height and is centred in it. A 30 px
				// item with 2 lines and a 12 px font gives 15 px bands, with line tops at initY+1
				// and initY+16.
				int stringPosY = initY + (this.getItemHeight() / stringList.size()) * i + 
					((this.getItemHeight() / stringList.size()) - itemFontHeight) / 2;
		
				g.setColor(Color.DEFAULT_ITEM_FONT_COLOR);
				if (!isHightlighted()) {
					if (isFlash) {
						if (flashFlag) {
							g.setColor(16720384); // red
						} 
						// The toggle only advances while not highlighted, so flashing pauses
						// during highlight.
						if (System.currentTimeMillis() > (flashTime + flashTimePeriod)) {
							flashTime = System.currentTimeMillis();
							flashFlag = !flashFlag;
						}
					}
				}
				// The warning colour is set last, so it wins over the highlight and flash colours.
				if (isWarning) {
					g.setColor(16711680); // red
				}
				String string = (String) stringList.elementAt(i);
				if (string != null && string.length() > 0) {
					if (boxImage != null) {
						// This two-space gap matches the width reserved in addString and measured
						// in getItemContentWidth.
						string = new StringBuffer(2).append("  ").append(string).toString();
					}
					g.drawString(string, x, stringPosY, Graphics.TOP|Graphics.LEFT);
				}
			}
		}
		return initY + this.getItemHeight();		
	}
	
	/**
	 * This method returns the content width in pixels, which is the box
	 * image width plus the width of the longest line.
	 * 
	 * @return the item content width
	 */
	public int getItemContentWidth() {
		int result = 0;
		if (boxImage != null) {
			result += boxImage.getWidth();
		}
		int stringWidth = 0;
		for (int i = 0; i < stringList.size(); i++) {
			// Widths are measured with a font rebuilt from the style. An IllegalArgumentException
			// from Font.getFont falls back to the default font.
			Font itemFont = null;
			try {
				itemFont = Font.getFont(
						canvasItemStyle.getItemFontFace(), 
						canvasItemStyle.getItemFontStyle(), 
						canvasItemStyle.getItemFontSize());
			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage());
				itemFont = Font.getDefaultFont();
			}
			String string = (String) stringList.elementAt(i);
			if (string != null && string.length() > 0) {
				if (boxImage != null) {
					string = new StringBuffer(2).append("  ").append(string).toString();
				}
				if (itemFont.stringWidth(string) > stringWidth) {
					stringWidth = itemFont.stringWidth(string);
				}
			}
		}
		result += stringWidth;
		return result;
	}

	/**
	 * Joins the wrapped lines with commas; lines "a" and "b" give "a,b".
	 */
	public String toString() {
		String result = "";
		if (stringList != null && stringList.size() > 0) {
			for (int i = 0; i < stringList.size(); i++) {
				result += stringList.elementAt(i);
				if (i != stringList.size() - 1) {
					result += ",";
				}
			}
		}
		return result;
	}

	/**
	 * This method set every resources to be null. It is recommended to be
	 * called when scene changes, this can let the JAVA GC the objects
	 * automatically. After this method the item must not be used again.
	 * 
	 */
	public void unload() {
		if (stringList != null) {
			stringList.removeAllElements();
			stringList = null;
		}
		font = null;
		boxImage = null;
		if (lineEnumeration != null) {
			lineEnumeration.unload();
			lineEnumeration = null;
		}
		System.gc();
		super.unload();
	}

}
