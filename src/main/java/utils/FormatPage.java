package utils;

import com.itextpdf.text.Rectangle;

import java.awt.Toolkit;
import java.awt.geom.Dimension2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pour manipuler les dimensions et formats des pages
 */
public class FormatPage extends Dimension2D {

	/**
	 * Format LETTER = 215.9 x 279.401 mm
	 */
	public static final FormatPage LETTER = new FormatPage("LETTER", 215.9, 279.401);
	/**
	 * Format NOTE = 190.5 x 254.001 mm
	 */
	public static final FormatPage NOTE = new FormatPage("NOTE", 190.5, 254.001);
	/**
	 * Format LEGAL = 215.9 x 355.601 mm
	 */
	public static final FormatPage LEGAL = new FormatPage("LEGAL", 215.9, 355.601);

	/**
	 * Format A0 = 839.613 x 1188.158 mm
	 */
	public static final FormatPage A0 = new FormatPage("A0", 839.613, 1188.158);
	/**
	 * Format A1 = A0 / 2 inverse
	 */
	public static final FormatPage A1 = new FormatPage("A1", A0.getHeight() / 2, A0.getWidth());
	/**
	 * Format A2 = A1 / 2 inverse
	 */
	public static final FormatPage A2 = new FormatPage("A2", A1.getHeight() / 2, A1.getWidth());
	/**
	 * Format A3 = A2 / 2 inverse
	 */
	public static final FormatPage A3 = new FormatPage("A3", A2.getHeight() / 2, A2.getWidth());
	/**
	 * Format A4 = A3 / 2 inverse
	 */
	public static final FormatPage A4 = new FormatPage("A4", A3.getHeight() / 2, A3.getWidth());
	/**
	 * Format A5 = A4 / 2 inverse
	 */ 
	public static final FormatPage A5 = new FormatPage("A5", A4.getHeight() / 2, A4.getWidth());
	/**
	 * Format A6 = A5 / 2 inverse
	 */ 	
	public static final FormatPage A6 = new FormatPage("A6", A5.getHeight() / 2, A5.getWidth());
	/**
	 * Format A7 = A6 / 2 inverse
	 */ 
	public static final FormatPage A7 = new FormatPage("A7", A6.getHeight() / 2, A6.getWidth());
	/**
	 * Format A8 = A7 / 2 inverse
	 */ 	
	public static final FormatPage A8 = new FormatPage("A8", A7.getHeight() / 2, A7.getWidth());
	/**
	 * Format A9 = A8 / 2 inverse
	 */ 	
	public static final FormatPage A9 = new FormatPage("A9", A8.getHeight() / 2, A8.getWidth());
	/**
	 * Format A10 = A9 / 2 inverse
	 */ 	
	public static final FormatPage A10 = new FormatPage("A10", A9.getHeight() / 2, A9.getWidth());
	
	/**
	 * Format B0 = 1000.48 x 1413.936 mm
	 */
	public static final FormatPage B0 = new FormatPage("B0", 1000.48, 1413.936);
	/**
	 * Format B1 = B0 / 2 inverse
	 */
	public static final FormatPage B1 = new FormatPage("B1", B0.getHeight() / 2, B0.getWidth());
	/**
	 * Format B2 = B1 / 2 inverse
	 */
	public static final FormatPage B2 = new FormatPage("B2", B1.getHeight() / 2, B1.getWidth());
	/**
	 * Format B3 = B2 / 2 inverse
	 */
	public static final FormatPage B3 = new FormatPage("B3", B2.getHeight() / 2, B2.getWidth());
	/**
	 * Format B4 = B3 / 2 inverse
	 */
	public static final FormatPage B4 = new FormatPage("B4", B3.getHeight() / 2, B3.getWidth());
	/**
	 * Format B5 = B4 / 2 inverse
	 */
	public static final FormatPage B5 = new FormatPage("B5", B4.getHeight() / 2, B4.getWidth());

	/**
	 * format custom or new format page
	 */
	public static final FormatPage CUSTOM = new FormatPage("Custom", A4.getWidth(), A4.getHeight());
	
	/**
	 * Table of format pages
	 */
	public static final FormatPage PAGE_FORMATS[] = { CUSTOM, LETTER, NOTE, LEGAL,
																	  A0, A1, A2, A3, A4, A5, A6, A7, A8, A9, A10, 
																	  B0, B1, B2, B3, B4, B5 };

	/**
	 * map name => format page
	 */
	public static final Map<String, FormatPage> MAP_NAMES_FORMAT_PAGE = new LinkedHashMap<String, FormatPage>() {
		// Static fields are set in the order they are written, so every constant put below must be
		// declared above this map. Otherwise its getFormatName() call fails on null. The map
		// iterates in put order, which matches PAGE_FORMATS. Each A or B size after the first
		// takes half the previous height as its width and the previous width as its height: A0
		// 839.613 x 1188.158 gives A1 594.0790 x 839.613.
		private static final long serialVersionUID = 1L;
		{
			/* custom */
			put(CUSTOM.getFormatName(), CUSTOM);
			/* LETTER */
			put(LETTER.getFormatName(), LETTER);
			put(NOTE.getFormatName(), NOTE);
			put(LEGAL.getFormatName(), LEGAL);
			/* A */
			put(A0.getFormatName(), A0);
			put(A1.getFormatName(), A1);
			put(A2.getFormatName(), A2);
			put(A3.getFormatName(), A3);
			put(A4.getFormatName(), A4);
			put(A5.getFormatName(), A5);
			put(A6.getFormatName(), A6);
			put(A7.getFormatName(), A7);
			put(A8.getFormatName(), A8);
			put(A9.getFormatName(), A9);
			put(A10.getFormatName(), A10);
			/* B */
			put(B0.getFormatName(), B0);
			put(B1.getFormatName(), B1);
			put(B2.getFormatName(), B2);
			put(B3.getFormatName(), B3);
			put(B4.getFormatName(), B4);
			put(B5.getFormatName(), B5);
		}
	};
	
