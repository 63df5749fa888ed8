/*
 * Oracle deployer on top of BaseDeployer. It drops objects only after an existence check through
 * the connection's objectExists, and it applies versioning through a stored-procedure CALL.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;

public class OracleDeployer extends BaseDeployer {

	
	public OracleDeployer(DsProxyConnection c, DeploymentEventConsumer eventConsumer) {
		super(c, eventConsumer);
	}

	
	@Override
	public void dropObject(Repository.ObjectSpec ds) throws Exception {
		// A null spec is ignored, and an object that does not exist is not dropped; the statement
		// carries no schema prefix.
		if ((ds != null) && exists(ds)) {
			executeStatement(null, "DROP "+ds.getType()+" "+ds.getObject());
		}
	}

	
	@Override
	public void dropObject(DeploymentObjectSpec ds) throws Exception {
		if ((ds != null) && exists(ds)) {
			// Prefixes the name with "schema." only when a schema is set, and runs the statement
			// in that schema.
			String sql = String.format("DROP %s IF EXISTS %s%s", 
					ds.getType(), (ds.getSchema()==null ? "" : ds.getSchema()+"."), ds.getName());
			executeStatement(ds.getSchema(), sql);
		}		
	}

	
	/**
	 * Checks if an object (table, type, view, etc.) exists in the database.
	 */
	@Override
	public boolean exists(Repository.ObjectSpec ds) throws Exception {
		// This variant passes no schema and no column to the lookup.
		return getConnection().objectExists(ds.getType(), null, ds.getObject(), null);
	}

	
	/**
	 * Checks if an object (table, type, view, etc.) exists in the database.
	 */
	@Override
	public boolean exists(DeploymentObjectSpec ds) throws Exception {
		return getConnection().objectExists(ds.getType(), ds.getSchema(), ds.getName(), ds.getColumn());
	}		
	

	/**
	 * Calls the versioning generator.
	 */
	@Override
	public void applyVersioning(String schemaName, String tabName) throws Exception {
		// tabName is placed inside single quotes in the CALL text, and schemaName only selects
		// where the statement runs.
		executeStatement(schemaName, "CALL pg_sqdv_gen.gen('"+tabName+"', 'DELETE_FLAG-TRX_IDS', '', '', '')");
	}	
	
}
