package utils;

/**
 * Conversions between millimetres, inches, pixels and PDF points.
 * 25.4 mm make an inch, and a PDF point is 1/72 inch.
 */
public final class UnitConv {

	private UnitConv() {}

	public static double mm2in(double mm) {
		return mm / 25.4;
	}

	public static double mm2px(double mm, int dpi) {
		return mm2in(mm) * dpi;
	}

	public static double px2pt(double px, int dpi) {
		return px / dpi * 72;
	}
}
