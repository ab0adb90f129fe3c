package com.pribevio.yp.mypcard.scene.canvas.item;

import javax.microedition.lcdui.Font;

/**
 * This class holds all different properties that should be used when drawing 
 * the item.
 * 
 */
public class CanvasItemStyle {
	// the align of the item
	int itemAlign = ITEM_ALIGN_LEFT;
	
	// the align of the content inside the item
	int itemContentAlign = ITEM_CONTENT_ALIGN_LEFT;
	
	// the font face of the item content, it has 3 values MONOSPACE,
	// PROPORTIONAL, SYSTEM, use ITEM_FONT_FACE_MONOSPACE, ITEM_FONT_FACE_PROPORTIONAL, 
	// ITEM_FONT_FACE_SYSTEM to refer the values
	int itemFontFace = ITEM_FONT_FACE_SYSTEM;

	// the font size of the item font, the actual font size depends on
	// the JAVA OS, use ITEM_FONT_SIZE_SMALL, MEDIUM, LARGE
	// to refer the value
	int itemFontSize = ITEM_FONT_SIZE_MEDIUM;
	
	// the font style of the item font, use Font.STYLE_BOLD, STYLE_ITALIC, 
	// STYLE_PLAIN, STYLE_UNDERLINED to refer the value, the font style can be
	// a combine of the above, just like bold and italic
	int itemFontStyle = ITEM_FONT_STYLE_PLAIN;
	
	// the item type
	int itemType = ITEM_TYPE_NORMAL;
	
	// the item on the screen is to flash
	boolean isFlashing = false;
	
	boolean isBulleted = false;
	boolean isButton = false;
	
	/** the static constant for ITEM_ALIGN_LEFT */
	public static int ITEM_ALIGN_LEFT = 0;
	
	/** the static constant for ITEM_ALIGN_RIGHT */
	public static int ITEM_ALIGN_RIGHT = 1;
	
	/** the static constant for ITEM_ALIGN_CENTER */
	public static int ITEM_ALIGN_CENTER = 2;
	
	/** the static constant for ITEM_CONTENT_ALIGN_LEFT */
	public static int ITEM_CONTENT_ALIGN_LEFT = 0;
	
	/** the static constant for ITEM_CONTENT_ALIGN_RIGHT */
	public static int ITEM_CONTENT_ALIGN_RIGHT = 1;
	
	/** the static constant for ITEM_CONTENT_ALIGN_CENTER */
	public static int ITEM_CONTENT_ALIGN_CENTER = 2;
	
	/** the font face for system, which is decided by the OS */
	public static int ITEM_FONT_FACE_SYSTEM = Font.FONT_STATIC_TEXT | Font.FACE_SYSTEM;
	
	/** the font face for monospace, which is decided by the OS */
	public static int ITEM_FONT_FACE_MONOSPACE = Font.FONT_STATIC_TEXT | Font.FACE_MONOSPACE;
	
	/** the font face for proportional, which is decided by the OS */
	public static int ITEM_FONT_FACE_PROPORTIONAL = Font.FONT_STATIC_TEXT | Font.FACE_PROPORTIONAL;
	
	/** the font style for plain font */
	public static int ITEM_FONT_STYLE_PLAIN = Font.FONT_STATIC_TEXT | Font.STYLE_PLAIN;
	
	/** the font style for bold */
	public static int ITEM_FONT_STYLE_BOLD = Font.FONT_STATIC_TEXT | Font.STYLE_BOLD;
	
	/** the font style for italic */
	public static int ITEM_FONT_STYLE_ITALIC = Font.FONT_STATIC_TEXT | Font.STYLE_ITALIC;
	
	/** the font style for underline */
	public static int ITEM_FONT_STYLE_UNDERLINE = Font.FONT_STATIC_TEXT | Font.STYLE_UNDERLINED;
	
	/** the font size for small font, which is decided by the OS */
	public static int ITEM_FONT_SIZE_SMALL = Font.FONT_STATIC_TEXT | Font.SIZE_SMALL;
	
	/** the font size for medium font, which is decided by the OS */
	public static int ITEM_FONT_SIZE_MEDIUM = Font.FONT_STATIC_TEXT | Font.SIZE_MEDIUM;
	
	/** the font size for large font, which is decided by the OS */
	public static int ITEM_FONT_SIZE_LARGE = Font.FONT_STATIC_TEXT | Font.SIZE_LARGE;
	
	/** the static constant for ITEM_TYPE_TITLE */
	public static int ITEM_TYPE_TITLE = 0;
	
