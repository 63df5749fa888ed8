/*
 * Implements Deployer with methods that do nothing. getConnection returns null, both exists
 * variants report false, and getDryRun always returns true whatever setDryRun was given. Callers
 * can run the deployment steps against it without touching a database.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentDataEntry;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class NullDeployer implements Deployer {

	@Override
	public DsProxyConnection getConnection() {
		return null;
	}

	@Override
	public void executeStatement(@Nullable String schemaName, @NonNull String stmnt) throws Exception {
	}

	@Override
	public void dropObject(Repository.ObjectSpec ds) throws Exception {
	}

	@Override
	public void dropObject(DeploymentObjectSpec ds) throws Exception {
	}

	@Override
	public boolean exists(Repository.ObjectSpec ds) throws Exception {
		return false;
	}

	@Override
	public boolean exists(DeploymentObjectSpec ds) throws Exception {
		return false;
	}

	@Override
	public void applyVersioning(String schemaName, String tabName) throws Exception {
	}

	@Override
	public void insertData(Repository.DataEntry de) {
	}

	@Override
	public void insertData(DeploymentDataEntry de) {
	}

	@Override
	public void commit() throws Exception {
	}

	/**
	 * Fixed at true; setDryRun below has no effect on it.
	 */
	@Override
	public Boolean getDryRun() {
		return true;
	}

	@Override
	public void setDryRun(Boolean dryRun) {
	}

}
