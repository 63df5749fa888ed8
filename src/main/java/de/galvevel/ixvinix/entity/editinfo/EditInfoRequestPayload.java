/*
 * Request for the edit history of one object, given by its id and ObjectType. It also carries an
 * optional Integer maxHistory, which stays null unless it is passed to the constructor or the
 * setter.
 */
package de.galvevel.ixvinix.entity.editinfo;

import de.ixvinix.entity.tree.ObjectType;

public class EditInfoRequestPayload
{
    private Long objectId;
    private ObjectType objectType;
    /**
     * Only this field has a setter; the id and the type are fixed once the payload is constructed.
     */
    private Integer maxHistory;

    public EditInfoRequestPayload()
    {
    }

    public EditInfoRequestPayload(Long objectId, ObjectType objectType)
    {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public EditInfoRequestPayload(Long objectId, ObjectType objectType, Integer maxHistory)
    {
        this.objectId = objectId;
        this.objectType = objectType;
        this.maxHistory = maxHistory;
    }

    public Long getObjectId()
    {
        return objectId;
    }

    public ObjectType getObjectType()
    {
        return objectType;
    }

    public Integer getMaxHistory()
    {
        return maxHistory;
    }

    public void setMaxHistory(Integer maxHistory)
    {
        this.maxHistory = maxHistory;
    }
}
