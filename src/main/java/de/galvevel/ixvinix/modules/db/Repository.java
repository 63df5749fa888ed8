package de.galvevel.ixvinix.modules.db;

import de.galvevel.ixvinix.modules.exception.DsModException;

/**
 * Interface for executing queries and closing statements and result sets on different databases
 *
 * @param <T> Type of the result
 */
public interface Repository<T> {

    /**
     * Closes statement and result set
     * @throws DsModException
     */
    void close() throws DsModException;

    /**
     * Execute given select query and set the result
     * @param query
     * @return Result object including result set
     * @throws DsModException
     */
    ResultObject<T> executeQuery(final String query) throws DsModException;

    /**
     * Connects to the repository based on the database ID
     * @param databaseId
     * @throws DsModException
     */
    void connect(Long databaseId) throws DsModException;

    /**
     * Execute given update, delete, create query
     * @param query
     * @return
     * @throws DsModException
     */
    int executeUpdate(final String query) throws DsModException;
}
