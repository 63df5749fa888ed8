/*
 * Fixed catalog of user permissions, each carrying a numeric id, a human-readable description and
 * a one-letter type code. Every right below id 100 has type "T" and every right from 100 up has
 * "C". Ids are grouped in blocks of ten by area with gaps inside the blocks, so an id has to be
 * resolved through findById rather than by position.
 */
package de.ixvinix.entity.permission;

public enum UserRight {

    /**
     * Ids 1 and 2 both concern the transformation environment, but this enum links no right to
     * another, so READ and VISIBLE are independent entries.
     */
    EDITOR_TRANSFORMATION_DB_READ(1L, "Connect to DB, show Tree with Transformations, Batches, Runs (with Folders, Sheets, Batchfolders, Batches, Runs ...)", "T"),
    EDITOR_TRANSFORMATION_DB_VISIBLE(2L, "Is transformation environment visible to the user or hidden in main tree", "T"),

    EDITOR_TRANSFORMATIONS_FOLDER_CREATE(10L, "Create a new Folder, Move a Folder", "T"),
    EDITOR_TRANSFORMATIONS_FOLDER_UPDATE(12L, "Edit a Folder Name", "T"),
    EDITOR_TRANSFORMATIONS_FOLDER_DELETE(13L, "Delete an empty Folder", "T"),
    EDITOR_TRANSFORMATIONS_FOLDER_EXECUTE(14L, "Run a Folder", "T"),

    EDITOR_TRANSFORMATIONS_SHEET_CREATE(20L, "Create a new Sheet, Move a Sheet", "T"),
    EDITOR_TRANSFORMATIONS_SHEET_READ(21L, "Show a Sheet with Content as a Tab", "T"),
    EDITOR_TRANSFORMATIONS_SHEET_UPDATE(22L, "Edit a Sheet Name", "T"),
    EDITOR_TRANSFORMATIONS_SHEET_DELETE(23L, "Delete an empty Sheet", "T"),
    EDITOR_TRANSFORMATIONS_SHEET_EXECUTE(24L, "Run a Sheet", "T"),
    EDITOR_TRANSFORMATIONS_SHEET_CONTENT_EDIT(25L, "Edit a Sheet Content", "T"),

    EDITOR_BATCHES_FOLDER_CREATE(30L, "Create a new Folder", "T"),
    EDITOR_BATCHES_FOLDER_UPDATE(32L, "Edit a Folder Name", "T"),
    EDITOR_BATCHES_FOLDER_DELETE(33L, "Delete an empty Folder", "T"),

    EDITOR_BATCHES_BATCH_CREATE(40L, "Create a new Batch", "T"),
    EDITOR_BATCHES_BATCH_READ(41L, "Show a Batch with Content as a Tab", "T"),
    EDITOR_BATCHES_BATCH_UPDATE(42L, "Edit a Batch: Name and Content", "T"),
    EDITOR_BATCHES_BATCH_DELETE(43L, "Delete a Batch", "T"),
    EDITOR_BATCHES_BATCH_EXECUTE(44L, "Run a Batch", "T"),

    EDITOR_RUNS_RUN_READ(51L, "Show a Run with Content as a Tab", "T"),
    EDITOR_RUNS_RUN_EXECUTE(54L, "Execute Controls on a Run and its Actions, e.g. Resume Batch (on Batch), Skip Task (on a single Action)", "T"),

    EDITOR_SETTINGS_CONNECTIONS_CREATE(60L, "Create a new Connection and Schema", "T"),
    EDITOR_SETTINGS_CONNECTIONS_READ(61L, "Show Connections and Schemata as a Tab", "T"),
    EDITOR_SETTINGS_CONNECTIONS_UPDATE(62L, "Edit Connections and Schemata", "T"),
    EDITOR_SETTINGS_CONNECTIONS_DELETE(63L, "Delete Connections and Schemata", "T"),
    /**
     * DEPLOYMENT_REPOSITORY takes id 64 inside the settings block, between the connection and icon
     * rights, so its id does not follow its name prefix.
     */
    DEPLOYMENT_REPOSITORY(64L, "Deploy mapping repository content (Folder, Sheets, Connections)", "T"),
    EDITOR_SETTINGS_ICONS_READ(65L, "Load icon library and show Icon Editor (read-only)", "T"),
    EDITOR_SETTINGS_ICONS_UPDATE(66L, "Edit icon library (lock, upload, save)", "T"),

