package de.galvevel.ixvinix.entity.validate;

import java.util.List;

/**
 * Represents one single action together with its attributes, sources and targets.
 */
@SuppressWarnings("javadoc")
public class Action {



    // The ID of the action
    private long sqtsActionId;
    // The name of the action
    private String actionName;
    // A description of the action type
    private String actionType;
    // The module type (deprecated, use actionType)
    private String moduleType;
    // The module command
    private String moduleCommand;
    // The action statement
    private String action;
    // The server that is responsible for executing the action
    private Long executingServerId;
    // The host that is executing the action
    private Long executingHostId;
    // Additional action attributes
    private List<ActionAttribute> attributes;
    // The ADO information of the generated sources of this action
    private List<ObjectDs> sources;
    // The ADO information of the generated targets of this action
    private List<ObjectDs> targets;



    /**
     * No args constructor
     */
    public Action() {
        super();
    }



    /**
     * The executing server and host IDs are passed as primitive longs and autoboxed, so this
     * constructor never leaves them null.
     */
    public Action(long sqtsActionId, String actionName, String actionType, String moduleType, String moduleCommand, String action,
            long executingServerId, long executingHostId, List<ActionAttribute> attributes, List<ObjectDs> sources,
            List<ObjectDs> targets) {
        super();
        this.sqtsActionId = sqtsActionId;
        this.actionName = actionName;
        this.actionType = actionType;
        this.moduleType = moduleType;
        this.moduleCommand = moduleCommand;
        this.action = action;
        this.executingServerId = executingServerId;
        this.executingHostId = executingHostId;
        this.attributes = attributes;
        this.sources = sources;
        this.targets = targets;
    }



    /**
     * Constructor without executing server and host
     */
    public Action(String actionName, long sqtsActionId, String actionType, String actionSQL, String moduleType, String moduleCommand,
            List<ActionAttribute> attributes, List<ObjectDs> sources, List<ObjectDs> targets) {
        // The parameter order differs from the full constructor: the name comes before the ID, and
        // actionSQL is stored as the action. The executing server and host IDs stay null here.
        super();
        this.actionName = actionName;
        this.sqtsActionId = sqtsActionId;
        this.actionType = actionType;
        this.moduleType = moduleType;
        this.moduleCommand = moduleCommand;
        this.action = actionSQL;
        this.attributes = attributes;
        this.sources = sources;
        this.targets = targets;
    }



    public long getSqtsActionId() {
        return sqtsActionId;
    }



    public void setSqtsActionId(long sqtsActionId) {
        this.sqtsActionId = sqtsActionId;
    }



    public String getActionName() {
        return actionName;
    }



    public void setActionName(String actionName) {
        this.actionName = actionName;
    }



    public String getActionType() {
        return actionType;
    }



    public void setActionType(String actionType) {
        this.actionType = actionType;
    }



    @Deprecated
    public String getModuleType() {
        return moduleType;
    }