	/**
	 * @see Dimension2D
	 */
	double height = 0.0, width = 0.0;
	/**
	 * format page name
	 */
	String formatName = "";

	/**
	 * Constructor
	 * @param formatName
	 * @param width
	 * @param height
	 */
	public FormatPage(String formatName, double width, double height) {
		// The 0.0 field initializers run before this body, so they do not overwrite the size set
		// here.
		setSize(width, height);
		this.formatName = formatName;
	}


	/**
	 * @see Dimension2D
	 */
	@Override
	public double getHeight() {
		return height;
	}

	/**
	 * @see Dimension2D
	 */
	@Override
	public double getWidth() {
		return width;
	}

	/**
	 * @see Dimension2D
	 */
	@Override
	public void setSize(double width, double height) {
		// Constants such as CUSTOM are shared instances, so resizing one changes it for every
		// holder of that reference.
		this.width = width;
		this.height = height;
	}

	/**
	 * Change height of page in mm
	 * 
	 * @param height
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Change format name
	 * 
	 * @param name
	 */
	public void setFormatName(String name) {
		// Renaming changes the equals results, but the map keeps the name the page had when the
		// class loaded.
		this.formatName = name;
	}

	/**
	 * @return format name
	 */
	public String getFormatName() {
		return formatName;
	}

	/**
	 * @see Object
	 */
	public String toString() {

		// Returns HTML text. Sizes are in mm and are formatted by StringUtils.doubleToString with
		// 2 as the second argument.
		String html = "";
		html += "<font style='font-size:12pt;'>";
		html += formatName + "<br/>";
		html += "</font>";
		html += "<font style='font-size:9pt;' color='blue'>";
		html += StringUtils.doubleToString(getWidth(), 2);
		html += " x ";
		html += StringUtils.doubleToString(getHeight(), 2);
		html += " mm";
		html += "</font>";
		return "<html>" + html + "</html>";
	}

	/**
	 * @see Object
	 */
	public boolean equals(Object format) {
		// Only the name is compared, so two pages with different sizes but the same name are
		// equal. A compared page whose name is null throws NullPointerException.
		if (format instanceof FormatPage) {
			return ((FormatPage) format).getFormatName().equals(getFormatName());
		}
		return false;
	}

	/**
	 * @return witdh in pixels with resolution
	 */
	public double getWidthInPixels() {
		return UnitConv.mm2px(getWidth(), getResolution());
	}

	/**
	 * @return Height in pixels using resolution
	 */
	public double getHeightInPixels() {
		return UnitConv.mm2px(getHeight(), getResolution());
	}
	
	/**
	 * resolution in dpi, 0 until set or read from the screen
	 */
	private static int resolution = 0;
	
	/**
	 * @return resolution of screen by current Toolkit
	 */
	public static int getResolution() {
		// Any value of 0 or below, including one passed to setResolution, makes this read the
		// screen again. Toolkit throws HeadlessException when no display is present.
		if (resolution <= 0) {
			resolution = Toolkit.getDefaultToolkit().getScreenResolution();
		}
	  return resolution;
	}

	/**
	 * Set this new resolution to convert mm to pixels
	 * @param dpi
	 */
	public static void setResolution(int dpi) {
		resolution = dpi;
	}
	
	/**
	 * @param orientation  PDFCreator.LANDSCAPE for landscape
	 * @return PDF Rectangle
	 */
	public Rectangle toPDFSize(int orientation) {

		// PDF units are 1/72 inch. LETTER's 215.9 mm width is 8.5 in, which gives 612 points.
		float w = (float) (UnitConv.mm2in(getWidth()) * 72);
		float h = (float) (UnitConv.mm2in(getHeight()) * 72);
		Rectangle r = new Rectangle( w, h); 
		// Only LANDSCAPE turns the page, and rotate() swaps width and height. Any other value keeps
		// the size as given.
		if (orientation == PDFCreator.LANDSCAPE) {
			r = r.rotate();
		}
		return r;
	}

	/**
	 * Find FormatPage by its name
	 * 
	 * @param name
	 * @return the format page, A0 if the name is unknown
	 */
	public static FormatPage getFormatPageByName(String name) {
		// The lookup is exact and case-sensitive. An unknown or null name gives A0, not CUSTOM.
		FormatPage fp = MAP_NAMES_FORMAT_PAGE.get(name);
		if (fp == null) {
			fp = A0;
		}
		return fp;
	}

}
