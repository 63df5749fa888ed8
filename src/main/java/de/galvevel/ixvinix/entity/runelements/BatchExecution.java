/*
 * Holds a batch execution request: a batch name, the requesting user, the list of RunElement
 * entries, and two flags for validation and duration estimation. Values come either from the
 * four-argument constructor or from the no-argument constructor plus setters, and only the setter
 * can turn on estimateDuration.
 */
package de.galvevel.ixvinix.entity.runelements;

import java.util.List;

/**
 * Encapsulates the information about a batch execution request.
 *
 */
public class BatchExecution {
    private String batchName;
    private String user;
    /**
     * A List of RunElement entities.
     */
    private List<RunElement> elementList;
    private boolean validate;
    private boolean estimateDuration;

    /* constructors */
    public BatchExecution(String batchName, List<RunElement> elementList, String user, Boolean validate) {
        this.batchName = batchName;
        this.user = user;
        this.elementList = elementList;
        // validate arrives as a Boolean and is unboxed here, so passing null throws
        // NullPointerException; estimateDuration is not set by this constructor and stays false.
        this.validate = validate;

    }

    public BatchExecution() {

    }

    /* getters and setters */
    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public List<RunElement> getElementList() {
        return elementList;
    }

    public void setElementList(List<RunElement> elementList) {
        this.elementList = elementList;
    }

    public boolean getValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean getEstimateDuration() {
        return estimateDuration;
    }

    public void setEstimateDuration(boolean estimateDuration) {
        this.estimateDuration = estimateDuration;
    }
}
