/*
 * Blank, non-selectable canvas item that only adds vertical space of one font line, draws nothing,
 * and returns y plus that height from draw. The height is read from the font on each call, so it
 * becomes 0 once unload clears the font.
 */
package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SpacerCanvasItem extends CanvasItem {

	Font font = Font.getDefaultFont();
		
	public SpacerCanvasItem(BaseCanvas baseCanvas, int itemWidth){
		this(baseCanvas);
		this.setItemWidth(itemWidth);
		this.setSelectable(false);		
		this.canvasItemStyle = new CanvasItemStyle();
		font = this.canvasItemStyle.getFont();
	}

	public SpacerCanvasItem(BaseCanvas baseCanvas){
		super(baseCanvas);
		this.setSelectable(false);
	}

	public int getItemHeight(){
		int height = 0;
		if (font != null){
			height = font.getHeight();
		}
		return height;
	}

	public int draw(Graphics g, int x, int y){	
		return y + this.getItemHeight(); 
	}

	
	public void unload() {
		
		font = null;
		System.gc();
		super.unload();
	}
}
