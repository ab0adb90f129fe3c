/*
 * Draws the MYP card screen sideways. Each draw paints an off-screen image sized to the screen's
 * height by width, laying out a locale-chosen title, the card picture and shadowed text in
 * landscape, then copies it to the screen rotated 90 degrees and adds BaseCanvas's soft key bar
 * and debug message. The card number and registration date are read once in the constructor.
 */
package com.pribevio.yp.mypcard.scene.canvas;

import com.pribevio.yp.mypcard.rms.RegistrationRMS;
import com.pribevio.yp.mypcard.utility.DateTime;
import com.pribevio.yp.mypcard.utility.Locale;

import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DisplayMypCardCanvas extends BaseCanvas {

	private Image mypCardTitleImage = null;
	private Image mypCardTitleChiImage = null;
	private Image mypCardTitleEngImage = null;
	private Image mypCardImage = null;

	Font font = Font.getFont(Font.STYLE_PLAIN);
	int fontHeight = font.getHeight();

	Image stringImage = null;

	String mypCardNum = "";
	String regDate = "";
	
	public DisplayMypCardCanvas() {

		// Load necessary images
		System.gc();

		// The three loads share one try, so a failure leaves that image and any later one null;
		// drawBuffer skips null images.
		try {

			mypCardImage = Image.createImage(ImagePath.MYPCARD_IMAGE_FILEPATH);

			mypCardTitleChiImage = Image.createImage(ImagePath.MYPCARD_TITLE_CHI_IMAGE_FILEPATH);
			mypCardTitleEngImage = Image.createImage(ImagePath.MYPCARD_TITLE_ENG_IMAGE_FILEPATH);

		} catch (Exception e) {
			System.out.println("Cannot load image: " + e);
		}

		// Width and height are swapped, the buffer is rotated when drawn
		stringImage = Image.createImage(getHeight(), getWidth());
		
		// To get the MYPCard number
		String mypCardNumTmp = RegistrationRMS.getMYPCardNum();
		// A null or empty number leaves mypCardNum as "", which also suppresses the Since block in
		// drawBuffer.
		if (mypCardNumTmp != null && mypCardNumTmp.length() > 0) {
			mypCardNum = mypCardNumTmp;
		}

		// To get the registration date
		String regDateStringTmp = "";
		Date regDateTmp = RegistrationRMS.getDate();
		if (regDateTmp != null) {
			// The date is formatted for the GMT+8 offset; with no stored date regDate stays empty.
			DateTime dateTime = new DateTime(regDateTmp, "GMT+8");
			regDateStringTmp = dateTime.toMonthString();

			dateTime = null;
		}
		if (regDateStringTmp != null && regDateStringTmp.length() > 0) {
			regDate = regDateStringTmp;
		}
	}

	public void draw() {
		Graphics g = getStaticGraphics();

		if (g != null) {

			drawBuffer(g);

			// To draw the soft key bar
			super.drawSoftKeyBar(g);

			// To draw the debug message
			BaseCanvas.drawDebugMsg(g);

			flushGraphics();
		}
	}

	/*
	 * Here draw image into a buffer, and then draw the buffer into the screen
	 */
	public void drawBuffer(Graphics g) {

		if (g != null) {

			if (stringImage != null) {
				try {

					Graphics stringImageGraphics = stringImage.getGraphics();

					// Background color
					stringImageGraphics.setColor(Color.MYP_CARD_BACKGROUND_COLOR);
					stringImageGraphics.fillRect(0, 0, stringImage.getWidth(),
							stringImage.getHeight());

					int cardOffsetX = 0;
					
					// The English locale picks the ENG title; any other locale uses the CHI one.
					if (Locale.getDefaultLocale().equals(Locale.localeEN)) {
						mypCardTitleImage = mypCardTitleEngImage;
					} else {
						mypCardTitleImage = mypCardTitleChiImage;
					}
					
					// MYPCard title image
					if (mypCardTitleImage != null) {
						
						stringImageGraphics.drawRegion(mypCardTitleImage, 0, 0,
								mypCardTitleImage.getWidth(), mypCardTitleImage
										.getHeight(), Sprite.TRANS_ROT270,
								cardOffsetX, 0, 0);

						// Turned by 270 degrees, the title's height becomes its width in the
						// buffer, so later drawing shifts right by that much.
						cardOffsetX += mypCardTitleImage.getHeight();
					}

					
					// MYPCard image
					if (mypCardImage != null) {

						// Rotation makes the card's width its drawn height; a 240-high buffer and
						// a 200-wide card give an offset of 20.
						int cardOffsetY = (stringImage.getHeight() - mypCardImage.getWidth() ) / 2;
						
						stringImageGraphics.drawRegion(mypCardImage, 0, 0,
								mypCardImage.getWidth(), mypCardImage
										.getHeight(), Sprite.TRANS_ROT270,
								cardOffsetX, cardOffsetY, 0);
					}

					// Text color
					stringImageGraphics.setColor(Color.DEFAULT_ITEM_FONT_COLOR);

					String cardNumberString = "Card No.";

					int stringX = 10;
					// A 240-high buffer gives 120 + 10 = 130; each text line sits one or two font
					// heights below this.
					int stringY = (stringImage.getHeight()) / 2;
					stringY += 10;
					
					int originalFontColor = stringImageGraphics.getColor();
					
					// Each string is drawn first in this grey one pixel right and down, then in
					// the text colour on top, as a shadow.
					int bgFontColor = 0xAAAAAA;
					stringImageGraphics.setColor(bgFontColor);
					stringImageGraphics.drawString(cardNumberString, stringX + cardOffsetX + 1, stringY + 1 + fontHeight, Graphics.TOP | Graphics.LEFT);

					stringImageGraphics.setColor(originalFontColor);
					stringImageGraphics.drawString(cardNumberString, stringX + cardOffsetX, stringY + fontHeight, Graphics.TOP | Graphics.LEFT);

					// Right edge of the card number text
					int docwidth = 0;
					if (mypCardNum != null && mypCardNum.length() > 0) {
						
						int cardNumWidth = font.stringWidth(mypCardNum);
						
						stringImageGraphics.setColor(bgFontColor);
						stringImageGraphics.drawString(mypCardNum, stringX + cardOffsetX + 1, stringY + 2 * fontHeight + 1 + 1, Graphics.TOP | Graphics.LEFT);

						stringImageGraphics.setColor(originalFontColor);
						stringImageGraphics.drawString(mypCardNum, stringX + cardOffsetX, stringY + 2 * fontHeight + 1, Graphics.TOP | Graphics.LEFT);

						// Kept to test whether the right-aligned date would run into the card
						// number.
						docwidth = stringX + cardOffsetX + 1 + cardNumWidth;
					}
					
					// "Since"
					if (mypCardNum != null && mypCardNum.length() > 0) {
						
						stringImageGraphics.setColor(bgFontColor);
						// The Since block is right-aligned by its wider line less 25: a 320-wide
						// buffer, a 60-pixel date and a 35-pixel label give 320 - 60 - 25 = 235.
						int regDateStringWidth = font.stringWidth(regDate);
						int sinceStringWidth = font.stringWidth("Since");
						
						// Reset the right align string x position
						stringX = stringImage.getWidth() - (regDateStringWidth < sinceStringWidth ? sinceStringWidth : regDateStringWidth) - 25 ;
						
						// Move up when it would overlap the card number
						if (docwidth > stringX)
							stringY -= 2 * font.getHeight();

						// If stringY was raised by two font heights, Since and the date sit above
						// the Card No. row.
						stringImageGraphics.drawString("Since", stringX + 1, stringY + fontHeight + 1, Graphics.TOP | Graphics.LEFT);
						stringImageGraphics.drawString(regDate, stringX + 1, stringY + 2 * fontHeight + 1 + 1, Graphics.TOP | Graphics.LEFT);

						stringImageGraphics.setColor(originalFontColor);
						stringImageGraphics.drawString("Since", stringX, stringY + fontHeight, Graphics.TOP | Graphics.LEFT);
						stringImageGraphics.drawString(regDate, stringX, stringY + 2 * fontHeight + 1, Graphics.TOP | Graphics.LEFT);

					}
					
				} catch (IllegalStateException ie) {
					System.err.println(ie.getMessage());
				}
			}

			// The buffer is drawn even when filling it threw IllegalStateException, so a partly
			// drawn card may show.
			if (stringImage != null) {

				// Rotated 90 degree clockwise
				g.drawRegion(stringImage, 0, 0, stringImage.getWidth(),
						stringImage.getHeight(), Sprite.TRANS_ROT90, 0, 0,
						0);
			}
		}
	}
	
	/**
	 * Drops the images, the buffer and the font before BaseCanvas's own unload.
	 */
	public synchronized void unload() {
		
		mypCardTitleImage = null;
		mypCardTitleChiImage = null;
		mypCardTitleEngImage = null;
		mypCardImage = null;
		
		font = null;
		
		stringImage = null;

		System.gc();
		super.unload();
	}

}
