/*
 * Request payload naming a transformation folder by id, with withContent and singleFile flags.
 * Fields are package-private, and only singleFile has a setter, so the id and withContent stay as
 * constructed outside this package.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

import org.springframework.lang.NonNull;

public class ExportTransformationFolderScriptRequestPayload {
    Long transformationFolderId;
    boolean withContent;
    boolean singleFile;

    /**
     * Package-private no-arg constructor leaves the id null and both flags false.
     */
    ExportTransformationFolderScriptRequestPayload() {
    }

    public ExportTransformationFolderScriptRequestPayload(@NonNull Long transformationFolderId, boolean withContent, boolean singleFile) {
        this.transformationFolderId = transformationFolderId;
        this.withContent = withContent;
        this.singleFile = singleFile;
    }

    @NonNull
    public Long getTransformationFolderId() {
        return transformationFolderId;
    }

    public boolean getWithContent() {
        return withContent;
    }

    public boolean getSingleFile() {
        return singleFile;
    }

    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }
}
