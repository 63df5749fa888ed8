package de.galvevel.ixvinix.serverinterface;

import de.ixvinix.entity.deployment.ReadDeploymentInstancesRequestPayload;
import de.ixvinix.entity.deployment.RunningDeploymentsRequestPayload;
import de.galvevel.ixvinix.deployment.DeployProjectRequestPayload;
import de.galvevel.ixvinix.deployment.DeployRepositoryRequestPayload;
import de.galvevel.ixvinix.deployment.DeploySchemaRequestPayload;
import de.galvevel.ixvinix.deployment.ReadDIsByProjectRequestPayload;
import de.galvevel.ixvinix.deployment.ReadDeploymentInstanceEventsRequestPayload;
import de.galvevel.ixvinix.entity.artifact.DeleteArtifactRequestPayload;
import de.galvevel.ixvinix.entity.artifact.SaveTreeElementRequestPayload;
import de.galvevel.ixvinix.entity.auth.AuthControlRequestPayload;
import de.galvevel.ixvinix.entity.batchinstance.ReadBatchInstanceRequestPayload;
import de.galvevel.ixvinix.entity.config.ReadConfigDataRequestPayload;
import de.galvevel.ixvinix.entity.connections.ReadConnectionsRequestPayload;
import de.galvevel.ixvinix.entity.controlrun.ControlRunRequestPayload;
import de.galvevel.ixvinix.entity.deletesheet.DeleteSheetRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.ActionEditInfoRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.ArtifactByEditInfoRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.BatchEditInfoRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.ConnectionEditInfoRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.EditInfoRequestPayload;
import de.galvevel.ixvinix.entity.editinfo.SheetEditInfoRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportConnectionScriptRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportDeletedSheetScriptRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportDeployableFolderRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportDsRepositoryRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportSheetScriptRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ExportTransformationFolderScriptRequestPayload;
import de.galvevel.ixvinix.entity.exportsheetscript.ReadSheetRequestPayload;
import de.galvevel.ixvinix.entity.exporttablescript.ExportTableScriptRequestPayload;
import de.galvevel.ixvinix.entity.exporttablescript.ExportTableTemplateScriptRequestPayload;
import de.galvevel.ixvinix.entity.icon.SaveIconsRequestPayload;
import de.galvevel.ixvinix.entity.instance_uuid.InstanceUuidRequestPayload;
import de.galvevel.ixvinix.entity.lock.LockRequestPayload;
import de.galvevel.ixvinix.entity.project.ReadProjectElementsByProjectIdRequestPayload;
import de.galvevel.ixvinix.entity.project.ReadProjectRequestPayload;
import de.galvevel.ixvinix.entity.project.ReadProjectsRequestPayload;
import de.galvevel.ixvinix.entity.project.SaveProjectElementsRequestPayload;
import de.galvevel.ixvinix.entity.project.SaveProjectRequestPayload;
import de.galvevel.ixvinix.entity.refreshdbobjects.RefreshDbObjectsRequestPayload;
import de.galvevel.ixvinix.entity.run.RunRequestPayload;
import de.galvevel.ixvinix.entity.runelements.RunElementsRequestPayload;
import de.galvevel.ixvinix.entity.serverinfo.ServerInfoRequestPayload;
import de.galvevel.ixvinix.entity.serverinfo.ServerVersionInfoRequestPayload;
import de.galvevel.ixvinix.entity.serverinfo.ServiceVersionInfo;
import de.galvevel.ixvinix.entity.setbatchnextstartdate.SetBatchNextStartDateRequestPayload;
import de.galvevel.ixvinix.entity.sheetvalidate.SheetValidationRequestPayload;
import de.galvevel.ixvinix.entity.tree.DeleteFolderRequestPayload;
import de.galvevel.ixvinix.entity.tree.LoadArtifactTypesRequestPayload;
import de.galvevel.ixvinix.entity.tree.LoadFolderAttributeTypeRequestPayload;
import de.galvevel.ixvinix.entity.tree.LoadFolderTypeRequestPayload;
import de.galvevel.ixvinix.entity.tree.LoadIconsRequestPayload;
import de.galvevel.ixvinix.entity.tree.ReadTreeAncestorsRequestPayload;
import de.galvevel.ixvinix.entity.tree.ReadTreeRequestPayload;
import de.galvevel.ixvinix.entity.usage.UsageMetadataRequestPayload;
import de.galvevel.ixvinix.entity.usage.UsageRequestPayload;
import de.galvevel.ixvinix.entity.validate.ValidateRequestPayload;
import de.galvevel.ixvinix.entity.waitforstatus.WaitForStatusRequestPayload;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Central registry of Server commands and their version metadata.
 * <p>
 * Each enum constant represents one logical command supported by the Server.
 * In addition to the command name, the enum also carries:
 * <ul>
 *     <li>its {@code serviceVersion}</li>
 *     <li>its {@code payloadVersion}</li>
 *     <li>its request payload type</li>
 * </ul>
 * </p>
 *
 * <p>A command/version combination is interpreted as follows:</p>
 * <ul>
 *     <li>{@code serviceVersion == 0 && payloadVersion == 0} means: the API
 *     has not yet been formally versioned; the initial/baseline version shall
 *     be assumed.</li>
 *     <li>{@code payloadVersion > 0} means: that exact payload version is
 *     supported.</li>
 *     <li>{@code serviceVersion > 0} means: that exact service version is
 *     supported.</li>
 * </ul>
 *
 * @see ServiceVersionInfo
 */
