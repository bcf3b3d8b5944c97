import java.io.File;

import utils.EvaluateurExpArithmetique;
import utils.PDFCreator;

/**
 * Example: evaluates the arithmetic expression given as first argument and writes it with its
 * value into the PDF file given as second argument.
 */
public class ExpressionToPdf {
	public static void main(String[] args) {
		Double value = EvaluateurExpArithmetique.evaluerExpression(args[0]);
		String line = args[0] + " = " + (value == null ? "malformed expression" : value);
		PDFCreator pdf = new PDFCreator(new File(args[1]));
		pdf.addTextAsParagraph(line);
		pdf.close();
		System.out.println(line + " -> " + args[1]);
	}
}
