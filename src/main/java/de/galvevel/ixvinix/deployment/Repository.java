/*
 * Holds a deployment repository: an ordered list of object entries, each with a current version
 * entry, a deployment type and an optional list of version entries, read from Hjson and written
 * back as Hjson. Repository.deploy hands the Deployer and the previously installed version to each
 * ObjectEntry in list order. Each entry's deployment type decides whether nothing runs, only the
 * current version runs, or every newer version runs in ascending order. VersionEntry.deploy issues
 * the actual Deployer calls: drops, statements, conditional statements, table versioning and data
 * inserts, in that order.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.entity.util.Version;
import de.galvevel.ixvinix.json.JsonMapper;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import org.hjson.HjsonOptions;
import org.hjson.JsonValue;
import org.hjson.Stringify;

public class Repository
{
	/**
	 * Insertion order is the deploy order, because deploy walks this list front to back.
	 */
	public List<ObjectEntry> objectList = new LinkedList<ObjectEntry>();

	public static class ObjectEntry
	{
		Integer dsdbFormat = 1;
		/**
		 * Only "current", "always" and "version" are acted on; with any other value an entry
		 * deploys only when no old version is given.
		 */
		String deploymentType = "current";
		VersionEntry current;
		List<VersionEntry> versions = new ArrayList<>();
		
		public ObjectEntry()
		{
		}
		
		public VersionEntry getCurrent()
		{
			return current;
		}
		
		public void setCurrent(VersionEntry ve)
		{
			this.current = ve;
		}
		
		public String getDeploymentType()
		{
			return deploymentType;
		}
		
		public void setDeploymentType(String deploymentType)
		{
			this.deploymentType = deploymentType;
		}
		
		/**
		 * Returns the version string that was deployed, or null when nothing ran. A null
		 * oldVersion always deploys current. "current" deploys only when current is newer, so
		 * current 3 against old 3 returns null. "always" deploys unconditionally. "version" uses
		 * the versions list, as traced below.
		 */
		public String deploy(Deployer deployer, String oldVersion) throws Exception
		{
			if(oldVersion == null)
			{
				current.deploy(deployer);
				return current.getVersion();
			}
			if("current".equals(deploymentType))
			{
				if(current.compareToVersion(oldVersion) > 0)
				{
					current.deploy(deployer);
					return current.getVersion();
				}
			}
			else
			{
				if("always".equals(deploymentType))
				{
					current.deploy(deployer);
					return current.getVersion();
				}
				else
				{
					if("version".equals(deploymentType))
					{
						// Remark: if element cannot be found at all, it needs to be deployed regardless of the version specs
						if(versions != null && versions.size() != 0)
						{
							// When a drop target of the current version is missing, the full
							// current version runs instead of the incremental path.
							if(targetObjectExists(deployer))
							{
								return deployNewer(deployer, oldVersion);
							}
							else
							{
								current.deploy(deployer);
								return current.getVersion();
							}
						}
						else
						{
							// With no versions list, "version" falls back to the same newer-than
							// check as "current".
							if(current.compareToVersion(oldVersion) > 0)
							{
								current.deploy(deployer);
								return current.getVersion();
							}
						}
					}
				}
			}
			return null;
		}
		
		/**
		 * True only if the deployer reports every optionalDrop object of the current version as
		 * existing. It is also true when there are no drop specs, and false when current is null.
		 */
		boolean targetObjectExists(Deployer deployer) throws Exception
		{
			if(current == null)
			{
				return false;
			}
			List<ObjectSpec> specs = current.getOptionalDrop();
			if(specs != null && !specs.isEmpty())
			{
				for(ObjectSpec spec : specs)
				{
					if(!deployer.exists(spec))
					{
						return false;
					}
				}
				return true;
			}
			return true;
		}
		
		/**
		 * Sorts a copy of versions in ascending order and deploys each entry newer than
		 * oldVersion. For example, versions 1, 2, 3 with old 1 deploys 2, then 3. Returns
		 * current's version rather than the last entry deployed, or null if none qualified.
		 */
		public String deployNewer(Deployer deployer, String oldVersion) throws Exception
		{
			List<VersionEntry> sortedList =
					versions.stream().sorted((a,b) -> a.compareToVersion(b.getVersion())).collect(Collectors.toList());
			boolean somethingDeployed = false;
			for(VersionEntry ve : sortedList)
			{
				if(ve.compareToVersion(oldVersion) > 0)
				{
					ve.deploy(deployer);
					somethingDeployed = true;
				}
			}
			if(somethingDeployed)
			{
				return current.getVersion();
			}
			return null;
		}
		
		public void addVersion(VersionEntry ve)
		{
			// The list can be null after setVersions(null), so it is created on demand.
			if(versions == null)
			{
				versions = new Vector<VersionEntry>();
			}
			versions.add(ve);
		}

		public void setVersions(List<VersionEntry> versions)
		{
			this.versions = versions;
		}
		
		public List<VersionEntry> getVersions()
		{
			return versions;
		}

		public Integer getDsdbFormat()
		{
			return dsdbFormat;
		}
	}
	
	public static class VersionEntry
	{
		/**
		 * Defaults to "0" when no version is set.
		 */
		String version = "0";
		List<ObjectSpec> optionalDrop;
		List<String> statements;
		List<ObjectSpecStatement> statementsIfNotExists;
		String tableVersioning;
		List<DataEntry> data;
				
		public VersionEntry()
		{
		}
		
		public List<ObjectSpec> getOptionalDrop()
		{
			return optionalDrop;
		}

		public void setOptionalDrop(List<ObjectSpec> optionalDrop)
		{
			this.optionalDrop = optionalDrop;
		}

		public List<String> getStatements()
		{
			return statements;
		}

		public void setStatements(List<String> statements)
		{
			this.statements = statements;
		}

		public List<ObjectSpecStatement> getStatementsIfNotExists()
		{
			return statementsIfNotExists;
		}

		public void setStatementsIfNotExists(List<ObjectSpecStatement> statementsIfNotExists)
		{
			this.statementsIfNotExists = statementsIfNotExists;
		}

		public String getTableVersioning()
		{
			return tableVersioning;
		}

		public List<DataEntry> getData()
		{
			return data;
		}

		public void setData(List<DataEntry> data)
		{
			this.data = data;
		}

		public void addObjectSpec(ObjectSpec ds)
		{
			if(optionalDrop == null)
			{
				optionalDrop = new Vector<ObjectSpec>();
			}
			optionalDrop.add(ds);
		}
		
		/**
		 * Runs the steps in a fixed order: drops first, then plain statements, then statements
		 * guarded by existence, then table versioning, then data inserts. Statements are executed
		 * with a null first argument.
		 */
		public void deploy(Deployer deployer) throws Exception
		{
			if(optionalDrop != null)
			{
				for(ObjectSpec dropSpec : optionalDrop)
				{
					deployer.dropObject(dropSpec);
				}
			}
			if(statements != null)
			{
				for(String stmnt : statements)
				{
					deployer.executeStatement(null, stmnt);
				}
			}
			if(statementsIfNotExists != null)
			{
				for(ObjectSpecStatement ds : statementsIfNotExists)
				{
					// The whole group of statements for an object runs only when the deployer says
					// that object does not exist.
					if(!deployer.exists(ds))
					{
						for(String stmnt : ds.getStatements())
						{
							deployer.executeStatement(null, stmnt);
						}
					}
				}
			}
			if(tableVersioning != null)
			{
				// Splits at the first dot only: "s.t" gives ("s", "t"), "a.b.c" gives ("a",
				// "b.c"), and "t" gives (null, "t").
				String[] parts = tableVersioning.split("\\.", 2);
				if(parts.length == 1)
				{
					deployer.applyVersioning(null, tableVersioning);
				}
				else
				{
					deployer.applyVersioning(parts[0], parts[1]);
				}
			}
			if(data != null)
			{
				for(DataEntry de : data)
				{
					deployer.insertData(de);
				}
			}
		}
		
		public void addStatement(String s)
		{
			if(statements == null)
			{
				statements = new Vector<String>();
			}
			statements.add(s);
		}
		
		/**
		 * Groups statements by object. The inherited equals compares type and object, so a second
		 * call for the same pair appends to the existing group instead of adding a new one.
		 */
		public void addStatementIfNotExists(ObjectSpec obj, String s)
		{
			if(statementsIfNotExists == null)
			{
				statementsIfNotExists = new Vector<ObjectSpecStatement>();
			}
			for(ObjectSpecStatement o : statementsIfNotExists)
			{
				if(o.equals(obj))
				{
					o.getStatements().add(s);
					return;
				}
			}
			ObjectSpecStatement o = new ObjectSpecStatement(obj.getType(), obj.getObject(), new Vector<String>());
			o.getStatements().add(s);
			statementsIfNotExists.add(o);
		}
		
		public void addData(DataEntry d)
		{
			if(data == null)
			{
				data = new Vector<DataEntry>();
			}
			data.add(d);
		}
		
		public String getVersion()
		{
			return version;
		}

		public void setVersion(String version)
		{
			this.version = version;
		}
		
		/**
		 * Positive when this entry's version is greater than the argument, as decided by
		 * Version.compareTo.
		 */
		public int compareToVersion(String oldVersion)
		{
			Version myVersion = new Version(version);
			Version otherVersion = new Version(oldVersion);
			return myVersion.compareTo(otherVersion);
		}

		public void setTableVersioning(String sqdv)
		{
			this.tableVersioning = sqdv;
		}
	}
	
	public static class DataEntry
	{
		String target;
		List<String> columns;
		List<List<String>> rows;
		
		public DataEntry(String target, List<String> columns)
		{
			this.target = target;
			this.columns = columns;
			this.rows = new Vector<List<String>>();
		}
		
		public void addRow(List<String> row)
		{
			this.rows.add(row);
		}

		public DataEntry()
		{
		}
		
		public List<String> getColumns()
		{
			return columns;
		}
		
		public String getTarget()
		{
			return target;
		}

		public List<List<String>> getRows()
		{
			return rows;
		}
	}
	
	public static class ObjectSpec
	{
		String type;
		String object;
		
		public ObjectSpec()
		{
		}
		
		public ObjectSpec(String type, String object)
		{
			this.type = type;
			this.object = object;
		}
		
		public String getType()
		{
			return type;
		}
		
		public String getObject()
		{
			return object;
		}
		
		/**
		 * Equality is by type and object name, compared null-safely. Subclasses such as
		 * ObjectSpecStatement are equal to a plain ObjectSpec with the same pair.
		 */
		@Override
		public boolean equals(Object o)
		{
			if(o == this)
			{
				return true;
			}
			if(!(o instanceof ObjectSpec))
			{
				return false;
			}
			ObjectSpec other = (ObjectSpec)o;
			return Objects.equals(this.getType(), other.getType()) && Objects.equals(this.getObject(), other.getObject());
		}
	}
	
	public static class ObjectSpecStatement extends ObjectSpec
	{
		List<String> statements;
		
		public ObjectSpecStatement()
		{
		}
		
		public ObjectSpecStatement(String type, String object, List<String> statements)
		{
			super(type, object);
			this.statements = statements;
		}

		public List<String> getStatements()
		{
			return statements;
		}
	}
		
	public void persist(String filename) throws IOException
	{
		try(FileOutputStream fso = new FileOutputStream(filename);)
		{
			persist(fso);
		}
	}
	
	/**
	 * Serialises through JsonMapper, re-parses the result as Hjson and writes it with default
	 * options. Closing the writer also closes the given stream, and the writer uses the platform
	 * default charset.
	 */
	public void persist(OutputStream fso) throws IOException
	{
		String json = JsonMapper.toJson(this);
		JsonValue jv = JsonValue.readHjson(json);
		HjsonOptions opts = new HjsonOptions();
		try(Writer wr = new OutputStreamWriter(fso))
		{
			jv.writeTo(wr, opts);
		}
	}
	
	/**
	 * Every literal "${object_schema}" is removed from the plain JSON text before mapping, so
	 * "${object_schema}orders" becomes "orders".
	 */
	public static Repository read(Reader reader) throws IOException
	{
		JsonValue jv = JsonValue.readHjson(reader);
		String jvString = jv.toString(Stringify.PLAIN);
		jvString = jvString.replaceAll("\\$\\{object_schema\\}", "");
		return JsonMapper.objectMapper().readValue(jvString, Repository.class);
	}
	
	public static Repository read(String filename) throws IOException
	{
		try(Reader reader = new FileReader(filename);)
		{
			return read(reader);
		}
	}
	
	/**
	 * Adds the other repository's entry objects themselves, after this repository's entries, and
	 * returns this for chaining.
	 */
	public Repository append(Repository repToAdd)
	{
		for(ObjectEntry e : repToAdd.objectList)
		{
			addObject(e);
		}
		return this;
	}
	
	public void addObject(ObjectEntry oe)
	{
		objectList.add(oe);
	}
	
	/**
	 * Deploys every entry, but returns the first non-null version: results null, "2", "3" yield
	 * "2".
	 */
	public String deploy(Deployer deployer, String oldVersion) throws Exception
	{
		String deployedVersion = null;
		for(Repository.ObjectEntry e : objectList)
		{
			String version = e.deploy(deployer, oldVersion);
			if(deployedVersion == null)
			{
				deployedVersion = version;
			}
		}
		return deployedVersion;
	}
}
