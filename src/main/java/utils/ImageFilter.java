/*
 * Swing file-chooser filter that accepts folders and image files by their extension. The
 * constructor falls back to ALL for a type not found in getAllExtensions; accept hands each file
 * to the static acceptFile with the stored type, and getDescription picks the label from the same
 * type.
 */
package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Pour filtrer des images
 * @see FileFilter
 *
 */
public class ImageFilter extends FileFilter {

	public final static String ALL  = "allImage";
	public final static String JPEG = "jpeg";
	public final static String JPG  = "jpg";
	public final static String GIF  = "gif";
	public final static String TIFF = "tiff";
	public final static String TIF  = "tif";
	public final static String PNG  = "png";

	private String imageType = ALL;

	/**
	 * Constructor
	 * @param imageType
	 */
	public ImageFilter(String imageType) {
		this.imageType = imageType; 
		String allExtensions = getAllExtensions();
		// A plain substring search, so any fragment of the joined string passes and is kept as is;
		// for example "jp" stays "jp" and then matches no extension in acceptFile.
		if (allExtensions.toLowerCase().indexOf(imageType.toLowerCase()) == -1) {
			this.imageType = ALL;
		}
	}

	/**
	 * @return List of all extensions
	 */
	public static String getAllExtensions() {
		// The result is only searched as text, never split; traced through, it reads
		// "allImage|jpegjpg|giftif|tiffpng".
		String allExtensions = ALL + "|" + JPEG;
		allExtensions += JPG + "|" + GIF;
		allExtensions += TIF + "|" + TIFF;
		allExtensions += PNG;

		return allExtensions;
	}

	/**
	 * @see FileFilter
	 */
	public boolean accept(File f) {
		return acceptFile(f, this.imageType);
	}


	/**
	 * @see FileFilter
	 */
	public String getDescription() {
		if (imageType.equalsIgnoreCase(JPEG) || imageType.equalsIgnoreCase(JPG)) {
			return "Uniquement les images jpeg (*.jpg | *.jpeg)";
		}
		if (imageType.equalsIgnoreCase(TIFF) || imageType.equalsIgnoreCase(TIF)) {
			return "Uniquement les images tiff (*.tif | *.tiff)";
		}
		if (imageType.equalsIgnoreCase(PNG)) {
			return "Uniquement les images png (*.png)";
		}
		return "Uniquement les images (*.jpg | *.jpeg | *.tif | *.tiff | *.png)";
	}

	/**
	 * @param f
	 * @return extension of file
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// Needs a dot that is neither first nor last: ".png" and "photo." both give null, and
		// "a.PNG" gives "png".
		if (i > 0 &&  i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}


	/**
	 * Check file type image
	 * 
	 * @param f
	 * @param imageType
	 * @return true si image type image
	 */
	public static boolean acceptFile(File f, String imageType) {
		// Folders always pass so the chooser can still browse into them, whatever the type.
		if(f.isDirectory()) {
			return true;
		}

		String extension = getExtension(f);
		if (extension != null) {
			if (imageType.equalsIgnoreCase(ALL))  {
				if (extension.equalsIgnoreCase(TIFF) ||
						extension.equalsIgnoreCase(TIF) ||
						extension.equalsIgnoreCase(GIF) ||
						extension.equalsIgnoreCase(JPEG) ||
						extension.equalsIgnoreCase(JPG) || 
						extension.equalsIgnoreCase(PNG)) {
					return true;
				} else {
					return false;
				}
			} else { 
				if (imageType.equalsIgnoreCase(JPEG) || imageType.equalsIgnoreCase(JPG)) {
					if (extension.equalsIgnoreCase(JPG) || extension.equalsIgnoreCase(JPEG)) {
						return true;
					} else {
						return false;
					}
				} else if (imageType.equalsIgnoreCase(TIFF) || imageType.equalsIgnoreCase(TIF)) {
					return extension.equalsIgnoreCase(TIF) || extension.equalsIgnoreCase(TIFF);
				} else {
					// Any other type, such as gif or png, must equal the extension, ignoring case.
					return imageType.equalsIgnoreCase(extension);
				}
			}
		}
		return false;
	}

	/**
	 * @return image type
	 */
	public String getImageType() {
		return imageType;
	}

	/**
	 * Set the image type
	 * 
	 * @param imageType
	 */
	public void setImageType(String imageType) {
		// Unlike the constructor, this setter stores the type without checking it against
		// getAllExtensions.
		this.imageType = imageType;
	}
}
