package de.galvevel.ixvinix.modules;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.galvevel.ixvinix.entity.trigger.TriggerStatement;
import de.galvevel.ixvinix.entity.validate.Action;
import de.galvevel.ixvinix.entity.variable.Variable;
import de.galvevel.ixvinix.json.JsonMapper;

import java.util.List;

/**
 * Request exchanged as JSON. Writing uses a local ObjectMapper with field access, while reading
 * goes through JsonMapper, so the two directions may apply different mapping settings.
 */
public class ixvinixTransformationRequest {

    /** Holds the request sequence number */
    private long requestId;
    /** Holds the operation command */
    private String command;
    /** Holds the action details */
    private Action action;
    /**
     * Boxed so it can be absent (null) in the JSON, unlike requestId, which falls back to 0.
     */
    private Long sqtsQueueId;
    private List<Variable> variableList;
    private List<TriggerStatement> triggerStatementList;


    /**
     * Returns the request ID
     * @return requestId
     */
    public long getRequestId() { return requestId; }

    /**
     * Returns the command
     * @return command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Returns the action details
     * @return action details
     */
    public Action getAction() {
        return action;
    }

    public Long getSqtsQueueId() {
        return sqtsQueueId;
    }

    /**
     * Stores the command for the operation
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Stores the action details
     * @param action
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Stores the request ID
     * @param requestId
     */
    public void setRequestId(long requestId) { this.requestId = requestId; }

    public List<Variable> getVariableList() {
        return variableList;
    }

    public void setVariableList(List<Variable> variableList) {
        this.variableList = variableList;
    }

    public List<TriggerStatement> getTriggerStatementList() {
        return triggerStatementList;
    }

    public void setTriggerStatementList(List<TriggerStatement> triggerStatementList) {
        this.triggerStatementList = triggerStatementList;
    }

    /**
     * A new mapper is built on every call. Any serialization failure surfaces as an exception to
     * the caller.
     */
    public String toJSONString() throws Exception {
        ObjectMapper toJSON = new ObjectMapper();

        // serialize fields directly, whatever their visibility
        toJSON.setVisibility(PropertyAccessor.FIELD,  JsonAutoDetect.Visibility.ANY);

        return toJSON.writeValueAsString(this);
    }


    /**
     * Which JSON members are accepted here is decided by JsonMapper, not by the field visibility
     * set in toJSONString.
     */
    public static ixvinixTransformationRequest fromJSONString(String jsonRequest) throws Exception {
        return JsonMapper.fromJson(jsonRequest, ixvinixTransformationRequest.class);
    }
}
