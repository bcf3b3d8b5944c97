package utils;

public class EvaluateurExpBooleenne {
	// pas encore implémenté : retourne toujours null
	public static Boolean evaluate(String s) {
		// The argument is never read, so any input, including null, gives the same result.
		Boolean result = null;
		
		
		return result;
	}
}
