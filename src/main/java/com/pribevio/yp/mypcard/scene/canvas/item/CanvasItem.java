package com.pribevio.yp.mypcard.scene.canvas.item;

import com.pribevio.yp.mypcard.scene.canvas.BaseCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Base class of every item a BaseCanvas lists. An item knows its size and its selectable and
 * highlighted state, and draws itself at a given position.
 */
public abstract class CanvasItem {
	protected BaseCanvas canvas = null;
	protected CanvasItemStyle canvasItemStyle = null;
	protected int itemWidth = 0;
	protected int itemHeight = 0;

	boolean isSelectable = false;
	boolean isHightlighted = false;

	public CanvasItem(BaseCanvas canvas) {
		this.canvas = canvas;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	public boolean isHightlighted() {
		return isHightlighted;
	}

	public void setHightlighted(boolean isHightlighted) {
		this.isHightlighted = isHightlighted;
	}

	/**
	 * Draws the item with its top at y and returns the y where the next item starts.
	 */
	public abstract int draw(Graphics g, int x, int y);

	public void unload() {
		canvas = null;
	}
}