public enum ServerCommand {

    // IxvinixRepository
    //****************************************************************************

    /** Validation command. */
    VALIDATE("Validate", 0, 0, ValidateRequestPayload.class),
    /** Run elements command. */
    RUN_ELEMENTS("RunElements", 1, 0, RunElementsRequestPayload.class),
    /** Export script for a table. */
    EXPORT_TABLE_SCRIPT("ExportTableScript", 0, 0, ExportTableScriptRequestPayload.class),
    /** Export script for a table template. */
    EXPORT_TABLE_TEMPLATE_SCRIPT("ExportTableTemplateScript", 0, 0, ExportTableTemplateScriptRequestPayload.class),
    /** Delete a transformation sheet. */
    DELETE_SHEET("DeleteSheet", 0, 0, DeleteSheetRequestPayload.class),
    /** Export script for deleted sheets. */
    EXPORT_DELETED_SHEET_SCRIPT("ExportDeletedSheetScript", 0, 0, ExportDeletedSheetScriptRequestPayload.class),
    /** Export single sheet. */
    EXPORT_SHEET("ExportSheet", 0, 0, ExportSheetScriptRequestPayload.class),
    /** Export sheet as script. */
    EXPORT_SHEET_SCRIPT("ExportSheetScript", 0, 0, ExportSheetScriptRequestPayload.class),
    /** Export IxviNix repository script. */
    EXPORT_DS_REPOSITORY_SCRIPT("ExportDsRepositoryScript", 0, 0, ExportDsRepositoryRequestPayload.class),
    /** Export sheet folder as script. */
    EXPORT_TRANSFORMATION_FOLDER_SCRIPT("ExportSheetFolderScript", 0, 0, ExportTransformationFolderScriptRequestPayload.class),
    /** Export deployable folder. */
    EXPORT_DEPLOYABLE_FOLDER("ExportDeployableFolder", 0, 0, ExportDeployableFolderRequestPayload.class),

    // IxvinixDetails
    //****************************************************************************

    /** Read action edit info. */
    ACTION_EDIT_INFO("ActionEditInfo", 0, 0, ActionEditInfoRequestPayload.class),
    /** Read batch edit info. */
    BATCH_EDIT_INFO("BatchEditInfo", 0, 0, BatchEditInfoRequestPayload.class),
    /** Read sheet edit info. */
    SHEET_EDIT_INFO("SheetEditInfo", 0, 0, SheetEditInfoRequestPayload.class),
    /** Read connection edit info. */
    CONNECTION_EDIT_INFO("ConnectionEditInfo", 0, 0, ConnectionEditInfoRequestPayload.class),
    /** Read multiple edit infos. */
    EDIT_INFOS("EditInfos", 1, 0, EditInfoRequestPayload.class),
    /** Refresh DB objects. */
    REFRESH_DB_OBJECTS("RefreshDbObjects", 0, 0, RefreshDbObjectsRequestPayload.class),
    /** Sheet validation command. */
    SHEET_VALIDATION("SheetValidation", 0, 0, SheetValidationRequestPayload.class),

