/*
 * Wraps an iText Document tied to a PdfWriter on a file. The constructors choose the page size
 * (rotated for LANDSCAPE), attach the writer and open the document before any content is added.
 * Flow content such as paragraphs and chunks goes through Document.add, while showTextAt, the draw
 * methods and drawImage paint straight onto the writer's direct content in PDF points, with the
 * origin at bottom left. Util turns pixel positions into that space and fits font sizes to a
 * target width. Instance methods return this for chaining and pass exceptions to
 * StringUtils.printDebug instead of throwing.
 */
package utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFCreator extends Document {
	
	/**
	 * Orientation values for the three-argument constructor; any value other than LANDSCAPE is
	 * treated as portrait.
	 */
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	
	/**
	 * Stays null if PdfWriter.getInstance failed; every direct-content method reads it.
	 */
	private PdfWriter writer = null;
	
	public PDFCreator(File file) {
		this(file, PageSize.A4, PORTRAIT);
	}

	/**
	 * The page size has to be set before the writer is created and the document opened, since
	 * opening fixes the size of the first page.
	 */
	public PDFCreator(File file, Rectangle pageFormat, int orientation) {
		// Rotating swaps width and height, so A4 (595 x 842 pt) becomes 842 x 595.
		if (orientation==PDFCreator.LANDSCAPE)
			setPageSize(pageFormat.rotate());
		else
			setPageSize(pageFormat);
		// A failure here is not thrown to the caller, so the object can come back unopened.
		try {			
			this.writer = PdfWriter.getInstance(this, new FileOutputStream(file));
			this.open();
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}
	}
	
	public PDFCreator(File file, Rectangle pageFormat) {
		this(file, pageFormat, PDFCreator.PORTRAIT);
	}
	
	public PDFCreator(String fullPath) {
		this(new File(fullPath));
	}
	
	public PDFCreator(String fullPath, Rectangle pageFormat) {
		this(new File(fullPath), pageFormat);
	}
	
	public PDFCreator(String fullPath, float width, float height) {
		this(new File(fullPath), new Rectangle(width, height));
	}
	
	/**
	 * Closing writes the rest of the PDF to the file; an error is passed to printDebug rather than
	 * thrown.
	 */
	@Override
	public void close() {
		try {
			super.close();
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}		
	}
	
	public PDFCreator addParagraph(Paragraph paragraph) {
		try {
			this.add(paragraph);
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}
		return this;
	}
	
	/**
	 * BaseFont.createFont() with no arguments gives iText's built-in Helvetica, used here at 12
	 * pt.
	 */
	public PDFCreator addTextAsParagraph(String text) {
		try {
			return addTextAsParagraph(text, 
					   new Font(BaseFont.createFont(), 12));
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	public PDFCreator addTextAsParagraph(String text, Font font) {		
		Paragraph paragraph = new Paragraph(text, font);
		this.addParagraph(paragraph);
		return this;
	}
	
	/**
	 * A chunk is added inline, with no paragraph break before or after it.
	 */
	public PDFCreator addChunk(Chunk chunk) {
		try {
			this.add(chunk);
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}
		return this;
	}
	
	public PDFCreator addTextAsChunk(String text) {
		Chunk chunk = new Chunk(text);
		return addChunk(chunk);
	}
	
	public PDFCreator addTextAsChunk(String text, Font font) {
		Chunk chunk = new Chunk(text, font);
		return addChunk(chunk);
	}
		
	public PdfWriter getWriter() {
		return this.writer;
	}
	
	/**
	 * Returns true once the non-Arabic branch has begun a text block, and the caller must then
	 * call endText and restoreState, as the private overload does. The Arabic branch ignores
	 * baseFont, rotate and width fitting.
	 */
	public static boolean showTextAt(PdfContentByte cb,  boolean arabic, 
								  String text, float textWidth, Color textColor, 
								  int x, int y, 
								  BaseFont baseFont, FontUtils.MyFont font,
								  float rotate) {
		boolean beginText = false;
		try {			
			cb.setColorFill(new BaseColor(
					textColor.getRed(), textColor.getGreen(), textColor.getBlue()));
			PdfGState gState = new PdfGState();
			gState.setFillOpacity(1.0f);
			gState.setStrokeOpacity(1.0f);
			cb.setGState(gState);			
			// Right-to-left text is set through ColumnText with the font file loaded in Identity-H
			// encoding, so the glyphs are shaped and ordered by iText.
			if (arabic) {
				// we get the PDF font from this FontFactory
				Font pdfFont = FontFactory.getFont(font.getFontFilePath(), 
						BaseFont.IDENTITY_H, font.getFont().getSize());
				// Create a columntext to write arabic text from right to left
				ColumnText ct = new ColumnText(cb);
				// The column runs from the page origin to (x+textWidth, y), so right-to-left text
				// ends at x+textWidth and the first line hangs below y.
				ct.setSimpleColumn(x+textWidth, y, 0, 0);
				ct.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
				ct.addText(new Paragraph(text, pdfFont));
				ct.go();
			} else {
				beginText = true;
				cb.saveState();
				cb.beginText();		
				// The size from font is only a starting point; getAccurateFontSize nudges it until
				// the drawn width matches textWidth.
				cb.setFontAndSize(baseFont, 
						Util.getAccurateFontSize(baseFont, font.getFontSize2D(), cb, text, textWidth));
				float fxScale = 1;
				float fyScale = 1;
				float fxRote = 0;
				float fyRote = 0;
				// The matrix [cos r, sin r, -sin r, cos r] turns the text counterclockwise by
				// rotate degrees. For rotate=90, textWidth=100, x=50, y=200: x0=103 and
				// cos(angle)=0, so the text starts at (103,150) and runs upward, centred on the
				// old box.
				if (rotate!=0) {
					float angle = (float)(-rotate*(Math.PI/180));
					fxScale = (float)Math.cos(angle); 
					fyScale = (float)Math.cos(angle);
					fxRote = (float)-Math.sin(angle);
			    	fyRote = (float)Math.sin(angle);
			    	int x0 = x+(int)(textWidth/2.0f)+3;
			    	int y0 = y;
			    	x = x0 - (int)(textWidth*Math.cos(angle));
					y = y0 - (int)(textWidth/2.0f);
				}
				// With rotate 0 this is the identity matrix, putting the baseline start at (x,y).
				cb.setTextMatrix(fxScale, fxRote, fyRote, fyScale, x, y);
				cb.showText(text);
			}		
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}
		return beginText;
	}
	
	/**
	 * Closes the text block the static method opened; without endText the content stream would
	 * stay in text mode for later drawing calls.
	 */
	private PDFCreator showTextAt(boolean arabic, 
								  String text, float textWidth, Color textColor, 
								  int x, int y, 
								  BaseFont baseFont, FontUtils.MyFont font,
								  float rotate) {
		try {
			PdfContentByte cb =  writer.getDirectContent();		
			boolean beginText = showTextAt(cb, arabic, text, textWidth, textColor, 
						    			   x, y,   	
						    			   baseFont, font, rotate);
			if (beginText) {
				cb.endText();
				cb.restoreState();
			}
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	/**
	 * Always Latin and unrotated: the built-in font draws the text, and the default MyFont gives
	 * the starting size.
	 */
	public PDFCreator showTextAt(String text, float textWidth, Color textColor, 
								   int x, int y) {		
		PDFCreator doc = this;
		try {
			doc = showTextAt(false, text, textWidth, textColor, 
						     x, y, 
						     BaseFont.createFont(), FontUtils.MyFont.getDefaultFont(),
						     0);
		} catch (Exception ex) {
			StringUtils.printDebug(ex,false);
		}
		return doc;
	}
	
	public PDFCreator showTextAt(String text, float textWidth, Color textColor, 
								   int x, int y, FontUtils.MyFont font) {		
		PDFCreator doc = this;
		try {
			doc = showTextAt(false, text, textWidth, textColor, 
						     x, y,
						     BaseFont.createFont(), font,
						     0);
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return doc;
	}
	
	public PDFCreator showTextAt(boolean arabic, String text, float textWidth, Color textColor, 
								   int x, int y) {
		PDFCreator doc = this;
		try {
			doc = showTextAt(arabic, text, textWidth, textColor, x, y, BaseFont.createFont(), FontUtils.MyFont.getDefaultFont(), 0);
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return doc;
	}	
	
	public PDFCreator showTextAt(boolean arabic, 
							     String text, float textWidth, Color textColor, 
							     int x, int y, 
							     FontUtils.MyFont font) {
		return showTextAt(arabic, text, textWidth, textColor, 
				  		  x, y, 
				  		  font, 0);							    	
	}
	
	/**
	 * The BaseFont made from font draws the non-Arabic text, while font itself still gives the
	 * size and, for Arabic, the font file.
	 */
	public PDFCreator showTextAt(boolean arabic, 
								 String text, float textWidth, Color textColor, 
							     int x, int y, 
							     FontUtils.MyFont font, float rotate) {
		PDFCreator doc = this;
		try {
			BaseFont pdfFont =  FontUtils.awtToPdf(font);		
			doc = showTextAt(arabic, text, textWidth, textColor, 
					  		 x, y, 
					  		 pdfFont, font, rotate);
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return doc;
	}
	
	/**
	 * The stroke must be a BasicStroke; any other kind throws in the cast, the exception is caught
	 * and nothing is drawn.
	 */
	public PDFCreator drawLine(Point point1, Point point2, Color color, Stroke stroke) {
		try {
			BasicStroke bStroke = (BasicStroke)stroke;
			float lineWidth = bStroke.getLineWidth();
			PdfContentByte cb =  writer.getDirectContent();
			cb.setLineWidth(lineWidth);
			// The dash pattern persists on the shared direct content, so a solid line has to be
			// reset explicitly with setLineDash(0).
			if (bStroke.getDashArray()!=null)
				cb.setLineDash(bStroke.getDashArray(), bStroke.getDashPhase());
			else
				cb.setLineDash(0.0f);
			BaseColor bColor = BaseColor.WHITE;
			PdfGState gState = new PdfGState();
			// A null color still strokes the path, but in white at zero opacity, so the line is
			// invisible.
			if (color!=null) {
				bColor = new BaseColor(
						color.getRed(), color.getGreen(), color.getBlue());
				gState.setStrokeOpacity(1.0f);
			} else
				gState.setStrokeOpacity(0.0f);
			cb.setGState(gState);
			cb.setColorStroke(bColor);
			cb.moveTo(point1.x, point1.y);
			cb.lineTo(point2.x, point2.y);
			cb.stroke();
		} catch (Exception ex ) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	
	public PDFCreator drawRectangle(Point point1, Point point2, Color borderColor, Color fillColor, Stroke stroke) {
				
		try {
		
			// With neither color given, the method returns before touching the content stream.
			boolean drawRect = (borderColor!=null) || (fillColor!=null);
			if (!drawRect)
				return this;
			
			BasicStroke bStroke = (BasicStroke)stroke;
			float lineWidth = bStroke.getLineWidth();
			PdfContentByte cb =  writer.getDirectContent();
			cb.setLineWidth(lineWidth);
			if (bStroke.getDashArray()!=null)
				cb.setLineDash(bStroke.getDashArray(), bStroke.getDashPhase());
			else
				cb.setLineDash(0.0f);
			BaseColor bColor = BaseColor.WHITE;
			BaseColor bFillColor = BaseColor.WHITE;
			PdfGState gState = new PdfGState();
			if (borderColor!=null) {
				bColor = new BaseColor(
						borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue());
				gState.setStrokeOpacity(1.0f);
			} else
				gState.setStrokeOpacity(0.0f);
			if (fillColor!=null) {
				bFillColor =  new BaseColor(
						fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
				// Fill opacity follows the color's alpha, e.g. alpha 128 gives 0.502; the border
				// is always fully opaque.
				gState.setFillOpacity(fillColor.getAlpha()/255.0f);
			} else
				gState.setFillOpacity(0.0f);
			cb.setGState(gState);
			cb.setColorFill(bFillColor);
			cb.setColorStroke(bColor);
			// The points are taken as PDF coordinates, such as those from Util.getPDFPoint; the
			// path walks the four corners back to point1.
			cb.moveTo(point1.x, point1.y);
			cb.lineTo(point1.x, point2.y);
			cb.lineTo(point2.x, point2.y);
			cb.lineTo(point2.x, point1.y);
			cb.lineTo(point1.x, point1.y);
			// Without a fill color, only the outline is painted, so the zero fill opacity set
			// above never shows.
			if (fillColor!=null) 
				cb.closePathFillStroke();
			else
				cb.closePathStroke();
		} catch (Exception ex ) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	public PDFCreator drawRoundRectangle(Point point1, Point point2, float arc,
										 Color borderColor, Color fillColor, Stroke stroke) {
		
		try {					
			BasicStroke bStroke = (BasicStroke)stroke;
			float lineWidth = bStroke.getLineWidth();
			PdfContentByte cb =  writer.getDirectContent();
			cb.setLineWidth(lineWidth);
			if (bStroke.getDashArray()!=null)
				cb.setLineDash(bStroke.getDashArray(), bStroke.getDashPhase());
			else
				cb.setLineDash(0.0f);
			BaseColor bColor = BaseColor.WHITE;
			BaseColor bFillColor = BaseColor.WHITE;
			PdfGState gState = new PdfGState();
			if (borderColor!=null) {
				bColor = new BaseColor(
						borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue());
				gState.setStrokeOpacity(1.0f);
			} else
				gState.setStrokeOpacity(0.0f);
			if (fillColor!=null) {
				bFillColor =  new BaseColor(
						fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
				gState.setFillOpacity(fillColor.getAlpha()/255.0f);
			} else
				gState.setFillOpacity(0.0f);
			cb.setGState(gState);
			cb.setColorFill(bFillColor);
			cb.setColorStroke(bColor);
			// Assumes point1 is top-left and point2 bottom-right in y-up space. For example,
			// (10,700) and (110,600) give lower-left (10,600) with width 100 and height 100.
			cb.roundRectangle(point1.x, point2.y, 
							  Math.abs(point1.x-point2.x), Math.abs(point1.y-point2.y), 
							  arc);
			if (fillColor!=null) 
				cb.closePathFillStroke();
			else
				cb.closePathStroke();
		} catch (Exception ex ) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	public PDFCreator drawEllipse(Point point1, Point point2, Color borderColor, Color fillColor, Stroke stroke) {
		
		try {
			BasicStroke bStroke = (BasicStroke)stroke;
			float lineWidth = bStroke.getLineWidth();
			PdfContentByte cb =  writer.getDirectContent();
			cb.setLineWidth(lineWidth);
			if (bStroke.getDashArray()!=null)
				cb.setLineDash(bStroke.getDashArray(), bStroke.getDashPhase());
			else
				cb.setLineDash(0.0f);
			BaseColor bColor = BaseColor.WHITE;
			BaseColor bFillColor = BaseColor.WHITE;
			PdfGState gState = new PdfGState();
			if (borderColor!=null) {
				bColor = new BaseColor(
						borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue());
				gState.setStrokeOpacity(1.0f);
			} else
				gState.setStrokeOpacity(0.0f);
			if (fillColor!=null) {
				bFillColor =  new BaseColor(
						fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
				gState.setFillOpacity(fillColor.getAlpha()/255.0f);
			} else
				gState.setFillOpacity(0.0f);
			cb.setGState(gState);
			cb.setColorFill(bFillColor);
			cb.setColorStroke(bColor);
			// The two corners form the bounding box of the ellipse, in the same corner order as
			// drawRoundRectangle.
			cb.ellipse(point1.x, point2.y, point2.x, point1.y);
			if (fillColor!=null) 
				cb.closePathFillStroke();
			else
				cb.closePathStroke();
		} catch (Exception ex ) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	
	
	/**
	 * point2.y is the bottom edge, as in the shape methods, because iText places images by their
	 * lower-left corner.
	 */
	public PDFCreator drawImage(byte[] imgBytes, Point point1, Point point2) {
		int width = Math.abs(point2.x-point1.x);
		int height = Math.abs(point2.y-point1.y);
		return drawImage(imgBytes, point1.x, point2.y, width, height);
	}
	
	public PDFCreator drawImage(byte[] imgBytes, 
			  					int x, int y, 
							    int width, int height) {
		try {
			// Image.getInstance detects the format from the bytes. scaleAbsolute stretches the
			// image to the exact box, without keeping its aspect ratio.
			Image image = Image.getInstance(imgBytes);
			image.setAbsolutePosition(x, y);
			image.scaleAbsolute(width, height);		
			// Opacity is reset to 1 because an earlier shape may have left a lower fill opacity in
			// the shared graphics state.
			PdfGState gState = new PdfGState();
			gState.setFillOpacity(1.0f);
			gState.setStrokeOpacity(1.0f);
			writer.getDirectContent().setGState(gState);
			writer.getDirectContent().addImage(image);
		} catch (Exception ex) {
			StringUtils.printDebug(ex, false);
		}
		return this;
	}
	
	
	/**
	 * Copies every page of each file, in list order, into a new temp file and returns it, or
	 * returns null after any error; this method does not delete the file.
	 */
	public static File concatenatePDFFiles(List<File> listPDFFiles) {
		FileOutputStream output = null;
		try {
			File file = File.createTempFile("pdfConcatenate", ".pdf");
			Document document = new Document();
			output = new FileOutputStream(file);
		    PdfCopy copy = new PdfCopy(document, output);
		    document.open();
		    for  (File filePart: listPDFFiles){
		        PdfReader reader = new PdfReader(new FileInputStream(filePart));
		        int n = reader.getNumberOfPages();
		        // PdfReader pages are numbered from 1, so the pre-increment imports pages 1 to n.
		        for (int i=0; i<n;) {
		            copy.addPage(copy.getImportedPage(reader, ++i));
		        }
		    }
		    document.close();
		    copy.close();
		    return file;
		} catch (Exception ex) {
			StringUtils.printDebug(ex);
			// The half-written temporary file is not left open
			try {
				if (output != null)
					output.close();
			} catch (Exception e) {
				StringUtils.printDebug(e);
			}
		}
		return null;
	}							
	
	public static class Util {
		/**
		 * Converts a pixel position at FormatPage's resolution into points and flips y. For
		 * example, a y of 100 pt on an 842 pt high page becomes 742.
		 */
		public static Point getPDFPoint(Point pixelPoint, Rectangle pageSize) {
			int x = (int)UnitConv.px2pt(pixelPoint.x, FormatPage.getResolution());
			int y = (int)UnitConv.px2pt(pixelPoint.y, FormatPage.getResolution());
			// For the PDF the default zero position is 0,0 (down, left)
			// The zero position for the objects is at (up, left)
			y = (int)(pageSize.getHeight() - y);
			return new Point(x,y);
		}

		/**
		 * Converts a length such as a line width or arc; no flip is needed, since a length has no
		 * origin.
		 */
		public static float getPDFMetric(float metric) {
			return (float)UnitConv.px2pt(metric, FormatPage.getResolution());
		}
		/**
		 * Steps the size by 0.1 pt toward textWidth until the measured width is within 2.5 pt of
		 * it. The loop also stops when the same difference has come back 3 times (an oscillation)
		 * or the width measures 0. For example, if 12 pt gives 110 against 100, it shrinks to
		 * about 11.1 pt.
		 */
		public static float getAccurateFontSize(BaseFont bf, float fontSize2D, PdfContentByte cb, 
				String text, float textWidth) {
			float newFontSize = fontSize2D;
			// Null or empty text keeps the requested size, since there is no width to fit.
			if ((text==null) || (text.equals(""))) {return newFontSize;}
			float eps = 2.5f;
			float step = 0.1f;
			Map<Float, Integer> nbreOfRepetitionOfEps = new HashMap<Float, Integer>();
			int maxOfRepetitionEps = 3;
			while (true) {
				cb.setFontAndSize(bf, newFontSize);
				try {
					float pdfTextWidth = cb.getEffectiveStringWidth(text, true);
					// A PDF text width of 0 is ignored
					if (pdfTextWidth==0) {
						break;
					}
					float d = Math.abs(pdfTextWidth-textWidth);
					if (d<=eps) break; // pdfTextWidth==textWidth
					// The map is keyed by the exact float difference, so only a bit-identical
					// difference counts as a repeat.
					int nbRepetition = nbreOfRepetitionOfEps.get(d)!=null?nbreOfRepetitionOfEps.get(d):0;
					if (nbRepetition==maxOfRepetitionEps) break;
					nbreOfRepetitionOfEps.put(d, nbRepetition+1);
					if (pdfTextWidth<textWidth) {
						newFontSize+=step;
					}
					else
					if (pdfTextWidth>textWidth) {
						newFontSize-=step;
					}
					else
						break;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return newFontSize;
		}
	}
}
