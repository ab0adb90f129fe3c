package com.pribevio.yp.mypcard.scene.canvas;

import com.pribevio.yp.mypcard.scene.canvas.item.CanvasItem;
import com.pribevio.yp.mypcard.utility.LineEnumeration;
import com.pribevio.yp.mypcard.utility.MsgUtility;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This is the base class of all the canvas.
 * It provide a partial implewmentation of the UI/UX standard.
 **/
public class BaseCanvas extends javax.microedition.lcdui.game.GameCanvas
{
	public BaseCanvas() {
		// false keeps key events delivered to keyPressed.
		super(false);
		//Collect garbage
		System.gc();
		
		//Entering full screen mode
		setFullScreenMode(true);
		//Load scroll bar images
		loadScrollBarImages();
		
		//Initialize Drawable Size
		this.initDrawableData();
		
		//Initialze command list
		commandLeftSideList = new Vector();
		commandRightSideList = new Vector();
		
		//Initialize Select Item State
		selectedIndex = 0;
		
		//Initialize recovering system memory time
		systemGcLastUpdateTime = System.currentTimeMillis();
		
		canvasItems = new Vector();
		// The fallback width applies when the axis image failed to load.
		if(scrollBarAxisImage != null){
			scrollBarWidth = scrollBarAxisImage.getWidth();
		}else{
			scrollBarWidth = 9;
		}
	}


	public BaseCanvas(String title) {
		// All setup runs first, then the title replaces the default.
		this();
		topBarTitle = title;

	}

	// Items
	public int SIDE_PADDING_WIDTH = 3;
	boolean isDisabled = false;
	Vector canvasItems = null;
	int selectedItemIndex = -1;
	static Graphics graphics = null;
	static LineEnumeration lineEnumeration = null;

	// Command Menu Status
	public static int DISPLAY_STATUS_NORMAL = 0;
	public static int DISPLAY_STATUS_LEFT_COMMAND_MENU = 1;
	public static int DISPLAY_STATUS_RIGHT_COMMAND_MENU = 2;

	//Repaint Settings
	Thread repaintThread = null;
	public static long REPAINT_TIME_INTERVAL_MS = 75;
	public static long SYSTEM_GC_TIME_INTERVAL_MS = 2000;//collect garbage every two seconds

	//Scroll bar default image for scene initialization
	public static String IMG_PATH_SCROLL_BAR_AXIS = "/images/scrollaxis.png";
	public static String IMG_PATH_SCROLL_BAR_TOP = "/images/scrolltop.png";
	public static String IMG_PATH_SCROLL_BAR_MID = "/images/scrollmid.png";
	public static String IMG_PATH_SCROLL_BAR_BOTTOM = "/images/scrollbot.png";

	public static int POPUP_MENU_PADDING = 5;

	public static int KEY_LEFT_SOFTKEY = -6;
	public static int KEY_RIGHT_SOFTKET = -7;
	public static int KEY_UP = -1;
	public static int KEY_DOWN = -2;
	public static int KEY_LEFT = -3;
	public static int KEY_RIGHT = -4;
	public static int KEY_FIRE = -5;
	public static int KEY_2 = 50;
	public static int KEY_4 = 52;
	public static int KEY_5 = 53;
	public static int KEY_6 = 54;
	public static int KEY_8 = 56;
	public static int KEY_9 = 57;
	public static int KEY_0 = 48;
	public static int KEY_1 = 49;
	public static int KEY_3 = 51;
	public static int KEY_7 = 55;
	public static int KEY_STAR = 42;
	public static int KEY_WELL = 35;
	public static int KEY_BACK = -11;

	public static int COMMAND_SOFTKEY_SIDE_LEFT = 0;
	public static int COMMAND_SOFTKEY_SIDE_RIGHT = 1;
	public static int COMMAND_SOFTKEY_SIDE_CENTER = 2;

	public static int SCROLLBAR_RCET_WIDTH = 5;
	public static int MIN_SCROLLBAR_HEIGHT = 50;

	// Color Set
	public static int BACKGROUND_RADIAL_GARDIENT_CENTER_COLOR = 0xF0A890;
	public static int BACKGROUND_RADIAL_GARDIENT_EDGE_COLOR = 0x970F01;
	public static int SOFTKEY_BAR_GARDIENT_TOP_COLOR = com.pribevio.yp.mypcard.scene.canvas.Color.DEFAULT_SOFTKEY_BAR_COLOR;
	public static int SOFTKEY_BAR_GARDIENT_BOTTOM_COLOR = com.pribevio.yp.mypcard.scene.canvas.Color.DEFAULT_SOFTKEY_BAR_COLOR;

	public static int SOFTKEY_TEXT_COLOR = com.pribevio.yp.mypcard.scene.canvas.Color.DEFAULT_BACKGROUNG_FONT_COLOR;
	public static int BACKGROUND_COLOR = com.pribevio.yp.mypcard.scene.canvas.Color.DEFAULT_BACKGROUNG_COLOR;
	public static int TICKER_BAR_COLOR = 0x000000;

	public static int CONTENT_TITLE_COLOR = 0xFFFFFF;
	public static int CONTENT_TEXT_COLOR = 0xFFFFFF;

	public static int SCROLLBAR_RECT_COLOR = 0x0000FF;
	public static int SCROLLBAR_COLOR = 0x5555FF;
	
	public static int DEFAULT_FONT_COLOR = 0xFFFFFF;
	public static int HIGHLIGHTED_FONT_COLOR = 0x000000;
	public static int LOADING_SCREEN_FONT_COLOR = 0x000000;
	public static int HIGHLIGHTED_ITEM_COLOR = 0xDDCFE9;
	public static int HIGHLIGHTED_TEXT_COLOR = 0x000000;

	protected Timer timer = null;
	protected TimerTask timerTask = null;
	protected boolean on = false;

	Vector commandRightSideList;
	Vector commandLeftSideList;
	CommandListener commandListener;

	Command selectCommand;
	Command backCommand;

	// The current command menu display status.
	int displayStatus = DISPLAY_STATUS_NORMAL;

	// Screen Size
	int screenWidth = 1;
	/**
	 * Starting at 1 by 1 makes the first isScreenSizeUpdated call report a change on any real
	 * screen.
	 */
	int screenHeight = 1;

	// The selected left command menu item.
	int selectedLeftCommandMenuItemIndex = 0;

	// Indicates whether the screen size has been updated.
	boolean isScreenSizeUpdated = false;

