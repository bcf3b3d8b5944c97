package utils;

import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * An utility class to deal with printing
 */
public final class PrinterUtilsV2 {
	
	private PrinterUtilsV2() {}
		
	public static boolean print(String fileName, String printerName) {
		return print(new File(fileName), printerName);
	}
	
	/**
	 * Returns false if the printer is not found or any step throws. The exception itself is
	 * dropped. The loaded document is closed on every path.
	 */
	public static boolean print(File fileToPrint, String printerName) {
		
		boolean success = true;
		
		try (PDDocument document = PDDocument.load(fileToPrint)) {
			
			PrintService myPrintService = findPrintService(printerName);
		   
		    if (myPrintService!=null) {		     
			    PrinterJob job = PrinterJob.getPrinterJob();
			    // PDFBox renders the pages through Java printing, so the printer need not
			    // understand PDF.
			    job.setPageable(new PDFPageable(document));
			    job.setPrintService(myPrintService);
			    job.print();
		    } else
		    	success = false;
		    
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}

	/**
	 * Finds the print service with the given name
	 * @param printerName: the printer name 
	 * @return the matching print service, or null if none is found
	 */
	private static PrintService findPrintService(String printerName) {
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService printService : ps) {
            // Only the service name is trimmed. The match is exact and case-sensitive against
            // printerName as given.
            if (printService.getName().trim().equals(printerName)) {
                return printService;
            }
        }
        return null;
    }
	
	public static PrintService[] getListServices() {
		return PrintServiceLookup.lookupPrintServices(null, null);
	}
	
	public static List<String> getListPrintersNames() {
		List<String> listNames = new Vector<String>();
		PrintService[] pss = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService ps : pss)
			listNames.add(ps.getName());
		return listNames;
	}
	
	
}
