package utils;

public abstract class AbstractBean {
    
    public final static String QUERY_EQUALS = "===";
    
    public final static String QUERY_SEPARTOR = "////";
    
    public final static String ERROR_RESPONSE = "ERROR_RESPONSE";
    
    /**
    * Forms of the method toString of the beans<br>
    * Il y a trois formes pour afficher les objets beans.
    */
    public final static int TO_STRING_FORM_0 = 0;
    public final static int TO_STRING_FORM_1 = 1;
    public final static int TO_STRING_FORM_2 = 2;
    
    /**
     * New beans start in form 1, so isToStringForm1() is true until setToStringForm is called.
     */
    protected int toStringForm = TO_STRING_FORM_1;
    
    public AbstractBean() {
        super();
    }
    
    
    public int getToStringForm() {
        return toStringForm;
    }
    
    /**
    * Set the toStringForm
    *
    * @param toStringForm
    * The toStringForm to set
    */
    public void setToStringForm(int toStringForm) {
        // The value is not checked; anything other than 0, 1 or 2 makes all three isToStringForm
        // methods return false.
        this.toStringForm = toStringForm;
    }
    
    /**
    * Returns true if the form 0 of the toString is used
    */
    public boolean isToStringForm0() {
        if (toStringForm == TO_STRING_FORM_0)
            return true;
        return false;
    }
    
    /**
    * Returns true if the form 1 of the toString is used
    */
    public boolean isToStringForm1() {
        if (toStringForm == TO_STRING_FORM_1)
            return true;
        return false;
    }
    
    /**
    * Returns true if the form 2 of the toString is used
    */
    public boolean isToStringForm2() {
        if (toStringForm == TO_STRING_FORM_2)
            return true;
        return false;
    }

    
}