    // IxvinixRunner
    //****************************************************************************

    /** Run Ixvinix artifacts. */
    RUN("Run", 0, 0, RunRequestPayload.class),

    /** Deploy Repository */
    DEPLOY_REPOSITORY("DeployRepository", 1, 0, DeployRepositoryRequestPayload.class),

    // IxvinixDeployment
    //****************************************************************************

    /** Deploy schema definitions. */
    DEPLOY_SCHEMA("DeploySchema", 0, 0, DeploySchemaRequestPayload.class),

    // IxvinixInstanceInfo
    //****************************************************************************

    /** Get Ixvinix instance UUID. */
    GET_UUID("GetIxvinixInstanceUuid", 0, 0, InstanceUuidRequestPayload.class),

    /** Set next start date for batch. */
    SET_BATCH_NEXT_START_DATE("SetBatchNextStartDate", 0, 0, SetBatchNextStartDateRequestPayload.class),

    /** Control runner service. */
    CONTROL_RUN("ControlRun", 0, 0, ControlRunRequestPayload.class),

    /** Read batch instance status. */
    READ_BATCH_INSTANCE("ReadBatchInstance", 0, 0, ReadBatchInstanceRequestPayload.class),

    // IxvinixSchemaScripting
    //****************************************************************************

    /** Export connections script. */
    EXPORT_CONNECTIONS_SCRIPT("ExportConnectionsScript", 0, 0, ExportConnectionScriptRequestPayload.class),
    /** Read connection list. */
    READ_CONNECTIONS("ReadConnections", 0, 0, ReadConnectionsRequestPayload.class),

    // IxvinixUiTree
    //****************************************************************************

    /** Read full artifact tree. */
    READ_TREE("ReadTree", 0, 0, ReadTreeRequestPayload.class),
    /** Read folder subtree. */
    READ_FOLDER("ReadFolder", 0, 0, null),
    /** Read tree ancestors. */
    READ_TREE_ANCESTORS("ReadTreeAncestors", 0, 0, ReadTreeAncestorsRequestPayload.class),
    /** Read artifact subtree. */
    READ_ARTIFACT_TREE("ReadArtifactTree", 0, 0, null),
    /** Read one artifact. */
    READ_ARTIFACT("ReadArtifact", 0, 0, null),
    /** Read one sheet. */
    READ_SHEET("ReadSheet", 0, 0, ReadSheetRequestPayload.class),
    /** Read artifacts edited after a given date. */
    READ_ARTIFACT_BY_EDIT_TIME("ReadArtifactByEditTime", 0, 0, ArtifactByEditInfoRequestPayload.class),
    /** Delete artifact. */
    DELETE_ARTIFACT("DeleteArtifact", 0, 0, DeleteArtifactRequestPayload.class),
    /** Save tree element. */
    SAVE_TREE_ELEMENT("SaveTreeElement", 0, 0, SaveTreeElementRequestPayload.class),
    /** Delete folder. */
    DELETE_FOLDER("DeleteArtifactFolder", 0, 0, DeleteFolderRequestPayload.class),
    /** Load artifact types. */
    LOAD_ARTIFACT_TYPES("LoadArtifactType", 0, 0, LoadArtifactTypesRequestPayload.class),
    /** Load icons. */
    LOAD_ICONS("LoadIcons", 0, 0, LoadIconsRequestPayload.class),
    /** Save icons. */
    SAVE_ICONS("SaveIcons", 0, 0, SaveIconsRequestPayload.class),
    /** Load folder attribute type. */
    LOAD_FOLDER_ATTRIBUTE_TYPE("loadFolderAttributeType", 0, 0, LoadFolderAttributeTypeRequestPayload.class),
    /** Load folder type. */
    LOAD_FOLDER_TYPE("loadFolderType", 0, 0, LoadFolderTypeRequestPayload.class),

    // IxvinixUiProject
    //****************************************************************************

