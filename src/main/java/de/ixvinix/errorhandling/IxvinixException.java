package de.ixvinix.errorhandling;

/**
 * Details live in the wrapped IxvinixError, not in Throwable's message or cause. getCause()
 * stays null because no constructor hands the cause to the superclass.
 */
public class IxvinixException extends Exception {
	
	private IxvinixError ixvinixError;

	public IxvinixException(IxvinixError ixvinixError) {
		super();
		this.ixvinixError=ixvinixError;
	}
	public IxvinixException(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical, String errorSourcePhysical) {
		// The cast selects the IxvinixError constructor overload that takes a Throwable.
		this.ixvinixError = new IxvinixError(ixvinixErrorID, errorSourceLayer, errorSourceLogical, errorSourcePhysical, (Throwable)null);
	}
	public IxvinixException(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical, String errorSourcePhysical, Throwable e) {
		this.ixvinixError = new IxvinixError(ixvinixErrorID, errorSourceLayer, errorSourceLogical, errorSourcePhysical, e);
	}
	public IxvinixException(IxvinixErrorID ixvinixErrorID, String errorSourceLayer, String errorSourceLogical, String errorSourcePhysical, String errorMessage, Throwable e) {
		this(ixvinixErrorID, errorSourceLayer, errorSourceLogical, errorSourcePhysical, e);
		// Applied after delegating, because this(...) must be the first statement.
		this.ixvinixError.setMessage(errorMessage);
	}

	public IxvinixError getIxvinixError(){
		return this.ixvinixError;
	}
	/** 
	 * getMessage returns only a fixed notice. The error details
	 * are available through the IxvinixError.
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return  "getMessage is not supported in class IxvinixException";
	}
	
    /**
     * Compare to super.#toString, but includes message field only if
     * not null or blank.
     * In case the message field is null or blank, only the name of the class is returned.
     * Otherwise name of class and message is returned.
     */
    @Override
    public String toString() {
        // Without this override, Throwable.toString would append getLocalizedMessage, which
        // returns the fixed notice from getMessage. printStackTrace prints this string as its
        // header line.
        String name = getClass().getName();
        if(ixvinixError == null) {
            return name;
        } else {
	    	  String msg = ixvinixError.getMessage();
            return (msg == null || msg.isBlank()) ? name : (name + ": " + msg);
        }
    }

}
