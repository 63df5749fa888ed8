/*
 * Implements the base deployer for a generic database: objects are dropped with plain DROP ... IF
 * EXISTS statements run through executeStatement, every existence check reports false, and
 * versioning is refused with an exception.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;

public class DefaultDeployer extends BaseDeployer {

    public DefaultDeployer(DsProxyConnection c, DeploymentEventConsumer eventConsumer) {
        super(c, eventConsumer);
    }

     @Override
    @Deprecated
    public void dropObject(Repository.ObjectSpec ds) throws Exception {
        if (ds != null) {
            // For type TABLE and object s.t this gives "DROP TABLE IF EXISTS s.t"; a null spec is
            // ignored.
            String sql = String.format("DROP %s IF EXISTS %s", ds.getType(), ds.getObject());
            executeStatement(null, sql);
        }
    }

    @Override
    public void dropObject(DeploymentObjectSpec ds) throws Exception {
        if (ds != null) {
            // A null schema leaves the name unqualified.
            String sql = String.format("DROP %s IF EXISTS %s%s", ds.getType(), ds.getSchema() == null ? "" : ds.getSchema() + ".", ds.getName());
            executeStatement(null,sql);
        }
    }

    @Override
    public boolean exists(Repository.ObjectSpec ds) throws Exception {
        // The object is reported as absent without querying the database.
        eventConsumer.conditionEvent("false");
        return false;
    }

    @Override
    public boolean exists(DeploymentObjectSpec ds) throws Exception {
        eventConsumer.conditionEvent("false");
        return false;
    }

    @Override
    public void applyVersioning(String schema, String tabName) throws Exception {
        // Logged before throwing, so the refusal appears in the event output.
        eventConsumer.commandEvent("Versioning not supported");
        throw new Exception("Versioning not supported");
    }

    
}
