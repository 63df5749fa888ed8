package de.galvevel.ixvinix.repository.dsmasterdatamodule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class DsModule
 */
public class DsModule
{

   /**
    * DsMasterDataModuleData.getModule looks up module, not moduleName. getModuleAttribute also
    * compares against the module value held by each attribute.
    */
   private String module;
   private String moduleName;
   /**
    * DsMasterDataModuleData.getModuleType matches this value against DsModuleType ids with
    * Long.equals. A null here finds no type.
    */
   private Long moduleTypeId;
   private String description;
   private String moduleCommand;
   private String color;
   /**
    * Loaded from the sqts_icon_id column, the same column DsIcon loads as iconID.
    */
   private Long iconId;

   // --- CONSTRUCTOR ---

   /**
    * Constructor with no parameters
    */
   public DsModule()
   {
   }

   /**
    * Constructor
    * 
    * @param module
    * @param moduleName
    * @param moduleTypeId
    * @param description
    * @param moduleCommand
    * @param color
    * @param iconId
    */
   public DsModule(String module, String moduleName, Long moduleTypeId, String description, String moduleCommand,
         String color, Long iconId)
   {
      this.module = module;
      this.moduleName = moduleName;
      this.moduleTypeId = moduleTypeId;
      this.description = description;
      this.moduleCommand = moduleCommand;
      this.color = color;
      this.iconId = iconId;
   }

   // --- METHODS ---

   /**
    * Get ResultSet Long field
    * 
    * @param resultset
    * @param colName
    * @return column value as Long
    * @throws SQLException
    */
   private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException
   {
      // getLong returns 0 for SQL NULL, so wasNull is checked right after the read. Moving another
      // read between them would test the wrong column.
      long v = resultset.getLong(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Get ResultSet String field
    * 
    * @param resultset
    * @param colName
    * @return column value as String
    * @throws SQLException
    */
   private static String getResultSetString(ResultSet resultset, String colName) throws SQLException
   {
      // A SQL NULL column gives null. Any other value is returned unchanged.
      String v = resultset.getString(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Load DsModule instances from database
    * 
    * @param dbConTransRepository
    *           Database connection to repository database to operate on
    * @return Array of DsModule objects
    * @throws Exception
    */
   public static DsModule[] load(Connection dbConTransRepository) throws Exception
   {
      // Rows come back ordered by module. getModule therefore returns the first of any duplicate
      // names in that order.
      List<DsModule> list = new ArrayList<>();
      // try-with-resources closes the result set and the statement even when reading fails. The
      // exception then propagates, and no partial array is returned.
      try (PreparedStatement statement = dbConTransRepository
            .prepareStatement(
                  "SELECT module, module_name, module_type_id, description, module_command, color, sqts_icon_id "
                        + "FROM vv_sqts_module ORDER BY module");
            ResultSet resultSet = statement.executeQuery())
      {
         while (resultSet.next())
         {
            String module = getResultSetString(resultSet, "module");
            String moduleName = getResultSetString(resultSet, "module_name");
            Long moduleTypeId = getResultSetLong(resultSet, "module_type_id");
            String description = getResultSetString(resultSet, "description");
            String moduleCommand = getResultSetString(resultSet, "module_command");
            String color = getResultSetString(resultSet, "color");
            // The column name differs from the field name. Here sqts_icon_id becomes iconId.
            Long iconId = getResultSetLong(resultSet, "sqts_icon_id");
            list.add(new DsModule(module, moduleName, moduleTypeId, description, moduleCommand, color, iconId));
         }
      }
      // Passing a zero-length array lets toArray allocate a DsModule[] of exactly the list size.
      // An empty view gives an empty array, never null.
      return list.toArray(new DsModule[] {});
   }

   // --- GET / SET ---

   /**
    * @return the module
    */
   public String getModule()
   {
      return module;
   }

   /**
    * @param module1 the module to set
    */
   public void setModule(String module1)
   {
      module = module1;
   }

   /**
    * @return the moduleName
    */
   public String getModuleName()
   {
      return moduleName;
   }

   /**
    * @param moduleName1 the moduleName to set
    */
   public void setModuleName(String moduleName1)
   {
      moduleName = moduleName1;
   }

   /**
    * @return the moduleTypeId
    */
   public Long getModuleTypeId()
   {
      return moduleTypeId;
   }

   /**
    * @param moduleTypeId1 the moduleTypeId to set
    */
   public void setModuleTypeId(Long moduleTypeId1)
   {
      moduleTypeId = moduleTypeId1;
   }

   /**
    * @return the description
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * @param description1 the description to set
    */
   public void setDescription(String description1)
   {
      description = description1;
   }

   /**
    * @return the moduleCommand
    */
   public String getModuleCommand()
   {
      return moduleCommand;
   }

   /**
    * @param moduleCommand1 the moduleCommand to set
    */
   public void setModuleCommand(String moduleCommand1)
   {
      moduleCommand = moduleCommand1;
   }

   /**
    * @return the color
    */
   public String getColor()
   {
      return color;
   }

   /**
    * @param color1 the color to set
    */
   public void setColor(String color1)
   {
      color = color1;
   }

   /**
    * @return the iconId
    */
   public Long getIconId()
   {
      return iconId;
   }

   /**
    * @param iconId1 the iconId to set
    */
   public void setIconId(Long iconId1)
   {
      iconId = iconId1;
   }

}
