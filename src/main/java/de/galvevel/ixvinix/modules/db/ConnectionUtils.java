package de.galvevel.ixvinix.modules.db;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.galvevel.ixvinix.modules.exception.DsModErrorCodes;
import de.galvevel.ixvinix.modules.exception.DsModException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionUtils {

    /**
     * Logger for the module
     */
    protected static final Logger LOGGER = Logger.getLogger("de.galvevel.ixvinix.modules.commons");

    /**
     * Open a database connection based on the given ID
     * @param databaseId Database ID that shall be opened
     * @return connection object
     * @throws DsModException
     */
    public static DsProxyConnection openConnection(Long databaseId) throws DsModException {
        // Every failure ends as the same ERR_CODE_CONNECTION_PROBLEM without the cause attached.
        // This includes the null check below, whose exception is caught, logged and rethrown.
        try {
            // databaseId must not be null, because unboxing it throws, and that also becomes a
            // connection problem.
            DsProxyConnection connection = DsProxyConnection.createConnection(databaseId.longValue());
            if (connection == null) {
                throw new DsModException(DsModErrorCodes.ERR_CODE_CONNECTION_PROBLEM);
            }
            return connection;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(),e);
            throw new DsModException(DsModErrorCodes.ERR_CODE_CONNECTION_PROBLEM);
        }
    }
}