    /** Create project. */
    SAVE_PROJECT("CreateProject", 0, 0, SaveProjectRequestPayload.class),
    /** Read project. */
    READ_PROJECT("ReadProject", 0, 0, ReadProjectRequestPayload.class),
    /** Read deleted project. */
    READ_DELETED_PROJECT("ReadDeletedProject", 0, 0, ReadProjectRequestPayload.class),
    /** Read all projects. */
    READ_PROJECTS("ReadProjects", 0, 0, ReadProjectsRequestPayload.class),
    /** Save project elements. */
    SAVE_PROJECT_ELEMENTS("SaveProjectElements", 0, 0, SaveProjectElementsRequestPayload.class),
    /** Read project elements by project id. */
    READ_PROJECT_ELEMENTS_BY_PROJECT_ID("ReadProjectElementsByProjectId", 0, 0, ReadProjectElementsByProjectIdRequestPayload.class),

    // IxvinixDeployer
    //****************************************************************************

    /** Read business areas. */
    READ_BUSINESS_AREAS("ReadBusinessAreas", 0, 0, null),
    /** Deploy project. */
    DEPLOY_PROJECT("DeployProject", 0, 0, DeployProjectRequestPayload.class),
    /** Read deployment instances. */
    READ_DEPLOYMENT_INSTANCES("ReadDeploymentInstances", 0, 0, ReadDeploymentInstancesRequestPayload.class),
    /** Read deployment instance events. */
    READ_DEPLOYMENT_INSTANCE_EVENTS("ReadDeploymentInstanceEvents", 0, 0, ReadDeploymentInstanceEventsRequestPayload.class),
    /** Read config data. */
    READ_CONFIG_DATA("ReadConfigData", 0, 0, ReadConfigDataRequestPayload.class),

    // IxvinixStarter
    //****************************************************************************

    /** Get Server version. */
    SERVER_VERSION("ServerVersion", 0, 0, ServerVersionInfoRequestPayload.class),

    /** Get Server info. */
    SERVER_INFO("ServerInfo", 0, 0, ServerInfoRequestPayload.class),

    /** Get running deployments. */
    RUNNING_DEPLOYMENTS("RunningDeployments", 0, 0, RunningDeploymentsRequestPayload.class),

    /** Read deployment instances by project */
    READ_DEPLOYMENT_INSTANCES_BY_PROJECT("ReadDIsByProject", 0, 0, ReadDIsByProjectRequestPayload.class),

    /** Wait for a specific status change in a deployment instance. */
    WAIT_FOR_STATUS("WaitForStatus", 0, 0, WaitForStatusRequestPayload.class),

    /** Read Ixvinix usage. */
    READ_IXVINIX_USAGE("ReadIxvinixUsage", 0, 0, UsageRequestPayload.class),

    /** Read Ixvinix usage metadata. */
    READ_USAGE_METADATA("ReadUsageMetadata", 0, 0, UsageMetadataRequestPayload.class),

    // Auth & LockManager
    //****************************************************************************

