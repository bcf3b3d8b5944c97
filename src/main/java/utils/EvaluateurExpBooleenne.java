package utils;

/**
 * Evalue une expression booleenne : true, false, !, &&, || et parentheses (! avant && avant ||),
 * et les comparaisons ==, !=, <, <=, >, >= entre expressions arithmetiques, chaque cote etant
 * calcule par EvaluateurExpArithmetique.evaluerExpression.
 */
public class EvaluateurExpBooleenne {
	private static final String[] COMPARATEURS = { "==", "!=", "<=", ">=", "<", ">" };

	private final String s;
	private int pos = 0;

	private EvaluateurExpBooleenne(String s) {
		this.s = s;
	}

	/**
	 * Null or malformed input gives null, as evaluerExpression does.
	 */
	public static Boolean evaluate(String s) {
		try {
			EvaluateurExpBooleenne evaluateur = new EvaluateurExpBooleenne(EvaluateurExpArithmetique.epurerBlanc(s));
			boolean result = evaluateur.ou();
			if (evaluateur.pos != evaluateur.s.length())
				throw new Exception();
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private boolean ou() throws Exception {
		boolean result = et();
		while (s.startsWith("||", pos)) {
			pos += 2;
			result = et() | result;   // the right side is always read
		}
		return result;
	}

	private boolean et() throws Exception {
		boolean result = non();
		while (s.startsWith("&&", pos)) {
			pos += 2;
			result = non() & result;
		}
		return result;
	}

	private boolean non() throws Exception {
		if (s.startsWith("!", pos) && !s.startsWith("!=", pos)) {
			pos++;
			return !non();
		}
		if (s.startsWith("true", pos)) {
			pos += 4;
			return true;
		}
		if (s.startsWith("false", pos)) {
			pos += 5;
			return false;
		}
		if (s.startsWith("(", pos)) {
			// A boolean in parentheses, else an arithmetic one such as "(1+2)*3 > 8".
			int debut = pos++;
			try {
				boolean result = ou();
				if (s.startsWith(")", pos++))
					return result;
			} catch (Exception e) {
			}
			pos = debut;
		}
		return comparaison();
	}

	private boolean comparaison() throws Exception {
		double gauche = operande();
		for (String comparateur : COMPARATEURS) {
			if (s.startsWith(comparateur, pos)) {
				pos += comparateur.length();
				double droite = operande();
				switch (comparateur) {
				case "==": return gauche == droite;
				case "!=": return gauche != droite;
				case "<=": return gauche <= droite;
				case ">=": return gauche >= droite;
				case "<":  return gauche < droite;
				default:   return gauche > droite;
				}
			}
		}
		throw new Exception();
	}

	/**
	 * Reads an arithmetic expression up to a comparison, && or ||, or a ')' that it did not open.
	 */
	private double operande() throws Exception {
		int debut = pos;
		int profondeur = 0;
		while (pos < s.length()) {
			char c = s.charAt(pos);
			if (c == '(')
				profondeur++;
			else if (c == ')' && --profondeur < 0)
				break;
			else if (profondeur == 0 && "=!<>&|".indexOf(c) >= 0)
				break;
			pos++;
		}
		Double valeur = EvaluateurExpArithmetique.evaluerExpression(s.substring(debut, pos));
		if (valeur == null)
			throw new Exception();
		return valeur;
	}
}
