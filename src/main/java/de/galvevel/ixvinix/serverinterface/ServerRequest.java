package de.galvevel.ixvinix.serverinterface;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

import de.ixvinix.entity.permission.User;
import de.galvevel.ixvinix.entity.trigger.TriggerStatement;
import de.galvevel.ixvinix.entity.variable.Variable;
import de.galvevel.ixvinix.serverinterface.json.JsonSerializable;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Generic request envelope used by the Ixvinix server wire protocol.
 * <p>
 * Every request consists of:
 * <ul>
 *     <li>a command name,</li>
 *     <li>an optional request ID,</li>
 *     <li>JSON payload data,</li>
 *     <li>an optional log level,</li>
 *     <li>an optional list of variables and</li>
 *     <li>an optional list of trigger statements.</li>
 * </ul>
 * </p>
 *
 * @see ServerCommand
 * @see JsonSerializable
 */
@JsonPropertyOrder({"requestId", "command", "payload", "loglevel"})
public class ServerRequest extends JsonSerializable {

    /** Request ID. */
    private Integer requestId;

    /** The command to execute. */
    private String command;

    /** The desired log level, if any. */
    private String loglevel;

    /** The list of variables with their values to apply in script and trigger execution. */
    private List<Variable> variableList;

    /** A list of trigger statements, if any. */
    private List<TriggerStatement> triggerStatementList;

    /** The authenticated user of the request, if known. */
    @JsonIgnore
    private User user;

    /** Instance permissions granted for this request, if any. */
    @JsonIgnore
    private Set<Long> instancePermissions;


    /**
     * Protected constructor for sub classes only.
     */
    protected ServerRequest() {
        // The cast selects the JsonNode overload of the superclass constructor. Every field,
        // including command, starts out null here.
        super((JsonNode) null);
    }

    /**
     * Constructor from command enum and payload object.
     *
     * @param serverCommand the command to execute
     * @param payload the optional request payload object
     */
    public ServerRequest(ServerCommand serverCommand, Object payload) {
        // Java requires super(...) to come first, so the payload reaches JsonSerializable before
        // serverCommand is checked. A null command still throws a NullPointerException naming
        // serverCommand, but only after that superclass work has run.
        super(payload);
        Objects.requireNonNull(serverCommand, "serverCommand");
        // Only the wire name is kept. For example, ServerCommand.LOCK becomes "lock". The enum's
        // versions and payload type are not stored in the request.
        command = serverCommand.getCommand();
    }

    /**
     * Constructor from command string and payload object.
     *
     * @param command the command name as a string
     * @param payload the optional request payload object
     */
    public ServerRequest(String command, Object payload) {
        super(payload);
        // Any non-null name is accepted, including one that ServerCommand does not know. Null
        // throws a NullPointerException naming command.
        this.command = Objects.requireNonNull(command, "command");
    }

    /**
     * Gets request ID.
     *
     * @return the request ID
     */
    public Integer getRequestId() {
        // @JsonPropertyOrder serializes requestId first, then command, payload and loglevel, ahead
        // of the other properties.
        return requestId;
    }

    /**
     * Sets request ID.
     *
     * @param requestId the request ID
     */
    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    /**
     * Gets command name.
     *
     * @return the command name
     */
    public String getCommand() {
        return command;
    }

    /**
     * Gets the authenticated user of the request (if any).
     *
     * @return the authenticated user of the request (if any)
     */
    public User getUser() {
        // The user field carries @JsonIgnore, so it never travels in JSON. After fromJson it is
        // null until setUser is called.
        return user;
    }

    /**
     * Sets the authenticated user of the request.
     *
     * @param user the authenticated user of the request
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Gets instance permissions granted for this request (if any).
     *
     * @return instance permissions granted for this request (if any)
     */
    public Set<Long> getInstancePermissions() {
        // This field is also @JsonIgnore, so it is null after deserialization until it is set. The
        // stored set itself is returned, not a copy made here.
        return instancePermissions;
    }

    /**
     * Sets instance permissions granted for this request.
     *
     * @param instancePermissions instance permissions granted for this request
     */
    public void setInstancePermissions(Set<Long> instancePermissions) {
        this.instancePermissions = instancePermissions;
    }

    /**
     * Gets the desired log level.
     *
     * @return the desired log level
     */
    public String getLoglevel() {
        return loglevel;
    }

    /**
     * Sets the desired log level.
     *
     * @param loglevel the desired log level
     */
    public void setLoglevel(String loglevel) {
        this.loglevel = loglevel;
    }

    /**
     * Get the list of variables with their values to apply in script and trigger execution.
     *
     * @return the list of variables with their values to apply in script and trigger execution.
     */
    public List<Variable> getVariableList() {
        return variableList;
    }

    /**
     * Sets the list of variables with their values to apply in script and trigger execution.
     *
     * @param variableList the list of variables with their values to apply in script and trigger execution.
     */
    public void setVariableList(List<Variable> variableList) {
        this.variableList = variableList;
    }

    /**
     * Get the list of trigger statements, if any.
     *
     * @return the list of trigger statements, if any.
     */
    public List<TriggerStatement> getTriggerStatementList() {
        return triggerStatementList;
    }

    /**
     * Sets the list of trigger statements, if any.
     *
     * @param triggerStatementList the list of trigger statements, if any.
     */
    public void setTriggerStatementList(List<TriggerStatement> triggerStatementList) {
        this.triggerStatementList = triggerStatementList;
    }

    /**
     * Deserializes a request envelope from JSON.
     *
     * @param jsonServerRequest JSON text of the request envelope
     * @return the deserialized request envelope
     * @throws IOException if JSON processing fails
     */
    public static ServerRequest fromJson (String jsonServerRequest) throws IOException {
        return JsonSerializable.fromJson(jsonServerRequest, ServerRequest.class);
    }

    /**
     * Deserializes a request envelope and its typed payload in one convenience step.
     *
     * @param jsonServerRequest JSON text containing a full request envelope
     * @param payloadClass expected payload class
     * @param <P> payload type
     * @return deserialized payload instance
     * @throws IOException if JSON processing fails
     */
    public static <P> P payloadfromJson (String jsonServerRequest, Class<P> payloadClass) throws IOException {
        // The whole envelope is parsed, but only the payload is returned. requestId, command,
        // loglevel and the lists are discarded.
        return JsonSerializable.getPayload(jsonServerRequest, ServerRequest.class, payloadClass);
    }
}
