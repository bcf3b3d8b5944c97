/*
 * Wraps one Apache POI workbook, either binary .xls (HSSF) or .xlsx (XSSF), that is read from a
 * file or stream or newly created, and offers reading, writing, styling, formula evaluation,
 * layout and print settings on its cells and sheets. Cell positions given as strings such as "B12"
 * are turned by decodeCellString into a 0-based row and column. The static getRow and getCell then
 * fetch or create the row and cell, so the cell getters and setters all add missing rows and
 * cells. Overloads taking numOfSheet count sheets from 1 and resolve them with
 * getSheetAt(numOfSheet - 1), and the cell, row, column and page shortcuts that omit a sheet act
 * on the first sheet. All instance methods share the workbook, a lazily built formula evaluator
 * and a map of named styles. save writes the workbook out, and close releases the input stream
 * opened at construction.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLSXLSXCreator {
    /**
     * Target of save() and save(password, userName); null when the instance was built from a
     * stream alone, so only the save overloads taking a File can write such a workbook.
     */
    private File file;
    /**
     * Stream the workbook was read from; null when the file did not exist yet.
     */
    private InputStream inputStream;
    private Workbook workbook;
    /**
     * Created on first use by getFormulaEvaluator and then reused, so referenced workbooks
     * registered by one evaluate call stay registered for later ones.
     */
    private FormulaEvaluator formulaEvaluator = null;
    /**
     * Set by the constructor to match the workbook class; setCellValue reads it to build an XSSF
     * or HSSF rich text string.
     */
    private boolean isXLSX = false;
    /**
     * Named styles registered through getCellStyle or putCellStyle. The map holds the style
     * objects themselves, so changing a returned style changes every cell that uses it.
     */
    private Map<String, CellStyle> mapStringStyle = new HashMap<String,CellStyle>();

    /**
     * A name ending in ".xls" gives an HSSF workbook and any other name an XSSF one; the File
     * constructor handles a file that does not exist yet.
     */
    public XLSXLSXCreator(String fileName) throws IOException {
        this(new File(fileName));
    }

    /**
     * An existing file is opened for reading, and the stream stays open until close(). A file that
     * does not exist yet starts a new workbook, which save() creates.
     */
    public XLSXLSXCreator(File file) throws IOException {
        this(file, file.exists() ? new FileInputStream(file) : null);
    }

    public XLSXLSXCreator(InputStream inputStream) throws IOException {
        // With no file the name test cannot pick HSSF, so the stream must hold an .xlsx workbook;
        // a null stream gives an empty XSSF workbook.
        this(null, inputStream);
    }

    /**
     * A file name ending in ".xls", in any case, selects HSSF. Anything else, including a stream
     * with no file, selects XSSF. The stream is read here but not closed; close() does that. When
     * no workbook can be read from it, the stream is closed here before the error is thrown.
     */
    private XLSXLSXCreator(File file, InputStream inputStream) throws IOException {
        this.file = file;
        this.inputStream = inputStream;
        try {
            if(file!=null && file.getName().toLowerCase().endsWith(".xls")) {
                if(file.exists()) {
                    workbook = new HSSFWorkbook(inputStream);
                }
                else {
                    workbook = new HSSFWorkbook();
                }
                isXLSX = false;
            }
            else {
                if(inputStream!=null) {
                    workbook = new XSSFWorkbook(inputStream);
                }
                else {
                    workbook = new XSSFWorkbook();
                }
                isXLSX = true;
            }
        }
        catch(IOException | RuntimeException e) {
            if(inputStream != null)
                inputStream.close();
            throw e;
        }
    }

    public Workbook getWorkbook() {
        return workbook;
    }
    public Sheet addWorkSheet() {
        return addWorkSheet("");
    }

    public Sheet addWorkSheet(String sheetName) {
        return workbook.createSheet(sheetName);
    }

    public Sheet getSheet(String sheetName) {
        return workbook.getSheet(sheetName);
    }

    /**
     * numOfSheet counts from 1, unlike getSheetAt below, which takes POI's 0-based index:
     * getSheet(1) and getSheetAt(0) return the same sheet.
     */
    public Sheet getSheet(int numOfSheet) {
        return workbook.getSheetAt(numOfSheet - 1);
    }

    public Sheet getSheetAt(int indexOfSheet) {
        return workbook.getSheetAt(indexOfSheet);
    }

    public int getSheetCount() {
        return workbook.getNumberOfSheets();
    }

    public static boolean isCellValueBlank(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_BLANK) {
            return true;
        }
        return false;
    }

    public static boolean isCellValueString(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_STRING) {
            return true;
        }
        return false;
    }

    public static boolean isCellValueNumeric(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
            return true;
        }
        return false;
    }

    public static boolean isCellValueBoolean(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
            return true;
        }
        return false;
    }

    public static boolean isCellValueError(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * A formula cell reports the formula type here, not the type of its cached result, so
     * getCellValue gives null for it.
     */
    public static boolean isCellValueFormula(Cell cell) {
        if(cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value, not the Cell, at a position on the first sheet; the row and cell are
     * created if absent.
     */
    public Object getCell(String cellPosition) {
        return getCellValue(1, cellPosition);
    }

    public Object getCellValue(int numOfSheet, String cellPosition) {
        return getCellValue(getSheet(numOfSheet), cellPosition);
    }

    public Object getCellValue(Sheet sheet, String cellPosition) {
        Cell cell = getCell(sheet, cellPosition);
        return getCellValue(cell);
    }

    /**
     * Blank cells give "", string cells a String, numeric cells a Date or a Double; boolean, error
     * and formula cells fall through to null. A null cell throws at getCellType.
     */
    public static Object getCellValue(Cell cell) {
        Object value = null;
        if(isCellValueBlank(cell)) {
            value = "";
        }
        else if(isCellValueString(cell)) {
            value = cell.getStringCellValue();
        }
        else if(isCellValueNumeric(cell)) {
            // Only cells whose format is one of the built-in date formats are read as a Date; a
            // numeric cell with a custom date pattern comes back as a Double.
            if(HSSFDateUtil.isCellInternalDateFormatted(cell)) {
                value = cell.getDateCellValue();
            }
            else {
                value = cell.getNumericCellValue();
            }
        }
        return value;
    }

    public Cell setCellValue(String cellPosition, String value, CellStyle cellStyle) {
        return setCellValue(1, cellPosition, value, cellStyle);
    }
    
    /**
     * The position is decoded twice, once for the value and once for the style; both calls reach
     * the same cell, and the one returned comes from setCellStyle.
     */
    public Cell setCellValue(int numOfSheet, String cellPosition, String value, CellStyle cellStyle) {
        setCellValue(numOfSheet, cellPosition, value);
        return setCellStyle(numOfSheet, cellPosition, cellStyle);
    }

    public Cell setCellValue(String cellPosition, String value) {
        return setCellValue(1, cellPosition, value);
    }

    public Cell setCellValue(String cellPosition, Object value) {
        return setCellValue(1, cellPosition, value);
    }

    public Cell setCellValue(int numOfSheet, String cellPosition, String value) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setCellValue(sheet, cellPosition, value);
    }

    public Cell setCellValue(Sheet sheet, String cellPosition, String value) {
        // The cast selects the Object overload, so a String takes the same non-rich path as other
        // values.
        return setCellValue(sheet, cellPosition, (Object)value);
    }

    public Cell setCellValue(int numOfSheet, String cellPosition, Object value) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setCellValue(sheet, cellPosition, value);
    }

    public Cell setCellValue(Sheet sheet, String cellPosition, Object value) {
        return setCellValue(sheet, cellPosition, value, false);
    }

    /**
     * The position is decoded into a 0-based row and column, "C5" → row 4, column 2, before the
     * index-based overload does the work.
     */
    public Cell setCellValue(Sheet sheet, String cellPosition, Object value, boolean isRichText) {
        int [] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return setCellValue(sheet, rowNum, colNum, value, isRichText);
    }

    public Cell setCellValue(Sheet sheet, int rowNum, int colNum, Object value) {
        return setCellValue(sheet, rowNum, colNum, value, false);
    }

    public Cell setCellValue(Sheet sheet, int rowNum, int colNum, Object value, boolean isRichText) {
        // The cell is fetched or created first, so it exists even when the value's type is not
        // handled below.
        Cell cell = getCell(sheet, rowNum, colNum);
        // Rich text is built from value.toString(), so any non-null value is accepted here, and
        // isXLSX picks the string class that matches the workbook.
        if(isRichText) {
            RichTextString richText;
            if(isXLSX) {
                richText = new XSSFRichTextString(value.toString());
            }
            else {
                richText = new HSSFRichTextString(value.toString());
            }
            cell.setCellValue(richText);
        }
        else {
            // Only String, Double, Integer and Float values and Date values are written. Integer
            // and Float reach the double setter, so 3 is stored as 3.0. Any other type, and null,
            // leave the cell's existing value unchanged.
            if(value instanceof String) {
                cell.setCellValue((String)value);
            }
            else if(value instanceof Double) {
                cell.setCellValue((Double)value);
            }
            else if(value instanceof Integer) {
                cell.setCellValue((Integer)value);
            }
            else if(value instanceof Float) {
                cell.setCellValue((Float)value);
            }
            else if(value instanceof Date) {
                cell.setCellValue((Date)value);
            }
        }
        return cell;
    }

    public Cell setForumula(int numOfSheet, String cellPosition, String formula) {
        int [] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return setForumula(numOfSheet, rowNum, colNum, formula);
    }

    public Cell setForumula(int numOfSheet, int rowNum, int colNum, String formula) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setForumula(sheet, rowNum, colNum, formula);
    }

    /**
     * The formula text follows POI's syntax, written without a leading '=', e.g. "SUM(A1:A3)". No
     * result is computed here; evaluate or one of the evaluateAll methods fills the cached value.
     */
    public Cell setForumula(Sheet sheet, int rowNum, int colNum, String formula) {
        Cell cell = getCell(sheet, rowNum, colNum);
        cell.setCellType(Cell.CELL_TYPE_FORMULA);
        cell.setCellFormula(formula);
        return cell;
    }

    public void evaluate(Sheet sheet, String cellPosition) {
        Cell cell = getCell(sheet, cellPosition);
        // The evaluator computes the result and stores it as the cell's cached value, and the cell
        // keeps its formula.
        getFormulaEvaluator().evaluateFormulaCell(cell);
    }

    /**
     * Each map key is a workbook name as formulas refer to it, paired with an evaluator for that
     * workbook; registering them on the shared evaluator lets cross-workbook references resolve in
     * this and later evaluations.
     */
    public void evaluateAllFormulaCells(Map<String, FormulaEvaluator> workbooks) {
        if(workbooks!=null) {
            getFormulaEvaluator().setupReferencedWorkbooks(workbooks);
        }
        getFormulaEvaluator().evaluateAll();
    }

    public void evaluateAllFormulaCells() {
        evaluateAllFormulaCells(null);
    }

    public void localEvaluateAllFormulaCells() {
        localEvaluateAllFormulaCells(null, null);
    }
    
    public void localEvaluateAllFormulaCells(Map<String, FormulaEvaluator> externalBooks) {
        localEvaluateAllFormulaCells(null, externalBooks);
    }
    
    /**
     * Evaluates formula cells one at a time instead of with evaluateAll, so a cell that fails has
     * its stack trace printed and is skipped while the rest are still computed. A null sheetName
     * covers all sheets, otherwise only the sheet with exactly that name.
     */
    public void localEvaluateAllFormulaCells(String sheetName, Map<String, FormulaEvaluator> externalBooks) {
        Workbook wb = getWorkbook();
        int sheetNumber = wb.getNumberOfSheets();
        FormulaEvaluator evaluator = getFormulaEvaluator();
        if(externalBooks!=null) {
            evaluator.setupReferencedWorkbooks(externalBooks);
        }
        for (int i = 0; i < sheetNumber; i++) {
            Sheet sheet = wb.getSheetAt(i);
            for (Row r : sheet) {
                // The name filter is checked inside the row loop, so the rows of other sheets are
                // still walked but skipped.
                if(sheetName!=null && !sheet.getSheetName().equals(sheetName)) {
                    continue;
                }
                for (Cell c : r) {         
                    if (c.getCellType() == Cell.CELL_TYPE_FORMULA) {
                        try {
                            // Each formula cell's 0-based row, column and formula text are printed
                            // to standard output before it is evaluated.
                            System.out.println(c.getRowIndex()+" "+c.getColumnIndex()+" = "+c.getCellFormula());
                            evaluator.evaluateFormulaCell(c);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Built from the workbook's creation helper so it matches HSSF or XSSF, then kept in
     * formulaEvaluator for every later call.
     */
    public FormulaEvaluator getFormulaEvaluator() {
        if(formulaEvaluator == null) {
            formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();
        }
        return formulaEvaluator;
    }
    /**
     * getFormat returns the index of a pattern such as "0.00", adding the pattern to the workbook
     * if it is new.
     */
    public Cell setFormat(int numOfSheet, String cellPosition, String format) {
        DataFormat dataFormat = createDataFormat();
        return setFormat(numOfSheet, cellPosition, dataFormat.getFormat(format));
    }
    public Cell setFormat(int numOfSheet, String cellPosition, short dataFormat) {
        int [] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return setFormat(numOfSheet, rowNum, colNum, dataFormat);
    }

    public Cell setFormat(int numOfSheet, int rowNum, int colNum, short dataFormat) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setFormat(sheet, rowNum, colNum, dataFormat);        
    }

    public Cell setFormat(Sheet sheet, int rowNum, int colNum, short dataFormat) {
        Cell cell = getCell(sheet, rowNum, colNum);
        // A fresh style is created on each call and replaces the cell's style. Settings of the
        // previous style such as borders, fill or alignment are therefore not carried over, and
        // each call adds one more style to the workbook.
        CellStyle cellStyle = createCellStyle();
        cellStyle.setDataFormat(dataFormat);
        cell.setCellStyle(cellStyle);
        return cell;
    }

    public Cell setCellStyle(String cellPosition, CellStyle cellStyle) {
        return setCellStyle(1, cellPosition, cellStyle);
    }

    public Cell setCellStyle(int numOfSheet, String cellPosition, CellStyle cellStyle) {
        int [] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return setCellStyle(numOfSheet, rowNum, colNum, cellStyle);
    }

    public Cell setCellStyle(int numOfSheet, int rowNum, int colNum, CellStyle cellStyle) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setCellStyle(sheet, rowNum, colNum, cellStyle);        
    }

    public Cell setCellStyle(Sheet sheet, int rowNum, int colNum, CellStyle cellStyle) {
        Cell cell = getCell(sheet, rowNum, colNum);
        cell.setCellStyle(cellStyle);
        return cell;
    }

    public Cell setCellAlignement(int numOfSheet, String cellPosition, short alignement) {
        int [] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return setCellAlignement(numOfSheet, rowNum, colNum, alignement);
    }

    public Cell setCellAlignement(int numOfSheet, int rowNum, int colNum, short alignement) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setCellAlignement(sheet, rowNum, colNum, alignement);
    }

    /**
     * The cell gets its own copy of its style, so cells that shared that style keep their
     * alignment.
     */
    public Cell setCellAlignement(Sheet sheet, int rowNum, int colNum, short alignement) {
        Cell cell = getCell(sheet, rowNum, colNum);
        // Each call adds a new style to the workbook, even when the alignment is unchanged.
        CellStyle cellStyle = createCellStyle();
        cellStyle.cloneStyleFrom(cell.getCellStyle());
        cellStyle.setAlignment(alignement);
        cell.setCellStyle(cellStyle);
        return cell;
    }

    public Cell setCellComment(int numOfSheet, String cellPosition, String comment) {
        int [] rowcol = decodeCellString(cellPosition);
        int indexRow = rowcol[0];
        int indexCol = rowcol[1];
        return setCellComment(numOfSheet, indexRow, indexCol, comment);        
    }

    public Cell setCellComment(int numOfSheet, int indexRow, int indexCol, String comment) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setCellComment(sheet, indexRow, indexCol, comment);        
    }

    /**
     * The comment box is anchored from the cell's own row and column to three rows down and three
     * columns right: the cell at row 2, column 1 gets a box from column 1, row 2 to column 4, row
     * 5.
     */
    public Cell setCellComment(Sheet sheet, int indexRow, int indexCol, String comment) {
        Cell cell = getCell(sheet, indexRow, indexCol);
        CreationHelper factory = workbook.getCreationHelper();
        ClientAnchor anchor = factory.createClientAnchor();
        anchor.setCol1(indexCol);
        anchor.setCol2(indexCol + 3);
        anchor.setRow1(indexRow);
        anchor.setRow2(indexRow + 3);
        Comment cellComment = sheet.createDrawingPatriarch().createCellComment(anchor);
        cellComment.setString(factory.createRichTextString(comment));
        cell.setCellComment(cellComment);
        return cell;
    }

    public Map<String,CellStyle> getMapStringStyle(){
        return mapStringStyle;
    }
    
    /**
     * The first lookup of a name creates an empty style in the workbook and stores it, and later
     * lookups return that same object, so a style can be configured once and reused by name.
     */
    public CellStyle getCellStyle(String csName){
        CellStyle cs = mapStringStyle.get(csName);
        if(cs==null){
            cs = createCellStyle();
            mapStringStyle.put(csName, cs);
        }
        return cs;
    }
    
    /**
     * Replaces any style already stored under the name; cells already using the old style keep it.
     */
    public void putCellStyle(String csName, CellStyle cs){
        mapStringStyle.put(csName, cs);
    }

    public CellStyle createCellStyle() {
        return workbook.createCellStyle();
    }

    public CellStyle createBorderedStyle() {
        return createBorderedStyle(workbook);
    }

    public static CellStyle createBorderedStyle(Workbook wb) {
        return setBorderedStyle(wb, wb.createCellStyle());
    }

    /**
     * Sets thin black borders on all four sides of the given style and returns that same style, so
     * it can add borders to a style that already has other settings.
     */
    public static CellStyle setBorderedStyle(Workbook wb, CellStyle style) {
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());        
        return style;
    }

    public CellStyle createFillForegroundColor(String color) {
        return createFillForegroundColor(color, workbook);
    }

    public static CellStyle createFillForegroundColor(String color, Workbook wb) {
        return createFillForegroundColor(color, wb, wb.createCellStyle());
    }    

    /**
     * Only "yellow" and "red" are recognised, ignoring case; any other name leaves the index at 0.
     * The solid pattern is what makes the foreground colour show as the cell fill. A null color
     * throws at equalsIgnoreCase.
     */
    public static CellStyle createFillForegroundColor(String color, Workbook wb, CellStyle style) {
        short indexOfColor = 0;
        if(color.equalsIgnoreCase("yellow")) {
            indexOfColor = IndexedColors.YELLOW.getIndex();
        }
        else if(color.equalsIgnoreCase("red")) {
            indexOfColor = IndexedColors.RED.getIndex();
        }
        style.setFillForegroundColor(indexOfColor);
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        return style;
    }

    public DataFormat createDataFormat() {
        return workbook.createDataFormat();
    }

    public Font createFont() {
        return workbook.createFont();
    }

    public void setColumnWidthChars(String col, int nbChars) {
        setColumnWidthChars(1, col, nbChars);
    }
    
    /**
     * Width is given in 1/256ths of a character width, so 10 characters become 10 * 256 = 2560
     * units.
     */
    public void setColumnWidthChars(int numOfSheet, String col, int nbChars) {
        setColumnWidth(numOfSheet, col, nbChars*PixelUtil.EXCEL_COLUMN_WIDTH_FACTOR);
    }
    
    /**
     * Converts pixels to width units through PixelUtil and applies them on the first sheet: 70 px
     * → 10 * 256 + 0 = 2560 units.
     */
    public void setColumnWidthPixels(String col, int pixels) {
        setColumnWidth(col, PixelUtil.pixel2WidthUnits(pixels));
    }
    
    public void setColumnWidth(String col, int width) {
        setColumnWidth(1, col, width);
    }

    public void setColumnWidth(int numOfSheet, String col, int width) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        // The column letters are turned into a 0-based index, so "C" → 2.
        int colNum = getRangOfColumn(col);
        setColumnWidth(sheet, colNum, width);
    }
    
    public void setColumnWidth(Sheet sheet, int colNum, int width) {
        sheet.setColumnWidth(colNum, width);
    }
    
    public void autoSizeColumn(int numOfSheet, String col) {
        autoSizeColumn(numOfSheet, col, false);
    }
    
    public void autoSizeColumn(int numOfSheet, String col, boolean useMergedCells) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        int colNum = getRangOfColumn(col);
        autoSizeColumn(sheet, colNum, useMergedCells);
    }
    
    public void autoSizeColumn(Sheet sheet, int colNum) {
        autoSizeColumn(sheet, colNum, false);
    }

    public void autoSizeColumn(Sheet sheet, int colNum, boolean useMergedCells) {
        // With useMergedCells true, the contents of merged cells are counted when the width is
        // measured.
        sheet.autoSizeColumn(colNum, useMergedCells);
    }
    
    public void setRowHeight(int numRow, int height) {
        setRowHeight(1, numRow, height);
    }
    
    public void setRowHeight(int numOfSheet, int numRow, int height) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        setRowHeight(sheet, numRow, height);
    }
    
    /**
     * numRow counts from 1 here, unlike getRow's 0-based index, so numRow 3 changes the row POI
     * numbers 2. A numRow of 0 makes getRow return null, and setHeight then throws. height is in
     * twentieths of a point and is cast to short.
     */
    public void setRowHeight(Sheet sheet, int numRow, int height) {
        Row row = getRow(sheet, numRow-1);
        row.setHeight((short)height);
    }

    public void setRowHeightInPoints(int numRow, float height) {
        setRowHeightInPoints(1, numRow, height);
    }

    public void setRowHeightInPoints(int numOfSheet, int numRow, float height) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        setRowHeightInPoints(sheet, numRow, height);
    }
    
    /**
     * Uses the same 1-based numRow as setRowHeight, with the height given in points.
     */
    public void setRowHeightInPoints(Sheet sheet, int numRow, float height) {
        Row row = getRow(sheet, numRow-1);
        row.setHeightInPoints(height);
    }
        
    public void mergeCells(String cellPositionStart, String cellPositionFinish) {
        mergeCells(1, cellPositionStart, cellPositionFinish);

    }
    public void mergeCells(int numOfSheet, String cellPositionStart, String cellPositionFinish) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        mergeCells(sheet, cellPositionStart, cellPositionFinish);
    }

    public void mergeCells(Sheet sheet, String cellPositionStart, String cellPositionFinish) {
        int[] rowColStart = decodeCellString(cellPositionStart);
        int[] rowColFinish = decodeCellString(cellPositionFinish);
        // Start and finish are both inclusive: "B2" to "D4" becomes rows 1 to 3 and columns 1 to
        // 3.
        CellRangeAddress cra = new CellRangeAddress(rowColStart[0], (short)rowColFinish[0], rowColStart[1], (short)rowColFinish[1]);
        sheet.addMergedRegion(cra);
    }

    public Cell getCell(int numOfSheet, String cellPosition) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return getCell(sheet, cellPosition);
    }
    public static Cell getCell(Sheet sheet, String cellPosition) {
        int[] rowcol = decodeCellString(cellPosition);
        int rowNum = rowcol[0];
        int colNum = rowcol[1];
        return getCell(sheet, rowNum, colNum);
    }

    /**
     * Fetches or creates both the row and the cell, so reading an empty position also adds it to
     * the sheet, and save then writes it. A negative row index gives a null row, and row.getCell
     * then throws.
     */
    public static Cell getCell(Sheet sheet, int indexRow, int indexCol)
    {
        Row row = getRow(sheet, indexRow);
        Cell cell = row.getCell(indexCol);
        if (cell == null) {
            cell = row.createCell(indexCol);
        }
        return cell;
    }

    public Row getRow(int indexRow) {
        return getRow(1, indexRow);
    }
    public Row getRow(int numOfSheet, int indexRow) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return getRow(sheet, indexRow);
    }
    public static Row getRow(Sheet sheet, int indexRow) {
        return getRow(sheet, (long)indexRow);
    }

    /**
     * A negative index, such as the -1 decoded from a position without digits, returns null. Any
     * other index returns the existing row or a newly created one.
     */
    public static Row getRow(Sheet sheet, long indexRow) {
        if(indexRow < 0) {
            return null;
        }
        Row row = sheet.getRow((int)indexRow);
        if(row == null) {
            row = sheet.createRow((int)indexRow);
        }
        return row;
    }

    public List<CellStyle> getRowStyles(int indexRow) {
        return getRowStyles(1, indexRow);
    }

    public List<CellStyle> getRowStyles(int numOfSheet, int indexRow) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return getRowStyles(sheet, indexRow);
    }

    /**
     * The list has one entry per column from 0 to one before getLastCellNum, so entry i is the
     * style of column i. getLastCellNum is -1 for a row without cells, which gives an empty list.
     * The row is created if it did not exist.
     */
    public static List<CellStyle> getRowStyles(Sheet sheet, int indexRow) {
        List<CellStyle> rowStyles = new Vector<CellStyle>();
        Row row = getRow(sheet, indexRow);
        for(int indexCol = 0; indexCol < row.getLastCellNum(); indexCol++) {
            CellStyle style = null;
            try {
                style = row.getCell(indexCol).getCellStyle();
            }
            catch(Exception e) {
                // a missing cell keeps a null style
            }
            rowStyles.add(style);
        }
        return rowStyles;
    }

    public void setRowStyles(int indexRow, List<CellStyle> rowStyles) {
        setRowStyles((long)indexRow, rowStyles);
    }
    public void setRowStyles(long indexRow, List<CellStyle> rowStyles) {
        setRowStyles(1, indexRow, rowStyles);
    }
    public void setRowStyles(int numOfSheet, int indexRow, List<CellStyle> rowStyles) {
        setRowStyles(numOfSheet, (long)indexRow, rowStyles);
    }
    public void setRowStyles(int numOfSheet, long indexRow, List<CellStyle> rowStyles) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return;
        }
        setRowStyles(sheet, indexRow, rowStyles);
    }

    /**
     * Styles are applied by position, entry i to column i. Columns without a cell are skipped
     * rather than created, and cells beyond the list's length keep their styles, so a list read by
     * getRowStyles can copy one row's look onto another.
     */
    public static void setRowStyles(Sheet sheet, long indexRow, List<CellStyle> rowStyles) {
        Row row = getRow(sheet, indexRow);
        int indexCol = 0;
        for(CellStyle style: rowStyles) {
            Cell cell = row.getCell(indexCol);
            if(cell!=null) {
                cell.setCellStyle(style);
            }
            indexCol++;
        }
    }

    public Sheet setDisplayGridlines(boolean display) {
        return setDisplayGridlines(1, display);
    }
    public Sheet setDisplayGridlines(int numOfSheet, boolean display) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setDisplayGridlines(sheet, display);
    }
    /**
     * Returns the sheet so calls can be chained; the page-setting helpers below follow the same
     * pattern.
     */
    public static Sheet setDisplayGridlines(Sheet sheet, boolean display) {
        sheet.setDisplayGridlines(display);
        return sheet;
    }
    public Sheet setPrintGridlines(boolean printGridLines) {
        return setPrintGridlines(1, printGridLines);
    }
    public Sheet setPrintGridlines(int numOfSheet, boolean printGridLines) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setPrintGridlines(sheet, printGridLines);
    }
    public static Sheet setPrintGridlines(Sheet sheet, boolean printGridLines) {
        sheet.setPrintGridlines(printGridLines);
        return sheet;
    }
    
    public Sheet setFitToPage(boolean fitToPage) {
        return setFitToPage(1, fitToPage);
    }
    public Sheet setFitToPage(int numOfSheet, boolean fitToPage) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setFitToPage(sheet, fitToPage);
    }
    public static Sheet setFitToPage(Sheet sheet, boolean fitToPage) {
        sheet.setFitToPage(fitToPage);
        return sheet;
    }
    
    public Sheet setHorizontallyCenter(boolean horizCenter) {
        return setHorizontallyCenter(1, horizCenter);
    }
    public Sheet setHorizontallyCenter(int numOfSheet, boolean horizCenter) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setHorizontallyCenter(sheet, horizCenter);
    }
    public static Sheet setHorizontallyCenter(Sheet sheet, boolean horizCenter) {
        sheet.setHorizontallyCenter(horizCenter);
        return sheet;
    }
    
    public PrintSetup getPrintSetup() {
        return getPrintSetup(1);
    }
    /**
     * The setup belongs to the sheet, so setters called on it change the sheet, as setLandscape,
     * setFitHeight and setFitWidth do.
     */
    public PrintSetup getPrintSetup(int numOfSheet) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return getPrintSetup(sheet);
    }
    public static PrintSetup getPrintSetup(Sheet sheet) {
        return sheet.getPrintSetup();
    }

    public Sheet setLandscape(boolean landscape) {
        return setLandscape(1, landscape);
    }
    public Sheet setLandscape(int numOfSheet, boolean landscape) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setLandscape(sheet, landscape);
    }
    public static Sheet setLandscape(Sheet sheet, boolean landscape) {
        sheet.getPrintSetup().setLandscape(landscape);
        return sheet;
    }
    
    public Sheet setAutobreaks(boolean autobreak) {
        return setAutobreaks(1, autobreak);
    }
    public Sheet setAutobreaks(int numOfSheet, boolean autobreak) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setAutobreaks(sheet, autobreak);
    }
    public static Sheet setAutobreaks(Sheet sheet, boolean autobreak) {
        sheet.setAutobreaks(autobreak);
        return sheet;
    }
    public Sheet setFitHeight(short fitHeight) {
        return setFitHeight(1, fitHeight);
    }
    public Sheet setFitHeight(int numOfSheet, short fitHeight) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setFitHeight(sheet, fitHeight);
    }
    /**
     * Fit height and width take effect when fit-to-page is enabled with setFitToPage.
     */
    public static Sheet setFitHeight(Sheet sheet, short fitHeight) {
        sheet.getPrintSetup().setFitHeight(fitHeight);
        return sheet;
    }
    
    public Sheet setFitWidth(short fitWidth) {
        return setFitWidth(1, fitWidth);
    }
    public Sheet setFitWidth(int numOfSheet, short fitWidth) {
        Sheet sheet = workbook.getSheetAt(numOfSheet - 1);
        if (sheet == null) {
            return null;
        }
        return setFitWidth(sheet, fitWidth);
    }
    public static Sheet setFitWidth(Sheet sheet, short fitWidth) {
        sheet.getPrintSetup().setFitWidth(fitWidth);
        return sheet;
    }
    
    /**
     * Writes to the file given at construction, overwriting it.
     */
    public void save() throws IOException  {
        save(this.file);
    }
    
    public void save(File file) throws IOException  {
        // The file is truncated when the stream opens, so a failed write leaves it incomplete;
        // try-with-resources closes the stream either way.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            workbook.write(fos);            
        }
    }
    
    public void save(String password, String userName) throws IOException  {
        save(this.file, password, userName);
    }
    public void save(File file, String password, String userName) throws IOException  {
        // Write protection is added only to HSSF workbooks, and an XSSF workbook is written
        // exactly as save(File) writes it. The protection is set on the in-memory workbook, so
        // later saves keep it.
        if(workbook instanceof HSSFWorkbook) {
            ((HSSFWorkbook)workbook).writeProtectWorkbook( password, userName);
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            workbook.write(fos);            
        }
    }
    
    /**
     * Any exception from closing is discarded, including the NullPointerException when no stream
     * was opened, so close() does nothing for a new workbook.
     */
    public void close() throws IOException  {
        try {
            inputStream.close();
        }
        catch(Exception e) {}
    }
    
    
    /**
     * Converts between pixels and Excel's units for column widths (1/256 of a character) and row
     * heights (1/20 of a point), taking 7 pixels per character width.
     */
    public static class PixelUtil {
        public static final short EXCEL_COLUMN_WIDTH_FACTOR = 256;
        public static final short EXCEL_ROW_HEIGHT_FACTOR = 20;
        public static final int UNIT_OFFSET_LENGTH = 7;
        /**
         * Width units for 0 to 6 leftover pixels, each one about 256 / 7 ≈ 36.57 units per pixel
         * rounded down: 2 px → 73, 6 px → 219.
         */
        public static final int UNIT_OFFSET_MAP[] = new int[] { 0, 36, 73, 109, 146, 182, 219 };
        /**
         * Every 7 pixels make 256 units, and the remainder is looked up in UNIT_OFFSET_MAP: 100 px
         * → 14 * 256 + 73 = 3657. The result is an int, as 896 px and more pass the short range.
         */
        public static int pixel2WidthUnits(int pxs) {
            int widthUnits = EXCEL_COLUMN_WIDTH_FACTOR * (pxs / UNIT_OFFSET_LENGTH);
            widthUnits += UNIT_OFFSET_MAP[(pxs % UNIT_OFFSET_LENGTH)];
            return widthUnits;
        }
        /**
         * Works back from width units: each full 256 gives 7 pixels, and the remainder is divided
         * by 256 / 7 and floored. 3657 → 14 * 7 = 98, then 73 / 36.57 = 1.996 is floored to 1,
         * giving 99.
         */
        public static int widthUnits2Pixel(short widthUnits) {
            int pixels = (widthUnits / EXCEL_COLUMN_WIDTH_FACTOR) * UNIT_OFFSET_LENGTH;
            int offsetWidthUnits = widthUnits % EXCEL_COLUMN_WIDTH_FACTOR;
            pixels += Math.floor(offsetWidthUnits / ((float)EXCEL_COLUMN_WIDTH_FACTOR / UNIT_OFFSET_LENGTH));
            return pixels;
        }
        /**
         * Each 20 units count as one pixel, then the remainder is divided by 20 / 7 ≈ 2.857 and
         * floored: 310 → 15 + floor(10 / 2.857) = 15 + 3 = 18.
         */
        public static int heightUnits2Pixel(short heightUnits) {
            int pixels = (heightUnits / EXCEL_ROW_HEIGHT_FACTOR);
            int offsetWidthUnits = heightUnits % EXCEL_ROW_HEIGHT_FACTOR;
            pixels += Math.floor(offsetWidthUnits / ((float)EXCEL_ROW_HEIGHT_FACTOR / UNIT_OFFSET_LENGTH));
            return pixels;
        }
    }
    
    /** Splits a position such as "B12" into its column letters and row digits. */
    public static String[] decodeCell(String code) {
        String[] parts = new String[2];
        String colLetter = "";
        String indexNum = "";
        String remaining = code;
        // The leading letters form the column and keep their original case.
        while(remaining.length()>0 && Character.isLetter(remaining.charAt(0))) {
            colLetter += remaining.charAt(0);
            remaining = remaining.substring(1);
        }
        // After the letters, every digit is kept and anything else is dropped: "B1x2" gives row
        // "12".
        while(remaining.length()>0) {
            if(Character.isDigit(remaining.charAt(0))) {
                indexNum += remaining.charAt(0);                
            }
            remaining = remaining.substring(1);
        }
        // A position without digits gets row "0", which decodeCell(String[]) turns into row index
        // -1.
        if(indexNum.equals("")) {
            indexNum = "0";
        }
        parts[0] = colLetter;
        parts[1] = indexNum;
        return parts;
    }
    
    /**
     * Turns the pair from decodeCell(String) into {row, column}, both 0-based: {"B", "12"} → {11,
     * 1}. A row that does not parse as an int, such as a digit run too long for int, has its stack
     * trace printed and stays 0.
     */
    public static int[] decodeCell(String[] code) {
        int[] rowcol = new int[2];
        rowcol[0] = 0;
        rowcol[1] = 0;
        try {
            rowcol[0] = Integer.parseInt(code[1]) - 1;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        try {
            rowcol[1] = getRangOfColumn(code[0]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return rowcol;
    }
    
    /**
     * Converts a position string to a 0-based {row, column}: "A1" → {0, 0}, "AA10" → {9, 26}.
     */
    public static int[] decodeCellString(String code) {
        return decodeCell(decodeCell(code));
    }
    
    /**
     * Turns column letters into a 0-based index, ignoring case. The letters before the last count
     * in base 26 from 1 and the sum is multiplied by 26, then the last letter adds letter - 'A':
     * "A" → 0, "Z" → 25, "AA" → 26, "BA" → 52, "AAA" → 702. An empty string gives 0.
     */
    public static int getRangOfColumn(String col) {
        int range = 0;
        for(int i=0; i< col.length()-1; i++) {
            range = (range + Character.toUpperCase(col.charAt(i)) - 'A' + 1) * 26 ;
        }
        if(col.length()>0) {
            range += Character.toUpperCase(col.charAt(col.length()-1)) - 'A';
        }
        return range;
    }
    
    /**
     * The last letter is 'A' + range % 26. When range / 26 is between 1 and 25, one leading
     * letter, 'A' + that quotient - 1, is put in front: 26 → "AA", 52 → "BA", 675 → "YZ", matching
     * what getRangOfColumn gives for these names.
     */
    public static String getColumnByRange(int range) {
        String col = "";
        int r = range;
        do {
            col += (char)('A' + r % 26);
            r /= 26;
            if(r>0 && r < 26) {
                col = (char)('A' + r - 1) + col;
            }
        }
        while(r > 25);
        return col;
    }
    
}
