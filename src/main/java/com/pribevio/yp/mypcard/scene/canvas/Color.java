package com.pribevio.yp.mypcard.scene.canvas;

/**
 * Colours are 0xRRGGBB ints as taken by Graphics.setColor. The fields are public static and not
 * final, so an assignment anywhere changes the colour for every later reader.
 */
public class Color {
	
	// The default background color is #FFCF00, red (255), green (207), blue (0)
	public static int DEFAULT_BACKGROUNG_COLOR = 0xFFCF00;
	
	// The default background font color is #484848, red (72), green (72), blue (72)
	public static int DEFAULT_BACKGROUNG_FONT_COLOR = 0x484848;
	
	// The default color of soft key bar is white #FFFFFF, red (255), green (255), blue (255)
	public static int DEFAULT_SOFTKEY_BAR_COLOR = 0xFFFFFF;
	
	// The default font color of item is black #000000, red (0), green (0), blue (0)
	public static int DEFAULT_ITEM_FONT_COLOR = 0x000000;

	// The default background color of title of item is #3FA69B, red (63), green (166), blue (155)
	public static int DEFAULT_ITEM_TITLE_BG_COLOR = 0x3FA69B;
	
	// The default background color of content of item is #8DC0BB, red (141), green (192), blue (187)
	public static int DEFAULT_ITEM_CONTENT_BG_COLOR = 0x8DC0BB;
	
	// The default background color of MYP card is #524D4D, red (82), green (77), blue (77)
	public static int MYP_CARD_BACKGROUND_COLOR = 0x524D4D;
	
	// The default border color of button is #000000, red (0), green (0), blue (0)
	public static int BUTTON_BORDER_COLOR = 0x000000;
	
	// The default background color of button is #CCCCCC, red (204), green (204), blue (204)
	public static int BUTTON_COLOR = 0xCCCCCC;
	
	// The default font color of button is black #000000, red (0), green (0), blue (0)
	public static int BUTTON_FONT_COLOR = 0x000000;
	
	// The default background color of button when highlighted is #8DC0BB, red (141), green (192), blue (187)
	public static int BUTTON_HIGHTLIGHTED_COLOR = 0x8DC0BB;
	
	// The default font color of button when highlighted is black #000000, red (0), green (0), blue (0)
	public static int BUTTON_HIGHTLIGHTED_FONT_COLOR = 0x000000;
	
}
