package de.galvevel.ixvinix.variables;

import de.galvevel.ixvinix.entity.variable.Variable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class is responsible for resolving variables located in run elements and replacing 
 * them with actual values. A VariableManager may be given an outer scope so that 
 * there can be hierarchical variable scopes for which values can be resolved.
 *
 */
public class VariableManager
{

	/**
	 * This interface provides a resolving functionality for variables.
	 *
	 */
	@FunctionalInterface
	public static interface Resolver
	{
		/**
		 * Resolves a variable and returns the resolved value.
		 *  
		 * @param varname The name of the variable to resolve the value for.
		 * @return The resolved value.
		 * @throws IllegalArgumentException If the variable defined by its name could not be resolved (in case of strict mode).
		 */
		public String apply( String varname ) throws IllegalArgumentException;
	}

	/**
	 * This is a reference to an outer variable scope if available. It is used inside run element batches to resolve
	 * values also from the surrounding parent batch which is triggered using run element call.
	 */
	private VariableManager outerScope = null;

	/**
	 * A map containing variables and their corresponding values.
	 */
	private HashMap<String, Variable> varMap = new HashMap<String, Variable>();

	/**
	 * Creates a VariableManager without outer scope.
	 */
	public VariableManager()
	{
		// A null outer scope makes this the root, where lookups stop.
		this( null );
	}

	/**
	 * Initializes a new VariableManager instance with an outer scope which is used to resolve values.
	 * 
	 * @param outer VariableManager of the outer scope.
	 */
	public VariableManager( VariableManager outer )
	{
		outerScope = outer;
	}

	/**
	 * Adds a single variable to this scope.
	 *  
	 * @param var Variable to be added.
	 */
	public void addVariable( Variable var )
	{

		// The key (variable name) has to be case-sensitive as we will use the key for replacing the variable
		// within the string.
		varMap.put( var.getVariableName(), var );

	}

	/**
	 * This function reads in all columns of a given Result Set and adds them to the variables of this scope.
	 * 
	 * @param rs The result set to read the variables from.
	 * @throws SQLException
	 */
	public void addVariables( ResultSet rs ) throws SQLException
	{

		if( rs != null )
		{

			// Only the current row is read. The caller must already have moved the cursor onto a
			// row with next().
			ResultSetMetaData meta = rs.getMetaData( );

			for( int col = 1; col <= meta.getColumnCount( ); col++ )
			{
				Object value;
				// getObject on a CLOB column returns a java.sql.Clob, whose toString is not the
				// text. Reading it with getString gives the content instead.
				if( meta.getColumnType( col ) == Types.CLOB || meta.getColumnType( col ) == Types.NCLOB )
				{
					value = rs.getString( col );
				}
				else
				{
					value = rs.getObject( col );
				}
				// Names are the lower-cased column labels, and lookups are case-sensitive, so a
				// column labelled RUN_ID is found only as ${run_id}. A NULL column becomes a null
				// value typed java.lang.String. Two columns with the same label leave the later
				// one.
				addVariable( new Variable( meta.getColumnLabel( col ).toLowerCase( ),
						(value == null ? String.class : value.getClass( )).getName( ), value ) );
			}

		}

	}

	/**
	 * Adds all variables from a given list to this scope.
	 * 
	 * @param varList List of variables to be added.
	 */
	public void addVariables( List<Variable> varList )
	{

		if( varList != null )
		{
			for( Variable var : varList )
			{
				addVariable( var );
			}
		}

	}

	/**
	 * Adds all variables from a given Map.
	 * 
	 * @param map Map with name-value pairs to add variables from.
	 */
	public void addVariables( Map<String, ? extends Object> map )
	{

		addVariables( map, "" );

	}

	/**
	 * Adds all variables from a given Map with a prefix for the variable name.
	 * 
	 * @param map Map with name-value pairs to add variables from.
	 * @param prefix Prefix which will be put before the variable names.
	 */
	public void addVariables( Map<String, ? extends Object> map, String prefix )
	{

		if( map != null )
		{
			for( Map.Entry<String, ? extends Object> entry : map.entrySet( ) )
			{
				// The prefix is prepended unchanged and the key keeps its case, so prefix "job."
				// and key "Id" give "job.Id". A null prefix counts as empty. Each value must be
				// non-null, because its class name becomes the type.
				addVariable( new Variable( (prefix == null ? "" : prefix) + entry.getKey( ),
						entry.getValue( ).getClass( ).getName( ), entry.getValue( ) ) );
			}
		}

	}

