package de.galvevel.ixvinix.modules;

import de.ixvinix.dsproxy.DsProxyCallableStatement;
import de.ixvinix.dsproxy.DsProxyConnection;
import de.ixvinix.dsproxy.DsProxyDatabaseObject;
import de.ixvinix.dsproxy.DsProxyPreparedStatement;
import de.ixvinix.dsproxy.DsProxyStatement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Helper methods for validating DB Statements.
 */
public class ixvinixDBValidate {
    /** 
     * Maps the schema / catalog name of a database object to the schema key
     * configured in the connection info.
     * 
     * @param dbCon the database connection
     * @param schemaName the schema / catalog name of the object
     * @return the schema key configured for the schema / catalog or null
     */
    private static String getSchemaVariable(DsProxyConnection dbCon, String schemaName) {
        final Set<String> schemaKeys;
        
        schemaKeys = dbCon.getConnectionInfo().getSchemaKeys();
        if (schemaKeys != null) {
            for (String schemaKey : schemaKeys) {
                final String schema;
                
                // The first key whose schema equals schemaName wins, in the set's iteration order.
                // A null schemaName never matches.
                schema = dbCon.getConnectionInfo().getSchemaName(schemaKey);
                if (schema != null) {
                    if (schema.equals(schemaName)) return schemaKey;
                }
            }
        }
        return null;
    }
        
    /**
     * Validate an SQL Statement that is supposed to be a stored procedure call
     * by preparing it as a procedure call.
     * 
     * @param dbCon the DB connection to use
     * @param response the response Object. The resulting statement is always
     *        set, the error fields only if the validation fails.
     * @param SQLStatement the procedure call to validate without the leading
     *        "call" (e.g. foo(?))
     * 
     * @return true on success
     */
    public static boolean validateProcedureCall(DsProxyConnection dbCon, 
    	ixvinixTransformationAnswer response, String SQLStatement) {
	DsProxyStatement prepareCall = null;
	// The "call " prefix is only added to the reported statement. The driver gets SQLStatement
	// without it.
	response.setResultingStatement("call " + SQLStatement);
	try {
	    try {
        	prepareCall = dbCon.prepareCallProcedure(SQLStatement);
        	// fetch the metadata of the prepared call
        	if (prepareCall instanceof DsProxyCallableStatement) {
        	    ((DsProxyCallableStatement)prepareCall).getMetaData();
        	}
        	if (prepareCall instanceof DsProxyPreparedStatement) {
        	    ((DsProxyPreparedStatement)prepareCall).getMetaData();
        	}
	    } finally {
		// Closing in finally releases the statement even when reading metadata fails. An exception
		// from close() itself is also reported as a validation failure.
		if (prepareCall != null) prepareCall.close();
	    }
	} catch (Exception e) {
	    final String errorMessage;
	    final long errorCode;
	    
	    errorMessage = e.getMessage();
	    // Exceptions other than SQLException get -1. An error code of 0 is also mapped to -1, so a
	    // failure never reports 0.
	    errorCode = (e instanceof SQLException)?((SQLException)e).getErrorCode():-1;
	    response.setErrorCode((errorCode != 0)?errorCode:-1);
	    response.setErrorMessage((errorMessage != null && errorMessage.length() > 0)?
		    errorMessage:"Unknown Error during Validation");
	    response.setErrorSource("validateProcedureCall");
	    return false;
	}
	return true;
    }
    
    /** 
     * Validates an SQL statement and modifies response in the case of failure.
     * Apart from the resulting statement, the response is not modified in case
     * of success.
     * 
     * @param dbCon the DB connection to use
     * @param response the response Object. The resulting statement is always
     *        set, the error fields only if the validation failed.
     * @param SQLStatement the SQL statement that is validated
     * 
     * @return true on success
     */
    public static boolean validateSQLStatement(DsProxyConnection dbCon, 
            ixvinixTransformationAnswer response, String SQLStatement) {
        response.setResultingStatement(SQLStatement);
        try {
            dbCon.validateSQLStatement(SQLStatement);
        } catch (SQLException e) {
            final String errorMessage;
            final long errorCode;
            int errorPosition = -1;
            
            errorCode = e.getErrorCode();
            if (e instanceof DsProxyConnection.ValidateException) {
        	errorPosition = ((DsProxyConnection.ValidateException)e).getErrorPosition();
            }
            errorMessage = e.getMessage();
            response.setErrorCode((errorCode != 0)?errorCode:-1);
            response.setErrorMessage((errorMessage != null && errorMessage.length() > 0)?
        	    errorMessage:"Unknown Error during Validation");
            response.setErrorSource("validateSQLStatement");
            // The error position is set only when the driver's ValidateException supplied one.
            // Otherwise it is left unchanged.
            if (errorPosition >= 0) response.setErrorPosition(errorPosition);
            return false;
        }
        return true;
    }
    
