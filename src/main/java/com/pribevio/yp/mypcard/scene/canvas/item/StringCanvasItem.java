/*
 * Displays text, optionally with an icon, as a block of wrapped lines, styled by a CanvasItemStyle
 * for bullets, buttons, flashing and alignment. addString wraps text with LineEnumeration to the
 * available width and appends each line to stringList. Height is one fontHeight per stored line,
 * or the icon height if that is taller. draw places the block by item alignment, paints
 * backgrounds and borders, then draws the icon and each line centred in its own slot. Line colour
 * depends on highlight, flash, button and warning state, and the width queries measure the widest
 * stored line with the style's font.
 */
package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.Color;
import com.pribevio.yp.mypcard.utility.LineEnumeration;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringCanvasItem extends CanvasItem{

	
	
	
	/**
	 * Flash timing: draw flips flashFlag once more than flashTimePeriod milliseconds have passed
	 * since flashTime, so the colour only alternates while draw keeps being called.
	 */
	long flashTime = System.currentTimeMillis();
	long flashTimePeriod = 750;
	boolean flashFlag = false;
	
	boolean isFlash = false;
	boolean isSmallFont = false;
	boolean isWarning = false;
	
	Vector stringList = new Vector();
	Font font = Font.getFont(Font.STYLE_PLAIN);


	/**
	 * Computed once from the plain font at field initialisation. Fonts assigned later from the
	 * style do not change it, so line slots always use this height.
	 */
	int fontHeight = font.getHeight();
	Image iconImage = null;
	LineEnumeration lineEnumeration = null;		
	String bulletString  = "";
 
	public StringCanvasItem(BaseCanvas baseCanvas, String string, int itemWidth){
		this(baseCanvas, string, itemWidth, false);
	}

	/**
	 * Every constructor that takes text chains through here, so only the bare constructor leaves
	 * bulletString empty; here it is the message "bullet.sign" followed by a space.
	 */
	public StringCanvasItem(BaseCanvas baseCanvas, int itemWidth, boolean isSelectable){
		this(baseCanvas);
		this.setItemWidth(itemWidth);
		this.setSelectable(isSelectable);
		
		this.canvasItemStyle = new CanvasItemStyle();
		font = this.canvasItemStyle.getFont();
		
		bulletString  = new StringBuffer().append(MsgUtility.getMessage("bullet.sign")).append(" ").toString();
	}
	
	public StringCanvasItem(BaseCanvas baseCanvas, String string, Image iconImage, int itemWidth){
		this(baseCanvas, string, iconImage, itemWidth, false);
	}

	public StringCanvasItem(BaseCanvas baseCanvas, String string, Image iconImage, int itemWidth, boolean isSelectable){
		this(baseCanvas, string, iconImage, itemWidth, isSelectable, new CanvasItemStyle());
	}

	/**
	 * The caller's style replaces the default one built by the chained constructor before the
	 * string is added, so wrapping uses the style's font and bullet setting.
	 */
	public StringCanvasItem(BaseCanvas baseCanvas, String string, Image iconImage, int itemWidth, boolean isSelectable, CanvasItemStyle canvasItemStyle){
		this(baseCanvas, itemWidth, isSelectable);		
		this.canvasItemStyle = canvasItemStyle;
		font = this.canvasItemStyle.getFont();
		this.iconImage = iconImage;
		this.addString(string);
	}

	public StringCanvasItem(BaseCanvas baseCanvas, String string, int itemWidth, boolean isSelectable){
		this(baseCanvas, string, null, itemWidth, isSelectable, new CanvasItemStyle());
	}

	/**
	 * Creates the LineEnumeration that addString reuses through reset, and every constructor chain
	 * ends here.
	 */
	public StringCanvasItem(BaseCanvas baseCanvas){
		super(baseCanvas);
		this.setSelectable(false);
		lineEnumeration = new LineEnumeration(font, "", 0);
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
	 * Lines are appended, so repeated calls stack new lines below the existing ones. With a
	 * bulleted style the bullet prefix is wrapped together with the text so line breaks allow room
	 * for it. The first two characters are then cut from the first line because draw paints the
	 * bullet separately; this cut matches a one-character sign plus its space, and a first line of
	 * two characters or fewer is kept whole.
	 */
	public void addString(String string){
		
		int stringWidth = this.getItemWidth();
		
		if (iconImage != null){
			stringWidth -= iconImage.getWidth();
		}
		
		if (iconImage != null){
			stringWidth -= iconImage.getWidth();
			stringWidth -= font.stringWidth("  ");
		}
		
		
		
		
		String newString = string;
		
		if (canvasItemStyle.isBulleted()){
			
			newString = new StringBuffer().append(bulletString).append(string).toString();
			
			
		}
		
		
		
		lineEnumeration.reset(font, newString, stringWidth);
		
		String[] stringArray = lineEnumeration.getStringArray();
		
		if (stringArray != null && stringArray.length > 0){
			for(int i = 0; i < stringArray.length; i++){
				if (i == 0 && canvasItemStyle.isBulleted()  && stringArray[i] != null && stringArray[i].length() > 2) {
					
					stringArray[i] = stringArray[i].substring(2);
					
				}
				
				stringList.addElement(stringArray[i]);
			}
		}
		
		stringArray = null;		
		System.gc();
		
	}
	/**
	 * Example: three lines with fontHeight 16 give 48, and a 60-pixel icon raises that to 60. No
	 * lines and no icon give 0.
	 */
	public int getItemHeight(){
		
		int height = 0;

		if (stringList != null && stringList.size() > 0){
			
			height = fontHeight * stringList.size();
			
		}
		
		if (iconImage != null && iconImage.getHeight() > height){
			
			height = iconImage.getHeight();
			
		}
		
		return height;

	}

	/**
	 * With no lines nothing is drawn, but the return value is still y plus getItemHeight.
	 */
	public int draw(Graphics g, int x, int y){	

		int initY = y;
		
		if (stringList != null && stringList.size() > 0){
			
			// Centre and right alignment ignore the passed x and place the item within the canvas
			// width minus the scroll bar. Example: canvas 240, scroll bar 6, item 200 gives x 17
			// centred or 34 right-aligned.
			if (canvasItemStyle.getItemAlign() == CanvasItemStyle.ITEM_ALIGN_CENTER){
				
				if (canvas != null){				
				
					x = (canvas.getWidth() - canvas.getScrollBarWidth() - this.getItemWidth())/2;
					
				}
				
			}else if (canvasItemStyle.getItemAlign() == CanvasItemStyle.ITEM_ALIGN_RIGHT){

				
				if (canvas != null){
				
					x = canvas.getWidth() - canvas.getScrollBarWidth()  - this.getItemWidth();
					
				}
			}
			

			// isFlash is overwritten from the style on every draw, so a value from setIsFlash
			// lasts only until the next draw.
			if (canvasItemStyle.isFlashing()) {
				isFlash = true;
			}
			else {
				isFlash = false;
			}
			boolean isButton = false;
			if (canvasItemStyle.isButton()) {
				isButton = true;
			}

			if (isButton) {
				g.setColor(Color.BUTTON_COLOR);
				g.fillRect(x, y, this.getItemWidth() - 1, this.getItemHeight() - 1);
			}				
						
			// A highlighted item gets a full background. Otherwise a flashing style paints a white
			// background on alternate phases of flashFlag.
			if (isHightlighted()) {
				
				if (isButton){
					g.setColor(Color.BUTTON_HIGHTLIGHTED_COLOR);
				}
				else {
					g.setColor(Color.DEFAULT_ITEM_CONTENT_BG_COLOR);	
				}
				g.fillRect(x, y, this.getItemWidth(), this.getItemHeight());				
			}
			else if (canvasItemStyle.isFlashing) {
				
				if (flashFlag) {
					
					g.setColor(0xFFFFFF);
					g.fillRect(x, y, this.getItemWidth(), this.getItemHeight());				

				}
			}

			if (isButton) {
				g.setColor(Color.BUTTON_BORDER_COLOR);
				g.drawRect(x, y, this.getItemWidth() - 1, this.getItemHeight() - 1);
			}
						
			Font itemFont = null;
			
			// Font.getFont throws IllegalArgumentException for an invalid face, style or size, and
			// the default font is used instead.
			try {
				
				itemFont = Font.getFont(canvasItemStyle.getItemFontFace(), canvasItemStyle.getItemFontStyle(), canvasItemStyle.getItemFontSize());
			
			} catch (IllegalArgumentException e) {

				System.err.println(e.getMessage());
				itemFont = Font.getDefaultFont();
			}

			g.setFont(itemFont);
			
			// Shifts x by half the spare width between the item and its widest line, then back by
			// the icon width so the icon sits to the left of the centred text.
			if(canvasItemStyle.getItemContentAlign() == CanvasItemStyle.ITEM_CONTENT_ALIGN_CENTER){

				x += (this.getItemWidth() - this.getItemContentWidthWithoutLogo())/2;

				if (iconImage != null) {
					x -= iconImage.getWidth();
				}
								
			}
			

			if (iconImage != null){
				
				int iconPosY = initY + this.getItemHeight()/2  - iconImage.getHeight()/2;
				g.drawImage(iconImage, x, iconPosY, Graphics.TOP|Graphics.LEFT);
				x += iconImage.getWidth();
				
			}

			
			for(int index = 0; index < stringList.size(); index++){
				
				
				int itemFontHeight = itemFont.getHeight();
				
				// Each line gets an equal slot of height divided by the line count and is centred
				// in it by the style font's height. Example: height 48, three lines, font 14:
				// index 1 starts at initY + 16 + (16-14)/2 = initY + 17.
				int stringPosY = initY + ((this.getItemHeight()/stringList.size() * index) + (this.getItemHeight()/stringList.size() - itemFontHeight)/2);
				
				// Colour rules apply in order, so later ones win: default, then flashing red (only
				// when not highlighted), then button colours, then warning red.
				g.setColor(Color.DEFAULT_ITEM_FONT_COLOR);
			
				if (!isHightlighted()) {
					if (isFlash) {
						
						if (flashFlag) {
							g.setColor(0xFF2200);
						}
						
						if (System.currentTimeMillis() > flashTime + flashTimePeriod) {
							flashTime = System.currentTimeMillis();
							flashFlag = !flashFlag;
						}
					}
				}
				
				if (isButton) {
						
					if(isHightlighted()){
						g.setColor(Color.BUTTON_HIGHTLIGHTED_FONT_COLOR);
					}
					else{
						g.setColor(Color.BUTTON_FONT_COLOR);
					}
				}
				if (isWarning) {
					g.setColor(0xFF0000);
				}
				String string = (String)stringList.elementAt(index);
				
				int itemContentWidthWithoutLogo = this.getItemContentWidthWithoutLogo();

				if (string != null && string.length() > 0){
					
					// The two-space gap after the icon is added once, on the first line. Because x
					// keeps that shift, every later line starts at the same position.
					if (index == 0 && iconImage != null){
						x += itemFont.stringWidth("  ");
					}
					
					int tmpX = x;

					
					// The bullet is drawn in the plain style of the item's face and size. The text
					// then starts after the bullet's width as measured in the item font.
					if (index == 0 && canvasItemStyle.isBulleted()){
						Font bulletFont = itemFont;
						try {
						
							bulletFont = Font.getFont(canvasItemStyle.getItemFontFace(), CanvasItemStyle.ITEM_FONT_STYLE_PLAIN, canvasItemStyle.getItemFontSize());
						
						} catch (IllegalArgumentException e) {
		
							System.err.println(e.getMessage());
							bulletFont = Font.getDefaultFont();
						}
						
						g.setFont(bulletFont);						
						g.drawString(bulletString, tmpX, stringPosY, Graphics.TOP|Graphics.LEFT);
						
						tmpX +=itemFont.stringWidth(bulletString);

						g.setFont(itemFont);						
						
						
						
					}
					
					
					if (string != null && string.length() > 0){						
					
						
						
						// Centres each line within the widest line's width, which draw has already
						// centred within the item.
						if(canvasItemStyle.getItemContentAlign() == CanvasItemStyle.ITEM_CONTENT_ALIGN_CENTER){
							int stringWidth = itemFont.stringWidth(string);
							tmpX += (itemContentWidthWithoutLogo - stringWidth)/2;
						}
					
						g.drawString(string, tmpX, stringPosY, Graphics.TOP|Graphics.LEFT);
						
					}

				}
			}
		}
		return initY + this.getItemHeight();
		
	}
	
	
	/**
	 * Sums the icon width and the widest line in the style font. When an icon is present, each
	 * line is measured with a two-space prefix to match the gap draw inserts.
	 */
	public int getItemContentWidth(){
		int result = 0;

		if (iconImage != null){
			result+= iconImage.getWidth();
		}
		
		int stringWidth = 0;
		for(int index = 0; index < stringList.size(); index++){
			Font itemFont = null;
			
			try {
			
				itemFont = Font.getFont(canvasItemStyle.getItemFontFace(), canvasItemStyle.getItemFontStyle(), canvasItemStyle.getItemFontSize());
			
			} catch (IllegalArgumentException e) {

				System.err.println(e.getMessage());
				itemFont = Font.getDefaultFont();
			}
	
			
			String string = (String)stringList.elementAt(index);

			if (string != null && string.length() > 0){
				if (iconImage != null){
					 string = new StringBuffer().append("  ").append(string).toString();
				}				
				if (itemFont.stringWidth(string) > stringWidth){
					stringWidth = itemFont.stringWidth(string);
				}
			}			
		}
		result += stringWidth;
		
		return result;
	}
	
	/**
	 * Widest stored line in the style font, with no icon or gap. draw uses it to centre content.
	 */
	public int getItemContentWidthWithoutLogo(){
		int result = 0;


		
		int stringWidth = 0;
		for(int index = 0; index < stringList.size(); index++){
			Font itemFont = null;
			
			try {
			
				itemFont = Font.getFont(canvasItemStyle.getItemFontFace(), canvasItemStyle.getItemFontStyle(), canvasItemStyle.getItemFontSize());
			
			} catch (IllegalArgumentException e) {

				System.err.println(e.getMessage());
				itemFont = Font.getDefaultFont();
			}
	
			
			String string = (String)stringList.elementAt(index);

			if (string != null && string.length() > 0){
				if (itemFont.stringWidth(string) > stringWidth){
					stringWidth = itemFont.stringWidth(string);
				}
			}			
		}
		result += stringWidth;
		
		return result;
	}
	
	/**
	 * Joins the stored lines with commas and no spaces, so lines "a" and "b" give "a,b". It
	 * returns an empty string when there are no lines.
	 */
	public String toString(){
		String result ="";
		if (stringList != null && stringList.size() > 0){
			for(int i = 0; i < stringList.size(); i++){
				result = new StringBuffer().append(result).append(stringList.elementAt(i)).toString();
				if (i != stringList.size() - 1){
					result = new StringBuffer().append(result).append(",").toString();
				}
			}
		}
		return result;
	}
	
	public void unload(){
		
		if(stringList != null){
			stringList.removeAllElements();
			stringList = null;
		}		

		font = null;
		iconImage = null;
		
		
		if (lineEnumeration != null) {
			lineEnumeration.unload();
			lineEnumeration = null;
		}
		
		System.gc();
		
		super.unload();
	}
	
}
