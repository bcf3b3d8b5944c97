package utils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

public class StringUtils {

	private static boolean debug = false;
	public static final String GLOBAL_PASSWORD = ".*((samir)+.*(Samir).*(lina)+.*(Lina).*(loves)+.*).*";
	public static String PASSWORD_DATA = "<PASSWORD_DATA>";
	public static final String BRANCHE_TREE = "|___";
	public static final String ONE_SPACE_TREE = "&nbsp;&nbsp;&nbsp;";
	public static int MAX_PASSWORD_LENGTH = 4;

	/**
	 * Represente la String en notation Hexadecimal, utilise pour le MAC Address.
	 */
	public static String toHexaString(byte[] bytes) {
		int len = bytes.length;
		if (len == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder(
				2 * len + (len - 1));
		for (int i = 0; i < len; i++) {
			String delim = "-";
			if (i == len - 1) {
				delim = "";
			}
			// For a byte, %02X prints the unsigned value, so -1 gives "FF". Six bytes give 12 hex
			// digits plus 5 dashes, which is the capacity reserved above.
			builder.append(String.format("%02X", bytes[i]) + delim);
		}
		return builder.toString();
	}

	/**
	 * Formate la string pour qu'elle contienne la chaine correcte du nom propre en
	 * commencant par une majuscule.
	 * 
	 * <pre>
	 * example :
	 * jean-pierre d'arc
	 * --->
	 * Jean-Pierre D'Arc
	 * </pre>
	 */
	public static String toProperNoun(String string) {
		string = string.toLowerCase();
		String result = "";
		String word = "";
		String[] delimiters = new String[] { " ", "'", ".", ",", ";", ":", "!", "?", "\"", "-" };
		// Arrays.binarySearch requires a sorted array.
		Arrays.sort(delimiters);
		char character;
		for (int i = 0; i < string.length(); i++) {
			character = string.charAt(i);
			// The delimiter stays at the end of the current word, so "d'arc" is split into "d'"
			// and "arc" and gives "D'Arc".
			word += string.charAt(i);
			if (Arrays.binarySearch(delimiters, String.valueOf(character)) >= 0) {
				result += toUpperCaseForFirstLetter(word);
				word = "";
			}
		}
		result += toUpperCaseForFirstLetter(word);
		return result;
	}

	/**
	 * Formate la phrase afin que la premiere lettre de chaque phrase soit une
	 * majuscule.
	 */
	public static String toUpperCaseForEachSentence(String string) {
		string = string.toLowerCase();
		String result = "";
		String sentence = "";
		for (int i = 0; i < string.length(); i++) {
			sentence += string.charAt(i);
			// Only '.' ends a sentence: "bonjour. ça va" gives "Bonjour. Ça va".
			if (String.valueOf(string.charAt(i)).equals(".")) {
				result += toUpperCaseForFirstLetter(sentence);
				sentence = "";
			}
		}
		result += toUpperCaseForFirstLetter(sentence);
		return result;
	}

	/**
	 * Formate la string pour que la premiere lettre soit une majuscule.
	 */
	public static String toUpperCaseForFirstLetter(String string) {
		String character;
		for (int i = 0; i < string.length(); i++) {
			character = String.valueOf(string.charAt(i));
			// Only the first letter is upper-cased. Earlier characters are non-letters, so
			// replaceFirst hits that same position, and a single letter holds no regex
			// metacharacter.
			if (character.matches("\\p{Alpha}|[àçéèêiìîòôùû]")) {
				string = string.replaceFirst(character, character.toUpperCase());
				break;
			}
		}
		return string;
	}

	/**
	 * Arrondit un float au nombre de chiffres apres la virgule indique.
	 **/
	public static float round(float d, int decimalPlace) {
		// Float.toString gives the short decimal form, so BigDecimal rounds "2.675" to 2.68 with
		// HALF_UP instead of rounding the longer binary expansion of the float.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	public static String floatToString(float nb) {
		String nbStr = "0";
		try {
			// new BigDecimal(float) prints the exact binary value and throws on NaN or infinity,
			// leaving "0". It is used only when String.valueOf chose scientific notation, so
			// 1.0E10 gives "10000000000".
			nbStr = new BigDecimal(nb).toPlainString();
		} catch (Exception e) {
		}
		if (nbStr.toLowerCase().contains("infinity")) {
			nbStr = "0";
		}

		String scientificStr = String.valueOf(nb);
		String result;
		if (scientificStr.toLowerCase().contains("e")) {
			result = nbStr;
		} else {
			result = scientificStr;
		}

		// A whole value loses its ".0": 3.0 gives "3".
		if (result.endsWith(".0")) {
			result = result.substring(0, result.indexOf("."));
		}
		return result;
	}

	public static String doubleToString(double nb) {
		String nbStr = new BigDecimal(nb).toPlainString();
		String scientificStr = String.valueOf(nb);
		String result;
		if (scientificStr.toLowerCase().contains("e")) {
			result = nbStr;
		} else {
			result = scientificStr;
		}
		if (result.endsWith(".0")) {
			result = result.substring(0, result.indexOf("."));
		}
		return result;
	}

	public static String floatToString(float nb, int precision, int integerPart) {
		String str = floatToString(nb, precision);
		String[] parts = str.split("\\.");
		String integerStr = parts[0];
		while (integerStr.length() < integerPart) {
			integerStr = "0" + integerStr;
		}
		// Requires precision >= 1. Otherwise the split yields a single part and parts[1] throws.
		return integerStr + "." + parts[1];
	}

	public static float floatToFloat(float nb, int precision) {
		String str = floatToString(nb, precision);
		return Float.parseFloat(str);
	}

	public static String floatToString(float nb, int precision) {
		// The pattern is fixed to Locale.FRANCE and its decimal comma is replaced, so the output
		// always uses '.' and parses with parseFloat whatever the default locale. Precision 2
		// builds "%.02f".
		return String.format(Locale.FRANCE, "%." + "0" + precision + "f", nb).replaceAll(",", ".");
	}

	public static double doubleToDouble(double nb, int precision) {
		String str = doubleToString(nb, precision);
		return Double.parseDouble(str);
	}

	public static String doubleToString(double nb, int precision) {
		return String.format(Locale.FRANCE, "%." + "0" + precision + "f", nb).replaceAll(",", ".");
	}

	public static float floatPrecision(float nb, int precision) {
		String nbStr = floatToString(nb, precision);
		// An infinite input makes String.format produce "Infinity", so such values return 0.
		if (nbStr.contains("Infinity")) {
			nbStr = "0";
		}
		return Float.parseFloat(nbStr);
	}

	public static double doublePrecision(double nb, int precision) {
		return Double.parseDouble(doubleToString(nb, precision));
	}

	public static float floatPrecision(float nb, int precision, boolean arrondi) {
		String nbStr = floatToString(nb, 10);
		int indexVg = nbStr.indexOf(".");
		// Without rounding the decimals past precision are cut off: 1.239 gives 1.23.
		if (!arrondi) {
			return Float.parseFloat(nbStr.substring(0, indexVg + 1 + precision));
		}
		return Float.parseFloat(floatToString(nb, precision));
	}

	public static double doublePrecision(double nb, int precision, boolean arrondi) {
		String nbStr = doubleToString(nb, 10);
		int indexVg = nbStr.indexOf(".");
		if (!arrondi) {
			return Double.parseDouble(nbStr.substring(0, indexVg + 1 + precision));
		}
		return Double.parseDouble(doubleToString(nb, precision));
	}

	public static float formatMonetaireToFloat(String fm) {
		float a = 0;
		try {
			// Spaces are removed so "1 234.50" parses. A decimal comma, an unparsable value or
			// null gives 0.
			a = Float.parseFloat(fm.trim().replaceAll(" ", ""));
		} catch (Exception e) {
		}
		return a;
	}

	public static double formatMonetaireToDouble(String fm) {
		double a = 0;
		try {
			a = Double.parseDouble(fm.trim().replaceAll(" ", ""));
		} catch (Exception e) {
		}
		return a;
	}

	public static String formatMonetaire(float nb) {
		// Formats with 3 decimals and then drops the last character. 1234.5678 becomes "1234.568",
		// then "1 234.568", then "1 234.56".
		String fm = formatMonetaire(floatToString(nb, 3));
		return fm.substring(0, fm.length() - 1);
	}

	public static String formatMonetaire(double nb) {
		String fm = formatMonetaire(doubleToString(nb, 3));
		return fm.substring(0, fm.length() - 1);
	}

	/**
	 * Formate une valeur monetaire. Par exemple : 1000000.00 => 1 000 000.00
	 * 
	 * @return La valeur formatee.
	 */
	public static String formatMonetaire(String formatMonetaire) {
		// The input must contain '.', otherwise substring(0, -1) throws. A value with no integer
		// part gets a leading zero, so ".50" gives "0.50".
		if (formatMonetaire.indexOf(".") == 0) {
			formatMonetaire = "0" + formatMonetaire;
		}
		String tmp = formatMonetaire.substring(0, formatMonetaire.indexOf("."));
		String tmp2 = formatMonetaire.substring(formatMonetaire.indexOf("."));
		formatMonetaire = "";
		int nbChiffre = 0;
		// Groups by three from the right. A leading separator appears when the digit count is a
		// multiple of three, and trim removes it: "123456.00" gives "123 456.00". None is put
		// after a minus sign: "-123.00" stays "-123.00".
		for (int i = tmp.length() - 1; i > -1; i--) {
			formatMonetaire = tmp.charAt(i) + formatMonetaire;
			nbChiffre++;
			if (nbChiffre % 3 == 0 && !tmp.substring(0, i).equals("-")) {
				formatMonetaire = " " + formatMonetaire;
			}
		}
		return formatMonetaire.trim() + tmp2;
	}

	public static String formatMonetaire(float nb, int nbChiffre) {
		return formatMonetaire((double) nb, nbChiffre);
	}

	public static String formatMonetaire(double nb, int nbChiffre) {
		// formatSepare removes the spaces and left-pads the whole string, decimals included, to
		// nbChiffre characters. With 1500 and 10: "1500.00" becomes "0001500.00", then "0 001
		// 500", then "0 001 500.00".
		String value = formatMonetaire(nb);
		value = formatSepare(value, nbChiffre);
		if (!value.contains(".")) {
			value += ".00";
		} else if (value.indexOf(".") == value.length() - 2) {
			// formatSepare drops the trailing zero of the cents: "000.5" becomes "000.50" again.
			value += "0";
		}
		return value;
	}

	public static String formatSepare(double nb, int nbChiffre) {
		String value = formatSepare(nb);
		return formatSepare(value, nbChiffre);
	}

	public static String formatSepare(String value, int nbChiffre) {
		value = value.replaceAll(" ", "");
		while (value.length() < nbChiffre) {
			value = "0" + value;
		}
		value = separeWith(value, " ");
		return value;
	}

	public static String formatSepare(double nb) {
		String formatMonetaire = doubleToString(nb, 10);
		return separeWith(formatMonetaire, " ");
	}

	/**
	 * Formate une valeur monetaire. Par exemple : 1000000.56565656 => 1 000 000.565 656 56
	 * 
	 * @return La valeur formatee.
	 */
	public static String separeWith(String value, String separator) {
		if (value.indexOf(".") == -1) {
			value += ".0";
		}
		String tmp = value.substring(0, value.indexOf("."));
		String tmp2 = value.substring(value.indexOf(".") + 1);

		value = "";
		int nbChiffre = 0;
		for (int i = tmp.length() - 1; i > -1; i--) {
			value = tmp.charAt(i) + value;
			nbChiffre++;
			if (nbChiffre % 3 == 0 && !tmp.substring(0, i).equals("-")) {
				value = separator + value;
			}
		}

		// The fraction is grouped from the left after its trailing zeros are dropped. A value
		// without decimals loses its point: "1000" gives "1 000".
		while (tmp2.endsWith("0")) {
			tmp2 = tmp2.substring(0, tmp2.length() - 1);
		}

		String formatMonetaire2 = "";
		nbChiffre = 0;
		for (int i = 0; i < tmp2.length(); i++) {
			formatMonetaire2 = formatMonetaire2 + tmp2.charAt(i);
			nbChiffre++;
			if (nbChiffre % 3 == 0) {
				formatMonetaire2 += separator;
			}
		}

		value = value.trim() + "." + formatMonetaire2;
		while (value.endsWith("0") && value.indexOf(".") != -1) {
			value = value.substring(0, value.length() - 1);
		}
		if (value.endsWith(".")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * Formate un privilege sur nbOctets octets en hexadecimal. Par exemple :
	 * nbOctets = 4, privilege = 625 => result = 00000271
	 * 
	 * @return La valeur formatee.
	 */
	public static String formatPrivilege(int nbOctets, long privileges) {
		final int nbMaxDigits = 2 * nbOctets;
		String zeros = "";
		for (int i = 0; i < nbOctets; i++) {
			zeros += "00";
		}
		String valueStr = Long.toHexString(privileges).toUpperCase();
		// The hex length must not exceed 2 * nbOctets, otherwise the substring length is negative
		// and it throws.
		valueStr = zeros.substring(0, nbMaxDigits - valueStr.length()) + valueStr;
		return valueStr;
	}

	/**
	 * retourne le prenom en mettant la premier lettre en majuscul comme elle
	 * affectue l'ensemble des mots qui compose le prenom
	 * 
	 */

	public static String getFirstNameFormat(String firstName) {
		String fn = "";
		for (String p : firstName.split(" ")) {
			fn += firstLetterCapital(p) + " ";
		}
		return fn.trim();
	}

	/*
	 * ************************************************************ Fonction qui
	 * retourne la premiere lettre en majuscule. *
	 * ************************************************************
	 */
	public static String firstLetterCapital(String name) {
		if (name.equals(""))
			return name;
		// The rest is lower-cased: "mcDONALD" gives "Mcdonald".
		return (name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase());
	}

	public static String firstLetterCapitalAll(String name) {
		if (name.trim().equals("")) {
			return name.trim();
		}
		String[] parts = name.trim().split(" ");
		String result = "";
		for (String p : parts) {
			result += firstLetterCapital(p) + " ";
		}
		return result.trim();
	}

	/** retourne la premiere lettre en majuscule **/
	public static String firstLetterCapitalWithoutChanging(String str) {
		if ((str == null) || (str.length() == 0))
			return str;
		return (str.substring(0, 1).toUpperCase() + str.substring(1));
	}

	/** retourne la premiere lettre en minuscule **/

	public static String firstLetterMinusculWithoutChanging(String str) {
		// Expects a non-empty string. An empty one makes substring(0, 1) throw.
		return (str.substring(0, 1).toLowerCase() + str.substring(1));
	}

	/**
	 * Complete le texte avec la chaine de completion jusqu'a atteindre la
	 * largeur indiquee.
	 */
	public static String completeWith(String txt, String completion, int maxWidth, FontMetrics fm) {
		String result = txt;
		// The completion must have positive width, otherwise the loop never ends. The result may
		// exceed maxWidth by up to one completion.
		while (fm.stringWidth(result) < maxWidth) {
			result += completion;
		}
		return result;
	}

	public static String completeWith(String txt, String completion, int maxChars) {
		String result = txt;
		// The completion must be non-empty, otherwise the loop never ends.
		while (result.length() < maxChars) {
			result += completion;
		}
		return result;
	}

	public static String intToString(int nombre) {
		return intToString(nombre, 0);
	}

	public static String intToString(int nombre, int nbChiffre) {
		boolean negatif = false;
		if (nombre < 0) {
			negatif = true;
			nombre = -nombre;
		}
		String str = String.valueOf(nombre);
		// The sign is not counted in the width: intToString(-7, 3) gives "-007".
		while (!(str.length() >= nbChiffre)) {
			str = "0" + str;
		}
		if (negatif) {
			str = "-" + str;
		}
		return str;
	}

	public static String longToString(long nombre, int nbChiffre) {
		boolean negatif = false;
		if (nombre < 0) {
			negatif = true;
			nombre = -nombre;
		}
		String str = String.valueOf(nombre);
		while (!(str.length() >= nbChiffre)) {
			str = "0" + str;
		}
		if (negatif) {
			str = "-" + str;
		}
		return str;
	}

	/**
	 * Repete le caractere le nombre de fois indique. Par exemple :
	 * repeatChar('=',10) -> ==========
	 * 
	 * @param ch
	 *            - Caractere.
	 * @param nbRepeat
	 * @return
	 */
	public static String repeatChar(char ch, int nbRepeat) {
		String value = "";
		// Zero or a negative count gives "".
		while (nbRepeat > 0) {
			value += ch;
			nbRepeat--;
		}
		return value;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		// Prints on every call, whatever the value.
		System.out.println("Debug Standard Println : " + debug);
		StringUtils.debug = debug;
	}

	private static class ThreadAppendLogs extends Thread {

		private Object debugMsg;

		public ThreadAppendLogs() {
			this.start();
		}

		public void setDebugMsg(Object debugMsg) {
			this.debugMsg = debugMsg;
		}

		public void writeDebug(Object debugMsg) {
			this.setDebugMsg(debugMsg);
			this.resume();
		}

		@Override
		public void run() {
		}
	}

	private static void logDebug(Object debugMsg) {
	}

	public static void printDebug(Object debugMsg) {
		printDebug(debugMsg, true);
	}

	public static void printDebug(Object debugMsg, boolean loggin) {
		printDebug(debugMsg, loggin, false);
	}

	public static void printDebug(Object debugMsg, boolean loggin, boolean err) {
		PrintStream writer = System.out;
		if (err) {
			writer = System.err;
		}

		if (loggin) {
			// Logging happens before the debug check, so it runs even when console output is off.
			logDebug(debugMsg);
		}

		if (!debug)
			return;
		if (debugMsg instanceof String) {
			writer.println(debugMsg);
		} else if (debugMsg instanceof Exception) {
			((Exception) debugMsg).printStackTrace(writer);
		} else {
			writer.println(debugMsg);
		}

	}

	public static boolean isPasswordWellFormated(String password) {
		// MAX_PASSWORD_LENGTH acts as a minimum length here.
		if (password.length() < MAX_PASSWORD_LENGTH) {
			return false;
		}
		int nbLettresAlphabetiques = 0;
		int nbLettresNumeriques = 0;
		char ch;
		for (int i = 0; i < password.length(); i++) {
			ch = Character.toLowerCase(password.charAt(i));
			// Counts ASCII 'a'-'z' and '0'-'9' only. Accented letters count as neither. Returns
			// true as soon as 3 letters and 1 digit are seen: "ab1c" is accepted.
			if (ch >= 'a' && ch <= 'z') {
				nbLettresAlphabetiques++;
			} else if (ch >= '0' && ch <= '9') {
				nbLettresNumeriques++;
			}
			if (nbLettresAlphabetiques >= 3 && nbLettresNumeriques >= 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lit le contenu complet du fichier.
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] getDataFromFile(File file) {
		if (file == null) {
			return null;
		}
		try {
			InputStream is = new FileInputStream(file);
			// Get the size of the file
			long length = file.length();
			// Create the byte array to hold the data
			byte[] data = new byte[(int) length];
			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so it loops until the array is full or the
			// stream ends.
			while (offset < data.length && (numRead = is.read(data, offset, data.length - offset)) >= 0) {
				offset += numRead;
			}
			// Close the input stream and return bytes
			is.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @param data
	 * @param fileName
	 * @return
	 */
	public static File getFileFromData(byte[] data, String fileName) {
		try {
			File file = new File(fileName);
			// Replaces any existing file of that name. A relative name resolves against the
			// working directory.
			FileOutputStream writer = new FileOutputStream(file);
			writer.write(data);
			writer.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Retourne l'heure actuelle au format suivant : 23:11:00
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		// Uses the default time zone. Each field is padded to two digits, so 9:05:03 gives
		// "09:05:03".
		Calendar currentTime = Calendar.getInstance();
		String hh = currentTime.get(Calendar.HOUR_OF_DAY) + "";
		if (hh.length() < 2) {
			hh = "0" + hh;
		}
		String mm = currentTime.get(Calendar.MINUTE) + "";
		if (mm.length() < 2) {
			mm = "0" + mm;
		}

		String ss = currentTime.get(Calendar.SECOND) + "";
		if (ss.length() < 2) {
			ss = "0" + ss;
		}
		return hh + ":" + mm + ":" + ss;
	}

	/**
	 * Table de correspondance Unicode pour les mots arabes
	 */

	public static HashMap<Character, String> arabicUnicodeMapping = new HashMap<Character, String>();
	/**
	 * Mois de l'annee
	 */
	public static final String[] MOIS = { "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août",
			"Septembre", "Octobre", "Novembre", "Décembre" };

	/**
	 * Remplit la table de correspondance des mots arabes
	 */
	private static void fillArabicUnicodeMapping() {
		arabicUnicodeMapping.put('ة', "\u0629");
		arabicUnicodeMapping.put('و', "\u0648");
		arabicUnicodeMapping.put('ز', "\u0632");
		arabicUnicodeMapping.put('ظ', "\u0638");
		arabicUnicodeMapping.put('ج', "\u062C");
		arabicUnicodeMapping.put('ط', "\u0637");
		arabicUnicodeMapping.put('د', "\u062F");
		arabicUnicodeMapping.put('ذ', "\u0630");
		arabicUnicodeMapping.put('ض', "\u0636");
		arabicUnicodeMapping.put('ﻻ', "\u0644\u0627");
		arabicUnicodeMapping.put('ؤ', "\u0624");
		arabicUnicodeMapping.put('ي', "\u064A");
		arabicUnicodeMapping.put('ث', "\u062B");
		arabicUnicodeMapping.put('ب', "\u0628");
		arabicUnicodeMapping.put('ل', "\u0644");
		arabicUnicodeMapping.put('ا', "\u0627");
		arabicUnicodeMapping.put('ه', "\u0647");
		arabicUnicodeMapping.put('ت', "\u062A");
		arabicUnicodeMapping.put('ن', "\u0646");
		arabicUnicodeMapping.put('م', "\u0645");
		arabicUnicodeMapping.put('ك', "\u0643");
		arabicUnicodeMapping.put('ى', "\u0649");
		arabicUnicodeMapping.put('خ', "\u062E");
		arabicUnicodeMapping.put('ح', "\u062D");
		arabicUnicodeMapping.put('ش', "\u0634");
		arabicUnicodeMapping.put('ق', "\u0642");
		arabicUnicodeMapping.put('س', "\u0633");
		arabicUnicodeMapping.put('ف', "\u0641");
		arabicUnicodeMapping.put('ع', "\u0639");
		arabicUnicodeMapping.put('ر', "\u0631");
		arabicUnicodeMapping.put('ئ', "\u0626");
		arabicUnicodeMapping.put('ء', "\u0621");
		arabicUnicodeMapping.put('غ', "\u063A");
		arabicUnicodeMapping.put('ص', "\u0635");
		arabicUnicodeMapping.put('َ', "\u0636");
		arabicUnicodeMapping.put('ﻵ', "\u0644\u0622");
		arabicUnicodeMapping.put('}', "\u0624");
		arabicUnicodeMapping.put(']', "\u064A");
		arabicUnicodeMapping.put('ُ', "\u062B");
		arabicUnicodeMapping.put('[', "\u0628");
		arabicUnicodeMapping.put('ﻷ', "\u0644\u0623");
		arabicUnicodeMapping.put('أ', "\u0623");
		arabicUnicodeMapping.put('÷', "\u0647");
		arabicUnicodeMapping.put('ـ', "\u0640");
		arabicUnicodeMapping.put('،', "\u060C");
		arabicUnicodeMapping.put('/', "\u0645");
		arabicUnicodeMapping.put(':', "\u0643");
		arabicUnicodeMapping.put('آ', "\u0622");
		arabicUnicodeMapping.put('×', "\u062E");
		arabicUnicodeMapping.put('؛', "\u061B");
		arabicUnicodeMapping.put('ِ', "\u0634");
		arabicUnicodeMapping.put('ٌ', "\u0642");
		arabicUnicodeMapping.put('ٍ', "\u0633");
		arabicUnicodeMapping.put('ﻹ', "\u0644\u0625");
		arabicUnicodeMapping.put('`', "\u060C");
		arabicUnicodeMapping.put('{', "\u0631");
		arabicUnicodeMapping.put('~', "\u0626");
		arabicUnicodeMapping.put('ْ', "\u0647");
		arabicUnicodeMapping.put('إ', "\u0625");
		arabicUnicodeMapping.put('ً', "\u0635");
	}

	/**
	 * Transforme un caractere arabe en son correspondant en Unicode
	 * 
	 * @param arabicLetter
	 *            Caractere arabe
	 * @return Chaine de caractère corespondant au caractere en unicode (par exemple
	 *         ب ==> ب )
	 */
	public static String getUnicodeChar(char arabicLetter) {
		// The table is filled on first use. Characters not in it are returned unchanged.
		if (arabicUnicodeMapping.size() == 0) {
			fillArabicUnicodeMapping();
		}
		String character = arabicUnicodeMapping.get(arabicLetter);
		if (character != null) {
			return character;
		}

		return String.valueOf(arabicLetter);
	}

	/**
	 * Transforme une phrase arabe en son correspondant en Unicode
	 * 
	 * @param arabicSentence
	 *            Phrase arabe
	 * @return Phrase arabe traduite en Unicode
	 */
	public static String getUnicdeString(String arabicSentence) {
		String result = "";
		for (int i = 0; i < arabicSentence.length(); i++) {
			result += getUnicodeChar(arabicSentence.charAt(i));
		}
		return result;

	}

	public static String encodeMD5(String string) {
		byte[] uniqueKey = string.getBytes();
		byte[] hash = null;

		try {
			hash = MessageDigest.getInstance("MD5").digest(uniqueKey);
		} catch (NoSuchAlgorithmException e) {
			throw new Error("No MD5 support in this VM.");
		}

		StringBuilder hashString = new StringBuilder();
		for (int i = 0; i < hash.length; i++) {
			// Integer.toHexString sign-extends negative bytes (-1 gives "ffffffff"), so only the
			// last two characters are kept. Single digits are padded (10 gives "0a"). The result
			// is always 32 lowercase hex characters. getBytes uses the platform default charset.
			String hex = Integer.toHexString(hash[i]);
			if (hex.length() == 1) {
				hashString.append('0');
				hashString.append(hex.charAt(hex.length() - 1));
			} else {
				hashString.append(hex.substring(hex.length() - 2));
			}
		}
		return hashString.toString();
	}

	public static String formatPrenomComplexe(String prenom) {
		String[] parts = prenom.split(" ");
		String result = "";
		for (String p : parts) {
			if (!result.equals("")) {
				result += " ";
			}
			result += firstLetterCapital(p);
		}
		return result;
	}

	/**
	 * Ajouter l'escaper pour chaque caractere (\\ par defaut) pour les caracteres (
	 * \ , " )
	 * 
	 * @param text
	 * @return
	 */
	public static String addEscapers(String text) {
		char[] charsToEscape = new char[] { '\\', '"' };
		return addEscapers(text, charsToEscape, '\\');
	}

	/**
	 * Ajouter l'escaper pour chaque caractere (par defaut) ( \ )
	 * 
	 * @param text
	 * @param charsToEscape
	 * @return
	 */
	public static String addEscapers(String text, char[] charsToEscape) {
		return addEscapers(text, charsToEscape, '\\');
	}

	/**
	 * Ajouter l'escaper à rajouter pour le caractere
	 * 
	 * @param text
	 * @param charsToEscape
	 * @param escaperChar
	 * @return
	 */
	public static String addEscapers(String text, char[] charsToEscape, char escaperChar) {
		String newText = text;
		String escaperStr = escaperChar + "";
		if (escaperChar == '\\') {
			escaperStr = escaperChar + "" + escaperChar;
		}
		// Characters are handled in array order. In the default array the backslash comes first,
		// so escapers added later for '"' are not escaped again. Other regex metacharacters in
		// charsToEscape are not quoted and act as regex syntax.
		for (char ch : charsToEscape) {
			String pattern = ch + "";
			if (ch == '\\') {
				pattern = ch + "" + '\\';
			}
			// Backslashes are special both in the regex and in the replacement, so the backslash
			// pattern and the escaper are doubled. Escaping '\' with '\' turns a\b into a\\b;
			// escaping '"' turns say "hi" into say \"hi\".
			newText = newText.replaceAll(pattern, escaperStr + ch + ((ch == '\\') ? "\\" : ""));
		}
		return newText;
	}

	/**
	 * Double les apostrophes et echappe les % pour une valeur SQL i.e : SELECT *
	 * FROM table WHERE account='l''account l''affaire'
	 * 
	 * @param text
	 * @return
	 */
	public static String addSQLSlashes(String text) {
		String newText = text;
		if (newText == null)
			return newText;
		// "it's 50%" becomes "it''s 50\%". The replacement "\\\\%" produces a single backslash
		// before '%'.
		newText = newText.replaceAll("'", "''");
		newText = newText.replaceAll("%", "\\\\%");
		return newText;
	}

	/**
	 * Retourne le texte en minuscule et sans accents.
	 *
	 * @param text
	 * @return
	 */
	public static String removeAccentsLowerCase(String text) {
		String newText = text.toLowerCase();
		newText = newText.replaceAll("é|è|ê|ë", "e");
		newText = newText.replaceAll("à|â|ä", "a");
		newText = newText.replaceAll("ù|ü|û", "u");
		newText = newText.replaceAll("ï|î", "i");
		newText = newText.replaceAll("ŷ|ÿ", "y");
		newText = newText.replaceAll("ô|ö", "o");
		newText = newText.replaceAll("ç", "c");
		return newText;
	}

	/**
	 * Xml Escape Text
	 * 
	 * @param text
	 * @return
	 */
	public static String xmlEscapeText(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\"':
				sb.append("&quot;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				// Characters above 0x7e become numeric references: é gives "&#233;". Control
				// characters pass through.
				if (c > 0x7e) {
					sb.append("&#" + ((int) c) + ";");
				} else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Xml Escape Text
	 * 
	 * @param text
	 * @return
	 */
	public static String xmlEscapeText2(String text) {
		// '&' is replaced first so the entities produced by later replacements are not escaped
		// again.
		return text.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;")
				.replaceAll("'", "&apos;");
	}

	public static BigDecimal multiplyExact(double a, double b) {
		// a + "" uses the shortest decimal form of the double, so 0.1 * 3 gives exactly 0.3. NaN
		// or infinite inputs throw NumberFormatException.
		BigDecimal bdA = new BigDecimal(a + "");
		BigDecimal bdB = new BigDecimal(b + "");
		return bdA.multiply(bdB);
	}

	public static BigDecimal divideExact(double a, double b) {
		BigDecimal bdA = new BigDecimal(a + "");
		BigDecimal bdB = new BigDecimal(b + "");
		BigDecimal bdResult;
		try {
			// divide() without a MathContext throws ArithmeticException when the quotient does not
			// terminate (1/3) or b is zero. The fallback then uses binary double division. When b
			// is zero, new BigDecimal(Infinity) throws NumberFormatException.
			bdResult = bdA.divide(bdB);
		} catch (Exception e) {
			
			bdResult = new BigDecimal(a/b);
		}
		return bdResult;
	}

	public static BigDecimal addExact(double a, double b) {
		BigDecimal bdA = new BigDecimal(a + "");
		BigDecimal bdB = new BigDecimal(b + "");
		BigDecimal bdResult;
		try {
			bdResult = bdA.add(bdB);
		} catch (Exception e) {
			bdResult = new BigDecimal(a/b);
		}
		return bdResult;
	}

	public static BigDecimal subExact(double a, double b) {
		BigDecimal bdA = new BigDecimal(a + "");
		BigDecimal bdB = new BigDecimal(b + "");
		BigDecimal bdResult;
		try {
			bdResult = bdA.subtract(bdB);
		} catch (Exception e) {
			
			bdResult = new BigDecimal(a/b);
		}
		return bdResult;
	}

	public static float multiplyExactFloat(float a, float b) {
		// The floats are widened to double before conversion, so 0.1f enters as
		// 0.10000000149011612.
		return multiplyExact(a, b).floatValue();
	}

	public static double multiplyExactDouble(double a, double b) {
		return multiplyExact(a, b).doubleValue();
	}

	public static float divideExactFloat(float a, float b) {
		return divideExact(a, b).floatValue();
	}

	public static double addExactDouble(double a, double b) {
		return addExact(a, b).doubleValue();
	}

	public static float addExactFloat(float a, float b) {
		return addExact(a, b).floatValue();
	}

	public static float subExactFloat(float a, float b) {
		return subExact(a, b).floatValue();
	}

	public static double subExactDouble(double a, double b) {
		return subExact(a, b).doubleValue();
	}

	public static double divideExactDouble(double a, double b) {
		return divideExact(a, b).doubleValue();
	}

	/**
	 * Retourne l'adresse IP du poste local.
	 * 
	 * @return Adresse IP de l'utilisateur.
	 */
	public static String getLocalIPAdress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMACAdress() {
		byte[] mac = null;
		String macString = "";
		try {

			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			// Takes the first interface that is up, not virtual, not named "vmnet..." and has a
			// non-empty hardware address. An empty array leaves macString "" and the search
			// continues. Returns "" when none is found or on error.
			while (networkInterfaces.hasMoreElements() && macString.equals("")) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if (networkInterface.isUp() && !networkInterface.isVirtual()
						&& !networkInterface.getName().startsWith("vmnet")) {
					mac = networkInterface.getHardwareAddress();
					if (mac != null) {
						macString = StringUtils.toHexaString(mac);
					}
				}
			}

		} catch (Exception e) {

		}
		return macString;
	}

	/**
	 * Retourne le nom du poste local.
	 * 
	 * @return Nom du poste de l'utilisateur.
	 */
	public static String getLocalWorkstationName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Retourne true si l'os est Windows
	 * 
	 * @return
	 */
	public static boolean isWindows() {
		String osName = System.getProperty("os.name").toUpperCase();
		// Matches any name containing "WINDOWS", while isLinux and getAppDataDir require an exact
		// "Linux". Any other system falls back to APPDATA, and System.getenv gives null when it is
		// unset.
		if (osName.indexOf("WINDOWS") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Retourne true si l'os est Linux
	 * 
	 * @return
	 */
	public static boolean isLinux() {
		return System.getProperty("os.name").equalsIgnoreCase("linux");
	}

	/**
	 * Le repertoire de travail : HOME sous Linux, APPDATA sinon.
	 * 
	 * @return
	 */
	public static String getAppDataDir() {
		String osName = System.getProperty("os.name");
		if (osName.equals("Linux")) {
			return System.getenv("HOME");
		} else {
			return System.getenv("APPDATA");
		}
	}

	/**
	 * Return protocol specific for a path.
	 * 
	 * @param file
	 * @return
	 */
	public static String createLocalURL(File file) {
		return createLocalURL(file.getAbsolutePath());
	}
	/**
	 * Return protocol specific for a path. (Linux & Windows)
	 * 
	 * @param pathFile
	 * @return
	 */
	public static String createLocalURL(String pathFile) {
		String protocole = "file://";
		if (StringUtils.isWindows()) {
			protocole = protocole.replace("//", "\\\\\\");
		}
		return protocole + pathFile;
	}
	/**
	 * Convert String from ISO-8859-1 to UTF-8.
	 * @param stringForconversion
	 * @return String converted.
	 */
	public static String convertStringFromLatin1ToUTF8(String stringForconversion) {
		try {
			// Re-reads the Latin-1 bytes as UTF-8, so "Ã©" becomes "é". Characters outside Latin-1
			// are encoded as '?' first.
			byte[] convertStringToByte= stringForconversion.getBytes("ISO-8859-1");
			return new String(convertStringToByte,"UTF-8");
		} catch (Exception e) {
		 return stringForconversion;
		}
	}
	/**
	 * Convert String from UTF-8 to ISO-8859-1.
	 * @param stringForconversion
	 * @return String converted.
	 */
	public static String convertStringFromUTF8ToLatin1(String stringForconversion) {
		try {
			byte[] convertStringToByte= stringForconversion.getBytes("UTF-8");
			return new String(convertStringToByte,"ISO-8859-1");
		} catch (Exception e) {
		 return stringForconversion;
		}
	}
	
	/**
	 * Get String color from JAVA Color.
	 * @param color
	 * @return String.
	 */
	public static String colorToString(Color color) {
		String red = Integer.toHexString(color.getRed());
		String green =Integer.toHexString(color.getGreen()) ;
		String blue = Integer.toHexString(color.getBlue());
		// Each channel is padded to two hex digits: orange gives "ff8000", with no '#' and no
		// alpha.
		red = (red.length() < 2) ? "0" + red : red;
		green= (green.length() < 2) ?  "0" + green : green;
		blue = (blue.length() < 2) ?  "0" + blue : blue;
		return red + green + blue;
	}
	/**
	 * Create Element from XML String.
	 * @param xmlString
	 * @return root Element, or null on error.
	 */
	public static Element xmlStringToXmlElement(String xmlString) {
		try {
			org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
			// no external entities or DTDs are loaded
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// getBytes uses the platform default charset, whatever encoding the XML declares.
			Document document = builder.build(new ByteArrayInputStream(xmlString.getBytes()));
			return document.getRootElement();
		} catch (Exception e) {
		 return null;
		}
	}
	/**
	 * Get Java Color from Html Color String.
	 * 
	 * @param rgb
	 *            Color in String
	 * @return Java Color
	 */
	public static Color stringToColor(String rgb) {
		// The input must have no '#'. Short strings are left-padded to six digits, and characters
		// beyond six are ignored.
		while (rgb.length() < 6) {
			rgb = "0" + rgb;
		}
		int red = Integer.parseInt(rgb.substring(0, 2), 16);
		int green = Integer.parseInt(rgb.substring(2, 4), 16);
		int blue = Integer.parseInt(rgb.substring(4, 6), 16);
		return new Color(red, green, blue);
	}

	/**
	 * Transforme une couleur en une String hexadecimale
	 * 
	 * @return
	 */
	public static String color2HexString(Color color) {
		// Always six hex digits: pure blue gives "#0000ff".
		return String.format("#%06x", color.getRGB() & 0x00ffffff);
	}

	/**
	 * Return Color as string with format : 255,255,255,255 for -> red, green, blu,
	 * alpha
	 * 
	 * @param color
	 * @return the color of the cell
	 */
	public static String getColorAsString(Color color) {
		String colorAsString = "";
		if (color != null) {
			// Each channel is padded to three digits, e.g. "255,000,128,255". getColorFromString
			// reads it back.
			colorAsString = intToString(color.getRed(), 3) // RED
					+ "," + intToString(color.getGreen(), 3) // GREEN
					+ "," + intToString(color.getBlue(), 3) // BLUE
					+ "," + intToString(color.getAlpha(), 3); // Alpha
		}
		return colorAsString;
	}

	/**
	 * Return Color from a string format i.e : 255,255,255,255 for -> red, green,
	 * blu, alpha
	 * 
	 * @param colorAsString
	 * @return the color of the cell
	 */
	public static Color getColorFromString(String colorAsString) {
		if (colorAsString == null) {
			return null;
		}
		String[] parts = colorAsString.split(",");
		if (parts.length < 3) {
			return null;
		}
		try {
			int red = Integer.parseInt(parts[0]);
			int green = Integer.parseInt(parts[1]);
			int blue = Integer.parseInt(parts[2]);
			int alpha = 255;
			// Alpha defaults to 255 when only three parts are given. Out-of-range values or spaces
			// throw, and the method then returns null.
			if (parts.length > 3) {
				alpha = Integer.parseInt(parts[3]);
			}

			return new Color(red, green, blue, alpha);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compresses <tt>myString</tt> string using snappy compression.
	 * 
	 * @param myString
	 *            String to compress.
	 * @return compressed String, or the original String if compression fails.
	 */
	public static String compressString(String myString) {
		try {
			// ISO-8859-1 maps every byte to one char and back, so no compressed byte is lost.
			return new String(org.xerial.snappy.Snappy.compress(myString.getBytes("UTF-8")), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return myString;
		}
	}

	/**
	 * Decompresses the compressed string using snappy decompression.
	 * 
	 * @param compressedMyString
	 *            compressed string
	 * @return Decompressed String, or the given String if decompression fails.
	 */
	public static String deCompressString(String compressedMyString) {
		try {
			return new String(org.xerial.snappy.Snappy.uncompress(compressedMyString.getBytes("ISO-8859-1")), "UTF-8");
		} catch (Exception e) {
			return compressedMyString;
		}
	}
	
	public static String generateClassName(String tableName) {
		String className = "";

		for(String part : tableName.split("_")) {
			// "user_account" gives "UserAccount". The rest of each part is left as is.
			className += firstLetterCapitalWithoutChanging(part);
		}
		return className;
	}
	
	public static String generateAttributeName(String columnName) {
		String[] parts = columnName.split("_");
		// The first part is kept unchanged: "user_account_id" gives "userAccountId".
		String attributName = parts[0];
		for(int i=1; i < parts.length; i++) {
			attributName += firstLetterCapitalWithoutChanging(parts[i]);
		}
		return attributName;
	}
}