    /** Get the list of users. */
    GET_USER_LIST("getUserList", 0, 0, AuthControlRequestPayload.class),
    /** Get the environments of the user. */
    GET_USER_ENVIRONMENTS("getUserEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** Get the environments. */
    GET_ENVIRONMENTS("getEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** Lock. */
    LOCK("lock", 1, 0, LockRequestPayload.class),
    /** Renew a lock. */
    RENEW_LOCK("renewLock", 1, 0, LockRequestPayload.class),
    /** Unlock. */
    UNLOCK("unlock", 1, 0, LockRequestPayload.class),
    /** Lock the environments. */
    LOCK_ENVIRONMENTS("lockEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** UnLock the environments. */
    UN_LOCK_ENVIRONMENTS("unLockEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** Renew the lock on the environments. */
    RENEW_LOCK_ENVIRONMENTS("renewLockEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** Save the environments. */
    PUT_ENVIRONMENTS("putEnvironments", 0, 0, AuthControlRequestPayload.class),
    /** Get the environment domain names. */
    GET_DOMAINS("getDomains", 0, 0, AuthControlRequestPayload.class),
    /** Lock the environment domains. */
    LOCK_DOMAINS("lockDomains", 0, 0, AuthControlRequestPayload.class),
    /** UnLock the environment domains. */
    UN_LOCK_DOMAINS("unLockDomains", 0, 0, AuthControlRequestPayload.class),
    /** Renew the lock on the environment domains. */
    RENEW_LOCK_DOMAINS("renewLockDomains", 0, 0, AuthControlRequestPayload.class),
    /** Save the domains. */
    PUT_DOMAINS("putDomains", 0, 0, AuthControlRequestPayload.class),
    /** Get the permissions. */
    GET_PERMISSIONS("getPermissions", 0, 0, AuthControlRequestPayload.class),
    /** Lock the permissions. */
    LOCK_PERMISSIONS("lockPermissions", 0, 0, AuthControlRequestPayload.class),
    /** UnLock the permissions. */
    UN_LOCK_PERMISSIONS("unLockPermissions", 0, 0, AuthControlRequestPayload.class),
    /** Renew the lock on the permissions. */
    RENEW_LOCK_PERMISSIONS("renewLockPermissions", 0, 0, AuthControlRequestPayload.class),
    /** Save the permissions. */
    PUT_PERMISSIONS("putPermissions", 0, 0, AuthControlRequestPayload.class),

    // Listener
    //****************************************************************************

    /** Start listening on an event queue. */
    START_LISTENING("startListening", 0, 0, AuthControlRequestPayload.class),
    /** Add a topic to the event queue. */
    ADD_TOPIC("addTopic", 0, 0, AuthControlRequestPayload.class),
    /** Remove a topic from the event queue. */
    REMOVE_TOPIC("removeTopic", 0, 0, AuthControlRequestPayload.class),
    /** Remove all topics from the event queue. */
    REMOVE_ALL_TOPICS("removeAllTopics", 0, 0, AuthControlRequestPayload.class),
    /** Stop listening on an event queue. */
    STOP_LISTENING("stopListening", 0, 0, AuthControlRequestPayload.class),
    /** Wait for an event. */
    WAIT_FOR_EVENT("waitForEvent", 0, 0, AuthControlRequestPayload.class),
    /**
     * Each command string must stay unique. Matching is exact and case-sensitive, so
     * "loadFolderType" and "LoadFolderType" would be different commands. fromCommand returns the
     * first constant in declaration order, so a later constant that reuses a name could never be
     * found by lookup. READ_FOLDER, READ_ARTIFACT_TREE, READ_ARTIFACT and READ_BUSINESS_AREAS
     * carry a null payload type. Several constants share one payload class, such as the whole
     * AuthControlRequestPayload group and the three lock commands, so the payload class alone does
     * not identify a command.
     */
    ;

    /** Protocol version used to interpret the command/version catalog payload itself. */
    public static final int INFO_PROTOCOL_VERSION = 0;

    /** Command name as sent over the wire. */
    private final String command;

    /** Supported service version of this command. */
    private final int serviceVersion;

    /** Supported payload version of this command's request payload. */
    private final int payloadVersion;

    /** Expected request payload type of this command. */
    private final Class<?> requestPayloadType;

    /**
     * Creates one enum constant.
     *
     * @param command the command name exchanged in the protocol
     * @param serviceVersion the supported service version of this command
     * @param payloadVersion the supported payload version of this command
     * @param requestPayloadType the expected request payload type
     */
    ServerCommand(String command, int serviceVersion, int payloadVersion, Class<?> requestPayloadType) {
        // All four fields are final and are set only here, so a command's catalog values cannot
        // change at run time. requestPayloadType may be null.
        this.command = command;
        this.serviceVersion = serviceVersion;
        this.payloadVersion = payloadVersion;
        this.requestPayloadType = requestPayloadType;
    }

    /**
     * Compares this command with the given string.
     *
     * @param command command string to match
     * @return {@code true} if this instance has the given command name
     */
    public boolean is (String command) {
        // The match is exact and case-sensitive. A null argument gives false, because
        // String.equals(null) is false. Unlike fromCommand, this checks only this one constant.
        return this.command.equals(command);
    }

    /**
     * Gets the command name.
     *
     * @return the command name as used in the protocol
     */
    public String getCommand() {
        // This string, not the constant's name, is what goes on the wire and what fromCommand
        // matches. For example, DELETE_FOLDER sends "DeleteArtifactFolder" and SAVE_PROJECT sends
        // "CreateProject".
        return command;
    }

    /**
     * Gets the supported service version. 0 means only the initial/baseline version.
     *
     * @return the supported service version
     */
    public int getServiceVersion() {
        // A value of 0 here, together with a payload version of 0, marks the baseline; see
        // isBaseline.
        return serviceVersion;
    }

    /**
     * Gets the supported payload version. 0 means only the initial/baseline version.
     *
     * @return the supported payload version
     */
    public int getPayloadVersion() {
        // This is 0 for every constant declared above. So far only serviceVersion has been raised,
        // for RUN_ELEMENTS, EDIT_INFOS, DEPLOY_REPOSITORY, LOCK, RENEW_LOCK and UNLOCK.
        return payloadVersion;
    }

    /**
     * Gets the expected request payload type.
     *
     * @return the expected request payload type
     */
    public Class<?> getRequestPayloadType() {
        // This returns null for constants declared without a payload class, such as READ_FOLDER
        // and READ_BUSINESS_AREAS.
        return requestPayloadType;
    }

    /**
     * Returns if both versions are 0, which means: the initial version shall be assumed.
     *
     * @return {@code true} if both service and payload version are 0
     */
    public boolean isBaseline() {
        // Baseline means that neither version has been raised for the command. VALIDATE (0, 0) is
        // baseline. RUN_ELEMENTS (1, 0) and LOCK (1, 0) are not. Raising only payloadVersion would
        // also end the baseline status.
        return serviceVersion == 0 && payloadVersion == 0;
    }

    /**
     * Finds a registered {@code ServerCommand} by its command name.
     *
     * @param command command name
     * @return matching enum constant, or {@code null} if not found
     */
    public static ServerCommand fromCommand(String command) {
        // A null name short-circuits to null. The loop would yield null anyway, since
        // String.equals(null) is false.
        if (command == null) {
            return null;
        }

        // This is a linear scan in declaration order. values() copies the constant array on every
        // call, so each lookup costs one array copy plus up to one comparison per constant.
        for (ServerCommand c : values()) {
            // Every declared constant has a non-null command literal, so this equals call cannot
            // throw.
            if (c.command.equals(command)) {
                return c;
            }
        }

        // No match, including a name that differs only in case, gives null rather than an
        // exception. catalogEntries turns that null into an IllegalArgumentException.
        return null;
    }

    /**
     * Converts the supplied command names into service version info entries.
     *
     * @param offeredCommands command names that are offered in the current context
     * @return list of version info entries sorted by service name
     * @throws IllegalArgumentException if an offered command is unknown
     */
    public static List<ServiceVersionInfo> catalogEntries(Collection<String> offeredCommands) {
        // A null collection fails at once with a NullPointerException naming offeredCommands. An
        // empty collection yields an empty list. Names are not deduplicated, so offering "lock"
        // twice yields two equal entries. A null element passes into fromCommand, comes back null
        // and so raises the IllegalArgumentException below, with "null" in the message.
        Objects.requireNonNull(offeredCommands, "offeredCommands");
        // The output is ordered by service name, not by the order of offeredCommands.
        // Stream.sorted is stable on this ordered stream, so duplicate entries keep their relative
        // order. The list from Collectors.toList is not guaranteed to be modifiable.
        return offeredCommands.stream()
                .map(name -> {
                    ServerCommand c = fromCommand(name);
                    if (c == null) {
                        // One unknown name aborts the whole catalog, and no partial list is
                        // returned. Names are matched exactly, so "Lock" is rejected even though
                        // "lock" exists.
                        throw new IllegalArgumentException("Unknown ServerCommand for catalog: " + name);
                    }
                    // The versions come from the enum constant, never from the caller. For
                    // example, "RunElements" gives ("RunElements", 1, 0), and "Validate" gives
                    // ("Validate", 0, 0), which is the baseline.
                    return new ServiceVersionInfo(c.getCommand(), c.getServiceVersion(), c.getPayloadVersion());
                })
                .sorted(Comparator.comparing(ServiceVersionInfo::getService))
                .collect(Collectors.toList());
    }
}
