package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.util.List;

/**
 * Class DsMasterDataGeneralData
 * 
 * Class to hold the general master data loaded from the repository database
 */
public class DsMasterDataGeneralData
{

   /**
    * The getters hand out these lists by reference. A change made through a getter is therefore
    * seen by every holder of this object.
    */
   private List<DatabaseStatement> databaseStatements;
   private List<DsConfig> dsConfigs;
   private List<DsConfigGlobal> dsConfigGlobals;
   private List<DsFormatSet> dsFormatSets;
   private List<DsFormatSetting> dsFormatSettings;
   private List<DsFormatOption> dsFormatOptions;
   private List<DsIcon> dsIcons;

   /**
    * Load all data at once
    * 
    * @param dbConTransRepository
    *           Database connection to repository database
    * @throws Exception
    */
   public DsMasterDataGeneralData(Connection dbConTransRepository) throws Exception
   {
      // The queries run one after another on the given connection. The first loader that throws
      // aborts the constructor, so a partly loaded instance is never returned. Each query reads
      // the data as of its own execution, so concurrent changes can make the lists disagree unless
      // the connection's transaction keeps them consistent.
      databaseStatements = DatabaseStatement.load(dbConTransRepository);
      dsConfigs = DsConfig.load(dbConTransRepository);
      dsConfigGlobals = DsConfigGlobal.load(dbConTransRepository);
      dsFormatSets = DsFormatSet.load(dbConTransRepository);
      dsFormatSettings = DsFormatSetting.load(dbConTransRepository);
      dsFormatOptions = DsFormatOption.load(dbConTransRepository);
      dsIcons = DsIcon.load(dbConTransRepository);
   }

   /**
    * Get databaseStatements value
    * 
    * @return databaseStatements
    */
   public List<DatabaseStatement> getDatabaseStatements()
   {
      return databaseStatements;
   }

   /**
    * Set databaseStatements value
    * 
    * @param databaseStatements1 to set
    */
   public void setDatabaseStatements(List<DatabaseStatement> databaseStatements1)
   {
      // Setters only replace the reference. Null is accepted and later returned by the getter as
      // is.
      databaseStatements = databaseStatements1;
   }

   /**
    * Get dsConfigs value
    * 
    * @return dsConfigs
    */
   public List<DsConfig> getDsConfigs()
   {
      return dsConfigs;
   }

   /**
    * Set dsConfigs value
    * 
    * @param dsConfigs1 to set
    */
   public void setDsConfigs(List<DsConfig> dsConfigs1)
   {
      dsConfigs = dsConfigs1;
   }

   /**
    * Get dsConfigGlobals value
    * 
    * @return dsConfigGlobals
    */
   public List<DsConfigGlobal> getDsConfigGlobals()
   {
      return dsConfigGlobals;
   }

   /**
    * Set dsConfigGlobals value
    * 
    * @param dsConfigGlobals1 to set
    */
   public void setDsConfigGlobals(List<DsConfigGlobal> dsConfigGlobals1)
   {
      dsConfigGlobals = dsConfigGlobals1;
   }

   /**
    * Get dsFormatSets value
    * 
    * @return dsFormatSets
    */
   public List<DsFormatSet> getDsFormatSets()
   {
      return dsFormatSets;
   }

   /**
    * Set dsFormatSets value
    * 
    * @param dsFormatSets1 to set
    */
   public void setDsFormatSets(List<DsFormatSet> dsFormatSets1)
   {
      dsFormatSets = dsFormatSets1;
   }

   /**
    * Get dsFormatSettings value
    * 
    * @return dsFormatSettings
    */
   public List<DsFormatSetting> getDsFormatSettings()
   {
      return dsFormatSettings;
   }

   /**
    * Set dsFormatSettings value
    * 
    * @param dsFormatSettings1 to set
    */
   public void setDsFormatSettings(List<DsFormatSetting> dsFormatSettings1)
   {
      dsFormatSettings = dsFormatSettings1;
   }

   /**
    * Get dsFormatOptions value
    * 
    * @return dsFormatOptions
    */
   public List<DsFormatOption> getDsFormatOptions()
   {
      return dsFormatOptions;
   }

   /**
    * Set dsFormatOptions value
    * 
    * @param dsFormatOptions1 to set
    */
   public void setDsFormatOptions(List<DsFormatOption> dsFormatOptions1)
   {
      dsFormatOptions = dsFormatOptions1;
   }

   /**
    * Get dsIcons value
    * 
    * @return dsIcons
    */
   public List<DsIcon> getDsIcons()
   {
      return dsIcons;
   }

   /**
    * Set dsIcons value
    * 
    * @param dsIcons to set
    */
   public void setDsIcons(List<DsIcon> dsIcons)
   {
      // this is needed because the parameter has the same name as the field.
      this.dsIcons = dsIcons;
   }
}
