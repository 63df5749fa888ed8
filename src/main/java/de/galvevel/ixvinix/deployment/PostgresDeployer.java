package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;

/**
 * Deployer for PostgreSQL databases. 
 */
public class PostgresDeployer extends BaseDeployer {

	
	public PostgresDeployer(DsProxyConnection c, DeploymentEventConsumer eventConsumer) {
		super(c, eventConsumer);
	}


	/**
	 * Drops an object from the database if it exist. 
	 */
	@Override
	public void dropObject(Repository.ObjectSpec ds) throws Exception {
		// IF EXISTS makes a missing object harmless without a separate exists check. CASCADE also
		// drops dependent objects.
		if (ds != null) {
			String sql = String.format("DROP %s IF EXISTS %s CASCADE", 
							ds.getType(), ds.getObject());
			executeStatement(null, sql);
		}			
	}


	/**
	 * Drops an object from the database if it exist. 
	 */
	@Override
	public void dropObject(DeploymentObjectSpec ds) throws Exception {
		if (ds != null) {
			String sql = String.format("DROP %s IF EXISTS %s%s CASCADE", 
					ds.getType(), (ds.getSchema()==null ? "" : ds.getSchema()+"."), ds.getName());
			executeStatement(ds.getSchema(), sql);
		}			
	}


	/**
	 * Checks if an object (table, type, view, etc.) exists in the database.
	 */
	@Override
	public boolean exists(Repository.ObjectSpec ds) throws Exception {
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
	public void applyVersioning(String schemaName, String tabName)
			throws Exception {
		// The ${object_schema} placeholder is removed from the name. The schema goes to the
		// procedure as its own argument.
		if (tabName.contains("${object_schema}")) {
			tabName = tabName.replace("${object_schema}", "");
		}
		// A null schema is passed as SQL NULL. Otherwise it is passed as a quoted literal.
		executeStatement(schemaName, "CALL pr_sqdv_gen("+((schemaName==null) ? "NULL" : ("'"+schemaName+"'"))+", '"+tabName+"', 'PG DELETE_FLAG-TRX_IDS', '', '', '')");
	}
	
	
}
