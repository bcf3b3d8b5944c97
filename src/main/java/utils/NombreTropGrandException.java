package utils;

/**
 * Exception donnee lorsqu'un nombre est trop grand
 * 
 *
 */
class NombreTropGrandException extends Exception {
	/**
	 * Checked exception, so callers must catch it or declare it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * constructor
	 * @param message
	 */
	public NombreTropGrandException(String message) {
		super(message);
	}
}
