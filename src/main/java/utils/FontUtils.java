/*
 * Finds and loads fonts for AWT drawing and for iText PDF output. MyFont pairs an AWT Font with
 * the path of its font file, and awtToPdf needs that path to build an embedded BaseFont.
 * getFontMapper builds one shared mapper on first use, filled from the system font directory, and
 * pdfToAwt goes through it. getAvailableFonts reads a list of names from a bundled resource,
 * copies each font into an application data folder, then loads and registers it. It keeps the
 * names and the loaded fonts in static fields that getListFonts also reads.
 */
package utils;

import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.awt.FontMapper;
import com.itextpdf.text.pdf.BaseFont;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontUtils {
	
	public static class MyFont {
		
		private String fontFilePath;		// le fichier.ttf de la police
		
		private Font font;
		
		public MyFont (Font font, String fontFilePath) {
			setFontFilePath(fontFilePath);
			setFont(font);
		}
		
		public void setFont(Font font) {
			this.font = font;
		}
		public Font getFont() {
			return font;
		}
		public String getFontFilePath() {
			return fontFilePath;
		}
		public void setFontFilePath(String fontFilePath) {
			this.fontFilePath = fontFilePath;
		}
		@Override
		public String toString() {
			return font.getName();
		}
		public static MyFont getDefaultFont() {
			Font font = new Font("SansSerif", Font.PLAIN, 12);
			// Its file path is empty, so it names no font file for awtToPdf.
			return new MyFont(font, "");
		}
		public String getFontName(){
			if(getFont()==null) {
				return "";
			}
			return getFont().getFontName();
		}
		public int getFontSize() {
			if(getFont()==null) {
				return 0;
			}
			return getFont().getSize();
		}
		public float getFontSize2D() {
			if(getFont()==null) {
				return 0;
			}
			return getFont().getSize2D();
		}
		@Override
		public MyFont clone() {
			// The copy is rebuilt from name, style and integer size, so a fractional size is not
			// kept, unlike clone(float).
			Font font = new Font(getFont().getName(), getFont().getStyle(), 
					getFont().getSize());
			return new MyFont(font, getFontFilePath());
		}
        /**
         * The clone keeps the float size: 11.7f stays 11.7f.
         */
        public MyFont clone(float fontSize) {
            Font font = getFont().deriveFont(fontSize);
            return new MyFont(font, getFontFilePath());
        }
	}

	private static class MyDefaultFontMapper extends DefaultFontMapper{
		
		private int count = 0; // number of font files inserted
		
		public int insertFile(File file) {
			String name = file.getPath().toLowerCase();
			try {
				// Files other than .ttf, .otf, .afm or .ttc are skipped; each font in a .ttc
				// collection is registered under "path,index", such as "file.ttc,0", and the
				// collection counts once.
				if((!name.endsWith(".ttf") && !name.endsWith(".otf") && !name.endsWith(".afm"))){
					if (name.endsWith(".ttc")) {
						String[] ttcs = BaseFont.enumerateTTCNames(file.getPath());
						for (int j = 0; j < ttcs.length; ++j) {
							String nt = file.getPath() + "," + j;
							Object allNames[] = BaseFont.getAllFontNames(nt, BaseFont.CP1252, null);
							insertNames(allNames, nt);
						}
						count++;
						return 0;
					}
				}
				else {
					Object allNames[] = BaseFont.getAllFontNames(file.getPath(), BaseFont.CP1252, null);
					insertNames(allNames, file.getPath());
					count++;
				}
			}
			catch (Exception e) {}
			// Always returns 0; the number of inserted files is kept in count instead.
			return 0;
		}
	
		public int insertDirectory(String dir) {
			File file = new File(dir);
			if (!file.exists() || !file.isDirectory())
				return 0;
			File files[] = file.listFiles();
			if (files == null)
				return 0;
			// count restarts for each directory, so the value returned covers only this directory
			// and its subdirectories.
			count = 0;
			for (int k = 0; k < files.length; ++k) {
				if (files[k].isFile()) {
					insertFile(files[k]);
				}
				else if (files[k].isDirectory()) {
					// Subdirectories are scanned recursively. The call resets count, whose value
					// here is read before it.
					count += insertDirectory(files[k].getAbsolutePath());
				}
			}
			return count;
		}
	}
	
	/**
	 * Built on the first call to getFontMapper and shared by all later calls.
	 */
	private static MyDefaultFontMapper fontMapper = null;

	public static final String FONTS_RESSOURCE_PATH = "/ressources/fonts/";
	
	private static String[]fontsNames = null;
	private static List<MyFont>listFonts = null;
	
	public static String getPathFonts() {
		// StringUtils.isLinux picks between the Linux and the Windows font directory.
		if(StringUtils.isLinux()) {
			return "/usr/share/fonts/truetype/";
		}
		else {
			return "c:/windows/fonts/";
		}
	}
	
	public static FontMapper getFontMapper() {
		if(fontMapper != null) {
			return fontMapper;
		}
		fontMapper = new MyDefaultFontMapper();
		// The number of files inserted is not used.
		fontMapper.insertDirectory(getPathFonts());
		return fontMapper;
	}
	
	public static BaseFont awtToPdf(MyFont font) {
		
		try {
			// The font is encoded as WINANSI and embedded in the PDF; any failure, such as an
			// unreadable path, returns null.
			return BaseFont.createFont(font.getFontFilePath(), 
					BaseFont.WINANSI, BaseFont.EMBEDDED);
		}
		catch (Exception e) {
			return null;
		}		
	}

	public static Font pdfToAwt(BaseFont font, int size) {
		return getFontMapper().pdfToAwt(font, size);
	}
	
	public static MyFont[] getAvailableFonts() {
		// The name list is read once; each line names one file under the fonts resource path, and
		// the temporary copy is deleted after reading.
		if(fontsNames == null) {
			File file = FilesAndLaunchUtils.createFileFromResource(
					FONTS_RESSOURCE_PATH + "00001-list.txt", "tmpFiles.txt");
			fontsNames = FilesAndLaunchUtils.readTextFile(file).split("\\n");
			file.delete();
		}
		if(listFonts==null) {
			listFonts = new ArrayList<MyFont>();
			// mkdir makes a single level, so the parent folder is created before the fonts folder.
			new File(StringUtils.getAppDataDir() 
					+ "/.sampleVendorApplications/").mkdir();
			File fontDir = new File(StringUtils.getAppDataDir() 
					+ "/.sampleVendorApplications/fonts/");
			fontDir.mkdir();
			GraphicsEnvironment ge = null;
			try {
				ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			}
			catch (Exception e) {
				ge= null;
			}
			
			// A font is added to the list before it is registered, so if registration fails the
			// exception is logged and the font stays listed.
			for(String fontName : fontsNames) {
				try {
					String resourcePath = FONTS_RESSOURCE_PATH + fontName;
					String fileName = fontDir.getAbsolutePath() +"/" + fontName;
					FilesAndLaunchUtils.copyFileResource(resourcePath, fileName);
					File file = new File(fileName);
					// Bundled fonts are resized to 12 points.
					Font font = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(12f);
					
					listFonts.add(new MyFont(font, file.getAbsolutePath()));
					ge.registerFont(font);
				}
				catch (Exception e) {
					StringUtils.printDebug(e, false);
				}
			}
		}
		// MyFont keeps identity equality, so indexOf gives each entry its own position and the
		// array keeps the list order.
		MyFont[]fonts = new MyFont[listFonts.size()];
		for(MyFont mf : listFonts) {
			fonts[listFonts.indexOf(mf)] = mf;
		}
		return fonts;
	}

	public static MyFont[] getAvailableFonts(String pathFonts) {
		File directory = new File(pathFonts);
		// A path that is not a directory gives null; subdirectories are scanned recursively.
		if(!directory.isDirectory()) {
			return null;
		}
		File []files = directory.listFiles();
		// This local list does not touch the static cache.
		List<MyFont>listFonts = new ArrayList<MyFont>();
		for(File file : files) {
			if(file.isDirectory()) {
				MyFont [] subFontList = getAvailableFonts(file.getAbsolutePath());
				for(MyFont mf : subFontList) {
					listFonts.add(mf);
				}
			}
			else if(file.getName().toLowerCase().endsWith("ttf")) {
				try {
					Font font = Font.createFont(Font.TRUETYPE_FONT, file);
					listFonts.add(new MyFont(font, file.getAbsolutePath()));
				}
				catch (Exception e) {
					StringUtils.printDebug(e, false);
				}
			}
		}
		MyFont[]fonts = new MyFont[listFonts.size()];
		for(MyFont mf : listFonts) {
			fonts[listFonts.indexOf(mf)] = mf;
		}
		return fonts;
	}
	
	/**
	 * @return the fontSizes
	 */
	public static String[] getFontSizes() {
		// One hundred sizes, from "5" to "104".
		int nbSizes = 100;
		String[]sizes = new String[nbSizes];
		for(int i=0;i<nbSizes;i++) {
			sizes[i] = String.valueOf(i+5);
		}
		return sizes;
	}

	/**
	 * @return the listFonts
	 */
	public static List<MyFont> getListFonts() {
		// The first call loads and caches the bundled fonts.
		if(listFonts==null) {
			getAvailableFonts();
		}
		return listFonts;
	}

}
