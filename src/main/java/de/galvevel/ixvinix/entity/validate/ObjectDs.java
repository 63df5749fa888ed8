package de.galvevel.ixvinix.entity.validate;

/**
 * Represents general information about an object
 */
@SuppressWarnings("javadoc")
public class ObjectDs {



    // The SQTS object id of the object
    private Long sqtsObjectId;
    // The SQTS object type id of the object
    private Long sqtsObjectTypeId;
    // The associated server ID (if any, else null)
    private Long serverId;
    // The object name
    private String objectName;
    // The object owner
    private String objectOwner;
    // The object partition
    private String objectPartition;



    /**
     * No args constructor
     */
    public ObjectDs() {
        super();
    }



    /**
     * Full constructor
     */
    public ObjectDs(Long sqtsObjectId, Long sqtsObjectTypeId, long serverId, String objectName, String objectOwner, String objectPartition) {
        // serverId is a primitive long here, so objects built with this constructor always carry a
        // non-null server ID. Use the no-args constructor and the setter to leave it null.
        super();
        this.sqtsObjectId = sqtsObjectId;
        this.sqtsObjectTypeId = sqtsObjectTypeId;
        this.serverId = serverId;
        this.objectName = objectName;
        this.objectOwner = objectOwner;
        this.objectPartition = objectPartition;
    }



    public Long getSqtsObjectId() {
        return sqtsObjectId;
    }



    public void setSqtsObjectId(Long sqtsObjectId) {
        this.sqtsObjectId = sqtsObjectId;
    }



    public Long getSqtsObjectTypeId() {
        return sqtsObjectTypeId;
    }



    public void setSqtsObjectTypeId(Long sqtsObjectTypeId) {
        this.sqtsObjectTypeId = sqtsObjectTypeId;
    }



    public Long getServerId() {
        return serverId;
    }



    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }



    public String getObjectName() {
        return objectName;
    }



    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }



    public String getObjectOwner() {
        return objectOwner;
    }



    public void setObjectOwner(String objectOwner) {
        this.objectOwner = objectOwner;
    }



    public String getObjectPartition() {
        return objectPartition;
    }



    public void setObjectPartition(String objectPartition) {
        this.objectPartition = objectPartition;
    }



    /**
     * This never returns null: a null or unlisted type ID maps to UNKNOWN.
     */
    public ObjectDsType getObjectDsType() {
        return ObjectDsType.getTypeFor(this.sqtsObjectTypeId);
    }



}
