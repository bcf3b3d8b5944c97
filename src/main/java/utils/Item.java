package utils;

/**
 * Item pour list ou table
 *
 */
public class Item {

	/**
	 * Modes for toString(), chosen with setToStringType. The default is TO_STRING_VALUE.
	 */
	public static final int TO_STRING_VALUE        = 0;
	public static final int TO_STRING_NAME         = 1;
	public static final int TO_STRING_OBJECT_VALUE = 2;
	public static final int TO_STRING_NAME_VALUE   = 3;
	
	private String name;
	private String value;
	private Object objectValue = null;
	/** toString type */
	private int toStringType = TO_STRING_VALUE;

	/**
	 * Constructor
	 * @param name
	 * @param value
	 */
	public Item(String name, String value) {
		this.name  = name;
		this.value = value;
	}
	
	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param objectValue
	 */
	public Item(String name, String value, Object objectValue) {
		this.name        = name;
		this.value       = value;
		this.objectValue = objectValue;
	}

	/**
	 * @see Object
	 */
	@Override
  public String toString() {
		String toStr = "";
		
		// An unknown toStringType returns the empty string.
		if (toStringType == TO_STRING_VALUE) {
			toStr = getValue();
		} else if (toStringType == TO_STRING_NAME) {
			toStr = getName();
		} else if (toStringType == TO_STRING_OBJECT_VALUE) {
			// Throws NullPointerException when objectValue is null, as it is after the
			// two-argument constructor.
			toStr = getObjectValue().toString();
		} else if (toStringType == TO_STRING_NAME_VALUE) {
			toStr = getName() + " => " + getValue();
		}
		
	  return toStr;
  }

	/**
	 * Get name object
	 * 
	 * @return name
	 */
	public String getName() { return name; }

	/**
	 * Set the new name
	 * @param name
	 */
	public void setName(String name) { this.name = name; }

	/**
	 * @return value
	 */
	public String getValue() { return value; }

	/**
	 * Set the new value
	 * 
	 * @param value
	 */
	public void setValue(String value) { this.value = value; }

	/**
	 * @return the objectValue
	 */
	public Object getObjectValue() {
		return objectValue;
	}

	/**
	 *  Set the objectValue
	 * 
	 * @param objectValue
	 */
	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}
	
	/**
	 * Set the type of toString
	 * 
	 * @param toStringType
	 */
	public void setToStringType(int toStringType) {
		this.toStringType = toStringType;
	}

	/**
	 * @return  type of toString
	 */
	public int getToStringType() {
		return toStringType;
	}

	/**
	 * @see Object
	 */
	@Override
	public boolean equals(Object obj) {
	  boolean equal = false; 
		if (obj instanceof Item) {
	  	// Items are equal when their names match, whatever their values. A null name on this item
	  	// throws.
	  	equal = this.getName().equals(((Item)obj).getName());
	  }
	  return equal;
	}

	/**
	 * Taken from the name, as equals is
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(getName());
	}
}
