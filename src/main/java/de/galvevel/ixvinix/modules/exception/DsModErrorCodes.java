package de.galvevel.ixvinix.modules.exception;

/**
 * Enumeration for defining common error codes for ixvinix modules
 */
public enum DsModErrorCodes {
    /** No error */
    NO_ERROR(0,""),
    /** Missing action details in request */
    ERR_CODE_MISSING_ACTION(-101,"Missing action details in request"),
    /** Missing action string in request */
    ERR_CODE_MISSING_ACTION_STRING(-102,"Missing action string in request"),
    /** Missing source object in graph model */
    ERR_CODE_MISSING_SOURCE(-103,"Missing source object in graph model"),
    /** Two many source objects defined in graph model */
    ERR_CODE_TWO_MANY_SOURCES(-104,"Two many source objects defined in graph model"),
    /** Found wrong object type, source must be a file */
    ERR_CODE_WRONG_SOURCE(-105,"Found wrong object type, source must be a file"),
    /** Missing target object in graph model */
    ERR_CODE_MISSING_TARGET(-106,"Missing target object in graph model"),
    /** Two many target objects defined in graph model */
    ERR_CODE_TWO_MANY_TARGETS(-107,"Two many target objects defined in graph model"),
    /** Found wrong object type, target must be a flat file */
    ERR_CODE_WRONG_TARGET(-108,"Found wrong object type, target must be a flat file"),
    /** Missing column names attribute */
    ERR_CODE_MISSING_COLUMNS(-109,"Missing column names attribute"),
    /** Missing module command */
    ERR_CODE_MISSING_COMMAND(-110,"Missing module command"),
    /** Cannot open database connection */
    ERR_CODE_CONNECTION_PROBLEM(-111,"Cannot open database connection"),
    /** Database connection must not be null */
    ERR_CODE_UNKNOWN_COMMAND(-112, "Database connection must not be null"),
    /** Problem when reading and writing */
    ERR_CODE_TRANSFORM_PROBLEM(-113, "Problem when reading and writing"),
    /** Problem when writing target table */
    ERR_CODE_TABLEWRITE_PROBLEM(-114, "Problem when writing target table"),
    /** All source tables must reside in same database */
    ERR_CODE_DIFFERENT_DBS(-115, "All source tables must reside in same database"),
    /** Problem when creating a view */
    ERR_CODE_CREATE_VIEW_PROBLEM(-116, "Problem when creating a view"),
    /** Problem when performing update */
    ERR_CODE_EXECUTE_UPDATE_PROBLEM(-117, "Problem when performing update"),
    /** Unknown Error occurred. */
    ERR_CODE_UNKNOWN_ERROR(-118, "Unknown Error occurred."),
    /** Missing column selection type. */
    ERR_CODE_MISSING_COLUMN_SELECTION_TYPE_ERROR(-119, "Missing column selection type.");

    /** Holds the error code */
    private int errorCode;
    /** Holds the error message */
    private String errorMessage;

    /**
     * Constructor for generating a new element
     * @param errorCode Error code ID
     * @param errorMessage Error message text
     */
    DsModErrorCodes(int errorCode, String errorMessage) {
        // The code is what DsModException.getErrorCode reports. Codes run from -101 downward
        // without gaps, and NO_ERROR is 0 with an empty message. Nothing enforces uniqueness, so a
        // new constant has to take an unused value such as -120.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Getter for retrieving the error code
     * @return error code
     */
    public int getErrorCode() {
        // Negative for every error, and 0 only for NO_ERROR.
        return errorCode;
    }

    /**
     * Getter for retrieving the error message
     * @return Error message text
     */
    public String getErrorMessage() {
        // DsModException appends its detail text directly to this message with no separator. A
        // message meant to take detail needs its own punctuation or spacing.
        return errorMessage;
    }

    /**
     * String representation of the model module errors
     * @return String representation
     */
    @Override
    public String toString() {
        // For example, ERR_CODE_MISSING_COMMAND prints "DsModErrorCodes | -110: Missing module
        // command)".
        return "DsModErrorCodes | " + this.errorCode + ": " + this.errorMessage + ")";
    }
}
