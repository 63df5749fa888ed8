package de.galvevel.ixvinix.modules.exception;

/**
 * Exception for handling problems regarding model processing
 */
public class DsModException extends Exception {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = 882937011563187314L;

    /** Holds the error reason */
    private DsModErrorCodes error;

    /** Holds a detail reason text */
    private String detail;

    /**
     * Constructor for nesting exception
     * @param e Exception object
     * @param error Error reason
     */
    public DsModException(Exception e, DsModErrorCodes error) {
        // The cause is kept, but detail stays null, so getErrorMessage returns only the code's own
        // text.
        super(e);
        this.error = error;
    }

    /**
     * Constructor
     * @param error Error reason
     */
    public DsModException(DsModErrorCodes error) {
        super();
        this.error = error;
    }

    /**
     * Constructor
     * @param error Error reason
     * @param detail Detail reason text
     */
    public DsModException(DsModErrorCodes error, String detail) {
        super();
        this.error = error;
        this.detail = detail;
    }

    /**
     * Constructor for nesting non-DsModException
     * @param e Throwable object
     */
    public DsModException(Throwable e) {
        // A cause with no code of its own maps to ERR_CODE_UNKNOWN_ERROR, and its message is kept
        // as detail. e must not be null, since its message is read here.
        super(e);
        this.error = DsModErrorCodes.ERR_CODE_UNKNOWN_ERROR;
        this.detail = e.getMessage();
    }
    /**
     * Return the error code
     * @return error code
     */
    public int getErrorCode() {
        // A null error passed to a constructor would make this throw NullPointerException.
        return error.getErrorCode();
    }

    /**
     * Two parts: Return the error message and if available the detail text
     * @return Error message
     */
    public String getErrorMessage() {
        // For example, ERR_CODE_CREATE_VIEW_PROBLEM with detail "v1" yields "Problem when creating
        // a viewv1".
        String retval = error.getErrorMessage();
        if (detail != null) {
            retval += detail;
        }
        return retval;
    }

    public DsModErrorCodes getError() {
        return error;
    }
}
