/*
 * Writes workbooks through XLSXLSXCreator, reopens them and checks values, formulas, comments,
 * merged cells, column widths, print setup, styles and write protection through the POI objects it
 * returns. It also checks the conversion between cell names and zero-based row and column numbers.
 * Files go to a JUnit temporary folder; sheet number 1 in these calls is the single sheet created.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelTest {

	@TempDir
	Path dir;

	/**
	 * The same steps must succeed for an .xlsx and an .xls file name.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "new.xlsx", "new.xls" })
	void newWorkbookWrittenAndReadBack(String name) throws Exception {
		File file = dir.resolve(name).toFile();
		Date date = new Date(86_400_000L * 20_000);
		XLSXLSXCreator excel = new XLSXLSXCreator(file.getPath());
		Sheet sheet = excel.addWorkSheet("data");
		excel.setCellValue("A1", "text");
		excel.setCellValue("B1", (Object) 2.5);
		excel.setCellValue("C1", (Object) 4);
		excel.setCellValue("D1", (Object) date);
		excel.setFormat(1, "D1", "m/d/yy");
		excel.setForumula(1, "E1", "B1*C1");
		// Evaluating E1 makes the reopened cell hold a numeric result: 2.5 * 4 = 10.0.
		excel.evaluate(sheet, "E1");
		excel.setCellComment(1, "A1", "a comment");
		excel.mergeCells("A2", "C2");
		excel.setColumnWidthChars("A", 20);
		excel.setLandscape(true);
		excel.save();
		excel.close();

		XLSXLSXCreator read = new XLSXLSXCreator(file);
		assertEquals("text", read.getCell("A1"));
		assertEquals(2.5, read.getCellValue(1, "B1"));
		// The integer 4 comes back as the double 4.0, since numeric cells hold doubles.
		assertEquals(4.0, read.getCellValue(1, "C1"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) read.getCellValue(1, "D1"));
		Calendar expected = Calendar.getInstance();
		expected.setTime(date);
		// Only the day of the year is compared, not the full instant.
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.DAY_OF_YEAR));
		Cell formula = read.getCell(1, "E1");
		assertEquals("B1*C1", formula.getCellFormula());
		assertEquals(10.0, formula.getNumericCellValue());
		assertEquals("a comment", read.getCell(1, "A1").getCellComment().getString().getString());
		assertEquals("A2:C2", read.getSheet(1).getMergedRegion(0).formatAsString());
		// A width of 20 characters is stored as 20 * 256 = 5120, the unit being 1/256 of a
		// character.
		assertEquals(20 * 256, read.getSheet("data").getColumnWidth(0));
		assertTrue(read.getPrintSetup().getLandscape());
		read.close();
	}

	@Test
	void alignmentChangesOnlyTheCell() throws Exception {
		XLSXLSXCreator excel = new XLSXLSXCreator(dir.resolve("a.xlsx").toFile());
		excel.addWorkSheet("s");
		excel.setCellValue("A1", "a");
		excel.setCellValue("B1", "b");
		excel.setCellAlignement(1, "A1", CellStyle.ALIGN_CENTER);
		assertEquals(CellStyle.ALIGN_CENTER, excel.getCell(1, "A1").getCellStyle().getAlignment());
		// B1 keeps the default alignment, so the style change on A1 is not shared with other
		// cells.
		assertEquals(CellStyle.ALIGN_GENERAL, excel.getCell(1, "B1").getCellStyle().getAlignment());
	}

	@Test
	void saveWithPasswordWriteProtectsXls() throws Exception {
		File file = dir.resolve("p.xls").toFile();
		XLSXLSXCreator excel = new XLSXLSXCreator(file);
		excel.addWorkSheet("s");
		excel.setCellValue("A1", "locked");
		// After a save with a password the .xls is flagged write-protected, yet its values still
		// read back without the password.
		excel.save(file, "secret", "me");
		try (FileInputStream in = new FileInputStream(file)) {
			assertTrue(new HSSFWorkbook(in).isWriteProtected());
		}
		assertEquals("locked", new XLSXLSXCreator(file).getCell("A1"));
	}

	@Test
	void cellNames() {
		// A name gives {row, column}, both from zero: B12 is row 11, column 1; lowercase is
		// accepted, ab being 1 * 26 + 1 = 27.
		assertArrayEquals(new int[] { 11, 1 }, XLSXLSXCreator.decodeCellString("B12"));
		assertArrayEquals(new int[] { 0, 27 }, XLSXLSXCreator.decodeCellString("ab1"));
		// Round-trips every column from A to YZ; two letters map to (first + 1) * 26 + second, so
		// YZ is 25 * 26 + 25 = 675.
		for (int column = 0; column <= 675; column++)
			assertEquals(column, XLSXLSXCreator.getRangOfColumn(XLSXLSXCreator.getColumnByRange(column)));
		assertEquals("A", XLSXLSXCreator.getColumnByRange(0));
		assertEquals("AA", XLSXLSXCreator.getColumnByRange(26));
		assertEquals("YZ", XLSXLSXCreator.getColumnByRange(675));
	}
}
