package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the view vv_sqts_batch, held as plain values. Columns such as is_enabled, frequency
 * and start_from_dt are kept as the raw strings the database returns. Nothing here parses or
 * validates them.
 */
public class DsBatch {

    private Long batchId;
    private String batchName;
    private String startFromDt;
    private String frequency;
    private Long dayOffset;
    private Long timeOffset;
    private String preconditionQuery;
    private Long preconditionPollingInterval;
    private String isEnabled;
    private Long batchFolderId;
    private String batchOrder;

    public DsBatch(Long batchId, String batchName, String startFromDt, String frequency, Long dayOffset, Long timeOffset,
		String preconditionQuery, Long preconditionPollingInterval, String isEnabled, Long batchFolderId,
		String batchOrder) {
	this.batchId = batchId;
	this.batchName = batchName;
	this.startFromDt = startFromDt;
	this.frequency = frequency;
	this.dayOffset = dayOffset;
	this.timeOffset = timeOffset;
	this.preconditionQuery = preconditionQuery;
	this.preconditionPollingInterval = preconditionPollingInterval;
	this.isEnabled = isEnabled;
	this.batchFolderId = batchFolderId;
	this.batchOrder = batchOrder;
    }

    /**
     * Reads a numeric column as a nullable Long, so SQL NULL stays distinct from a stored zero.
     */
    private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
	// getLong returns 0 for SQL NULL, so this value alone cannot tell the two apart.
	long v = resultset.getLong(colName);
	// wasNull reports on the last column read, so it must be checked right after getLong and
	// before any other column is read.
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * Reads a text column. SQL NULL comes back as null.
     */
    private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
	String v = resultset.getString(colName);
	// Checked immediately after getString, for the same reason as in getResultSetLong.
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * Loads every row of vv_sqts_batch. An empty view gives an empty list, never null. The
     * connection is only borrowed: it is neither closed nor committed here.
     */
    public static List<DsBatch> load(Connection dbConTransRepository) throws Exception {
	List<DsBatch> list = new ArrayList<>();
	String sqlSelect = null;
	// The column names read below must match this select list. Renaming one side alone makes
	// getLong or getString throw.
	sqlSelect = "SELECT sqts_batch_id, batch_name, start_from_dt, frequency, day_offset, time_offset, precondition_query, precondition_polling_interval, is_enabled, sqts_batch_folder_id, batch_order FROM vv_sqts_batch ORDER BY sqts_batch_id";
	// try-with-resources closes the result set and statement even when reading a row fails. The
	// exception then propagates and the rows read so far are dropped.
	try (PreparedStatement statement = dbConTransRepository.prepareStatement(sqlSelect);
		ResultSet resultSet = statement.executeQuery();) {
	    while (resultSet.next()) {
		Long batchId = getResultSetLong(resultSet, "sqts_batch_id");
		String batchName = getResultSetString(resultSet, "batch_name");
		String startFromDt = getResultSetString(resultSet, "start_from_dt");
		String frequency = getResultSetString(resultSet, "frequency");
		Long dayOffset = getResultSetLong(resultSet, "day_offset");
		Long timeOffset = getResultSetLong(resultSet, "time_offset");
		String preconditionQuery = getResultSetString(resultSet, "precondition_query");
		Long preconditionPollingInterval = getResultSetLong(resultSet, "precondition_polling_interval");
		String isEnabled = getResultSetString(resultSet, "is_enabled");
		Long batchFolderId = getResultSetLong(resultSet, "sqts_batch_folder_id");
		String batchOrder = getResultSetString(resultSet, "batch_order");
		DsBatch row = new DsBatch(batchId, batchName, startFromDt, frequency, dayOffset, timeOffset,
			preconditionQuery, preconditionPollingInterval, isEnabled, batchFolderId, batchOrder);
		list.add(row);
	    }
	}
	// Rows come back in ascending sqts_batch_id order. The SQL fixes no order among rows with
	// equal ids.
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
     * Returns the batchName.
     *
     * @return the batchName
     */
    public String getBatchName() {
	return batchName;
    }

    /**
     * Sets the batchName.
     *
     * @param batchName the batchName to set
     */
    public void setBatchName(String batchName) {
	this.batchName = batchName;
    }

    /**
     * Returns the startFromDt.
     *
     * @return the startFromDt
     */
    public String getStartFromDt() {
	return startFromDt;
    }

    /**
     * Sets the startFromDt.
     *
     * @param startFromDt the startFromDt to set
     */
    public void setStartFromDt(String startFromDt) {
	this.startFromDt = startFromDt;
    }

    /**
     * Returns the frequency.
     *
     * @return the frequency
     */
    public String getFrequency() {
	return frequency;
    }

    /**
     * Sets the frequency.
     *
     * @param frequency the frequency to set
     */
    public void setFrequency(String frequency) {
	this.frequency = frequency;
    }

    /**
     * Returns the dayOffset.
     *
     * @return the dayOffset
     */
    public Long getDayOffset() {
	return dayOffset;
    }

    /**
     * Sets the dayOffset.
     *
     * @param dayOffset the dayOffset to set
     */
    public void setDayOffset(Long dayOffset) {
	this.dayOffset = dayOffset;
    }

    /**
     * Returns the timeOffset.
     *
     * @return the timeOffset
     */
    public Long getTimeOffset() {
	return timeOffset;
    }

    /**
     * Sets the timeOffset.
     *
     * @param timeOffset the timeOffset to set
     */
    public void setTimeOffset(Long timeOffset) {
	this.timeOffset = timeOffset;
    }

    /**
     * Returns the preconditionQuery.
     *
     * @return the preconditionQuery
     */
    public String getPreconditionQuery() {
	return preconditionQuery;
    }

    /**
     * Sets the preconditionQuery.
     *
     * @param preconditionQuery the preconditionQuery to set
     */
    public void setPreconditionQuery(String preconditionQuery) {
	this.preconditionQuery = preconditionQuery;
    }

    /**
     * Returns the preconditionPollingInterval.
     *
     * @return the preconditionPollingInterval
     */
    public Long getPreconditionPollingInterval() {
	return preconditionPollingInterval;
    }

    /**
     * Sets the preconditionPollingInterval.
     *
     * @param preconditionPollingInterval the preconditionPollingInterval to set
     */
    public void setPreconditionPollingInterval(Long preconditionPollingInterval) {
	this.preconditionPollingInterval = preconditionPollingInterval;
    }

    /**
     * Returns the isEnabled.
     *
     * @return the isEnabled
     */
    public String getIsEnabled() {
	return isEnabled;
    }

    /**
     * Sets the isEnabled.
     *
     * @param isEnabled the isEnabled to set
     */
    public void setIsEnabled(String isEnabled) {
	this.isEnabled = isEnabled;
    }

    /**
     * Returns the batchFolderId.
     *
     * @return the batchFolderId
     */
    public Long getBatchFolderId() {
	return batchFolderId;
    }

    /**
     * Sets the batchFolderId.
     *
     * @param batchFolderId the batchFolderId to set
     */
    public void setBatchFolderId(Long batchFolderId) {
	this.batchFolderId = batchFolderId;
    }

    /**
     * Returns the batchOrder.
     *
     * @return the batchOrder
     */
    public String getBatchOrder() {
	return batchOrder;
    }

    /**
     * Sets the batchOrder.
     *
     * @param batchOrder the batchOrder to set
     */
    public void setBatchOrder(String batchOrder) {
	this.batchOrder = batchOrder;
    }
}