	/**
	 * Finds a single variable in this scope or in outer scope, if defined.
	 * 
	 * @param varname The name of the variable to find.
	 * @return The found variable or null if variable couldn't be located in this or outer scope.
	 */
	public Variable findVariable( String varname )
	{

		// A name defined in this scope hides the same name in every outer scope. The lookup walks
		// outward until one matches.
		Variable var = varMap.get( varname );
		if( var == null )
		{
			if( outerScope != null )
			{
				var = outerScope.findVariable( varname );
			}
		}
		return var;

	}

	/**
	 * Returns a list of all variables visible in this scope, defined in this scope or any outer scope.
	 *
	 * @return List of all variables visible in this scope, defined in this scope or any outer scope.
	 */
	public List<Variable> allVisibleVariables( )
	{

		// Starts from this scope's own entries and adds outer ones with putIfAbsent, so inner
		// definitions win over shadowed outer ones. The list order follows the HashMap and is not
		// fixed.
		HashMap<String, Variable> result = new HashMap<String, Variable>( varMap );
		if( outerScope != null )
		{
			List<Variable> outerVars = outerScope.allVisibleVariables( );
			for( Variable var : outerVars )
			{
				result.putIfAbsent( var.getVariableName( ), var );
			}
		}
		return new ArrayList<Variable>( result.values( ) );

	}

	/**
	 * Replaces a single variable in the given source string using the given resolver and appends the value to the 
	 * given string builder.
	 *  
	 * @param sb String builder to use value within. 
	 * @param srcString The actual string the variable's text placeholder is replaced with its value.
	 * @param start The start position of variable (the position of the opening $ sign).
	 * @param replaceResult If true also nested variables will be replaced within the result.
	 * @param resolver Resolver to use to resolve the variable's value.
	 * @return New start for advancing through the source string for replacement.
	 */
	private int replaceVar( StringBuilder sb, String srcString, int start, boolean replaceResult, Resolver resolver )
	{

		// Worked example for "a${x}b" with start 1: ind reaches '{' at 2, collects "x", meets '}'
		// at 4 and leaves the loop at 5. Returning 4 lets the caller's ind++ land on 'b'.
		int ind = start + 1;
		StringBuilder varDefinition = new StringBuilder( );
		// A trailing $ without following character is kept as plain text
		if( ind < srcString.length( ) && srcString.charAt( ind ) == '{' )
		{
			ind++;
			boolean endFound = false;
			while( ind < srcString.length( ) && !endFound )
			{
				char lookAt = srcString.charAt( ind );
				if( lookAt == '$' )
				{
					// A nested placeholder is resolved first and its text becomes part of the
					// name, so with n=1 "${a_${n}}" looks up "a_1". The recursive call returns the
					// last index it consumed, and the ind++ below steps past it.
					ind = replaceVar( varDefinition, srcString, ind, replaceResult, resolver );
				}
				else if( lookAt == '}' )
				{
					endFound = true;
				}
				else
				{
					varDefinition.append( lookAt );
				}
				ind++;
			}
			// Without a closing brace or without a resolver, only the '$' is emitted. The caller
			// then rescans from the next character, so "${abc" comes out as written.
			if( endFound && resolver != null )
			{
				String replacement = resolver.apply( varDefinition.toString( ) );
				if( replacement != null )
				{
					// Nested variables have to be replaced as well
					if( replaceResult )
					{
						// Values are resolved again before being appended. A value that leads back
						// to its own placeholder, directly or through others, recurses without
						// end.
						replacement = replaceVariables( replacement, replaceResult, resolver );
					}
					sb.append( replacement );
				}
				else
				{
					// An unresolved placeholder is written back as written, but with nested parts
					// already replaced.
					sb.append( "${" ).append( varDefinition ).append( "}" );
				}
				// ind is one past the closing brace and the caller adds one, so this returns the
				// brace's index.
				return ind - 1;
			}
		}
		sb.append( "$" );
		// Returning start means the caller continues with the character after the '$'.
		return start;

	}

