package de.galvevel.ixvinix.entity.refreshdbobjects;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

/**
 * This class is used as payload for client requests to refresh the data base object list.
 * The client specifies the server by its ID.
 *
 */
public class RefreshDbObjectsRequestPayload implements PayloadWithCommand {
    private Long serverId;

    /**
     * Unlike the project payloads, this constructor is public and a setter exists, so serverId
     * stays null until set.
     */
    public RefreshDbObjectsRequestPayload() {
    }

    public RefreshDbObjectsRequestPayload(Long serverId) {
        this.serverId = serverId;
    }

    @Override
    public ServerCommand getCommandForPayload() {
        // This command selects the refresh handler on the server.
        return ServerCommand.REFRESH_DB_OBJECTS;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }
}
