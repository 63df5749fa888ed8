package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of vv_sqts_batch_dependency, pairing batchId with batchIdPrior. The four action columns
 * are kept as raw strings, and no values are checked here.
 */
public class DsBatchDependency {

    private Long batchId;
    private Long batchIdPrior;
    private String actionIfScheduled;
    private String actionIfRunning;
    private String actionIfError;
    private String actionIfMissing;

    public DsBatchDependency(Long batchId, Long batchIdPrior, String actionIfScheduled, String actionIfRunning,
	    String actionIfError, String actionIfMissing) {
	this.batchId = batchId;
	this.batchIdPrior = batchIdPrior;
	this.actionIfScheduled = actionIfScheduled;
	this.actionIfRunning = actionIfRunning;
	this.actionIfError = actionIfError;
	this.actionIfMissing = actionIfMissing;
    }

    /**
     * Returns null for SQL NULL rather than the 0 that getLong reports, so a missing batchIdPrior
     * cannot be mistaken for id 0.
     */
    private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
	long v = resultset.getLong(colName);
	// Must follow getLong directly, because wasNull reports on the most recently read column.
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * getString already gives null for SQL NULL. The wasNull check, taken right after the read,
     * yields the same result.
     */
    private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
	String v = resultset.getString(colName);
	if (resultset.wasNull()) {
	    return null;
	} else {
	    return v;
	}
    }

    /**
     * Loads every dependency row ordered by sqts_batch_id, so all rows of one batch are adjacent,
     * with no order fixed among them. Returns an empty list when the view has no rows. The
     * connection stays open and remains the caller's.
     */
    public static List<DsBatchDependency> load(Connection dbConTransRepository) throws Exception {
	List<DsBatchDependency> list = new ArrayList<>();
	String sqlSelect = null;
	sqlSelect = "SELECT sqts_batch_id, sqts_batch_id_prior, action_if_scheduled, action_if_running, action_if_error, action_if_missing FROM vv_sqts_batch_dependency ORDER BY sqts_batch_id";
	// Statement and result set are closed on normal exit and on failure. An SQLException
	// propagates and the partly filled list is discarded.
	try (PreparedStatement statement = dbConTransRepository.prepareStatement(sqlSelect);
		ResultSet resultSet = statement.executeQuery();) {
	    while (resultSet.next()) {
		Long batchId = getResultSetLong(resultSet, "sqts_batch_id");
		Long batchIdPrior = getResultSetLong(resultSet, "sqts_batch_id_prior");
		String actionIfScheduled = getResultSetString(resultSet, "action_if_scheduled");
		String actionIfRunning = getResultSetString(resultSet, "action_if_running");
		String actionIfError = getResultSetString(resultSet, "action_if_error");
		String actionIfMissing = getResultSetString(resultSet, "action_if_missing");
		DsBatchDependency row = new DsBatchDependency(batchId, batchIdPrior, actionIfScheduled, actionIfRunning,
			actionIfError, actionIfMissing);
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
     * Returns the batchIdPrior.
     *
     * @return the batchIdPrior
     */
    public Long getBatchIdPrior() {
	return batchIdPrior;
    }

    /**
     * Sets the batchIdPrior.
     *
     * @param batchIdPrior the batchIdPrior to set
     */
    public void setBatchIdPrior(Long batchIdPrior) {
	this.batchIdPrior = batchIdPrior;
    }

    /**
     * Returns the actionIfScheduled.
     *
     * @return the actionIfScheduled
     */
    public String getActionIfScheduled() {
	return actionIfScheduled;
    }

    /**
     * Sets the actionIfScheduled.
     *
     * @param actionIfScheduled the actionIfScheduled to set
     */
    public void setActionIfScheduled(String actionIfScheduled) {
	this.actionIfScheduled = actionIfScheduled;
    }

    /**
     * Returns the actionIfRunning.
     *
     * @return the actionIfRunning
     */
    public String getActionIfRunning() {
	return actionIfRunning;
    }

    /**
     * Sets the actionIfRunning.
     *
     * @param actionIfRunning the actionIfRunning to set
     */
    public void setActionIfRunning(String actionIfRunning) {
	this.actionIfRunning = actionIfRunning;
    }

    /**
     * Returns the actionIfError.
     *
     * @return the actionIfError
     */
    public String getActionIfError() {
	return actionIfError;
    }

    /**
     * Sets the actionIfError.
     *
     * @param actionIfError the actionIfError to set
     */
    public void setActionIfError(String actionIfError) {
	this.actionIfError = actionIfError;
    }

    /**
     * Returns the actionIfMissing.
     *
     * @return the actionIfMissing
     */
    public String getActionIfMissing() {
	return actionIfMissing;
    }

    /**
     * Sets the actionIfMissing.
     *
     * @param actionIfMissing the actionIfMissing to set
     */
    public void setActionIfMissing(String actionIfMissing) {
	this.actionIfMissing = actionIfMissing;
    }
}
