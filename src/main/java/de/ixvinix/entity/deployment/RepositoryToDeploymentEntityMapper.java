/*
 * Converts between the repository model of deployable objects and the DeploymentEntity model, in
 * both directions. toDeploymentEntity reads the first object entry of a Repository and normalizes
 * its deployment type. It maps that entry's current and version entries through mapVersionEntry.
 * When the current entry has condition statements, it sets the entity's object name and type via
 * mapDeploymentEntity and may merge table data from a second object entry. toRepository goes the
 * other way, wrapping one DeploymentEntity into an object entry, while the two mapVersionEntry
 * overloads convert statement blocks and data rows per version.
 */
package de.ixvinix.entity.deployment;

import de.galvevel.ixvinix.deployment.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RepositoryToDeploymentEntityMapper
{
    /**
     * Format template for the versioning call appended to versioned statement blocks:
     * String.formatted fills the single %s with the artifact name, while the ${object_schema}
     * placeholder is not touched by formatting and stays in the text as is.
     */
    public static final String VERSIONING_PROCEDURE = "CALL pr_sqdv_gen('${object_schema}','%s',null,null,null,null)";

    private RepositoryToDeploymentEntityMapper() {}

    /**
     * Returns null for a null repository. When the object list is null or empty, it returns an
     * entity with no deployment type, current element or versions set. Otherwise only the first
     * object entry drives the result, and the artifact name is passed on both as the name inserted
     * into versioning calls and as the default object name.
     */
    public static DeploymentEntity toDeploymentEntity( Repository repository, String artifactName )
    {
        if ( repository == null )
        {
            return null;
        }
        DeploymentEntity deploymentEntity = new DeploymentEntity();
        if ( repository.objectList != null && !repository.objectList.isEmpty() )
        {
            var objectEntry = repository.objectList.get( 0 );
            var deploymentType = objectEntry.getDeploymentType();
            // Any value other than "always", including null, is stored as "version"; e.g. a null
            // deployment type becomes "version".
            if ( ! "always".equals( deploymentType ) )
            {
                deploymentType = "version";
            }
            deploymentEntity.setDeploymentType( deploymentType );

            if ( objectEntry.getCurrent() != null )
            {
                var currentElement = mapVersionEntry( objectEntry.getCurrent(), artifactName );
                deploymentEntity.setCurrent( currentElement );
                // Each historic version is mapped the same way as the current one, in list order,
                // and only when a current entry exists.
                for ( Repository.VersionEntry version : objectEntry.getVersions() )
                {
                    deploymentEntity.addVersion( mapVersionEntry( version, artifactName ) );
                }
                // For the deployment entity, the object itself does not matter, instead the (statement) conditions matter.
                // E.g. if there is an "if-not-exists" condition for a *table* with statements for versioning,
                // then the mapped deployment entity is of type *table* and corresponding "if-not-exists" conditions,
                // even if the object itself in the repository is of type schema and the table itself is mentioned only
                // in the conditions.
                //
                // Here we just create a generic table.
                DeploymentObjectSpec object = new DeploymentObjectSpec();
                object.setType( "table" );

                var statementList = currentElement.getConditionStatementList();
                // Object name, type and drop flag are only set when the current element has at
                // least one condition statement, because mapDeploymentEntity marks the first of
                // them by index 0.
                if ( ! statementList.isEmpty() )
                {
                    mapDeploymentEntity( deploymentEntity, artifactName, objectEntry );

                    if ( repository.objectList.size() > 1 )
                    {
                        // Special case: For tables, data could be written in a separate object entry.
                        // Try to identify this case and if so, copy these data.

                        var firstObjectEntryCurrent  = repository.objectList.get( 0 ).getCurrent();
                        var secondObjectEntryCurrent = repository.objectList.get( 1 ).getCurrent();

                        // The first entry's current is non-null here, as checked above. Data are
                        // only copied when that current carries none of its own and the second
                        // entry's current has some, so existing data are never mixed with the
                        // second entry's.
                        if ( firstObjectEntryCurrent.getData() == null && secondObjectEntryCurrent != null && secondObjectEntryCurrent.getData() != null )
                        {
                            var deploymentVersionEntry = mapVersionEntry( secondObjectEntryCurrent, artifactName );
                            var data                   = deploymentVersionEntry.getData();
                            // Appended after any data already on the current element, keeping the
                            // second entry's row order.
                            deploymentEntity.getCurrent().getData().addAll( data );
                        }
                    }
                }
            }
        }
        return deploymentEntity;
    }

    /**
     * Names the entity's object after the artifact, typed "table", unless the current version has
     * a non-empty optional drop list. In that case the first drop spec supplies the object name
     * and type, and the first condition statement is flagged as a drop. Callers must ensure that
     * condition statement list is non-empty.
     */
    private static void mapDeploymentEntity(
        DeploymentEntity deploymentEntity,
        String objectName,
        Repository.ObjectEntry objectEntry
    )
    {
        var versionEntry = objectEntry.getCurrent();
        var object = objectName;
        var type = "table";

        var optionalDrop = versionEntry.getOptionalDrop();
        if ( optionalDrop != null && ! optionalDrop.isEmpty() )
        {
            var objectSpec = optionalDrop.get( 0 );
            object = objectSpec.getObject();
            type = objectSpec.getType();
            deploymentEntity.getCurrent().getConditionStatementList().get( 0 ).setDrop( true );
        }

        deploymentEntity.getObject().setName( object );
        deploymentEntity.getObject().setType( type );
    }

    /**
     * Builds a repository and adds one object entry for the entity, applying the same deployment
     * type normalization as the forward direction; returns null for a null entity.
     */
    public static Repository toRepository( DeploymentEntity deploymentEntity )
    {
        if ( deploymentEntity == null )
        {
            return null;
        }
        Repository repository = new Repository();
        Repository.ObjectEntry objectEntry = new Repository.ObjectEntry();

        var deploymentType = deploymentEntity.getDeploymentType();
        if ( ! "always".equals( deploymentType ) )
        {
            deploymentType = "version";
        }
        objectEntry.setDeploymentType( deploymentType );
        if ( deploymentEntity.getCurrent() != null )
        {
            objectEntry.setCurrent( mapVersionEntry( deploymentEntity.getCurrent() ) );
        }
        // TODO Map Versions
        repository.addObject( objectEntry );
        return repository;
    }

    /**
     * Turns one repository version into a deployment version. Plain statements become one block
     * without a condition, each if-not-exists entry that has statements becomes its own block with
     * a condition on the named object, and each data entry becomes a deployment data entry with
     * object cells. Returns null for null input.
     */
    private static DeploymentVersionEntry mapVersionEntry( Repository.VersionEntry entry, String objectName )
    {
        if ( entry == null )
        {
            return null;
        }
        DeploymentVersionEntry deploymentVersionEntry = new DeploymentVersionEntry();
        deploymentVersionEntry.setVersion( entry.getVersion() );
        if ( entry.getStatements() != null )
        {
            ConditionStatement statement = new ConditionStatement();
            // A drop is flagged whenever an optional drop list is present at all, even if it is
            // empty; versioning likewise only tests tableVersioning for null.
            statement.setDrop( entry.getOptionalDrop() != null );
            statement.setVersioning( entry.getTableVersioning() != null );
            statement.setStatements( entry.getStatements() );
            if ( statement.isVersioning() )
            {
                // The versioning call is added as the last statement of the block, e.g. for
                // artifact name "orders" the second argument of the call becomes 'orders'.
                statement.getStatements().add( VERSIONING_PROCEDURE.formatted( objectName ) );
                statement.setVersioning( false );
            }
            deploymentVersionEntry.addStatement( statement );
        }
        if ( entry.getStatementsIfNotExists() != null )
        {
            for ( var statementEntry : entry.getStatementsIfNotExists() )
            {
                if ( statementEntry.getStatements() != null )
                {
                    ConditionStatement statement = new ConditionStatement();
                    statement.setDrop( entry.getOptionalDrop() != null );
                    statement.setVersioning( entry.getTableVersioning() != null );
                    DeploymentCondition condition = new DeploymentCondition();
                    DeploymentObjectSpec objectSpec = new DeploymentObjectSpec(
                        statementEntry.getType(),
                        statementEntry.getObject()
                    );
                    condition.setObject( objectSpec );
                    // exists=false is how an if-not-exists entry is represented here; the reverse
                    // mapper turns any block with a condition object back into if-not-exists
                    // statements.
                    condition.setExists( false );
                    statement.setCondition( condition );
                    statement.setStatements( statementEntry.getStatements() );
                    deploymentVersionEntry.addStatement( statement );
                    if ( statement.isVersioning() )
                    {
                        statement.getStatements().add( VERSIONING_PROCEDURE.formatted( objectName ) );
                    }
                }
            }
        }
        if ( entry.getData() != null )
        {
            for ( var dataEntry : entry.getData() )
            {
                DeploymentDataEntry deploymentDataEntry = new DeploymentDataEntry();
                DeploymentObjectSpec objectSpec = new DeploymentObjectSpec();
                objectSpec.setName( dataEntry.getTarget() );
                deploymentDataEntry.setObject( objectSpec );
                deploymentDataEntry.setColumns( dataEntry.getColumns() );
                if ( dataEntry.getRows() != null )
                {
                    List<List<Object>> rows = new ArrayList<>();
                    for ( List<String> row : dataEntry.getRows() )
                    {
                        // Each string cell is widened to Object without conversion, so values and
                        // nulls pass through unchanged.
                        List<Object> objectRow = row.stream().map( r -> (Object) r ).collect( Collectors.toList() );
                        rows.add( objectRow );
                    }
                    deploymentDataEntry.setRows( rows );
                }
                deploymentVersionEntry.addData( deploymentDataEntry );
            }
        }
        return deploymentVersionEntry;
    }

    /**
     * Reverse of the other overload: blocks without a condition object feed the plain statement
     * list, and blocks with one feed the if-not-exists statements keyed by that object's type and
     * name. Drop and versioning flags are not carried back. Returns null for null input.
     */
    private static Repository.VersionEntry mapVersionEntry( DeploymentVersionEntry deploymentVersionEntry )
    {
        if ( deploymentVersionEntry == null )
        {
            return null;
        }
        Repository.VersionEntry entry = new Repository.VersionEntry();
        entry.setVersion( deploymentVersionEntry.getVersion() );

        if ( deploymentVersionEntry.getConditionStatementList() != null )
        {
            for ( var conditionStatement : deploymentVersionEntry.getConditionStatementList() )
            {
                if ( conditionStatement.getStatements() != null
                    && ( conditionStatement.getCondition() == null || conditionStatement.getCondition().getObject() == null ) )
                {
                    // Only statements of blocks without a condition object go into the plain list.
                    // Conditional ones are added below under their object.
                    for ( var statement : conditionStatement.getStatements() )
                    {
                        entry.addStatement( statement );
                    }
                }
                if ( conditionStatement.getCondition() != null && conditionStatement.getCondition().getObject() != null )
                {
                    var conditionObject = conditionStatement.getCondition().getObject();
                    var objectSpec = new Repository.ObjectSpec( conditionObject.getType(), conditionObject.getName() );
                    if ( conditionStatement.getStatements() != null )
                    {
                        for ( var statement : conditionStatement.getStatements() )
                        {
                            entry.addStatementIfNotExists( objectSpec, statement );
                        }
                    }
                }
            }
        }

        if ( deploymentVersionEntry.getData() != null )
        {
            for ( var dataEntry : deploymentVersionEntry.getData() )
            {
                // Data entries missing an object or columns are skipped entirely rather than
                // mapped partially.
                if ( dataEntry.getObject() != null && dataEntry.getColumns() != null )
                {
                    Repository.DataEntry repositoryDataEntry = new Repository.DataEntry( dataEntry.getObject().getName(), dataEntry.getColumns() );
                    if ( dataEntry.getRows() != null )
                    {
                        for ( var row : dataEntry.getRows() )
                        {
                            // Cells are converted with toString and nulls stay null, e.g. an
                            // Integer 5 becomes "5".
                            List<String> stringRow = row.stream().map( cell -> cell == null ? null : cell.toString() ).collect( Collectors.toList() );
                            repositoryDataEntry.addRow( stringRow );
                        }
                    }
                    entry.addData( repositoryDataEntry );
                }
            }
        }
        return entry;
    }


}
