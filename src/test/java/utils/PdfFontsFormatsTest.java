package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.MissingResourceException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;

/**
 * Builds PDFs with PDFCreator and reads them back with PDFBox to check text, page size, rotation
 * and embedded images. It also checks concatenation, paper formats and unit conversion, bundled
 * fonts and their conversion between AWT and iText, and message bundles by language. The
 * resolution in FormatPage is static state shared by all tests, so it is reset after each one.
 */
class PdfFontsFormatsTest {

	@TempDir
	Path dir;

	@AfterEach
	void screenResolution() {
		// Zero returns FormatPage to the screen's resolution, as pageFormatsAndUnits checks;
		// without the reset the 144 set there would carry over into other tests.
		FormatPage.setResolution(0);
	}

	private static String text(File pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/**
	 * Finds a font among the bundled ones by name, failing the test if it is absent.
	 */
	private static FontUtils.MyFont bundledFont(String name) {
		for (FontUtils.MyFont font : FontUtils.getAvailableFonts())
			if (font.getFontName().equals(name))
				return font;
		throw new AssertionError(name + " not bundled");
	}

	@Test
	void pdfWithTextsShapesAndImage() throws Exception {
		File file = dir.resolve("all.pdf").toFile();
		// A 4 x 4 black image encoded as PNG, enough to check that an image object gets embedded.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		BasicStroke stroke = new BasicStroke(2);
		FontUtils.MyFont sans = bundledFont("DejaVu Sans");

		PDFCreator pdf = new PDFCreator(file, PageSize.A4, PDFCreator.LANDSCAPE);
		pdf.addTextAsParagraph("A paragraph");
		pdf.addTextAsChunk("A chunk");
		pdf.showTextAt("Default font here", 120, Color.BLACK, 50, 400);
		pdf.showTextAt(false, "Bundled font here", 120, Color.BLUE, 50, 350, sans);
		pdf.showTextAt(false, "Turned", 60, Color.RED, 300, 300, sans, 90);
		pdf.showTextAt(true, "\u0645\u0631\u062d\u0628\u0627", 100, Color.BLACK, 400, 200, sans);
		pdf.drawLine(new Point(10, 10), new Point(100, 10), Color.BLACK, stroke);
		pdf.drawRectangle(new Point(10, 100), new Point(60, 50), Color.BLACK, Color.YELLOW, stroke);
		pdf.drawRoundRectangle(new Point(70, 100), new Point(120, 50), 5, Color.BLACK, null, stroke);
		pdf.drawEllipse(new Point(130, 100), new Point(180, 50), Color.GREEN, Color.GREEN, stroke);
		pdf.drawImage(png.toByteArray(), new Point(200, 100), new Point(250, 50));
		pdf.close();

		try (PDDocument doc = PDDocument.load(file)) {
			String text = new PDFTextStripper().getText(doc);
			// The four plain strings must appear in the extracted text; the escaped string must
			// yield at least one character in 0x0600–0x06FF or 0xFE70–0xFEFF, the second range
			// holding shaped letter forms.
			for (String expected : new String[] { "A paragraph", "A chunk", "Default font here", "Bundled font here" })
				assertTrue(text.contains(expected), expected + " in " + text);
			assertTrue(text.chars().anyMatch(c -> (c >= 0x0600 && c <= 0x06FF) || (c >= 0xFE70 && c <= 0xFEFF)), text);
			// A4, turned a quarter for landscape
			assertEquals(595, doc.getPage(0).getMediaBox().getWidth(), 1);
			assertEquals(842, doc.getPage(0).getMediaBox().getHeight(), 1);
			assertEquals(90, doc.getPage(0).getRotation());
			assertFalse(doc.getPage(0).getResources().getXObjectNames().iterator().next().getName().isEmpty());
		}
		// A page given as 200 by 300 points is taller than wide, so it gets no rotation.
		PDFCreator portrait = new PDFCreator(dir.resolve("p.pdf").toString(), 200, 300);
		portrait.addTextAsParagraph("x");
		portrait.close();
		try (PDDocument doc = PDDocument.load(dir.resolve("p.pdf").toFile())) {
			assertEquals(200, doc.getPage(0).getMediaBox().getWidth(), 0.1);
			assertEquals(0, doc.getPage(0).getRotation());
		}
	}

	@Test
	void concatenateKeepsPagesInOrder() throws Exception {
		File first = dir.resolve("1.pdf").toFile();
		File second = dir.resolve("2.pdf").toFile();
		PDFCreator pdf = new PDFCreator(first);
		pdf.addTextAsParagraph("page one");
		pdf.close();
		pdf = new PDFCreator(second);
		pdf.addTextAsParagraph("page two");
		pdf.newPage();
		pdf.addTextAsParagraph("page three");
		pdf.close();

		// Pages follow the list order: one page from the first file and two from the second make
		// 3.
		File all = PDFCreator.concatenatePDFFiles(Arrays.asList(first, second));
		try (PDDocument doc = PDDocument.load(all)) {
			assertEquals(3, doc.getNumberOfPages());
		}
		String text = text(all);
		assertTrue(text.indexOf("page one") < text.indexOf("page two"));
		assertTrue(text.indexOf("page two") < text.indexOf("page three"));
		// A missing input file gives null rather than a partial result.
		assertNull(PDFCreator.concatenatePDFFiles(Arrays.asList(dir.resolve("none.pdf").toFile())));
	}

	@Test
	void pageFormatsAndUnits() {
		assertSame(FormatPage.A4, FormatPage.getFormatPageByName("A4"));
		// An unknown name falls back to A0.
		assertSame(FormatPage.A0, FormatPage.getFormatPageByName("unknown"));
		// Each size halves the longer side of the previous one: A1's width is half A0's height and
		// its height equals A0's width.
		assertEquals(FormatPage.A0.getHeight() / 2, FormatPage.A1.getWidth(), 1e-9);
		assertEquals(FormatPage.A0.getWidth(), FormatPage.A1.getHeight(), 1e-9);

		Rectangle letter = FormatPage.LETTER.toPDFSize(PDFCreator.PORTRAIT);
		// Letter is 8.5 x 11 inches, so 8.5 * 72 = 612 and 11 * 72 = 792 points; landscape swaps
		// them.
		assertEquals(612, letter.getWidth(), 0.01);
		assertEquals(792, letter.getHeight(), 0.01);
		assertEquals(792, FormatPage.LETTER.toPDFSize(PDFCreator.LANDSCAPE).getWidth(), 0.01);

		// A4 in pixels at the screen's resolution, without reading the resolution first
		FormatPage.setResolution(0);
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// Pixels are millimetres / 25.4 * dpi.
		assertEquals(FormatPage.A4.getWidth() / 25.4 * dpi, FormatPage.A4.getWidthInPixels(), 1e-6);
		assertEquals(FormatPage.A4.getHeight() / 25.4 * dpi, FormatPage.A4.getHeightInPixels(), 1e-6);

		FormatPage.setResolution(144);
		// At 144 dpi, x = 144 px is 72 points and y = 200 px is 100 points counted from the top,
		// so measured from the bottom of an A4 page it becomes 842 - 100 = 742.
		assertEquals(new Point(72, 842 - 100), PDFCreator.Util.getPDFPoint(new Point(144, 200), PageSize.A4));
		// Lengths convert the same way: 72 px at 144 dpi is 36 points.
		assertEquals(36f, PDFCreator.Util.getPDFMetric(72f), 1e-6);
	}

	@Test
	void fontsBundledInAFolderAndConverted() throws Exception {
		FontUtils.MyFont sans = bundledFont("DejaVu Sans");
		bundledFont("DejaVu Serif");
		assertEquals(11.7f, sans.clone(11.7f).getFontSize2D(), 1e-6);
		assertEquals("DejaVu Sans", sans.clone(11.7f).getFontName());
		assertEquals(100, FontUtils.getFontSizes().length);

		Path sub = Files.createDirectories(dir.resolve("a/b"));
		Files.copy(new File(sans.getFontFilePath()).toPath(), sub.resolve("x.ttf"));
		Files.write(dir.resolve("a/readme.txt"), "no font".getBytes());
		// The folder search goes into subfolders, finding x.ttf under a/b and skipping readme.txt;
		// a path to a plain file gives null.
		FontUtils.MyFont[] found = FontUtils.getAvailableFonts(dir.resolve("a").toString());
		assertEquals(1, found.length);
		assertEquals("DejaVu Sans", found[0].getFontName());
		assertNull(FontUtils.getAvailableFonts(dir.resolve("a/readme.txt").toString()));

		BaseFont pdfFont = FontUtils.awtToPdf(sans);
		assertEquals("DejaVuSans", pdfFont.getPostscriptFontName());
		// Converting the default font gives null, unlike a bundled one.
		assertNull(FontUtils.awtToPdf(FontUtils.MyFont.getDefaultFont()));
		assertEquals(14, FontUtils.pdfToAwt(pdfFont, 14).getSize());
	}

	@Test
	void messagesByLanguage() {
		// Without arguments the bundle giving French texts is loaded; "en", "US" switches to
		// English.
		MessagesLanguages.createResourceBundleMessages();
		assertEquals("Erreur lors de la sauvegarde", MessagesLanguages.get("sgbd.saveError"));
		MessagesLanguages.createResourceBundleMessages("en", "US");
		assertEquals("Only png images (*.png)", MessagesLanguages.getStringMessage("imageFilter.png"));
		// A missing key throws MissingResourceException instead of returning a default.
		assertThrows(MissingResourceException.class, () -> MessagesLanguages.get("no.such.key"));
	}
}
