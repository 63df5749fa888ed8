/*
 * Declares the operations a deployment target offers: running SQL with an optional schema,
 * dropping and checking objects, versioning tables, inserting data, committing, and a dry-run
 * flag. The deprecated overloads take the older Repository spec types. The shared default method
 * fills schema placeholders in SQL text before it runs.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentDataEntry;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public interface Deployer {

   DsProxyConnection getConnection();

   void executeStatement(@Nullable final String schemaName, @NonNull final String stmt) throws Exception;

   void dropObject(final DeploymentObjectSpec spec) throws Exception;

   @Deprecated
   void dropObject(final Repository.ObjectSpec spec) throws Exception;

   boolean exists(final DeploymentObjectSpec objectSpec) throws Exception;

   @Deprecated
   boolean exists(Repository.ObjectSpec spec) throws Exception;

   void applyVersioning(String schemaName, String tabName) throws Exception;

   @Deprecated
   void insertData(Repository.DataEntry dataEntry) throws Exception;

   void insertData(DeploymentDataEntry dataEntry) throws Exception;

   Boolean getDryRun();

   void setDryRun(Boolean dryRun);

   void commit() throws Exception;

   @NonNull
   default String replaceSchemaPlaceHolder(@Nullable final String schemaName, @NonNull final String stmt) {
      if (schemaName == null || schemaName.isBlank()) {
         return stmt.replaceAll("\\$\\{object_schema\\}", "");
      }
      // An identifier right after the placeholder becomes schema-qualified, so with schema "APP"
      // the text "${object_schema}orders" becomes "APP.orders"; any placeholder left over is then
      // replaced by the bare schema name. With a null or blank schema, the placeholder is simply
      // removed, giving "orders".
      final String sql = stmt.replaceAll("\\$\\{object_schema\\}([A-Za-z_][A-Za-z0-9_]*)", schemaName + ".$1");
      return sql.replace("${object_schema}", schemaName);
   }
}