    /** 
     * Gets a list of objects directly needed to execute the statement.
     *
     * @param dbCon the db connection
     * @param response response object for storage of errors
     * @param SQLStatement the statement to get the dependencies of
     *
     * @return the List of direct dependencies
     */
    private static List<ixvinixPhysActionDep> getStatementDependency(DsProxyConnection dbCon,
        ixvinixTransformationAnswer response, String SQLStatement) {
        List<DsProxyDatabaseObject> objects;
        
        // replace the annotated sections by their replacement text
        SQLStatement = SQLStatement.replaceAll("(?i)" + "/\\*ds-replace-start ([^*]*)\\*/.*?/\\*ds-replace-end\\*/", "$1");
        objects = null;
        try {
            objects = dbCon.getQueryDependencies(SQLStatement);
        } catch (SQLException e) {
            // do nothing. Return as if we do not know the result
        }
        // A SQLException and a null result are treated the same way: one UNKNOWN entry for the
        // whole database. An empty result gives an empty list, which callers store as null.
        if (objects == null) {
            final List<ixvinixPhysActionDep> depList;
            
            depList = new ArrayList<>();
            // we do not know
            depList.add(new ixvinixPhysActionDep(
        	    dbCon.getDatabaseID(), null, null, "UNKNOWN", null));
            return depList;
        } else {
            final List<ixvinixPhysActionDep> depList;
            
            depList = new ArrayList<>();
            for (DsProxyDatabaseObject object : objects) {
        	depList.add(new ixvinixPhysActionDep(
        			dbCon.getDatabaseID(), object.getName(), object.getSchema(),
        			object.getType(), null, getSchemaVariable(dbCon, object.getSchema())));
            }
            return depList;
        }
    }

    /** 
     * Test if the depList already has the dependency referred to by dep.
     * 
     * @param depList the list of ixvinixPhysActionDep
     * @param dep the ixvinixPhysActionDep to test for membership in depList
     * 
     * @return true if the desired dependency is in depList
     */
    private static boolean hasEntry(List<ixvinixPhysActionDep> depList, ixvinixPhysActionDep dep) {
        boolean result;
        
        result = false;
        for (ixvinixPhysActionDep entry : depList) {
            // Only name, owner, type name and server ID count for equality. Other fields, such as
            // the schema variable, are ignored. Nulls compare equal to nulls.
            if (Objects.equals(entry.getName(), dep.getName()) &&
                    Objects.equals(entry.getOwner(), dep.getOwner()) &&
                    Objects.equals(entry.getTypeName(), dep.getTypeName()) &&
                    Objects.equals(entry.getServerId(), dep.getServerId())) return true;
        }
        return result;
    }

    /** 
     * Combines oldDepList with the entries in newDepList.
     * 
     * @param oldDepList the list of dependencies of the prior statement
     * @param newDepList the list of dependencies of the current statement
     *
     * @return the combined and updated list
     */
    protected static List<ixvinixPhysActionDep> updateDependency(List<ixvinixPhysActionDep> oldDepList, List<ixvinixPhysActionDep> newDepList) {
        // With no earlier list, newDepList is returned as is, without removing its own duplicates.
        if (oldDepList == null) return newDepList;
        if (newDepList != null) {
            newDepList.forEach(dep -> {
                // Entries are added to oldDepList while iterating, so duplicates inside newDepList
                // are dropped too. oldDepList must be mutable and is changed in place.
                if (!hasEntry(oldDepList, dep)) oldDepList.add(dep);
            });
        }
        return oldDepList;
    }
 
    /** 
     * Adds the objects directly needed to execute the statement to the
     * dependencies already stored in the response.
     *
     * @param dbCon the db connection
     * @param response response object that is completed
     * @param SQLStatement the statement used in the evaluation
     */
    public static void updateStatementDependency(DsProxyConnection dbCon, 
            ixvinixTransformationAnswer response, String SQLStatement) {
        List<ixvinixPhysActionDep> oldDepList;
        List<ixvinixPhysActionDep> newDepList;
        
        oldDepList = response.getDependencyList();
        newDepList = getStatementDependency(dbCon, response, SQLStatement);
        newDepList = updateDependency(oldDepList, newDepList);
        // getStatementDependency never returns null, so only an empty merged list clears the
        // dependency list to null.
        if (newDepList.size() > 0) {
            response.setDependencyList(newDepList);
        } else {
            response.setDependencyList(null);
        }
    }
    
    /** 
     * Configures response with the list of objects directly needed to execute the statement.
     *
     * @param dbCon the db connection
     * @param response response object that is completed
     * @param SQLStatement the statement used in the evaluation
     */
    public static void setStatementDependency(DsProxyConnection dbCon, 
            ixvinixTransformationAnswer response, String SQLStatement) {
        final List<ixvinixPhysActionDep> depList;
        
        depList = getStatementDependency(dbCon, response, SQLStatement);
        if (depList.size() > 0) {
            response.setDependencyList(depList);
        } else {
            response.setDependencyList(null);
        }
    }

    /**
     * Sets one UNKNOWN dependency for each server of the sources of the
     * requested action as the dependency list of the response.
     * 
     * @param request the transformation request
     * @param response the response that will have the dependencies.
     */
    public static void markSourcesAsValidateUnknown(ixvinixTransformationRequest request, 
    	ixvinixTransformationAnswer response) {
	final HashSet<Long> serverList;
	
	serverList = new HashSet<>();
	// Without an action or sources, the response is not changed at all.
	if (request.getAction() == null || request.getAction().getSources() == null) return;
	request.getAction().getSources().forEach((source) -> {
	    final Long sid;
	    
	    sid = source.getServerId();
	    if (sid == null) return;
	    serverList.add(sid);
	});
	{
	    final List<ixvinixPhysActionDep> deps;
	    
	    deps = new LinkedList<>();
	    serverList.forEach((sid) -> {
		deps.add(new ixvinixPhysActionDep(sid, null, null, "UNKNOWN", null));
	    });
	    // Server IDs are deduplicated by the set, and null IDs are skipped. If no ID remains, any
	    // existing dependency list is kept. The entry order follows HashSet iteration.
	    if (!deps.isEmpty()) response.setDependencyList(deps);
	}
    }
}
