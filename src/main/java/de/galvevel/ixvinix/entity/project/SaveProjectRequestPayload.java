/*
 * Request payload wrapping one DsProject, set only through the public constructor; the protected
 * no-arg constructor leaves it null.
 */
package de.galvevel.ixvinix.entity.project;

import de.galvevel.ixvinix.repository.dsproject.DsProject;

public class SaveProjectRequestPayload {
    private DsProject project;

    protected SaveProjectRequestPayload() {
    }

    public SaveProjectRequestPayload(DsProject project) {
        this.project = project;
    }

    public DsProject getProject() {
        return project;
    }
}
