/*
 * Collects six lists of connection records in one bean: statement sets, connection types,
 * connection type triggers, connections, connection triggers and connection schemas. The only
 * logic is getConnection, which searches the connections list for one id. Each setter stores the
 * list reference it is given, and each getter returns that same reference, so callers and this
 * object share the same list instances.
 */
package de.galvevel.ixvinix.repository.dsconnection;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Optional;

/**
 * Holds statement sets, connection types, connections, their triggers and schemas.
 */
@SuppressWarnings("unused")
public class DsConnectionData {

    /**
     * All six lists start as null, not as empty lists, until a setter or a deserializer fills
     * them, so any code that reads them has to handle null, as getConnection does for connections.
     */
    private List<DsStatementSet> statementSets;
    private List<DsConnectionType> connectionTypes;
    private List<DsConnectionTypeTrigger> connectionTypeTriggers;
    private List<DsConnection> connections;
    private List<DsConnectionTrigger> connectionTriggers;
    private List<DsConnectionSchema> connectionSchemas;

    @JsonIgnore
    public DsConnection getConnection(Long connectionId) {
        if (connections != null) {
            Optional<DsConnection> connection = connections.stream().filter(con -> con.getConnectionId().equals(connectionId)).findFirst();
            if (connection.isPresent()) {
                return connection.get();
            }
        }
        return null;
    }

    public List<DsConnectionType> getConnectionTypes() {
        return connectionTypes;
    }

    public void setConnectionTypes(List<DsConnectionType> connectionTypes) {
        this.connectionTypes = connectionTypes;
    }

    public List<DsConnection> getConnections() {
        return connections;
    }

    public void setConnections(List<DsConnection> connections) {
        this.connections = connections;
    }

    public List<DsConnectionSchema> getConnectionSchemas() {
        return connectionSchemas;
    }

    public void setConnectionSchemas(List<DsConnectionSchema> connectionSchemas) {
        this.connectionSchemas = connectionSchemas;
    }

    public List<DsStatementSet> getStatementSets() {
        return statementSets;
    }

    public void setStatementSets(List<DsStatementSet> statementSets) {
        this.statementSets = statementSets;
    }

    public List<DsConnectionTrigger> getConnectionTriggers() {
        return connectionTriggers;
    }

    public void setConnectionTriggers(List<DsConnectionTrigger> connectionTriggers) {
        this.connectionTriggers = connectionTriggers;
    }

    public List<DsConnectionTypeTrigger> getConnectionTypeTriggers() {
        return connectionTypeTriggers;
    }

    public void setConnectionTypeTriggers(List<DsConnectionTypeTrigger> connectionTypeTriggers) {
        this.connectionTypeTriggers = connectionTypeTriggers;
    }
}
