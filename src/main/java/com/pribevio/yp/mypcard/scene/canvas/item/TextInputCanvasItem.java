/*
 * Draws a single-line text field: an optional label followed by a space, then a white bordered box
 * holding inputString. setInputString turns null into an empty string. draw returns y advanced by
 * itemHeight even when g is null. The styled constructor makes the item one font line high.
 */
package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;
import com.pribevio.yp.mypcard.scene.canvas.Color;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextInputCanvasItem extends CanvasItem{
	
	int     fieldWidth = 0;
	String  inputString = "";
	Font 	font = Font.getDefaultFont();		
	int 	fontColor = Color.DEFAULT_ITEM_FONT_COLOR;
	
	
	String 			label = "";

	public TextInputCanvasItem(BaseCanvas canvas, String inputString, int itemWidth, int fieldWidth, boolean isSelectable, CanvasItemStyle canvasItemStyle){
		this(canvas);
		this.canvasItemStyle = canvasItemStyle;
		font = this.canvasItemStyle.getFont();
		this.setItemWidth(itemWidth);
		this.setItemHeight(font.getHeight());
		this.setFieldWidth(fieldWidth);
		this.setInputString(inputString);
		this.setSelectable(isSelectable);
	}
	public TextInputCanvasItem(BaseCanvas baseCanvas){
		super(baseCanvas);
		this.setSelectable(false);
		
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
		
		if(inputString == null){
			return "";	
		}
		
		return inputString;
	}
	public void setInputString(String inputString) {
		
		if(inputString != null)
			this.inputString = inputString;
		else
			this.inputString = "";
	}
	public int draw(Graphics g, int x, int y){	

		if (g != null){
			g.setFont(font);
						
			int tmpX = x;
			
			if (label != null && label.length() > 0) {
				
				g.drawString(label + " ", x, y, Graphics.TOP|Graphics.LEFT);
				tmpX += font.stringWidth(label + " ");
				
			}

			int color = g.getColor();
			g.setColor(0xFFFFFF);
			
			int fieldOffset = 0;
			
			if (label != null && label.length() > 0) {
				
				fieldOffset += font.stringWidth(label + " ");
				
			}
			
			// Permanently shrinks fieldWidth so label plus field fit in itemWidth. Example: item
			// 200, label-and-space width 50, field 180 becomes 150.
			if (fieldOffset +fieldWidth > itemWidth) {
				
				fieldWidth = itemWidth - fieldOffset;				
			}
			
			g.fillRect(tmpX, y, fieldWidth -1, itemHeight -1);
			g.setColor(color);
			
			
			
			
			// The highlight fill covers the white box, and the label and border are painted after
			// it so they stay visible.
			if (isHightlighted()) {
 			
				g.setColor(Color.DEFAULT_ITEM_CONTENT_BG_COLOR);
				g.fillRect(x, y, this.getItemWidth(), this.getItemHeight());				
			
			}

			g.setColor(fontColor);

			if (label != null && label.length() > 0) {
					
				g.drawString(label + " ", x, y, Graphics.TOP|Graphics.LEFT);
				x += font.stringWidth(label + " ");
		
			}

			
			g.drawRect(x, y, fieldWidth -1, itemHeight -1);
			
			// The caller's clip is saved here and restored after the text is drawn, so later items
			// are not limited to this box.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			int tmpClipY = y;
			if(tmpClipY < clipY){
				tmpClipY = clipY;
			}

						
			// Long input is cut at the box edge, within the caller's clip.
			g.clipRect(x, tmpClipY, fieldWidth, itemHeight);
			
			g.drawString(inputString, x+2, y, Graphics.TOP|Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		y+=itemHeight;
		return y;
	}
	
	/**
	 * Clears the fields before the parent's unload. getInputString still returns "" afterwards
	 * because it maps null to empty.
	 */
	public void unload(){
		
		inputString = null;			
		font = null;		
		
		label = null;

		super.unload();
	}
	
}
