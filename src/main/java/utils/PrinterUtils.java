/*
 * Lists the platform's print services and sends a PDF file or stream to one of them as a print
 * job. The list is cached in a shared static field, filled on first use or after
 * getListPrinters(true) clears it. The print methods return false instead of throwing.
 */
package utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public abstract class PrinterUtils {

	/**
	 * Shared by all callers. An empty list means "not looked up yet", so a machine with no
	 * printers repeats the lookup on every call.
	 */
	private static List<PrintService> printers = new ArrayList<PrintService>();
	
	public static List<PrintService> getListPrinters(boolean update) {
		if (update)
			printers.clear();
		return getListPrinters();
	}
	
	public static List<PrintService> getListPrinters() {
		if (printers.size()==0) {
		    PrintService[] list = PrintServiceLookup.lookupPrintServices(null,null);
		    for (PrintService printer : list)
		    	printers.add(printer);
		}
		return printers;
	}
	
	public static boolean printPDFDoc(PrintService printer, String pathFile) {
		// The file stream is closed by try-with-resources once the stream overload returns.
		try (FileInputStream fis = new FileInputStream(pathFile)) {
			return printPDFDoc(printer, fis);
    	} catch (Exception ex) {
    		StringUtils.printDebug(ex);
    		return false;
    	}        
	}
	
	/**
	 * @return false when the document could not be sent to the printer, the error being logged
	 */
	public static boolean printPDFDoc(PrintService printer, InputStream is)  {
    	try{            
    		// AUTOSENSE leaves format detection to the service, so the PDF bytes are sent without
    		// being rendered here.
    		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            DocPrintJob printJob = printer.createPrintJob();
            Doc document = new SimpleDoc(is, flavor, null);
            printJob.print(document,null);
            return true;
    	} catch (Exception ex) {
    		StringUtils.printDebug(ex);
    		return false;
    	}        
    }
}