	// Fonts
	static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	static Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	static Font mediumBoldFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	static Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_LARGE);

	Font softKeyFont = mediumFont;
	int softKeyFontColor = DEFAULT_FONT_COLOR;

	// Top Bar/Ticker Bar Attribute
	Image topBarImg;
	int topBarHeight = 30;
	int tickerHeight = 15;
	int softKeyBarHeight = 20;
	int tickerMessageRelativeOffsetX;
	long systemGcLastUpdateTime;
	long tickerLastFrameUpdateTime;
	int selectedIndex = 0;

	// Drawable Settings
	int drawableX;
	int drawableY;
	int drawableWidth;
	int drawableHeight;

	Font tickerFont = mediumFont;
	int tickerFontColor = DEFAULT_FONT_COLOR;

	Font topBarFont = this.mediumBoldFont;
	int topBarFontColor = DEFAULT_FONT_COLOR;

	// Colors
	int topBarGradientColor1 = 0xEBA986;
	int topBarGradientColor2 = 0x950022;
	int topBarGradientColor3 = 0xEBA986;

	// Scene name
	String sceneName = "";

	// Content Default Relative y position
	// Content Relative Offset Y will be 0 in most cases
	int contentHeight = -1;
	/**
	 * This holds zero or a negative value: the content is drawn shifted up by its magnitude.
	 */
	int contentRelativeY;

	// Scroll bar measure
	int scrollBarX;
	int scrollBarY;
	
	int scrollBarWidth = 9;
	int scrollBarHeight;
	int scrollBarRectWidth = SCROLLBAR_RCET_WIDTH;
	int scrollBarRectHeight = 0;
	/**
	 * -1 marks the movable length as not yet computed.
	 */
	int scrollBarMovableLength = -1;

	// Top/Ticker Bar Title
	String topBarTitle = "K-Mobile";
	String tickerMessage = "";

	// Scroll bar image
	Image scrollBarAxisImage = null;
	Image scrollBarTopImage = null;
	Image scrollBarMidImage = null;
	Image scrollBarBottomImage = null;

	// Dispose all the canvas item.
	public void unloadCanvasItems() {
		if (canvasItems != null) {
			for (int i = 0; i < canvasItems.size(); i++) {
				CanvasItem canvasItem = (CanvasItem) canvasItems.elementAt(i);
				if (canvasItem != null) {
					canvasItem.unload();
				}
			}
			canvasItems.removeAllElements();
		}
		System.gc();
	}

	/**
	 * Return Mobile Device MAX Width
	 * 
	 * @return
	 */
	public int getWidth() {
		// Width is capped at the app constant, so all layout here is bounded by it however wide
		// the screen is.
		if (super.getWidth() < com.pribevio.yp.mypcard.MYPConstants.DEFAULT_SCREEN_WIDTH) {
			return super.getWidth();
		} else {
			return com.pribevio.yp.mypcard.MYPConstants.DEFAULT_SCREEN_WIDTH;
		}
	}

	/**
	 * Return Mobile Device MAX Height
	 * 
	 * @return
	 */
	public int getHeight() {

		// Height is capped at the app constant in the same way as the width.
		if (super.getHeight() < com.pribevio.yp.mypcard.MYPConstants.DEFAULT_SCREEN_HEIGHT) {
			return super.getHeight();
		} else {
			return com.pribevio.yp.mypcard.MYPConstants.DEFAULT_SCREEN_HEIGHT;
		}
	}

	/**
	 * Return isDisabled Status
	 * @return boolean, current disabled sates
	 */
	public boolean isDisabled() {
		return isDisabled;
	}

	/**
	 * Set Disable Status
	 * @param isDisabled, boolean 
	 */
	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	/**
	 * Set Content y relative position
	 * 
	 * @param contentRelativeY
	 */
	public void setContentRelativeY(int contentRelativeY) {
		this.contentRelativeY = contentRelativeY;
	}

	/**
	 * Return Content Relative Y position to print
	 * @return int 
	 */
	public int getContentRelativeY() {
		return this.contentRelativeY;
	}

	/**
	 * Return SoftKeyBarHeight 
	 * @return int
	 */
	public int getSoftKeyBarHeight() {
		return softKeyBarHeight;
	}

	/**
	 * Return current scroll bar width
	 * @return int
	 */
	public int getScrollBarWidth() {
		return scrollBarWidth;
	}

	/**
	 * Return the total height of all items
	 * @return int
	 */
	public int getItemsHeight() {
		int tmpHeight = 0;

		if (canvasItems != null && canvasItems.size() > 0) {
			for (int i = 0; i < canvasItems.size(); i++) {
				tmpHeight += ((CanvasItem) canvasItems.elementAt(i))
						.getItemHeight();
			}
		} else {
			return 0;
		}

		return tmpHeight;
	}

	/**
	 * Set Drawable Height
	 * @param height, int
	 */
	public void setDrawableHeight(int height) {
		this.drawableHeight = height;
	}

	/**
	 * Return Drawable Height
	 * @return
	 */
	public int getDrawableHeight() {
		return this.drawableHeight;
	}

	/**
	 * Set Drawable Width
	 * @param width, int
	 */
	public void setDrawableWidth(int width) {
		this.drawableWidth = width;
	}

	/**
	 * Return Drawable Width
	 * @return int
	 */
	public int getDrawableWidth() {
		return this.drawableWidth;
	}

	/**
	 * Add an item; the first selectable item added becomes the selected one.
	 * @param item, CanvasItem
	 */
	public void addItem(CanvasItem item) {
		if (canvasItems != null && item != null) {
			canvasItems.addElement(item);

			// Only the first selectable item becomes selected, and only while the index is -1. It
			// is not highlighted here.
			if (selectedItemIndex == -1 && item.isSelectable()) {
				selectedItemIndex = canvasItems.size() - 1;
			}
		}
	}

	/**
	 * Remove all items without unloading them.
	 */
	public void clearAllItems() {
		if (canvasItems != null) {
			canvasItems.removeAllElements();
		}
	}

	/**
	 * Return Drawable X
	 * @return int
	 */
	public int getDrawableX() {
		return this.drawableX;
	}

	/**
	 * Set Drawable X
	 * @param x, int
	 */
	public void setDrawableX(int x) {
		this.drawableX = x;
	}

	/**
	 * Return Drawable Y
	 * @return int
	 */
	public int getDrawableY() {
		return this.drawableY;
	}

	/**
	 * Set Drawable Y
	 * @param y, int
	 */
	public void setDrawableY(int y) {
		this.drawableY = y;
	}

	/**
	 * Return the selected item, or null if there is none.
	 * @return CanvasItem
	 */
	public CanvasItem getSelectedItem() {
		if (canvasItems != null && selectedItemIndex >= 0
				&& selectedItemIndex < canvasItems.size()) {
			return (CanvasItem) canvasItems.elementAt(selectedItemIndex);
		}
		return null;
	}

	/**
	 * Return the selected item index
	 * @return int
	 */
	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}

	/**
	 * Return the relative y position of the item top.
	 * @param index, int
	 * @return int
	 */
	public int getItemTopRelativeY(int index) {
		int relativeY = 0;

		// An empty list or an index at or past the end gives 0.
		if (canvasItems != null && canvasItems.size() > 0
				&& canvasItems.size() > index) {
			for (int i = 1; i <= index; i++) {
				relativeY += ((CanvasItem) canvasItems.elementAt(i - 1))
						.getItemHeight();
			}
		}

		return relativeY;
	}

	/**
	 * Return the relative y position of the item bottom.
	 * @param index, int
	 * @return int
	 */
	public int getItemButtomRelativeY(int index) {
		int relativeY = 0;

		if (canvasItems != null && canvasItems.size() > 0
				&& canvasItems.size() > index) {
			// This sums heights of items 0 through index inclusive. Example: heights 20, 30, 40
			// and index 1 give 50. An out-of-range index gives 0.
			for (int i = 0; i <= index; i++) {
				relativeY += ((CanvasItem) canvasItems.elementAt(i))
						.getItemHeight();
			}
		}

		return relativeY;
	}

	/**
	 * Select the previous selectable item, scrolling up by half a page
	 * when it is not yet visible.
	 */
	public void prevSelectableItem() {
		int prevSelectableItem = selectedItemIndex;

		if (canvasItems != null && prevSelectableItem >= 0
				&& prevSelectableItem <= canvasItems.size()) {
			for (int i = selectedItemIndex - 1; i >= 0; i--) {
				if (((CanvasItem) canvasItems.elementAt(i)).isSelectable()) {
					prevSelectableItem = i;
					break;
				}
			}

			// This mirrors nextSelectableItem upward. The previous item is selected only if its
			// top is visible, else the view scrolls up by half the drawable height. Example:
			// drawable 200 scrolls 100 per press.
			if (-contentRelativeY <= getItemTopRelativeY(prevSelectableItem)) {
				if (prevSelectableItem == selectedItemIndex) {
					contentRelativeY += getDrawableHeight() / 2;
				} else {
					selectItem(prevSelectableItem);
				}
			} else {
				contentRelativeY += getDrawableHeight() / 2;

				if (-contentRelativeY <= getItemTopRelativeY(prevSelectableItem)) {
					selectItem(prevSelectableItem);
				}
			}

			// contentRelativeY is never positive after this: the top of the content cannot move
			// below the top of the drawable area.
			if (-contentRelativeY < 0) {
				contentRelativeY = 0;
			}

			if (getItemsHeight() <= getDrawableHeight()) {
				contentRelativeY = 0;
			}
		}
	}

	/**
	 * Select the next selectable item, scrolling down by half a page
	 * when it is not yet visible.
	 */
	public void nextSelectableItem() {
		int nextSelectableItem = selectedItemIndex;

		// canvasItems must not be null here. A selectedItemIndex of -1 makes the search start at
		// item 0.
		for (int i = selectedItemIndex + 1; i < canvasItems.size(); i++) {
			if (((CanvasItem) canvasItems.elementAt(i)).isSelectable()) {
				nextSelectableItem = i;
				break;
			}
		}

		// The next item is selected only if its bottom is within the viewport. Otherwise the
		// content scrolls by half a page first. With no later selectable item it just scrolls, so
		// repeated presses page through trailing text.
		if (-contentRelativeY + getDrawableHeight() >= getItemButtomRelativeY(nextSelectableItem)) {
			if (nextSelectableItem == selectedItemIndex) {
				contentRelativeY -= getDrawableHeight() / 2;
			} else {
				selectItem(nextSelectableItem);
			}
		} else {
			contentRelativeY -= getDrawableHeight() / 2;

			if (-contentRelativeY + getDrawableHeight() >= getItemButtomRelativeY(nextSelectableItem)) {
				selectItem(nextSelectableItem);
			}
		}

		// Clamp so the last page fills the view. Example: items 500, drawable 200 allows
		// contentRelativeY down to -300.
		if (-contentRelativeY + getDrawableHeight() > getItemsHeight()) {
			contentRelativeY = -(getItemsHeight() - getDrawableHeight());
		}

		// Content that fits entirely is always pinned at the top.
		if (getItemsHeight() <= getDrawableHeight()) {
			contentRelativeY = 0;
		}
	}

	/**
	 * Scroll the content to the item at the given index.
	 * @param item, int
	 */
	public void moveToItem(int item) {
		contentRelativeY = -getItemTopRelativeY(item);

		if (-contentRelativeY + getDrawableHeight() > getItemsHeight()) {
			contentRelativeY = -(getItemsHeight() - getDrawableHeight());
		}

		// Content that fits entirely is always pinned at the top.
		if (getItemsHeight() <= getDrawableHeight()) {
			contentRelativeY = 0;
		}
	}

	/**
	 * Scroll the content to the given item; the first item is used if it is not listed.
	 * @param item, CanvasItem
	 */
	public void moveToItem(CanvasItem item) {
		contentRelativeY = 0;
		int nextItemIndex = 0;

		for (int i = 0; i < canvasItems.size(); i++) {
			// Matching is by identity. An unlisted item scrolls to the first item.
			if (item == canvasItems.elementAt(i)) {
				nextItemIndex = i;
				break;
			}
		}

		moveToItem(nextItemIndex);
	}

	/**
	 * Move the highlight from the current item to the item at index.
	 * @param index, int
	 */
	public void selectItem(int index) {
		// Nothing changes while selectedItemIndex is out of range (for example -1). A first
		// selection must come from addItem or setSelectedItemIndex(int).
		if (canvasItems != null && index >= 0 && index < canvasItems.size()
				&& selectedItemIndex >= 0
				&& selectedItemIndex < canvasItems.size()) {
			((CanvasItem) canvasItems.elementAt(selectedItemIndex))
					.setHightlighted(false);

			selectedItemIndex = index;

			// The index moves even to an unselectable item, but only a selectable one is
			// highlighted.
			if (((CanvasItem) canvasItems.elementAt(selectedItemIndex)).isSelectable()) {
				((CanvasItem) canvasItems.elementAt(selectedItemIndex))
						.setHightlighted(true);
			}
		}
	}

	/**
	 * Reset the selected item index to none.
	 */
	public void resetSelectedItemIndex() {
		setSelectedItemIndex(-1);
	}

	/**
	 * Set the selected item index
	 * @param index, int
	 */
	public void setSelectedItemIndex(int index) {
		this.selectedItemIndex = index;
	}

	/**
	 * Return the index of the first selectable item, or -1.
	 * @return int
	 */
	public int getFirstSelectableItemIndex() {
		if (canvasItems != null) {
			for (int i = 0; i < canvasItems.size(); i++) {
				if (((CanvasItem) canvasItems.elementAt(i)).isSelectable()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Select the first selectable item, if any.
	 */
	public void selectFirstSelectableItem() {
		int index = getFirstSelectableItemIndex();

		if (index >= 0) {
			selectItem(index);
		}
	}

	/**
	 * Select the last selectable item, if any.
	 */
	public void selectLastSelectableItem() {
		int index = getLastSelectableItemIndex();

		if (index >= 0) {
			selectItem(index);
		}
	}

	/**
	 * Return the index of the last selectable item, or -1.
	 * @return int
	 */
	public int getLastSelectableItemIndex() {
		if (canvasItems != null) {
			for (int i = canvasItems.size() - 1; i >= 0; i--) {
				if (((CanvasItem) canvasItems.elementAt(i)).isSelectable()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Draw Scene data as deivce requires.
	 * @param g, Graphics
	 */
	protected void draw(Graphics g) {
		// Subclasses override this. The base draws only the radial background.
		drawRadialGradientBackground(g);
	}

	/**
	 * Add command to the given soft key side.
	 * @param cmd, Command
	 * @param sofyKeySide, int
	 */
	public void addCommand(Command cmd, int sofyKeySide) {
		if (sofyKeySide == COMMAND_SOFTKEY_SIDE_LEFT) {
			commandLeftSideList.addElement(cmd);
		} else if (sofyKeySide == COMMAND_SOFTKEY_SIDE_RIGHT) {
			commandRightSideList.addElement(cmd);
		}
	}

	/**
	 * Set command listener to parameter.
	 * @param commandListener, CommandListener.
	 */
	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	/**
	 * Set title to topBarTitle
	 * @param title, String
	 */
	public void setTitle(String title) {
		topBarTitle = title;
	}

	/**
	 * Set selected command to cmd
	 * @param cmd Command
	 */
	public void setSelectCommand(Command cmd) {
		selectCommand = cmd;
	}

	/**
	 * Removde select command
	 */
	public void removeSelectCommand() {
		selectCommand = null;
	}

	/**
	 * Set BackCommand to cmd
	 * @param cmd Command
	 */
	public void setBackCommand(Command cmd) {
		backCommand = cmd;
	}

	/**
	 * Remove current backCommand
	 */
	public void removeBackCommand() {
		backCommand = null;
	}

	/**
	 * Remove current all commands
	 */
	public void removeAllCommands() {
		removeSelectCommand();
		removeBackCommand();
		removeAllCommands(COMMAND_SOFTKEY_SIDE_LEFT);
		removeAllCommands(COMMAND_SOFTKEY_SIDE_RIGHT);
	}

	/**
	 * Set current index into index
	 * @param index, int
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * Set selected item index, if item is listed.
	 * @param item, CanvasItem
	 */
	public void setSelectedItemIndex(CanvasItem item) {
		if (canvasItems == null || canvasItems.size() <= 0)
			return;

		for (int i = 0; i < canvasItems.size(); i++) {
			// Matching is by identity. An unlisted item leaves the selection unchanged.
			if (item == canvasItems.elementAt(i)) {
				selectItem(i);
				break;
			}
		}
	}

	/**
	 * 
	 * @return selected index
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Handle when user presses key.
	 * @param keyCode
	 */
	public void keyPressed(int keyCode) {
		// handles with submenu selection.
		if (displayStatus == DISPLAY_STATUS_LEFT_COMMAND_MENU) {
			// Change the selected command.
			if (keyCode == KEY_UP || keyCode == KEY_2) {
				selectedLeftCommandMenuItemIndex--;

				// The selection wraps at both ends. The menu only opens with at least one left
				// command, so the size is at least one here.
				if (selectedLeftCommandMenuItemIndex < 0)
					selectedLeftCommandMenuItemIndex = commandLeftSideList
							.size() - 1;
			}

			if (keyCode == KEY_DOWN || keyCode == KEY_8) {
				selectedLeftCommandMenuItemIndex++;

				if (selectedLeftCommandMenuItemIndex >= commandLeftSideList
						.size())
					selectedLeftCommandMenuItemIndex = 0;
			}

			if (keyCode == KEY_FIRE || keyCode == KEY_5) {
				if (commandListener != null) {
					commandListener.commandAction((Command) commandLeftSideList
							.elementAt(selectedLeftCommandMenuItemIndex), this);
				}
				// The menu closes after the command is delivered, even without a listener.
				displayStatus = DISPLAY_STATUS_NORMAL;
			}

			if (keyCode == KEY_LEFT_SOFTKEY || keyCode == KEY_RIGHT_SOFTKET) {
				displayStatus = DISPLAY_STATUS_NORMAL;
			}
		} else {
			if (keyCode == KEY_RIGHT_SOFTKET && commandListener != null) {
				// The right soft key fires only when exactly one right command is set.
				if (commandRightSideList.size() == 1) {
					commandListener.commandAction((Command) commandRightSideList
							.elementAt(0), this);
				}
			}

			if (keyCode == KEY_LEFT_SOFTKEY && commandListener != null) {
				if (commandLeftSideList.size() == 1) {
					// A single command labelled with the exit message opens the menu instead of
					// firing. This keeps it behind the option label that drawSoftKey shows for it.
					if (((Command) commandLeftSideList.elementAt(0)).getLabel()
							.equals(MsgUtility.getMessage("label.exit"))) {
						triggerCommandMenu(COMMAND_SOFTKEY_SIDE_LEFT);
					} else {
						commandListener
								.commandAction(
										(Command) commandLeftSideList
												.elementAt(0), this);
					}
				} else if (commandLeftSideList.size() > 1) {
					triggerCommandMenu(COMMAND_SOFTKEY_SIDE_LEFT);
				}
			}

			if ((keyCode == KEY_FIRE || keyCode == KEY_5)
					&& commandListener != null && selectCommand != null) {
				commandListener.commandAction(selectCommand, this);
			}

			if (keyCode == KEY_BACK && commandListener != null
					&& backCommand != null) {
				commandListener.commandAction(backCommand, this);
			}
		}
	}

	/**
	 * Toggle the command menu of the given soft key side.
	 * @param softKeySide
	 */
	public void triggerCommandMenu(int softKeySide) {
		// Each side toggles: a second trigger closes its menu. The left menu needs one command and
		// starts on the first item, the right needs more than one.
		if (softKeySide == COMMAND_SOFTKEY_SIDE_LEFT) {
			if (displayStatus == DISPLAY_STATUS_LEFT_COMMAND_MENU) {
				displayStatus = DISPLAY_STATUS_NORMAL;
				return;
			}
			if (commandLeftSideList != null && commandLeftSideList.size() >= 1) {
				displayStatus = DISPLAY_STATUS_LEFT_COMMAND_MENU;
				selectedLeftCommandMenuItemIndex = 0;
			} else {
				displayStatus = DISPLAY_STATUS_NORMAL;
			}
		} else if (softKeySide == COMMAND_SOFTKEY_SIDE_RIGHT) {
			if (displayStatus == DISPLAY_STATUS_RIGHT_COMMAND_MENU) {
				displayStatus = DISPLAY_STATUS_NORMAL;
				return;
			}
			if (commandRightSideList != null && commandRightSideList.size() > 1) {
				displayStatus = DISPLAY_STATUS_RIGHT_COMMAND_MENU;

			} else {
				displayStatus = DISPLAY_STATUS_NORMAL;
			}
		}
	}

	/**
	 * Set Ticket Message which will be present at runtime.
	 * @param text
	 */
	public void setTickerMessage(String text) {
		tickerMessage = text;
	}

	/**
	 * Getter method for ticket message.
	 * @return
	 */
	public String getTickerMessage() {
		return tickerMessage;
	}

	/**
	 * Return the shared line enumeration, reset for the given text.
	 * @param font
	 * @param text
	 * @param length
	 * @return
	 */
	public LineEnumeration getLineEnumeration(Font font, String text, int length) {
		// One static instance is reset in place for each request. A caller must be done with the
		// previous text before asking again.
		if (lineEnumeration == null) {
			lineEnumeration = new LineEnumeration(font, text, length);
		} else {
			lineEnumeration.reset(font, text, length);
		}
		return lineEnumeration;
	}

	/**
	 * Remove all commands of the given soft key side
	 * @param sofyKeySide
	 */
	public void removeAllCommands(int sofyKeySide) {
		if (sofyKeySide == COMMAND_SOFTKEY_SIDE_LEFT) {
			commandLeftSideList.removeAllElements();
		} else if (sofyKeySide == COMMAND_SOFTKEY_SIDE_RIGHT) {
			commandRightSideList.removeAllElements();
		}
	}

	/**
	 * Stop repeint thread
	 */
	public synchronized void stopRepaint() {
		// Only the timer task is cancelled here; the Timer itself is kept.
		on = false;
		repaintThread = null;

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Unload Current canvas.
	 */
	public synchronized void unload() {
		// Command lists are set to null. addCommand, removeAllCommands and keyPressed use them
		// without checks, so the canvas must get no commands or keys after unload.
		if (commandRightSideList != null) {
			commandRightSideList.removeAllElements();
			commandRightSideList = null;
		}
		if (commandLeftSideList != null) {
			commandLeftSideList.removeAllElements();
			commandLeftSideList = null;
		}

		unloadCanvasItems();
		topBarImg = null;

		scrollBarAxisImage = null;
		scrollBarTopImage = null;
		scrollBarMidImage = null;
		scrollBarBottomImage = null;

		// The line enumeration is static, so this discards the instance shared by every canvas.
		// The next getLineEnumeration builds a new one.
		if (lineEnumeration != null) {
			lineEnumeration.unload();
			lineEnumeration = null;
		}

		System.gc();
	}

	//If set true, will draw memory usage and error status.
	static boolean isShowDebugMsg = false;

	static long freeMem = 0;
	static String errorMsg = "no error";

	/**
	 * Draw Debug Message, include free memory and running error message.
	 * @param g, Graphics
	 */
	public static void drawDebugMsg(Graphics g) {
		if (!isShowDebugMsg) {
			return;
		}

		g.setColor(0xFF0000);

		int y = 0;

		y = drawFreeMem(g, y);
		y = drawErrorMsg(g, y);
	}

	/**
	 * Draw Free memory y.
	 * @param g, Graphics
	 * @param y, int
	 * @return
	 */
	public static int drawFreeMem(Graphics g, int y) {
		g.setColor(0xFF0000);

		Font font = g.getFont();
		int fontHeight = font.getHeight();

		freeMem = Runtime.getRuntime().freeMemory();

		g.drawString("FreeMem: " + freeMem, 0, y, Graphics.TOP | Graphics.LEFT);
		y += fontHeight;

		long totaleMem = Runtime.getRuntime().totalMemory();

		g.drawString("TotalMem: " + totaleMem, 0, y, Graphics.TOP
				| Graphics.LEFT);
		y += fontHeight;

		return y;
	}

	/**
	 * Set Error Message
	 * @param msg, String
	 */
	public static void setErrorMsg(String msg) {
		errorMsg = msg;

	}

	/**
	 * Error Message : If there is any runntime error, it will output here for
	 * debugging.
	 * 
	 * @param g
	 * @param y
	 * @return
	 */
	public static int drawErrorMsg(Graphics g, int y) {
		if (errorMsg != null) {
			Font font = g.getFont();
			int fontHeight = font.getHeight();

			g.drawString(errorMsg, 0, y, Graphics.TOP | Graphics.LEFT);
			y += fontHeight;
		}

		return y;
	}

	/**
	 * Convert Key code to Char 
	 * @param keyCode, int
	 * @return char
	 */
	public static char keyCodeToChar(int keyCode) {
		if (keyCode == KEY_0)
			return '0';
		if (keyCode == KEY_1)
			return '1';
		if (keyCode == KEY_2)
			return '2';
		if (keyCode == KEY_3)
			return '3';
		if (keyCode == KEY_4)
			return '4';
		if (keyCode == KEY_5)
			return '5';
		if (keyCode == KEY_6)
			return '6';
		if (keyCode == KEY_7)
			return '7';
		if (keyCode == KEY_8)
			return '8';
		if (keyCode == KEY_9)
			return '9';
		if (keyCode == KEY_STAR)
			return '*';
		if (keyCode == KEY_WELL)
			return '#';

		// Unmapped keys give '_'.
		return '_';
	}

	/**
	 * Return the shared graphics, refreshed when the canvas graphics changed.
	 * @return Graphics
	 */
	public Graphics getStaticGraphics() {
		// The cached Graphics is static and shared by all canvases. It is replaced whenever
		// getGraphics returns a different object.
		if (graphics == null) {
			graphics = getGraphics();
		} else if (graphics != getGraphics()) {
			graphics = null;
			System.gc();
			graphics = getGraphics();
		}

		return graphics;
	}

	/**
	 * Load scroll bar image if there are resources.
	 */
	public void loadScrollBarImages() {
		// Failures are swallowed. Images loaded before the failing one stay set, the rest stay
		// null. The constructor and initDrawableData fall back to fixed widths.
		try {
			this.scrollBarAxisImage = Image.createImage(IMG_PATH_SCROLL_BAR_AXIS);
			this.scrollBarTopImage = Image.createImage(IMG_PATH_SCROLL_BAR_TOP);
			this.scrollBarMidImage = Image.createImage(IMG_PATH_SCROLL_BAR_MID);
			this.scrollBarBottomImage = Image.createImage(IMG_PATH_SCROLL_BAR_BOTTOM);
		} catch (Exception e) {
		}

	}

	/**
	 * Update ticker text position
	 */
	public void updateTickerRollingText() {
		if (tickerMessage != null) {
			// The ticker moves left by drawableWidth / 150 pixels per call, at least 1. Example: 300
			// moves 2 pixels. When the text has fully left, it restarts at the right edge.
			tickerMessageRelativeOffsetX -= Math.max(1, drawableWidth / 150);

			if (tickerMessageRelativeOffsetX < -tickerFont
					.stringWidth(tickerMessage)) {
				tickerMessageRelativeOffsetX = drawableWidth;
			}
		} else {
			tickerMessageRelativeOffsetX = 0;
		}
	}

	/**
	 * Update screen size, return TRUE if screen size has-been changed.
	 * @return boolean
	 */
	public boolean isScreenSizeUpdated() {
		boolean result;

		// The stored size is updated as a side effect, so a second call with no change returns
		// false.
		if (screenWidth == getWidth() && screenHeight == getHeight()) {
			result = false;
		} else {
			result = true;
		}

		screenWidth = getWidth();
		screenHeight = getHeight();

		return result;
	}

	/**
	 * Re-init Drawable data if there are any screen size change.
	 */
	public void initDrawableData() {
		// Bar heights come from font heights and override the field defaults.
		topBarHeight = topBarFont.getHeight();
		tickerHeight = tickerFont.getHeight();
		softKeyBarHeight = softKeyFont.getHeight();

		if (scrollBarAxisImage != null) {
			scrollBarRectWidth = scrollBarAxisImage.getWidth();
		} else {
			scrollBarRectWidth = SCROLLBAR_RCET_WIDTH;
		}

		// Example: 240 by 320 screen, top 20, ticker 18, soft key 18, axis width 9 gives drawable
		// area y 38, width 231, height 264.
		drawableX = 0;
		drawableY = topBarHeight + tickerHeight;
		drawableWidth = getWidth() - scrollBarRectWidth;
		drawableHeight = getHeight() - drawableY - softKeyBarHeight;

		scrollBarRectHeight = drawableHeight;
	}

	/**
	 * Darw string to middle position
	 * @param g Graphics
	 * @param font Font
	 * @param str
	 * @param y
	 * @return
	 */
	public int drawStringAtCenter(Graphics g, Font font, String str, int y) {
		g.drawString(str, (getWidth() - font.stringWidth(str)) / 2, y,
				Graphics.TOP | Graphics.LEFT);
		// The returned y is just below the line, so calls can stack lines.
		return y + font.getHeight();
	}

	/**
	 * Draw gradient background in GLOBAL size, then cover it with a radial gradient.
	 * @param g Graphics
	 * @param startColor top
	 * @param endColor bottom
	 * @param direction not used
	 */
	public void drawGradientBackground(Graphics g, int startColor,
			int endColor, int direction) {
		int width = getWidth();
		int height = getHeight();
		int color = 0;

		int startColorRedPart = (startColor & 0XFF0000) >> 16;
		int startColorGreenPart = (startColor & 0XFF00) >> 8;
		int startColorBluePart = (startColor & 0XFF);

		int endColorRedPart = (endColor & 0XFF0000) >> 16;
		int endColorGreenPart = (endColor & 0XFF00) >> 8;
		int endColorBluePart = (endColor & 0XFF);

		int rMinus = startColorRedPart - endColorRedPart;
		int gMinus = startColorGreenPart - endColorGreenPart;
		int bMinus = startColorBluePart - endColorBluePart;

		for (int i = 0; i < height; i++) {
			// The interpolation uses whole percent steps, so a gradient has at most 100 distinct
			// shades. Example: red from 200 to 100, row 100 of 200 gives 200 - 50 = 150.
			int tmpRPart = (i * 100 / height) * rMinus / 100;
			int tmpGPart = (i * 100 / height) * gMinus / 100;
			int tmpBPart = (i * 100 / height) * bMinus / 100;

			// Each channel stays between its start and end values, so there is no borrow into the
			// neighbouring channel.
			color = (startColorRedPart - tmpRPart) << 16;
			color = color + ((startColorGreenPart - tmpGPart) << 8);

			color = color + (startColorBluePart - tmpBPart);

			g.setColor(color);
			g.drawLine(0, i, width, i);
		}

		drawRadialGradientRect(g, 0,0, width, height, 0,0xFF0000);
	}

	public void drawGradientRect(Graphics g, int x, int y, int width, int height,
			int startColor1, int startColor2, int startColor3) {

		// With an odd height the lower half gets the extra row. Example: 31 gives 15 rows on top,
		// 16 below.
		drawGradientRect(g, x, y, width, height / 2, startColor1, startColor2);

		if (height % 2 == 1) {
			drawGradientRect(g, x, y + height / 2, width, height / 2 + 1,
					startColor2, startColor3);
		} else {
			drawGradientRect(g, x, y + height / 2, width, height / 2, startColor2,
					startColor3);
		}
	}

	/**
	 *  Draw gradient background in certain size.
	 *  @param g Graphics
	 * 	@param startColor1 top,
	 * 	@param startColor2 end
	 */
	public void drawGradientRect(Graphics g, int x, int y, int width, int height,
			int startColor1, int startColor2) {
		int color = 0;

		int startColorRedPart = (startColor1 & 0XFF0000) >> 16;
		int startColorGreenPart = (startColor1 & 0XFF00) >> 8;
		int startColorBluePart = (startColor1 & 0XFF);

		int endColorRedPart = (startColor2 & 0XFF0000) >> 16;
		int endColorGreenPart = (startColor2 & 0XFF00) >> 8;
		int endColorBluePart = (startColor2 & 0XFF);

		int rMinus = startColorRedPart - endColorRedPart;
		int gMinus = startColorGreenPart - endColorGreenPart;
		int bMinus = startColorBluePart - endColorBluePart;

		for (int i = 0; i < height; i++) {
			int tmpRPart = (i * 100 / height) * rMinus / 100;
			int tmpGPart = (i * 100 / height) * gMinus / 100;
			int tmpBPart = (i * 100 / height) * bMinus / 100;

			color = (startColorRedPart - tmpRPart) << 16;
			color = color + ((startColorGreenPart - tmpGPart) << 8);

			color = color + (startColorBluePart - tmpBPart);

			g.setColor(color);
			g.drawLine(x, y + i, width, y + i);
		}
	}

	/**
	 * Draw Radial Gradiant Background
	 * @param g Graphics
	 */
	public void drawRadialGradientBackground(Graphics g) {
		drawRadialGradientRect(g, 0, 0, getWidth(), getHeight(),
				BACKGROUND_RADIAL_GARDIENT_CENTER_COLOR,
				BACKGROUND_RADIAL_GARDIENT_EDGE_COLOR);
	}

	/**
	 * Draw Radial gradiant rect
	 * @param g Graphics
	 * @param x x position
	 * @param y y position
	 * @param width width
	 * @param height height
	 * @param startColor center color
	 * @param endColor edge
	 */
	public void drawRadialGradientRect(Graphics g, int x, int y, int width,
			int height, int startColor, int endColor) {

		int maxLength = (width < height) ? (height) : (width);
		int center_x = (x + width) / 2;
		int center_y = (y + height) / 2;

		int color = 0;

		int startColorRedPart = (startColor & 0XFF0000) >> 16;
		int startColorGreenPart = (startColor & 0XFF00) >> 8;
		int startColorBluePart = (startColor & 0XFF);

		int endColorRedPart = (endColor & 0XFF0000) >> 16;
		int endColorGreenPart = (endColor & 0XFF00) >> 8;
		int endColorBluePart = (endColor & 0XFF);

		int rMinus = startColorRedPart - endColorRedPart;
		int gMinus = startColorGreenPart - endColorGreenPart;
		int bMinus = startColorBluePart - endColorBluePart;

		// The end color fills the rectangle first. Circles are then drawn from largest to smallest
		// so each smaller one paints over the last.
		g.setColor(endColor);
		g.fillRect(x, y, width, height);

		for (int i = maxLength; i >= 0; i--) {
			// Only every fifth radius and the outermost are drawn, giving 5-pixel bands with fewer
			// fill calls.
			if (i == maxLength || i % 5 == 0) {
				int tmpRPart = (i * 100 / height) * rMinus
						/ 100;
				int tmpGPart = (i * 100 / height) * gMinus
						/ 100;
				int tmpBPart = (i * 100 / height) * bMinus
						/ 100;

				color = (startColorRedPart - tmpRPart) << 16;
				color = color + ((startColorGreenPart - tmpGPart) << 8);

				color = color + (startColorBluePart - tmpBPart);

				g.setColor(color);
				g.fillArc(center_x - i, center_y - i, i * 2, i * 2, 0, 360);
			}
		}
	}

	/**
	 * Draw Plain Background
	 * @param g Graphics
	 */
	public void drawBackground(Graphics g) {
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Draw Top Bar
	 * @param g Graphics
	 * @param y y postion
	 * @return y
	 */
	public int drawTopBar(Graphics g, int y) {
		this.drawGradientRect(g, 0, y, getWidth(), topBarHeight,
				topBarGradientColor1, topBarGradientColor2, topBarGradientColor3);

		if (topBarTitle != null) {
			g.setFont(topBarFont);
			g.setColor(topBarFontColor);
			int stringWidth = topBarFont.stringWidth(topBarTitle);
			g.drawString(topBarTitle, (getWidth() - stringWidth) / 2, y,
					Graphics.LEFT | Graphics.TOP);
		}

		// The returned y is where the next bar starts.
		return y + topBarHeight;
	}

	/**
	 * Draw Ticket mesage
	 * @param g Graphics
	 * @param y position
	 * @return y
	 */
	public int drawTicker(Graphics g, int y) {
		g.setFont(tickerFont);
		g.setColor(TICKER_BAR_COLOR);
		g.fillRect(0, y, getWidth(), tickerHeight);

		if (tickerMessage != null) {
			g.setFont(tickerFont);
			g.setColor(tickerFontColor);
			g.drawString(tickerMessage, tickerMessageRelativeOffsetX, y,
					Graphics.LEFT | Graphics.TOP);
		}
		return y + tickerHeight;
	}


	/**
	 * Draw soft key Bar
	 * @param g Graphics
	 */
	public void drawSoftKeyBar(Graphics g) {
		drawGradientRect(g, 0, getHeight() - softKeyBarHeight, getWidth(), softKeyBarHeight, SOFTKEY_BAR_GARDIENT_TOP_COLOR, SOFTKEY_BAR_GARDIENT_BOTTOM_COLOR);
		drawSoftKey(g);
	}

	/**
	 * Draw Soft Key Array
	 * @param g Graphics
	 */
	public void drawSoftKey(Graphics g) {
		g.setFont(softKeyFont);
		g.setColor(softKeyFontColor);

		g.setColor(SOFTKEY_TEXT_COLOR);

		String leftSoftKey;
		String rightSoftKey;

		if (commandLeftSideList != null) {
			// The left label follows the keyPressed rules. A single non-exit command shows its own
			// label, anything else shows the option label and opens the popup.
			if (commandLeftSideList.size() == 1
					&& !((Command) commandLeftSideList.elementAt(0)).getLabel()
							.equals(MsgUtility.getMessage("label.exit"))) {
				leftSoftKey = ((Command) commandLeftSideList.elementAt(0))
						.getLabel();
				g.drawString(leftSoftKey, 0, getHeight(), Graphics.BOTTOM
						| Graphics.LEFT);
			} else if (commandLeftSideList.size() >= 1) {
				leftSoftKey = MsgUtility.getMessage("label.option");
				if (leftSoftKey != null) {
					g.drawString(leftSoftKey, 0, getHeight(), Graphics.BOTTOM
							| Graphics.LEFT);
				}
				// Paint Sub Command menu
				if (displayStatus == DISPLAY_STATUS_LEFT_COMMAND_MENU) {
					// The popup sits directly above the soft key bar, sized to the longest label
					// plus padding. Example: 3 commands, font height 16, padding 5 gives a
					// 58-pixel box starting 58 pixels above the bar.
					int posY = getHeight()
							- softKeyBarHeight
							- (commandLeftSideList.size() * softKeyFont
									.getHeight()) - (2 * POPUP_MENU_PADDING);
					int rectWidth = getMaxStringWidth(commandLeftSideList,
							softKeyFont)
							+ (2 * POPUP_MENU_PADDING);
					int rectHeight = (commandLeftSideList.size() * softKeyFont
							.getHeight())
							+ (2 * POPUP_MENU_PADDING);

					g.setColor(BACKGROUND_COLOR);
					g.fillRect(0, posY, rectWidth, rectHeight);

					g.setColor(SOFTKEY_TEXT_COLOR);
					g.drawRect(0, posY, rectWidth, rectHeight);

					posY += POPUP_MENU_PADDING;

					for (int i = 0; i < commandLeftSideList.size(); i++) {
						if (i == selectedLeftCommandMenuItemIndex) {
							// Draw selected menu item
							g.setColor(HIGHLIGHTED_ITEM_COLOR);
							g.fillRoundRect(POPUP_MENU_PADDING, posY, rectWidth
									- (2 * POPUP_MENU_PADDING), softKeyFont
									.getHeight(), POPUP_MENU_PADDING,
									POPUP_MENU_PADDING);
							g.setColor(HIGHLIGHTED_FONT_COLOR);
						}
						g.drawString(((Command) commandLeftSideList
								.elementAt(i)).getLabel(), POPUP_MENU_PADDING,
								posY, Graphics.TOP | Graphics.LEFT);
						posY += softKeyFont.getHeight();

						// Restore color
						g.setColor(SOFTKEY_TEXT_COLOR);
					}
				}
			}
		}

		// A right label is drawn only for exactly one right command, matching the keyPressed rule.
		if (commandRightSideList != null && commandRightSideList.size() == 1) {
			rightSoftKey = ((Command) commandRightSideList.elementAt(0))
					.getLabel();
			g.drawString(rightSoftKey, getWidth(), getHeight(), Graphics.BOTTOM
					| Graphics.RIGHT);
		}

		if (selectCommand != null) {
			rightSoftKey = selectCommand.getLabel();
		}
	}

	/**
	 * If there is an menu list, the largest menu item width will be output at
	 * list.
	 * 
	 * @param list
	 * @param font
	 * @return
	 */
	public int getMaxStringWidth(Vector list, Font font) {
		String[] stringArray = null;

		// The list must hold Command objects. An empty or null list gives 0.
		if (list != null && list.size() > 0 && font != null) {
			stringArray = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				stringArray[i] = ((Command) list.elementAt(i)).getLabel();
			}

			int result = getMaxStringWidth(stringArray, font);

			if (stringArray != null) {
				for (int i = 0; i < stringArray.length; i++) {
					stringArray[i] = null;
				}
				stringArray = null;
			}

			return result;
		} else {
			return 0;
		}
	}

	/**
	 * Return the largest width among the given strings.
	 * 
	 * @param stringArray
	 * @param font
	 * @return
	 */
	public int getMaxStringWidth(String[] stringArray, Font font) {
		int result = 0;

		if (stringArray != null && font != null) {

			for (int i = 0; i < stringArray.length; i++) {
				if (stringArray[i] != null && result < font.stringWidth(stringArray[i])) {
					result = font.stringWidth(stringArray[i]);
				}
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * Draw RoundRect to Screen
	 * @param g Graphics
	 * @param x x position
	 * @param y y position
	 * @param width width
	 * @param height height
	 */ 
	public void drawRoundRect(Graphics g, int x, int y, int width, int height){
		
		// The corner arc is a fifth of the shorter side, but at least 3. Example: 100 by 40 gives
		// 8, and 10 by 10 gives 3.
		int arcLength = 1;
		
		if(width > height)
			arcLength = height;
		else
			arcLength = width;
			
		arcLength /= 5;
			
		if(arcLength < 3)
			arcLength = 3;
		
		g.fillRoundRect(x, y, width, height, arcLength, arcLength);
	}

	/**
	 * Draw Scroll bar on the Screen
	 * @param g Graphics
	 * @param y y position
	 */
	public void drawScrollBar(Graphics g, int y) {
		// Drawable height is passed as both the viewport and the track height. The last value is
		// recomputed by the callee.
		drawScrollBar(g, getWidth() - this.getScrollBarWidth(), y, this.getItemsHeight(), this.getDrawableHeight(), this.getContentRelativeY(), this.getDrawableHeight());
	}

	
	/**
	 * Draw Scroll Bar with position, current item index and item count
	 * @param g Graphics
	 * @param x x position
	 * @param y y position
	 * @param contentHeight contentHeight
	 * @param drawableHeight current displaying item
	 * @param contentRelativeY y relative postion 
	 * @param scrollBarHeight recomputed from the other measures
	 */
	public void drawScrollBar(Graphics g, int x, int y, int contentHeight, int drawableHeight, int contentRelativeY, int scrollBarHeight) {
		
		// The axis image must be loaded, since its height is read without a null check. The null
		// fallbacks below cover only the cap and middle images.
		int scrollBarImageHeight = this.scrollBarAxisImage.getHeight();
			
		if(scrollBarImageHeight <= 0){
			scrollBarImageHeight = 1;
		}
		
		// When content exactly fits, one is taken off so the thumb offset divisor below is never
		// zero.
		if(contentHeight == drawableHeight){
			contentHeight = contentHeight - 1;
		}
		
		scrollBarRectHeight = drawableHeight;
			
		//draw scrollbar axis
		for(int i = 0; i < scrollBarRectHeight / scrollBarImageHeight; i++){
			g.drawImage(this.scrollBarAxisImage, x, y + (i * scrollBarImageHeight), Graphics.TOP | Graphics.LEFT);
		}
		// One more axis tile is drawn flush with the track bottom to cover the remainder the whole
		// tiles leave. Example: track 100, tile 30 draws at 0, 30, 60 and then 70.
		g.drawImage(this.scrollBarAxisImage, x, (y + scrollBarRectHeight) - scrollBarImageHeight, Graphics.TOP | Graphics.LEFT);
		
		//calulate scroll bar length, so that to decide scroll bar top position and bottom postion
		
		if(contentHeight <= 0){
			contentHeight = 1;
		}
		
		// Thumb length scales with the visible share of the content, then is clamped to between
		// MIN_SCROLLBAR_HEIGHT and drawableHeight. Example: track 200, drawable 200, content 800
		// gives 200 * 200 / 800 = 50.
		scrollBarHeight = (1000 * scrollBarRectHeight * drawableHeight) / contentHeight / 1000;
		
		if(scrollBarHeight < MIN_SCROLLBAR_HEIGHT){
			scrollBarHeight = MIN_SCROLLBAR_HEIGHT;
		}else if(scrollBarHeight > drawableHeight){
			scrollBarHeight = drawableHeight;
		}
			
		scrollBarMovableLength = drawableHeight - scrollBarHeight;
		
		//compute scroll bar x (LEFT, RIGHT)
		scrollBarX = x;
			
		if(contentHeight == drawableHeight){
			contentHeight = contentHeight + 1;
		}
		
		// Thumb offset is movable length times contentRelativeY over (drawableHeight -
		// contentHeight). Both are zero or negative while scrolled, so the offset is zero or
		// positive. Example: movable 150, contentRelativeY -300, content 800, drawable 200 gives
		// 150 * -300 / -600 = 75.
		scrollBarY = y + (100 * scrollBarMovableLength * contentRelativeY / (-contentHeight + drawableHeight) / 100);
			
		//Draw scroll Bar
		int scrollBarTopImageHeight;
		int scrollBarBottomImageHeight;
		int scrollBarMiddleImageHeight;
		
		scrollBarTopImageHeight = 1;
		scrollBarMiddleImageHeight = 1;
		scrollBarBottomImageHeight = 1;
		
		if(this.scrollBarTopImage != null){
			scrollBarTopImageHeight = this.scrollBarTopImage.getHeight();
		}
				
		if(this.scrollBarMidImage != null){
			scrollBarMiddleImageHeight = this.scrollBarMidImage.getHeight();
		}
				
		if(this.scrollBarBottomImage != null){
			scrollBarBottomImageHeight = this.scrollBarBottomImage.getHeight();
		}
		
		int middleLength = scrollBarHeight - scrollBarTopImageHeight - scrollBarBottomImageHeight;

		g.drawImage(this.scrollBarTopImage, scrollBarX, scrollBarY, Graphics.TOP | Graphics.LEFT);
			
		for(int i = 0; i < middleLength / scrollBarImageHeight; i++){
			if(this.scrollBarMidImage != null)
			g.drawImage(this.scrollBarMidImage, scrollBarX, scrollBarY + scrollBarTopImageHeight + (i * scrollBarMiddleImageHeight) , Graphics.TOP | Graphics.LEFT);
		}
			
		// The last middle piece is drawn flush against the bottom cap, so the thumb has no gap
		// whatever its length.
		if(this.scrollBarMidImage != null)
		g.drawImage(this.scrollBarMidImage, scrollBarX, (scrollBarY + scrollBarTopImageHeight + middleLength) - scrollBarMiddleImageHeight, Graphics.TOP | Graphics.LEFT);
		
		
		if(this.scrollBarBottomImage != null)
		g.drawImage(this.scrollBarBottomImage, scrollBarX, scrollBarY + scrollBarTopImageHeight + middleLength, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draw scroll bar using the canvas' own content measures.
	 * @param g
	 * @param x
	 * @param y
	 */
	public void drawScrollBar(Graphics g, int x, int y) {
		int scrollBarImageHeight = this.scrollBarAxisImage.getHeight();

		if (scrollBarImageHeight <= 0) {
			scrollBarImageHeight = 1;
		}

		if (contentHeight == drawableHeight) {
			contentHeight = contentHeight - 1;
		}

		// drawScrollBar
		for (int i = 0; i < scrollBarRectHeight / scrollBarImageHeight; i++) {
			g.drawImage(this.scrollBarAxisImage, x, y
					+ (i * scrollBarImageHeight), Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(this.scrollBarAxisImage, x, (y + scrollBarRectHeight)
				- scrollBarImageHeight, Graphics.TOP | Graphics.LEFT);

		// fill scroll bar top image, bottom image, and middle position
		scrollBarHeight = (100 * scrollBarRectHeight * drawableHeight)
				/ contentHeight / 100;

		if (scrollBarHeight < MIN_SCROLLBAR_HEIGHT) {
			scrollBarHeight = MIN_SCROLLBAR_HEIGHT;
		} else if (scrollBarHeight > drawableHeight) {
			scrollBarHeight = drawableHeight;
		}

		// Compute scroll bar x (LEFT, RIGHT)
		scrollBarWidth = scrollBarRectWidth - 2;

		// -1 marks the movable length as not yet computed. Once set here it is kept on later
		// calls. The seven-argument overload recomputes it every time.
		if (scrollBarMovableLength == -1) {
			scrollBarMovableLength = drawableHeight - scrollBarHeight;
		}

		scrollBarX = x;
		scrollBarY = y
				+ (100 * scrollBarMovableLength * contentRelativeY / (-contentHeight + drawableHeight) / 100);

		// Draw scroll Bar
		int scrollBarTopImageHeight = this.scrollBarTopImage.getHeight();
		int scrollBarBottomImageHeight = this.scrollBarBottomImage.getHeight();
		int scrollBarMiddleImageHeight = this.scrollBarMidImage.getHeight();

		int middleLength = scrollBarHeight - scrollBarTopImageHeight
				- scrollBarBottomImageHeight;

		g.drawImage(this.scrollBarTopImage, scrollBarX, scrollBarY,
				Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < middleLength / scrollBarImageHeight; i++) {
			g.drawImage(this.scrollBarMidImage, scrollBarX, scrollBarY
					+ scrollBarTopImageHeight + (i * scrollBarMiddleImageHeight),
					Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(this.scrollBarMidImage, scrollBarX, (scrollBarY
				+ scrollBarTopImageHeight + middleLength)
				- scrollBarMiddleImageHeight, Graphics.TOP | Graphics.LEFT);

		g.drawImage(this.scrollBarBottomImage, scrollBarX, scrollBarY
				+ scrollBarTopImageHeight + middleLength, Graphics.TOP
				| Graphics.LEFT);
	}

}