	/** the static constant for ITEM_TYPE_NORMAL */
	public static int ITEM_TYPE_NORMAL = 1;
	
	
	/**
	 * Shared preset styles built during class initialisation. Static fields are assigned in
	 * textual order, so every constant used here must stay declared above; one moved below would
	 * still read 0 here. Every item given a preset shares that one instance.
	 */
	public static CanvasItemStyle languageButtonStyle = new CanvasItemStyle(ITEM_ALIGN_RIGHT, 
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, false);

	
	/**
	 * titleStyle is the only preset with ITEM_TYPE_TITLE.
	 */
	public static CanvasItemStyle titleStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT, 
			ITEM_CONTENT_ALIGN_CENTER, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_BOLD,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_TITLE, false, false, false);
	
	public static CanvasItemStyle defaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT, 
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_PLAIN,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, false);
	
	public static CanvasItemStyle underlineDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT, 
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, false);

    public static CanvasItemStyle underlineCenterDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT,
            ITEM_CONTENT_ALIGN_CENTER, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
            ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, false);
	
	/**
	 * isFlashing true makes a CheckBoxCanvasItem using this style flash its background and text.
	 */
	public static CanvasItemStyle flashingDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT,
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_PLAIN,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, true, false, false);
	
	public static CanvasItemStyle underlineFlashingStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT,
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, true, false, false);
	
	public static CanvasItemStyle underlineBulletedDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT,
			ITEM_CONTENT_ALIGN_LEFT, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, true, false);
	
	/**
	 * The last three flags are isFlashing, isBulleted and isButton. The two button presets differ
	 * only in item align.
	 */
	public static CanvasItemStyle buttonUnderlineDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_LEFT,
			ITEM_CONTENT_ALIGN_CENTER, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, true);	

	public static CanvasItemStyle buttonUnderlineCenterDefaultStyle = new CanvasItemStyle(ITEM_ALIGN_CENTER,
			ITEM_CONTENT_ALIGN_CENTER, ITEM_FONT_FACE_SYSTEM, ITEM_FONT_STYLE_UNDERLINE,
			ITEM_FONT_SIZE_MEDIUM, ITEM_TYPE_NORMAL, false, false, true);
    
    
	Font font = null;
	
	/**
	 * Same values as the field initialisers and defaultStyle, but a new instance with its own
	 * Font.
	 */
	public CanvasItemStyle() {
		this.itemAlign = ITEM_ALIGN_LEFT;
		this.itemContentAlign = ITEM_CONTENT_ALIGN_LEFT;
		this.itemFontFace = ITEM_FONT_FACE_SYSTEM;
		this.itemFontSize = ITEM_FONT_SIZE_MEDIUM;
		this.itemFontStyle = ITEM_FONT_STYLE_PLAIN;
		this.itemType = ITEM_TYPE_NORMAL;
		this.isFlashing = false;
		this.isBulleted = false;
		this.isButton = false;
		font = Font.getFont(this.itemFontFace, this.itemFontStyle, this.itemFontSize);
	}
	
	/**
	 * This constructor is the canvas item style property constructor for
	 * font
	 * 
	 * @param itemAlign item align, valid values are ITEM_ALIGN_LEFT, ITEM_ALIGN_CENTER,
	 * ITEM_ALIGN_RIGHT
	 * @param itemContentAlign item inside content align, valid values are
	 * ITEM_CONTENT_ALIGN_LEFT, ITEM_CONTENT_ALIGN_CENTER, ITEM_CONTENT_ALIGN_RIGHT
	 * @param itemFontFace font face, valid values are ITEM_FONT_FACE_MONOSPACE,
	 * ITEM_FONT_FACE_PROPORTIONAL, ITEM_FONT_FACE_SYSTEM
	 * @param itemFontStyle font style, valid values are ITEM_FONT_STYLE_BOLD,
	 * ITEM_FONT_STYLE_ITALIC, ITEM_FONT_STYLE_PLAIN, ITEM_FONT_STYLE_UNDERLINE
	 * @param itemFontSize font size, valid values are ITEM_FONT_SIZE_SMALL,
	 * ITEM_FONT_SIZE_MEDIUM, ITEM_FONT_SIZE_LARGE
	 * @param itemType item type, valid values are ITEM_TYPE_TITLE, ITEM_TYPE_NORMAL
	 * @param isFlashing is the item flashing on background according to flash time period
	 */
	public CanvasItemStyle(int itemAlign, 
			int itemContentAlign, 
			int itemFontFace, 
			int itemFontStyle, 
			int itemFontSize,
			int itemType,
			boolean isFlashing,
			boolean isBulleted,
			boolean isButton) {
		// Parameters come in face, style, size order, matching Font.getFont. Style and size are
		// both ints, so swapping them in a call still compiles.
		this.itemAlign = itemAlign;
		this.itemContentAlign = itemContentAlign;
		this.itemFontFace = itemFontFace;
		this.itemFontSize = itemFontSize;
		this.itemFontStyle = itemFontStyle;
		this.itemType = itemType;
		this.isFlashing = isFlashing;
		this.isBulleted = isBulleted;
		this.isButton = isButton;
		// The font is resolved once, here. Font.getFont throws IllegalArgumentException for values
		// outside the Font constants, so bad arguments fail at construction. The ITEM_FONT_*
		// values OR in Font.FONT_STATIC_TEXT, which is 0, so each equals the plain Font constant.
		font = Font.getFont(this.itemFontFace, this.itemFontStyle, this.itemFontSize);
	}
	
	public int getItemAlign() { 
		return itemAlign; 
	}
	
	/**
	 * Content-align values 0, 1 and 2 equal the item-align values, so nothing catches one set
	 * being passed for the other.
	 */
	public int getItemContentAlign() { 
		return itemContentAlign; 
	}

	public int getItemFontFace() { 
		return itemFontFace; 
	}
	
	public int getItemFontSize() { 
		return itemFontSize; 
	}

	public int getItemFontStyle() { 
		return itemFontStyle; 
	}
	
	public int getItemType() { 
		return itemType; 
	}
	
	public boolean isFlashing() {
		return isFlashing;
	}
	
	public boolean isBulleted() {
		return isBulleted;
	}
	
	public boolean isButton() {
		return isButton;
	}
	
	/**
	 * Falls back to the platform default font when font is null.
	 */
	public Font getFont() {
		if (font == null) {
		    return Font.getDefaultFont();
        }
		return font;
	}

}
