/*
 * Adapts the base deployer to H2. Before delegating SQL, it rewrites a helper token. It builds
 * DROP statements that use CASCADE only for object types that allow it. Existence checks go to the
 * connection's objectExists. Versioning reads table metadata and runs the DDL that the metadata
 * generates.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.galvevel.ixvinix.deployment.event.DeploymentEventConsumer;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class H2Deployer extends BaseDeployer {

   public H2Deployer(final DsProxyConnection connection, final DeploymentEventConsumer eventConsumer) {
      super(connection, eventConsumer);
   }

   @Override
   public void executeStatement(@Nullable String schemaName, @NonNull String stmt) throws Exception {

      // Each occurrence of the token "right_now_function" becomes a statement that defines a
      // right_now alias bound to java.time.LocalDateTime.now().
      stmt = stmt.replace("right_now_function", "CREATE ALIAS IF NOT EXISTS right_now FOR \"java.time.LocalDateTime.now()\"");
      super.executeStatement(schemaName, stmt);
   }

   @Override
   public void dropObject(final Repository.ObjectSpec spec) throws Exception {

      // A null spec does nothing, with no statement and no error.
      if (spec != null) {
         // Aliases, sequences, indexes and triggers are dropped without CASCADE, which H2 rejects there
         String cascade = " CASCADE";
         if (Set.of("ALIAS", "SEQUENCE", "INDEX", "TRIGGER").contains(spec.getType().toUpperCase())) {
            cascade = "";
         }
         // For example, type "TABLE" and object "APP.T" give "DROP TABLE IF EXISTS APP.T CASCADE",
         // while type "index" gives no CASCADE because the type check ignores case.
         final String sql = String.format("DROP %s IF EXISTS %s%s", spec.getType(), spec.getObject(), cascade);
         executeStatement(null, sql);
      }
   }

   @Override
   public void dropObject(final DeploymentObjectSpec spec) throws Exception {

      if (spec != null) {
         // Aliases, sequences, indexes and triggers are dropped without CASCADE, which H2 rejects there
         String cascade = " CASCADE";
         if (Set.of("ALIAS", "SEQUENCE", "INDEX", "TRIGGER").contains(spec.getType().toUpperCase())) {
            cascade = "";
         }
         // The schema prefix is added only when present: schema "APP", type "SEQUENCE" and name
         // "SEQ1" give "DROP SEQUENCE IF EXISTS APP.SEQ1", and a null schema gives "DROP SEQUENCE
         // IF EXISTS SEQ1".
         final String sql = String.format("DROP %s IF EXISTS %s%s%s",
               spec.getType(),
               spec.getSchema() == null ? "" : spec.getSchema() + ".",
               spec.getName(),
               cascade);
         executeStatement(spec.getSchema(), sql);
      }
   }

   @Override
   public boolean exists(final Repository.ObjectSpec spec) throws Exception {
      // The older spec has no separate schema or column, so both are passed as null.
      return getConnection().objectExists(spec.getType(), null, spec.getObject(), null);
   }

   @Override
   public boolean exists(final DeploymentObjectSpec spec) throws Exception {
      return getConnection().objectExists(spec.getType(), spec.getSchema(), spec.getName(), spec.getColumn());
   }

   @Override
   public void applyVersioning(String schemaName, final String tabName) throws Exception {

      final MetaData.Table table = new MetaData.Table(tabName);
      // Without a schema, the session's current schema is read from H2. If the query returns no
      // row, schemaName stays null.
      if (schemaName == null) {
         try (final Statement statement = getConnection().createStatement();
              final ResultSet resultSet = statement.executeQuery("SELECT SCHEMA()")) {
            if (resultSet.next()) {
               schemaName = resultSet.getString(1);
            }
         }
      }
      // The table name is upper-cased because H2 stores unquoted identifiers in upper case, so a
      // lower-case name would match no metadata.
      table.readColumnsMetadata(getConnection(), null, schemaName, tabName.toUpperCase());
      for (final String sql : table.genSQDVDDL()) {
         executeStatement(schemaName, sql);
      }
   }
}
