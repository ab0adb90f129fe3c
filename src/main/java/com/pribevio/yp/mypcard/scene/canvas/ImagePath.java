/*
 * Holds the resource paths of the images the canvases load with Image.createImage, each absolute
 * from the jar root under /images. Many come as _CHI and _ENG pairs for code to choose between by
 * locale, as DisplayMypCardCanvas does for the card title, taking ENG for the English locale and
 * CHI otherwise.
 */
package com.pribevio.yp.mypcard.scene.canvas;

public class ImagePath {

	/**
	 * Banner paths come as C1/C2 and E1/E2 pairs.
	 */
	public static final String BANNER_C1_IMAGE_FILEPATH = "/images/banner_c1.png";
	public static final String BANNER_C2_IMAGE_FILEPATH = "/images/banner_c2.png";
	public static final String BANNER_E1_IMAGE_FILEPATH = "/images/banner_e1.png";
	public static final String BANNER_E2_IMAGE_FILEPATH = "/images/banner_e2.png";
	
	
	public static final String SPLASH_IMAGE_FILEPATH = "/images/splash.png";

	public static final String SPLASH_TITLE_CHI_IMAGE_FILEPATH = "/images/splash_title_chi.png";
	public static final String SPLASH_TITLE_ENG_IMAGE_FILEPATH = "/images/splash_title_eng.png";
	public static final String SPLASH_YP_CHI_IMAGE_FILEPATH = "/images/splash_yp_chi.png";
	public static final String SPLASH_YP_ENG_IMAGE_FILEPATH = "/images/splash_yp_eng.png";

	public static final String HEADER_CHI_IMAGE_FILEPATH = "/images/header_chi.png";
	public static final String HEADER_ENG_IMAGE_FILEPATH = "/images/header_eng.png";

	/**
	 * GIFT_IMAGE_FILEPATH and BOTTOM_PIC_IMAGE_FILEPATH name the same JPEG, so changing one
	 * constant does not move the other.
	 */
	public static final String GIFT_IMAGE_FILEPATH = "/images/bottom_pic.jpg";

	public static final String UNCHECKED_IMAGE_FILEPATH = "/images/checkbox1.png";
	public static final String CHECKED_IMAGE_FILEPATH = "/images/checkbox2.png";

	public static final String STICKER_CHI_IMAGE_FILEPATH = "/images/sticker_chi.jpg";
	public static final String STICKER_ENG_IMAGE_FILEPATH = "/images/sticker_eng.jpg";
	
	public static final String BG_IMAGE_FILEPATH = "/images/bg.png";

	public static final String BG_TITLE_CHI_IMAGE_FILEPATH = "/images/bg_title_chi.png";
	public static final String BG_TITLE_ENG_IMAGE_FILEPATH = "/images/bg_title_eng.png";

	public static final String BOTTOM_PIC_IMAGE_FILEPATH = "/images/bottom_pic.jpg";

	/**
	 * Loaded with both MYPCARD title paths in the DisplayMypCardCanvas constructor.
	 */
	public static final String MYPCARD_IMAGE_FILEPATH = "/images/mypcard.png";

	public static final String MYPCARD_TITLE_CHI_IMAGE_FILEPATH = "/images/mypcard_title_chi.png";
	public static final String MYPCARD_TITLE_ENG_IMAGE_FILEPATH = "/images/mypcard_title_eng.png";

	/**
	 * Icon paths, all PNG files under /images.
	 */
	public static final String DISPLAY_MYP_CARD_ICON_IMAGE_FILEPATH = "/images/icon_myp_card.png";
	public static final String OFFERS_ICON_IMAGE_FILEPATH = "/images/icon_offers.png";
	public static final String LOCAL_SEARCH_ICON_IMAGE_FILEPATH = "/images/icon_local_search.png";
	public static final String MAP_ICON_IMAGE_FILEPATH = "/images/icon_map.png";
	public static final String TRANSPORT_ICON_IMAGE_FILEPATH = "/images/icon_transport.png";
	public static final String PREFERENCES_ICON_IMAGE_FILEPATH = "/images/icon_preferences.png";
	public static final String HELP_ICON_IMAGE_FILEPATH = "/images/icon_help.png";

}
