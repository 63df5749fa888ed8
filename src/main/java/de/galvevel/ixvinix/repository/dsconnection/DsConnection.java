package de.galvevel.ixvinix.repository.dsconnection;

/**
 * A connection of the repository, identified by its id.
 */
public class DsConnection {
    private Long connectionId;

    public Long getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(Long connectionId) {
        this.connectionId = connectionId;
    }
}