    @Deprecated
    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }



    public String getModuleCommand() {
        return moduleCommand;
    }



    public void setModuleCommand(String moduleCommand) {
        this.moduleCommand = moduleCommand;
    }



    public String getAction() {
        return action;
    }



    public void setAction(String action) {
        this.action = action;
    }



    public Long getExecutingServerId() {
        return executingServerId;
    }



    public void setExecutingServerId(Long executingServerId) {
        this.executingServerId = executingServerId;
    }



    public Long getExecutingHostId() {
        return executingHostId;
    }



    public void setExecutingHostId(Long executingHostId) {
        this.executingHostId = executingHostId;
    }



    public List<ActionAttribute> getAttributes() {
        return attributes;
    }



    public void setAttributes(List<ActionAttribute> attributes) {
        this.attributes = attributes;
    }



    public List<ObjectDs> getSources() {
        return sources;
    }



    public void setSources(List<ObjectDs> sources) {
        this.sources = sources;
    }



    public List<ObjectDs> getTargets() {
        return targets;
    }



    public void setTargets(List<ObjectDs> targets) {
        this.targets = targets;
    }



    /**
     * When interpreting the attributes list, this method returns the value for a given attribute name.
     * 
     * @param attributeName Name of the attribute to search for
     * @param defaultValue String that shall be used as default value, if the given attribute name is not found
     * @return String value of the attribute or the default value if the attribute was not found
     */
    public String getAttributesString(String attributeName, String defaultValue) {
        // A null name or a null attribute list yields the default without scanning.
        if ((attributeName == null) || (this.attributes == null)) {
            return defaultValue;
        }
        // On duplicate names the first matching attribute wins. Its value is returned as is, so a
        // match whose value is null yields null, not the default.
        for (ActionAttribute attr : this.attributes) {
            if (attributeName.equals(attr.getAttributeName())) {
                return attr.getAttributeValue();
            }
        }
        // The attribute was not found
        return defaultValue;
    }



    /**
     * When interpreting the attributes list, this method returns the value for a given attribute name.
     * 
     * @param attributeName Name of the attribute to search for
     * @param defaultValue Long value that shall be used as default value, if the given attribute name is not found
     * @return Long value of the attribute or the default value if the attribute was not found or did not parse as a long
     */
    public Long getAttributesNumber(String attributeName, Long defaultValue) {
        // A null default is passed so that "not found" can be told apart from a found value before
        // parsing.
        String attributeValue = this.getAttributesString(attributeName, null);
        if (attributeValue == null) {
            return defaultValue;
        }
        try {
            // Any parse failure falls back to the default: for example " 42" (no trimming), "12a",
            // "" or a value beyond the long range. "+42" parses to 42.
            return Long.parseLong(attributeValue, 10);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }



    /**
     * When interpreting the attributes list, this method returns the value for a given attribute name.
     * 
     * @param attributeName Name of the attribute to search for
     * @param defaultValue char value that shall be used as default value, if the given attribute name is not found
     * @return char value of the attribute or the default value if the attribute was not found or did not parse as a char
     *         (i.e. that is exactly one character long)
     */
    public char getAttributesChar(String attributeName, char defaultValue) {
        String attributeValue = this.getAttributesString(attributeName, null);
        // Only a value of length exactly 1 counts. For example, "" and "YES" both give the
        // default.
        if ((attributeValue == null) || (attributeValue.length() != 1)) {
            return defaultValue;
        }
        return attributeValue.charAt(0);
    }



    /**
     * When interpreting the attributes list, this method returns the value for a given attribute name.
     * 
     * @param attributeName Name of the attribute to search for
     * @param defaultValue boolean value that shall be used as default value, if the given attribute name is not found
     * @return true if the attribute value is 'Y', the default value if the attribute was not found, false otherwise
     */
    public boolean getAttributesBoolean(String attributeName, boolean defaultValue) {
        // The default is mapped to 'Y'/'N' so that a missing or non-single-character value maps
        // back to it. The result is true only for exactly "Y". "y" and "N" give false, while "YES"
        // or "true" give the default, because they are not one character long.
        char defaultValueChar = (defaultValue) ? 'Y' : 'N';
        return (this.getAttributesChar(attributeName, defaultValueChar) == 'Y');
    }



    /**
     * Returns the Server ID of a given list of object accessed by this action according to one object type. "-1L" is
     * returned when the objects of the given type have different server IDs. "null" is returned when the list of
     * objects includes no objects of the given type.
     *
     * @param objList the object list (may be {@code null})
     * @param objectTypeId the object type
     * @return serverId or "null" when unknown or "-1L" when there are multiple server IDs for the given object type.
     */
    private Long getObjListServerId(List<ObjectDs> objList, int objectTypeId) {
        // Null means no object of the type was found. -1L means conflicting server IDs were found,
        // so callers must test for both before using the value as a server ID.
        Long serverId = null;
        if (objList == null) {
            return null;
        }
        for (ObjectDs obj : objList) {
            // The comparison is made on the boxed parameter, so objects whose type ID is null
            // simply do not match instead of throwing.
            if (Long.valueOf(objectTypeId).equals(obj.getSqtsObjectTypeId())) {
                if (serverId == null) {
                    // First occurrence
                    serverId = obj.getServerId();
                } else {
                    // Further occurrence
                    if (!serverId.equals(obj.getServerId())) {
                        // We do have several server IDs
                        return -1L;
                    }
                }
            }
        }
        // Here we have either exactly one or no ID.
        return serverId;
    }



    /**
     * @see #getObjListServerId(List, int)
     */
    public Long getSourceServerId(int objectTypeId) {
        // The same rules apply as in getObjListServerId: null for none, -1L for mixed server IDs.
        return this.getObjListServerId(this.sources, objectTypeId);
    }



    /**
     * @see #getObjListServerId(List, int)
     */
    public Long getTargetServerId(int objectTypeId) {
        // The same rules apply as in getObjListServerId, evaluated on the targets.
        return this.getObjListServerId(this.targets, objectTypeId);
    }



    /**
     * If this action has exactly one target object with the given type, then this object is returned. Otherwise null.
     * If the type Id is "null", then all object types are accepted and if there is exactly one target object, then this
     * is returned.
     * 
     * @param sqtsObjectTypeId object type ID or "null"
     * @return single target object or "null" if no distinct object was identified
     */
    public ObjectDs getSingleTargetObject(Long sqtsObjectTypeId) {
        ObjectDs result = null;
        if (this.targets == null) {
            return null;
        }
        for (ObjectDs obj : this.targets) {
            // A null filter accepts every target. The method returns null as soon as a second
            // match appears, and also for an empty target list.
            if ((sqtsObjectTypeId == null) || (sqtsObjectTypeId.equals(obj.getSqtsObjectTypeId()))) {
                if (result == null) {
                    // First occurrence
                    result = obj;
                } else {
                    // Another target object -> No distinct target object
                    return null;
                }
            }
        }
        // Here we have either exactly one or no object
        return result;
    }



}
