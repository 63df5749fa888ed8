/*
 * Edit metadata for a stored object: an edit id, the LocalDateTime of the edit, the editing user
 * and a flag marking the current version. Instances are equal by value over all four fields, can
 * be ordered by timestamp through compareTo, and produce a two-line text label that is kept out of
 * JSON.
 */
package de.galvevel.ixvinix.entity.editinfo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.ixvinix.util.TimeUtil;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;
import java.util.Objects;

public class EditInfo
{
    private Long editId;

    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime editTimeStamp;

    private String editUser;

    // set to true if this is the current version of the data
    private boolean currentVersion;

    /**
     * The three-argument form marks the entry as the current version.
     */
    public EditInfo(Long editId, LocalDateTime editTimeStamp, String editUser)
    {
        this(editId, editTimeStamp, editUser, true);
    }

    public EditInfo(Long editId, LocalDateTime editTimeStamp, String editUser, boolean currentVersion)
    {
        this.editId = editId;
        this.editTimeStamp = editTimeStamp;
        this.editUser = editUser;
        this.currentVersion = currentVersion;
    }

    /**
     * The no-argument constructor leaves currentVersion false, unlike the three-argument one.
     */
    public EditInfo()
    {
        // NOP
    }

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

    /**
     * Returns "not yet edited" only when both the user and the timestamp are null; otherwise it
     * returns the user, a newline and the formatted timestamp. A missing timestamp is replaced by
     * the current time, so the text then changes from call to call.
     */
    @JsonIgnore
    public String getEditInfoString()
    {
        String editInfoString;
        if (editUser == null && editTimeStamp == null)
        {
            editInfoString = "not yet edited";
        }
        else
        {
            LocalDateTime lastEditTimeStamp = editTimeStamp;
            String lastEditTimeStampString = lastEditTimeStamp != null ? TimeUtil.format(lastEditTimeStamp) : TimeUtil.format(LocalDateTime.now());
            editInfoString = editUser + "\n" + lastEditTimeStampString;
        }
        return editInfoString;
    }

    public boolean isCurrentVersion()
    {
        return currentVersion;
    }

    public void setCurrentVersion(boolean currentVersion)
    {
        this.currentVersion = currentVersion;
    }

    /**
     * Equality covers all four fields, matching hashCode, and an instance of a subclass never
     * equals an EditInfo because the classes are compared exactly.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object == null || getClass() != object.getClass())
        {
            return false;
        }

        EditInfo editInfo = (EditInfo) object;
        return currentVersion == editInfo.currentVersion && Objects.equals(editId, editInfo.editId)
                && Objects.equals(editTimeStamp, editInfo.editTimeStamp)
                && Objects.equals(editUser, editInfo.editUser);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(editId, editTimeStamp, editUser, currentVersion);
    }

    /**
     * Orders entries by edit timestamp, earliest first, and places entries without a timestamp
     * after those that have one; if this timestamp is null the result is 1 whatever the other
     * entry holds. Example: 10:00 against 11:00 gives a negative value.
     */
    @JsonIgnore
    public int compareTo(EditInfo editInfo)
    {
        if (this.getEditTimeStamp() == null)
        {
            return 1;
        }
        else if (editInfo.getEditTimeStamp() == null)
        {
            return -1;
        }
        return this.getEditTimeStamp().compareTo(editInfo.getEditTimeStamp());
    }
}
