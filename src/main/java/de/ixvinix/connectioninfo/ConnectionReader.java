package de.ixvinix.connectioninfo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Resolves a key to its connection details. By default the mapper tool named by the system
 * property de.galvevel.ixvinix.mappertool (default "getkey") is run with the key as its only
 * argument; its standard output is the details, a JSON object read into a ConnectionInfo.
 */
public class ConnectionReader {
    private static final String MAPPERTOOL_PROPERTY = "de.galvevel.ixvinix.mappertool";
    private static final String DEFAULT_MAPPERTOOL = "getkey";

    private static ConnectionReader instance;

    /**
     * The reader made last is the one getInstance() returns, so a subclass such as
     * de.ixvinix.test.TestKeyfileReader also serves DsProxyConnection.createConnection.
     */
    protected ConnectionReader() {
        instance = this;
    }

    public static synchronized ConnectionReader getInstance() {
        if (instance == null) {
            instance = new ConnectionReader();
        }
        return instance;
    }

    /**
     * @param key the key of the connection
     * @return the connection details of the key
     * @throws SQLException if the key is unknown or its details cannot be read
     */
    public ConnectionInfo readConnectionInfo(String key) throws SQLException {
        String details = readConnectionDetails(key);
        try {
            return new ObjectMapper().readValue(details, ConnectionInfo.class);
        } catch (JsonProcessingException e) {
            throw new SQLException("Cannot read connection details for key: " + key, e);
        }
    }

    /**
     * Runs the mapper tool for the key. The property is read here, at lookup time.
     *
     * @param connectionName the key of the connection
     * @return what the mapper tool prints for the key
     * @throws SQLException if the tool cannot be run or exits with a non-zero status
     */
    public String readConnectionDetails(String connectionName) throws SQLException {
        String mapperTool = System.getProperty(MAPPERTOOL_PROPERTY, DEFAULT_MAPPERTOOL);
        try {
            Process process = new ProcessBuilder(mapperTool, connectionName).start();
            process.getOutputStream().close();
            String details = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new SQLException("Mapper tool " + mapperTool + " failed for key " + connectionName + ": " + error.trim());
            }
            return details.trim();
        } catch (IOException e) {
            throw new SQLException("Cannot run mapper tool " + mapperTool, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while running mapper tool " + mapperTool, e);
        }
    }
}
