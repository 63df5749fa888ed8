package de.galvevel.ixvinix.entity.validate;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the whole payload of a validate answer
 */

public class ValidateResponsePayload {



    // All objects used in the query or used in the model
    private List<ValidationObject> validationObjects;
    // The replaced statement where all table/view names are replaced by qualified ones
    private String resultingStatement;
    // The position (offset) of the first identified error. "null" when no error was detected
    private Integer errorPosition;



    public String getResultingStatement() {
        return this.resultingStatement;
    }



    public void setResultingStatement(String resultingStatement) {
        this.resultingStatement = resultingStatement;
    }



    /**
     * Null means no error was detected; otherwise this is the offset of the first error.
     */
    public Integer getErrorPosition() {
        return this.errorPosition;
    }



    public void setErrorPosition(Integer errorPosition) {
        this.errorPosition = errorPosition;
    }



    /**
     * This never returns null, so callers may add to the returned list directly. After
     * setValidationObjects(null), the next call creates a fresh empty list.
     */
    public List<ValidationObject> getValidationObjects() {
        // Initialization if the list is still null
        if (this.validationObjects == null) {
            this.validationObjects = new LinkedList<ValidationObject>();
        }
        return this.validationObjects;
    }



    public void setValidationObjects(List<ValidationObject> validationObjects) {
        this.validationObjects = validationObjects;
    }



}