    EDITOR_ARTIFACTS_FOLDER_CREATE(70L, "Create a new Artifact Folder", "T"),
    EDITOR_ARTIFACTS_FOLDER_READ(71L, "Show Artifact Folders", "T"),
    EDITOR_ARTIFACTS_FOLDER_UPDATE(72L, "Edit an Artifact Folder", "T"),
    EDITOR_ARTIFACTS_FOLDER_DELETE(73L, "Delete an Artifact Folder", "T"),

    EDITOR_ARTIFACTS_ARTIFACT_CREATE(80L, "Create a new Artifact", "T"),
    EDITOR_ARTIFACTS_ARTIFACT_READ(81L, "Show an Artifact", "T"),
    EDITOR_ARTIFACTS_ARTIFACT_UPDATE(82L, "Edit an Artifact", "T"),
    EDITOR_ARTIFACTS_ARTIFACT_DELETE(83L, "Delete an Artifact", "T"),
    /**
     * Both deployment rights here take ids 85 and 86 in the artifact block, and 84 is unused.
     */
    DEPLOYMENT_SCHEMA(85L, "Deploy repository structure", "T"),
    DEPLOYMENT_PROJECT(86L, "Deploy a project", "T"),

    EDITOR_PROJECT_CREATE(90L, "Create a new Project", "T"),
    EDITOR_PROJECT_READ(91L, "Show a Project", "T"),
    EDITOR_PROJECT_UPDATE(92L, "Edit a Project", "T"),
    EDITOR_PROJECT_DELETE(93L, "Delete a Project", "T"),

    /**
     * From here on the type code is "C"; the ADMIN ids run from 100 to 113, with 101 and 107 to
     * 109 unused.
     */
    ADMIN_TRANSFORMATION_DB_CREATE(100L, "Create a new Transformation DB", "C"),
    ADMIN_TRANSFORMATION_DB_UPDATE(102L, "Edit a Transformation DB", "C"),
    ADMIN_TRANSFORMATION_DB_DELETE(103L, "Delete a Transformation DB", "C"),

    ADMIN_DOMAIN_CREATE(104L, "Create a new Domain", "C"),
    ADMIN_DOMAIN_UPDATE(105L, "Edit a Domain", "C"),
    ADMIN_DOMAIN_DELETE(106L, "Delete a Domain", "C"),

    ADMIN_AUTHORIZATION_CREATE(110L, "Create new Users and Roles", "C"),
    ADMIN_AUTHORIZATION_READ(111L, "Show Users and Roles", "C"),
    ADMIN_AUTHORIZATION_UPDATE(112L, "Edit Users and Roles", "C"),
    ADMIN_AUTHORIZATION_DELETE(113L, "Delete Users and Roles", "C");

    /**
     * Assigned only in the constructor and no setter exists, so each constant keeps its values.
     */
    private Long userRightId;
    private String userRightDescription;
    private String userRightType;

    UserRight(Long id, String userRightDescription, String userRightType) {
        this.userRightId = id;
        this.userRightDescription = userRightDescription;
        this.userRightType = userRightType;
    }

    public Long getUserRightId() {
        return userRightId;
    }

    public String getUserRightDescription() {
        return userRightDescription;
    }

    public String getUserRightType() {
        return userRightType;
    }

    /**
     * Linear scan over all constants that returns the first match, or null when no constant has
     * the id; findById(11) returns null because 11 is skipped in the folder block, while
     * findById(12) yields EDITOR_TRANSFORMATIONS_FOLDER_UPDATE.
     */
    public static UserRight findById(long id) {
        for (UserRight userRight : values()) {
            // The null check guards the unboxing, since == between a Long and a primitive long
            // unboxes the Long and compares values, not references.
            if (userRight.userRightId != null && userRight.userRightId == id) {
                return userRight;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Each rendering begins with a newline, so printing a collection of rights puts every
        // entry on its own line.
        return "\nUserRight{" + "userRightId=" + userRightId + ", userRightDescription='" + userRightDescription + '\'' + ", userRightType='" + userRightType + '\'' + '}';
    }
}
