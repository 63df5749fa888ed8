/*
 * Request payload with a project id and an edit timestamp, both set once through the public
 * constructor; the timestamp is a LocalDateTime and so carries no time zone.
 */
package de.galvevel.ixvinix.entity.project;

import java.time.LocalDateTime;

public class ReadProjectElementsByProjectIdRequestPayload {
    private LocalDateTime editTimeStamp;
    private Long projectId;

    protected ReadProjectElementsByProjectIdRequestPayload() {
    }

    /**
     * Parameter order is projectId, then timestamp, opposite to the field order.
     */
    public ReadProjectElementsByProjectIdRequestPayload(Long projectId, LocalDateTime editTimeStamp) {
        this.projectId = projectId;
        this.editTimeStamp = editTimeStamp;
    }

    public Long getProjectId() {
        return projectId;
    }

    public LocalDateTime getEditTimeStamp() {
        return editTimeStamp;
    }
}
