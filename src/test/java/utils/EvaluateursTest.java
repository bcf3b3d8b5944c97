/*
 * Checks both expression evaluators by giving them strings and comparing what comes back: the
 * arithmetic one returns a Double, the boolean one a Boolean, and either returns null for input it
 * cannot parse, null included. Boolean comparisons take arithmetic expressions on both sides.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EvaluateursTest {

	@Test
	void arithmeticPrecedenceUnaryMinusFunctionsAndErrors() {
		// "2 + 3*4" gives 14, not 20, so multiplication binds before addition, and spaces are
		// ignored.
		assertEquals(14.0, EvaluateurExpArithmetique.evaluerExpression("2 + 3*4"));
		assertEquals(20.0, EvaluateurExpArithmetique.evaluerExpression("(2+3)*4"));
		assertEquals(5.0, EvaluateurExpArithmetique.evaluerExpression("7-2"));
		// The leading minus applies to 3 alone: -3 + 2 = -1.
		assertEquals(-1.0, EvaluateurExpArithmetique.evaluerExpression("-3+2"));
		// Division groups from the left: (8/2)/2 = 2, whereas 8/(2/2) would give 8.
		assertEquals(2.0, EvaluateurExpArithmetique.evaluerExpression("8/2/2"));
		assertEquals(3.0, EvaluateurExpArithmetique.evaluerExpression("sqrt(9)"));
		assertEquals(8.0, EvaluateurExpArithmetique.evaluerExpression("pow(2,3)"));
		assertEquals(1.0, EvaluateurExpArithmetique.evaluerExpression("cos(0)+sin(0)"), 1e-12);
		// A dangling operator, an unclosed parenthesis and the unknown operator % each yield null
		// rather than an exception.
		assertNull(EvaluateurExpArithmetique.evaluerExpression("2+"));
		assertNull(EvaluateurExpArithmetique.evaluerExpression("(2"));
		assertNull(EvaluateurExpArithmetique.evaluerExpression("2 % 3"));
		assertNull(EvaluateurExpArithmetique.evaluerExpression(null));
	}

	@Test
	void booleanOperatorsAndPrecedence() {
		assertTrue(EvaluateurExpBooleenne.evaluate("true"));
		assertFalse(EvaluateurExpBooleenne.evaluate("!true"));
		assertFalse(EvaluateurExpBooleenne.evaluate("true && false"));
		assertTrue(EvaluateurExpBooleenne.evaluate("false || true"));
		// && before ||, ! before &&
		assertTrue(EvaluateurExpBooleenne.evaluate("true || false && false"));
		assertFalse(EvaluateurExpBooleenne.evaluate("(true || false) && false"));
		assertFalse(EvaluateurExpBooleenne.evaluate("!true && true"));
		assertTrue(EvaluateurExpBooleenne.evaluate("!(true && false)"));
	}

	@Test
	void booleanComparisonsOverArithmetic() {
		assertTrue(EvaluateurExpBooleenne.evaluate("2+3*4 == 14"));
		assertTrue(EvaluateurExpBooleenne.evaluate("pow(2,3) > 7 && !(1 > 2)"));
		assertTrue(EvaluateurExpBooleenne.evaluate("(1+2)*3 >= 9"));
		assertTrue(EvaluateurExpBooleenne.evaluate("1 != 2"));
		assertTrue(EvaluateurExpBooleenne.evaluate("-1 < 0"));
		assertFalse(EvaluateurExpBooleenne.evaluate("3 <= 2"));
	}

	@Test
	void booleanMalformedGivesNull() {
		assertNull(EvaluateurExpBooleenne.evaluate(null));
		assertNull(EvaluateurExpBooleenne.evaluate(""));
		assertNull(EvaluateurExpBooleenne.evaluate("1 >"));
		assertNull(EvaluateurExpBooleenne.evaluate("true &&"));
		assertNull(EvaluateurExpBooleenne.evaluate("(true"));
		// A purely arithmetic expression has no boolean value, and two operands without an
		// operator do not parse, so both give null.
		assertNull(EvaluateurExpBooleenne.evaluate("2+3"));
		assertNull(EvaluateurExpBooleenne.evaluate("true false"));
	}
}
