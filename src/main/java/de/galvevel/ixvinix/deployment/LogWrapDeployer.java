/*
 * Decorates another Deployer by writing an info log line before most calls and then forwarding
 * them unchanged. The exists checks are forwarded without logging. It reports itself as a dry run
 * and ignores attempts to change that.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentDataEntry;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;

import java.util.logging.Logger;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class LogWrapDeployer implements Deployer {

   private final Deployer wrapped;

   private final Logger logger;

   public LogWrapDeployer(final Deployer wrapped, final String loggerName) {
      this.wrapped = wrapped;
      logger = Logger.getLogger(loggerName);
   }

   @Override
   public DsProxyConnection getConnection() {
      return null;
   }

   @Override
   public void executeStatement(@Nullable String schemaName, @NonNull String stmt) throws Exception {

      // Only the first 80 characters of the statement are logged
      String sqlForMessage = stmt.substring(0, Math.min(80, stmt.length()));
      // Placeholders are filled only in the logged prefix. A placeholder cut off by the
      // 80-character limit therefore shows up raw in the log.
      sqlForMessage = replaceSchemaPlaceHolder(schemaName, sqlForMessage);
      logger.info("Execute Statement: " + sqlForMessage);
      // The wrapped deployer gets the full, untouched statement, along with the schema.
      wrapped.executeStatement(schemaName, stmt);
   }

   @Override
   @Deprecated
   public void dropObject(final Repository.ObjectSpec spec) throws Exception {
      logger.info("Drop Object: " + spec.getType() + " : " + spec.getObject());
      wrapped.dropObject(spec);
   }

   @Override
   public void dropObject(final DeploymentObjectSpec spec) throws Exception {
      logger.info("Drop Object: " + spec.getType() + " : " + spec.getName());
      wrapped.dropObject(spec);
   }

   @Override
   public boolean exists(final Repository.ObjectSpec spec) throws Exception {
      return wrapped.exists(spec);
   }

   @Override
   public boolean exists(final DeploymentObjectSpec spec) throws Exception {
      return wrapped.exists(spec);
   }

   @Override
   public void applyVersioning(final String schemaName, final String tabName) throws Exception {
      logger.info("Apply Versioning for: " + tabName);
      wrapped.applyVersioning(schemaName, tabName);
   }

   @Override
   public void insertData(final Repository.DataEntry dataEntry) throws Exception {
      logger.info("Add data to: " + dataEntry.getTarget());
      wrapped.insertData(dataEntry);
   }

   @Override
   public void insertData(final DeploymentDataEntry dataEntry) throws Exception {
      // Only the target object's name is logged, not the data being inserted.
      logger.info("Add data to: " + dataEntry.getObject().getName());
      wrapped.insertData(dataEntry);
   }

   @Override
   public void commit() throws Exception {
      logger.info("Commit");
      wrapped.commit();
   }

   /**
    * Reports true no matter what dry-run setting the wrapped deployer has.
    */
   @Override
   public Boolean getDryRun() {
      return true;
   }

   @Override
   public void setDryRun(final Boolean dryRun) {
      // Nothing to do here, it should be always true
   }
}
