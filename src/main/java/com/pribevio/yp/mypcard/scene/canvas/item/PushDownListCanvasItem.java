/*
 * Renders a single-choice selector on a canvas: an optional label, a left-pointing triangle, a box
 * showing the selected string, and a right-pointing triangle. Strings are appended with addItem,
 * and nextItem and prevItem move the selected index within the list bounds. draw paints the
 * current choice centred in the box and clipped to it. The item is one font line high unless a
 * labelled item receives a string wider than fieldWidth; after that, draw puts the selector on a
 * second line and sizes the box to the widest string plus five pixels.
 */
package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.Color;
import com.pribevio.yp.mypcard.utility.LineEnumeration;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PushDownListCanvasItem extends CanvasItem{
	
	int     fieldWidth = 0;
	String  inputString = "";
	Font 	font = Font.getDefaultFont();		
	int 	fontColor = Color.DEFAULT_ITEM_FONT_COLOR;
	
	
	String 			label = "";
	LineEnumeration	lineEnumeration = null;
	/**
	 * Index into itemList of the string shown. draw only paints it when it lies in 0..size-1, so
	 * an out-of-range value from setSelectedItemIndex leaves the box empty.
	 */
	int				selectedItemIndex = 0;
	Vector 			itemList = new Vector();
	int				numberOfLine = 1;
	/**
	 * Cached widest item width in pixels, where zero means not yet computed. It is filled by
	 * getMaxStringWidth and is not cleared when more items are added later.
	 */
	int				maxStringWidth = 0;

	public PushDownListCanvasItem(BaseCanvas canvas, int itemWidth, int fieldWidth, boolean isSelectable){
		this(canvas, itemWidth, fieldWidth, isSelectable, new CanvasItemStyle());
	}
	/**
	 * Height starts at one font line of the style's font, and addItem may later double it.
	 */
	public PushDownListCanvasItem(BaseCanvas canvas, int itemWidth, int fieldWidth, boolean isSelectable, CanvasItemStyle canvasItemStyle){
		this(canvas);
		this.canvasItemStyle = canvasItemStyle;
		font = this.canvasItemStyle.getFont();
		this.setItemWidth(itemWidth);
		this.setItemHeight(font.getHeight());
		this.setFieldWidth(fieldWidth);
		this.setSelectable(isSelectable);
		lineEnumeration = new LineEnumeration(font, "", 0);
	}
	public PushDownListCanvasItem(BaseCanvas baseCanvas){
		super(baseCanvas);
		this.setSelectable(false);
		
	}

	
	public void setSelectedItemIndex(int index) {
		selectedItemIndex = index;
	}

	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}

	/**
	 * Null and empty strings are ignored. With a non-empty label, an item wider than fieldWidth
	 * switches the item to two font lines, which draw reads as the signal to move the selector
	 * below the label. setLabel therefore has to run before addItem for this check to see the
	 * label. Example: fieldWidth 60 and an 80-pixel item give height 2*fontHeight.
	 */
	public void addItem(String item) {
		if (itemList == null) {
			itemList = new Vector();
		}
		
		if (item != null && item.length() > 0) {
		
			itemList.addElement(item);
		
			if (label != null && label.length() > 0 && font.stringWidth(item) > fieldWidth) {
				this.setItemHeight(2*font.getHeight());
			}
		}
	}
	
	/**
	 * Advances and clamps at the last index, so the selection stops rather than wraps; with 3
	 * items, index 2 stays 2. An empty or null list leaves the index untouched.
	 */
	public void nextItem() {
		
		if (itemList != null && itemList.size() > 0) {

			selectedItemIndex++;

			if (selectedItemIndex >= itemList.size()) {
				selectedItemIndex = itemList.size()-1;
			}
		}
	}
	
	/**
	 * Steps back and clamps at zero, so repeated calls at the first item keep index 0.
	 */
	public void prevItem() {
		
		selectedItemIndex -= 1;

		if (selectedItemIndex <= 0) {
			selectedItemIndex = 0;
		}
	}
	

	public String getLable() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getFieldWidth() {
		return fieldWidth;
	}
	public void setFieldWidth(int fieldWidth) {
		this.fieldWidth = fieldWidth;
	}
	public String getInputString() {
		return inputString;
	}
	public void setInputString(String inputString) {
		this.inputString = inputString;
	}
	/**
	 * Returns the cached width when it is positive. Otherwise it measures every non-empty item
	 * with the current font and stores the largest. An empty list yields 0 and leaves the cache
	 * unset, so the next call scans again.
	 */
	public int getMaxStringWidth() {
		if (maxStringWidth > 0) {
			return maxStringWidth;
		}
		
		if (itemList != null && itemList.size() > 0) {
			
			 for (int i = 0; i < itemList.size(); i++) {
				 
				 String s = (String) itemList.elementAt(i);
				 
				 if (s != null && s.length() > 0) {
				 	int stringWidth = font.stringWidth(s);
					
					if (stringWidth > maxStringWidth) {
						maxStringWidth = stringWidth;
					}
					
				}
			}
		}
		
		return maxStringWidth;
	}

	/**
	 * Returns y advanced by itemHeight even when g is null, so the caller can lay items out
	 * without painting.
	 */
	public int draw(Graphics g, int x, int y) {	

		int initY = y;

		if (g != null) {
			if (isHightlighted()) {
				g.setColor(Color.DEFAULT_ITEM_CONTENT_BG_COLOR);
				g.fillRect(x, y, getItemWidth(), getItemHeight());
			}
						
			g.setColor(fontColor);
			
			g.setFont(font);
			int tmpX = x;
			
			if (label != null && label.length() > 0) {
				
				g.drawString(label, x, y, Graphics.TOP|Graphics.LEFT);
				tmpX += font.stringWidth(label);
				
			}

			// The colour saved here is fontColor, set just above. It is restored before the right
			// triangle and the box outline are drawn.
			int color = g.getColor();

			final int triangleWidth = font.getHeight()/2;
			final int triangleHeight = font.getHeight();

			g.setColor(fontColor);

			// In two-line mode the selector drops one font line below the label. In single-line
			// mode x moves past the label so the selector follows it on the same row.
			if (getItemHeight() > font.getHeight()) {
				y += font.getHeight();
			}
			else {
				if (label != null && label.length() > 0) {
					g.drawString(label, x, y, Graphics.TOP|Graphics.LEFT);
					x += font.stringWidth(label);
				}
			}
			tmpX = x;
			int tmpFieldWidth = fieldWidth;
			
			// In two-line mode the box fits the widest item plus 5 pixels instead of using
			// fieldWidth; for example, a widest item of 90 gives a 95-pixel box.
			if (getItemHeight() > font.getHeight()) {
				tmpFieldWidth = getMaxStringWidth() + 5;		
			}
			g.setColor(0x000000);
			// The left triangle is half a font height wide and one font height tall, with its
			// point at tmpX on the vertical midpoint.
			g.fillTriangle(tmpX, y + triangleHeight / 2, tmpX + triangleWidth, y, tmpX + triangleWidth, y + triangleHeight);
			tmpX += triangleWidth + 2;

			if (this.isHightlighted()) {
				g.setColor(Color.DEFAULT_ITEM_CONTENT_BG_COLOR);
			} else {
				g.setColor(0xFFFFFF);
			}

			g.fillRect(tmpX, y, tmpFieldWidth - 1, font.getHeight() - 1);
			g.setColor(color);
			// Skips past the box and a 3-pixel gap to place the right triangle, whose point faces
			// right.
			tmpX += tmpFieldWidth + 3;
			g.fillTriangle(tmpX + triangleWidth, y + triangleHeight / 2, tmpX, y, tmpX, y + triangleHeight);
			// x is shifted by the same triangle width plus 2 so the outline, clip and text line up
			// with the filled box.
			x += triangleWidth + 2;

			g.drawRect(x, y, tmpFieldWidth - 1, font.getHeight() - 1);

			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipWidth = g.getClipWidth();
			final int clipHeight = g.getClipHeight();
			// The clip top is kept inside the caller's clip, and clipRect intersects with the
			// current clip, so the item text cannot spill past the box or the caller's area.
			int tmpClipY = y;
			if (tmpClipY < clipY) {
				tmpClipY = clipY;
			}

			g.clipRect(x, tmpClipY, tmpFieldWidth, font.getHeight());

			int offset = 0;

			if (selectedItemIndex >= 0 
				&& itemList.size() > 0 
				&& selectedItemIndex < itemList.size()) {
				
				String itemString = (String) itemList.elementAt(selectedItemIndex);

				if (tmpFieldWidth > font.stringWidth(itemString)) {
				
					// Centres the text in the box. Example: box 95, string 55 gives (95-55)/2-1 =
					// 19. A string as wide as the box or wider starts at x+2 with no offset.
					offset = (tmpFieldWidth - font.stringWidth(itemString)) / 2 - 1;
					
				}
			
			g.drawString(itemString, x+2+offset, y, Graphics.TOP | Graphics.LEFT);

			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}

		initY += itemHeight;

		return initY;
	}
	
	/**
	 * Releases the list, label, font and line helper before the parent's unload runs. addItem
	 * re-creates an empty list if it is called afterwards.
	 */
	public void unload(){
		
		inputString = null;			
		font = null;		
		
		
		label = null;
		
		if (lineEnumeration != null) {
			lineEnumeration.unload();
			lineEnumeration = null;
		}
 
		if(itemList != null){
			itemList.removeAllElements();
			itemList = null;
		}		

		
		System.gc();
		
		super.unload();
	}
	
}
