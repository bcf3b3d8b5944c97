/*
 * Unit tests for the StringUtils helpers, each given as input and expected output: name and case
 * conversions, accent removal, XML and SQL escaping, MD5 and hex, money and number formatting,
 * exact decimal arithmetic, colour encodings, string compression, XML parsing, byte files, Arabic
 * character mapping, password rules, and facts about the machine. The machine tests assume a Linux
 * host with HOME set.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringUtilsTest {

	@TempDir
	Path dir;

	@Test
	void text() {
		// Letters after a hyphen or an apostrophe are capitalised too.
		assertEquals("Jean-Pierre D'Arc", StringUtils.toProperNoun("jean-pierre d'arc"));
		assertEquals("Bonjour. Ça va", StringUtils.toUpperCaseForEachSentence("BONJOUR. ça va"));
		// Outer spaces are trimmed, and each word is capitalised with the rest lowercased.
		assertEquals("Jean Paul", StringUtils.firstLetterCapitalAll(" jean PAUL "));
		assertEquals("UserAccount", StringUtils.generateClassName("user_account"));
		assertEquals("userAccountId", StringUtils.generateAttributeName("user_account_id"));
		// Accents are stripped and the result is lowercased, so "Ça" becomes "ca".
		assertEquals("eleve cote ca o ai", StringUtils.removeAccentsLowerCase("Élève Côté Ça ö âï"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;&#233;&lt;/a&gt;",
				StringUtils.xmlEscapeText("<a href=\"x\">&'é</a>"));
		// The single quote is doubled and the percent sign is escaped with a backslash.
		assertEquals("it''s 50\\%", StringUtils.addSQLSlashes("it's 50%"));
		assertEquals("say \\\"hi\\\" a\\\\b", StringUtils.addEscapers("say \"hi\" a\\b"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.encodeMD5("abc"));
		// Each byte becomes two uppercase hex digits, with dashes between bytes; -1 gives FF and
		// 16 gives 10.
		assertEquals("00-FF-10", StringUtils.toHexaString(new byte[] { 0, -1, 16 }));
	}

	@Test
	void numbersAndMoney() {
		assertEquals("5.00", StringUtils.formatMonetaire(5.0f));
		// The integer part is grouped by threes with spaces, and two decimals are always shown.
		assertEquals("1 234 567.50", StringUtils.formatMonetaire(1234567.5f));
		assertEquals("0.50", StringUtils.formatMonetaire(".50"));
		assertEquals("123 456.00", StringUtils.formatMonetaire("123456.00"));
		// The width counts every digit plus the point without spaces, so 1500.00 becomes
		// 0001500.00 (ten characters) before grouping; width 6 turns 0.5 into 000.50.
		assertEquals("0 001 500.00", StringUtils.formatMonetaire(1500.0, 10));
		assertEquals("000.50", StringUtils.formatMonetaire(0.5, 6));
		assertEquals(1234.5f, StringUtils.formatMonetaireToFloat(" 1 234.50"));
		// Grouping runs both ways: from the point leftwards for the integer part and from the
		// point rightwards for the fraction.
		assertEquals("1 000 000.565 656 56", StringUtils.separeWith("1000000.56565656", " "));
		assertEquals("3", StringUtils.floatToString(3.0f));
		// Whole floats print without a decimal point, and large ones print without an exponent.
		assertEquals("10000000000", StringUtils.floatToString(1.0E10f));
		assertEquals("2.50", StringUtils.floatToString(2.5f, 2));
		// One decimal, with the integer part zero-padded to three digits.
		assertEquals("002.5", StringUtils.floatToString(2.5f, 1, 3));
		assertEquals("100000000000000000000", StringUtils.doubleToString(1e20));
		// The minus sign is placed before the zero padding.
		assertEquals("-007", StringUtils.intToString(-7, 3));
		// Here 625 comes out as hexadecimal 271, left-padded with zeros to eight digits.
		assertEquals("00000271", StringUtils.formatPrivilege(4, 625));
		// The expected result rounds the last 5 up, giving 2.68.
		assertEquals(2.68f, StringUtils.round(2.675f, 2));
		assertEquals(0, new BigDecimal("0.3").compareTo(StringUtils.multiplyExact(0.1, 3)));
		// A plain double sum of 0.1 and 0.2 is not exactly the double 0.3; this helper must give
		// exactly 0.3.
		assertEquals(0.3, StringUtils.addExactDouble(0.1, 0.2));
		assertEquals(0.25, StringUtils.divideExactDouble(1, 4));
		assertEquals(1.0 / 3, StringUtils.divideExactDouble(1, 3));
	}

	@Test
	void colours() {
		Color orange = new Color(255, 128, 0);
		// Colours are encoded as six lowercase hex digits, rrggbb.
		assertEquals("ff8000", StringUtils.colorToString(orange));
		assertEquals(orange, StringUtils.stringToColor("ff8000"));
		// A short string is read as the number 0x0000ff, which is pure blue.
		assertEquals(Color.BLUE, StringUtils.stringToColor("ff"));
		Color translucent = new Color(255, 0, 128, 7);
		// Components are written as three-digit decimals with alpha last; with only three parts
		// alpha defaults to 255, and too few or non-numeric parts give null.
		assertEquals("255,000,128,007", StringUtils.getColorAsString(translucent));
		assertEquals(translucent, StringUtils.getColorFromString("255,000,128,007"));
		assertEquals(255, StringUtils.getColorFromString("1,2,3").getAlpha());
		assertNull(StringUtils.getColorFromString("1,2"));
		assertNull(StringUtils.getColorFromString("a,b,c"));
		assertEquals("#0000ff", StringUtils.color2HexString(Color.BLUE));
		assertEquals("#ff8000", StringUtils.color2HexString(orange));
	}

	@Test
	void compressionXmlFilesAndArabic() {
		StringBuilder text = new StringBuilder();
		// 300 repeated lines make the text compressible, and the accented and Arabic characters
		// check that non-ASCII text survives the round trip.
		for (int i = 0; i < 300; i++)
			text.append("ligne ").append(i).append(" é\u0628 ");
		String compressed = StringUtils.compressString(text.toString());
		assertTrue(compressed.length() < text.length());
		assertEquals(text.toString(), StringUtils.deCompressString(compressed));

		assertEquals("root", StringUtils.xmlStringToXmlElement("<root><a/></root>").getName());
		// An unclosed element is not valid XML and gives null.
		assertNull(StringUtils.xmlStringToXmlElement("<root>"));

		byte[] data = { 0, 1, (byte) 255 };
		File file = StringUtils.getFileFromData(data, dir.resolve("d.bin").toString());
		assertArrayEquals(data, StringUtils.getDataFromFile(file));
		assertNull(StringUtils.getDataFromFile(null));

		assertEquals("\u0628\u0624x", StringUtils.getUnicdeString("\u0628}x"));
		assertTrue(StringUtils.isPasswordWellFormated("ab1c"));
		// A valid password needs a digit and at least four characters, as "abcd" and "a1b" show.
		assertFalse(StringUtils.isPasswordWellFormated("abcd"));
		assertFalse(StringUtils.isPasswordWellFormated("a1b"));
	}

	@Test
	void machineAndTime() {
		assertTrue(StringUtils.getCurrentTime().matches("\\d\\d:\\d\\d:\\d\\d"));
		// These checks assume a Linux machine with HOME set.
		assertTrue(StringUtils.isLinux());
		assertFalse(StringUtils.isWindows());
		assertEquals(System.getenv("HOME"), StringUtils.getAppDataDir());
		assertFalse(StringUtils.getLocalWorkstationName().isEmpty());
		assertFalse(StringUtils.getLocalIPAdress().isEmpty());
		assertEquals("file:///tmp/x", StringUtils.createLocalURL("/tmp/x"));
		StringUtils.printDebug("debug output is off by default");
	}
}
