package de.galvevel.ixvinix.repository.dsbatch;

import java.sql.Connection;
import java.util.List;

/**
 * Snapshot of all batch-related repository views, loaded eagerly in the constructor and held in
 * memory.
 */
public class DsBatchData {

    private List<DsBatch> batches;
    private List<DsBatchFolder> batchFolders;
    private List<DsBatchElement> batchElements;
    private List<DsBatchNotification> batchNotifications;
    private List<DsBatchDependency> batchDependencies;

    /**
     * Runs five separate queries in this order on the given connection. If any load throws,
     * construction fails and no partial object exists. Whether the five lists reflect one
     * consistent state depends on the connection's transaction settings, not on this class.
     */
    public DsBatchData(Connection dbConTransRepository) throws Exception {
	batches = DsBatch.load(dbConTransRepository);
	batchFolders = DsBatchFolder.load(dbConTransRepository);
	batchElements = DsBatchElement.load(dbConTransRepository);
	batchNotifications = DsBatchNotification.load(dbConTransRepository);
	batchDependencies = DsBatchDependency.load(dbConTransRepository);
    }

    /**
     * Returns the batches.
     *
     * @return the batches
     */
    public List<DsBatch> getBatches() {
	return batches;
    }

    /**
     * Sets the batches.
     *
     * @param batches the batches to set
     */
    public void setBatches(List<DsBatch> batches) {
	// Stores the given list as is. The getters also hand out the held list itself, so changes made
	// through either side are shared.
	this.batches = batches;
    }

    /**
     * Returns the batchFolders.
     *
     * @return the batchFolders
     */
    public List<DsBatchFolder> getBatchFolders() {
	return batchFolders;
    }

    /**
     * Sets the batchFolders.
     *
     * @param batchFolders the batchFolders to set
     */
    public void setBatchFolders(List<DsBatchFolder> batchFolders) {
	this.batchFolders = batchFolders;
    }

    /**
     * Returns the batchElements.
     *
     * @return the batchElements
     */
    public List<DsBatchElement> getBatchElements() {
	return batchElements;
    }

    /**
     * Sets the batchElements.
     *
     * @param batchElements the batchElements to set
     */
    public void setBatchElements(List<DsBatchElement> batchElements) {
	this.batchElements = batchElements;
    }

    /**
     * Returns the batchNotifications.
     *
     * @return the batchNotifications
     */
    public List<DsBatchNotification> getBatchNotifications() {
	return batchNotifications;
    }

    /**
     * Sets the batchNotifications.
     *
     * @param batchNotifications the batchNotifications to set
     */
    public void setBatchNotifications(List<DsBatchNotification> batchNotifications) {
	this.batchNotifications = batchNotifications;
    }

    /**
     * Returns the batchDependencies.
     *
     * @return the batchDependencies
     */
    public List<DsBatchDependency> getBatchDependencies() {
	return batchDependencies;
    }

    /**
     * Sets the batchDependencies.
     *
     * @param batchDependencies the batchDependencies to set
     */
    public void setBatchDependencies(List<DsBatchDependency> batchDependencies) {
	this.batchDependencies = batchDependencies;
    }

}
