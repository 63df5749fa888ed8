/*
 * Request payload holding a root folder id, a root folder name and a content flag, all set through
 * the public constructor and exposed only by getters. With NON_NULL, a null id or name is left out
 * of serialized JSON, while the primitive withContent flag is always written.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExportDsRepositoryRequestPayload {
    private Long rootFolderId;
    private String rootFolderName;
    private boolean withContent;

    /**
     * Leaves id and name null and withContent false; only subclasses, the package or reflection
     * can call it.
     */
    protected ExportDsRepositoryRequestPayload() {
    }

    public ExportDsRepositoryRequestPayload(Long rootFolderId, String rootFolderName, boolean withContent) {
        this.rootFolderId = rootFolderId;
        this.rootFolderName = rootFolderName;
        this.withContent = withContent;
    }

    public Long getRootFolderId() {
        return rootFolderId;
    }

    public String getRootFolderName() {
        return rootFolderName;
    }

    public boolean getWithContent() {
        return withContent;
    }
}
