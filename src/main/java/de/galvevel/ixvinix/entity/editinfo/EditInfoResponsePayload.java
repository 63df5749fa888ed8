/*
 * Response carrying one edit record with the same four fields as EditInfo, as a plain Jackson bean
 * without EditInfo's equality, ordering or label logic.
 */
package de.galvevel.ixvinix.entity.editinfo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;

public class EditInfoResponsePayload
{
    private Long editId;

    /**
     * Unlike the other fields, this one is package-private, so code in the same package can reach
     * it without the accessor.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    LocalDateTime editTimeStamp;

    private String editUser;

    /**
     * A primitive boolean, so an absent value reads as false rather than null.
     */
    private boolean currentVersion;

    public Long getEditId()
    {
        return editId;
    }

    public void setEditId(Long editId)
    {
        this.editId = editId;
    }

    public LocalDateTime getEditTimeStamp()
    {
        return editTimeStamp;
    }

    public void setEditTimeStamp(LocalDateTime editTimeStamp)
    {
        this.editTimeStamp = editTimeStamp;
    }

    public String getEditUser()
    {
        return editUser;
    }

    public void setEditUser(String editUser)
    {
        this.editUser = editUser;
    }

    public boolean isCurrentVersion()
    {
        return currentVersion;
    }

    public void setCurrentVersion(boolean currentVersion)
    {
        this.currentVersion = currentVersion;
    }
}
