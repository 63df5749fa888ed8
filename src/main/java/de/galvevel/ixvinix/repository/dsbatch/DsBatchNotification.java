/*
 * Loads all rows of vv_sqts_batch_notification into a list of holder objects, each pairing a batch
 * id with an event text and a mailing list text. load runs one query on a caller-owned connection,
 * which it leaves open, and maps each row through the null-aware readers.
 */
package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DsBatchNotification {

    private Long batchId;
    private String event;
    private String mailingList;

    public DsBatchNotification(Long batchId, String event, String mailingList) {
	this.batchId = batchId;
	this.event = event;
	this.mailingList = mailingList;
    }

    /**
     * Checks wasNull so that a NULL batch id comes back as null rather than the 0 that getLong
     * reports.
     */
    private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
	long v = resultset.getLong(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
	String v = resultset.getString(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    public static List<DsBatchNotification> load(Connection dbConTransRepository) throws Exception {
	List<DsBatchNotification> list = new ArrayList<>();
	String sqlSelect = null;
	// Sorting is by batch id only, so several rows for one batch have no defined order among
	// themselves; a view with no rows gives an empty list.
	sqlSelect = "SELECT sqts_batch_id, event, mailing_list FROM vv_sqts_batch_notification ORDER BY sqts_batch_id";
	// The statement and result set are closed on every exit path; a failing read propagates and
	// discards the rows read so far.
	try (PreparedStatement statement = dbConTransRepository.prepareStatement(sqlSelect);
		ResultSet resultSet = statement.executeQuery();) {
	    while (resultSet.next()) {
		Long batchId = getResultSetLong(resultSet, "sqts_batch_id");
		String event = getResultSetString(resultSet, "event");
		String mailingList = getResultSetString(resultSet, "mailing_list");
		DsBatchNotification row = new DsBatchNotification(batchId, event, mailingList);
		list.add(row);
	    }
	}
	return list;
    }

    /**
     * Returns the batchId.
     *
     * @return the batchId
     */
    public Long getBatchId() {
	return batchId;
    }

    /**
     * Sets the batchId.
     *
     * @param batchId the batchId to set
     */
    public void setBatchId(Long batchId) {
	this.batchId = batchId;
    }

    /**
     * Returns the event.
     *
     * @return the event
     */
    public String getEvent() {
	return event;
    }

    /**
     * Sets the event.
     *
     * @param event the event to set
     */
    public void setEvent(String event) {
	this.event = event;
    }

    /**
     * Returns the mailingList.
     *
     * @return the mailingList
     */
    public String getMailingList() {
	return mailingList;
    }

    /**
     * Sets the mailingList.
     *
     * @param mailingList the mailingList to set
     */
    public void setMailingList(String mailingList) {
	this.mailingList = mailingList;
    }
}
