/*
 * Declares a public class in the utils package with no fields or methods.
 */
package utils;

public class WordDocCreator {
}