	/**
	 * Replaces all variables inside the given source string using the given resolver and appends the values to the 
	 * given string builder.
	 *  
	 * @param sb String builder to use value within. 
	 * @param srcString The actual string the variables' text placeholders are replaced with their values.
	 * @param start The start position of first variable definition to replace.
	 * @param replaceResult If true also nested variables will be replaced within the result.
	 * @param resolver Resolver to use to resolve the variables' values.
	 * @return String builder with text and replaced variables.
	 */
	private StringBuilder replaceAll( StringBuilder sb, String srcString, int start, boolean replaceResult,
			Resolver resolver )
	{

		int ind = start;
		while( ind < srcString.length( ) )
		{
			char lookAt = srcString.charAt( ind );
			if( lookAt == '$' )
			{
				ind = replaceVar( sb, srcString, ind, replaceResult, resolver );
			}
			else
			{
				sb.append( lookAt );
			}
			ind++;
		}
		return sb;

	}

	/**
	 * Provides a resolver to resolve only variable (no default values) and even best effort to substitute variables, 
	 * e.g. unresolved variables are not replaced with their names.
	 *  
	 * @return This varOnlyResolver.
	 */
	public Resolver varOnlyResolver( )
	{

		return (varname) ->
		{
			Variable var = findVariable( varname );
			if( var != null && var.getVariableValue( ) != null )
			{
				return var.getVariableValue( ).toString( );
			}
			return null;
		};

	}

	/**
	 * Provides a resolver allow to resolve variables and set unresolved ones to default values.
	 * Unresolved variables without default values are not replaced.
	 *  
	 * @return This default resolver.
	 */
	public Resolver defaultResolver( )
	{

		return (varname) ->
		{
			// Splits "name:-default", so "dir:-/tmp" looks up dir and falls back to /tmp. Text
			// after a second ":-" is ignored. split drops trailing empty strings, so "dir:-" has
			// no default and stays unresolved.
			String[] parts = varname.split( ":-" );
			String result = null;
			if( parts.length > 0 )
			{
				result = varOnlyResolver( ).apply( parts[0] );
				if( result == null && parts.length > 1 )
				{
					result = parts[1];
				}
			}
			return result;
		};

	}

	/**
	 * Provides a resolver which calls the resolvers given as parameters in the given order and returns the 
	 * first defined result.
	 * 
	 * @param res Resolvers to be called in order.
	 * @return A new chained resolver.
	 */
	public Resolver chainedResolver( Resolver... res )
	{

		return (varname) ->
		{
			String result = null;
			int i = 0;
			// Stops at the first non-null result. With no resolvers the result is null, which
			// leaves placeholders untouched.
			while( result == null && i < res.length )
			{
				result = res[i].apply( varname );
				i++;
			}
			return result;
		};

	}

	/**
	 * Replaces all variables inside the given source string using the given resolver and appends the values to the 
	 * given string builder.
	 *  
	 * @param sb String builder to use value within. 
	 * @param srcString The actual string the variables' text placeholders are replaced with their values.
	 * @param replaceResult If true also nested variables will be replaced within the result.
	 * @param resolver Resolver to use to resolve the variables' values.
	 * @return String builder with text and replaced variables.
	 */
	private StringBuilder replaceVariables( StringBuilder sb, String srcString, boolean replaceResult, Resolver resolver )
	{

		return replaceAll( sb, srcString, 0, replaceResult, resolver );

	}

	/**
	 * Replaces all variables inside the given source string using the default resolver.
	 *  
	 * @param srcString The actual string the variables' text placeholders are replaced with their values.
	 * @return String with replaced variables.
	 */
	public String replaceVariables( String srcString )
	{

		StringBuilder result = new StringBuilder( );
		// Results are resolved recursively, so values and defaults may themselves contain
		// placeholders.
		return replaceVariables( result, srcString, true, defaultResolver( ) ).toString( );

	}

	/**
	 * Replaces all variables inside the given source string using the given resolver.
	 *  
	 * @param srcString The actual string the variables' text placeholders are replaced with their values.
	 * @param replaceResult If true also nested variables will be replaced within the result.
	 * @param resolver Resolver to use to resolve the variables' values.
	 * @return String with replaced variables.
	 */
	public String replaceVariables( String srcString, boolean replaceResult, Resolver resolver )
	{

		StringBuilder result = new StringBuilder( );
		return replaceVariables( result, srcString, replaceResult, resolver ).toString( );

	}

	/**
	 * Indicates whether this scope or any of its outer scopes has any variables.
	 * 
	 * @return True if this scope or any of its outer scopes has at least one variable defined, false otherwise.
	 */
	public boolean hasVariables( )
	{

		// && binds tighter than ||, so outer scopes are asked only when this scope is empty.
		return varMap.size( ) > 0 || outerScope != null && outerScope.hasVariables( );

	}

	/**
	 * Writes one row per variable, this scope first and then each outer scope. A shadowed name is
	 * written only for the innermost scope that defines it, whose names are collected in written.
	 * The value is stored as its toString text (NULL for a null value), with the class name as its
	 * type.
	 */
	private void persist( PreparedStatement ps, long sqtsBatchInstanceID, Timestamp scheduleDate, Set<String> written ) throws SQLException
	{

		// first persist current scope's variables
		for( Variable variable : varMap.values( ) )
		{
			if( !written.add( variable.getVariableName( ) ) )
			{
				continue;
			}
			// sqts_batch_instance_id
			ps.setLong( 1, sqtsBatchInstanceID );
			// schedule_dt
			ps.setTimestamp( 2, scheduleDate );
			// variable_name
			ps.setString( 3, variable.getVariableName( ) );
			// variable_type
			ps.setString( 4, variable.getVariableType( ) );
			// variable_value
			ps.setString( 5, Objects.toString( variable.getVariableValue( ), null ) );

			// Execute!
			ps.executeUpdate( );
		}
		// second persist all variables along outer scopes
		if( outerScope != null )
		{
			outerScope.persist( ps, sqtsBatchInstanceID, scheduleDate, written );
		}

	}

	public void persist( Connection conn, long sqtsBatchInstanceID, Timestamp scheduleDate ) throws SQLException
	{

		// Nothing is prepared when no scope in the chain holds a variable. No commit is issued
		// here.
		if( hasVariables( ) )
		{
			// Fill table sqts_batch_instance_variable with variables
			// Assemble insert statement with prepared statements
			StringBuilder sql = new StringBuilder( );
			sql.append( "INSERT INTO" ).append( " sqts_batch_instance_variable(" )
					.append( "sqts_batch_instance_id, schedule_dt, variable_name, " )
					.append( "variable_type, variable_value" ).append( ") VALUES(" ).append( "?, ?, ?, ?, ?)" );
			// One prepared statement is reused for every scope in the chain and is closed
			// afterwards.
			try( PreparedStatement ps = conn.prepareStatement( sql.toString( ) ) )
			{
				persist( ps, sqtsBatchInstanceID, scheduleDate, new HashSet<String>( ) );
			}
		}

	}

	/**
	 * Rows are added to this scope only. Every value comes back as a String whatever variable_type
	 * says, so an Integer stored earlier returns with type java.lang.Integer but a String value.
	 */
	public void readVariables( Connection conn, long sqtsBatchInstanceID ) throws SQLException
	{

		StringBuilder sql = new StringBuilder( );
		sql.append( "SELECT variable_name, variable_type, variable_value" ).append( " FROM " )
				.append( "sqts_batch_instance_variable" ).append( " WHERE sqts_batch_instance_id = ?" );
		try( PreparedStatement ps = conn.prepareStatement( sql.toString( ) ) )
		{
			ps.setLong( 1, sqtsBatchInstanceID );
			try( ResultSet rs = ps.executeQuery( ) )
			{
				// The query has no ORDER BY, so the row order is up to the database. persist
				// stores each name once.
				while( rs.next( ) )
				{
					String varName = rs.getString( 1 );
					String varType = rs.getString( 2 );
					String varValue = rs.getString( 3 );
					addVariable( new Variable( varName, varType, varValue ) );
				}
			}
		}

	}

}
