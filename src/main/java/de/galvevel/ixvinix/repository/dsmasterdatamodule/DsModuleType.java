package de.galvevel.ixvinix.repository.dsmasterdatamodule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class DsModuleType
 * 
 * For storing Module Type data in class DsMasterDataModuleData
 */

public class DsModuleType
{
   /**
    * getModuleType compares this value with Long.equals. If any loaded type has a null id, that
    * lookup throws NullPointerException.
    */
   private Long moduleTypeId;
   private String moduleTypeName;
   private String moduleTypeCommand;
   private String color;
   /**
    * Loaded from the sqts_icon_id column, the same column DsIcon loads as iconID.
    */
   private Long iconId;

   /**
    * Constructor, creates an empty instance
    */
   public DsModuleType()
   {
   }

   /**
    * Constructor, sets all fields at once
    * 
    * @param moduleTypeId
    * @param moduleTypeName
    * @param moduleTypeCommand
    * @param color
    * @param iconId
    */
   public DsModuleType(Long moduleTypeId, String moduleTypeName, String moduleTypeCommand, String color, Long iconId)
   {
      this.moduleTypeId = moduleTypeId;
      this.moduleTypeName = moduleTypeName;
      this.moduleTypeCommand = moduleTypeCommand;
      this.color = color;
      this.iconId = iconId;
   }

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
      // getLong returns 0 for SQL NULL, so wasNull has to be checked before the value is boxed. A
      // NULL column therefore gives null instead of 0L.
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
      // A SQL NULL column gives null. Any other string is returned unchanged.
      String v = resultset.getString(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Load Module Type Data into an array
    * 
    * @param dbConTransRepository
    *           database connection to repository database
    * @return Array of DsModuleType objects
    * @throws Exception
    */
   public static DsModuleType[] load(Connection dbConTransRepository) throws Exception
   {
      // Each call runs a single query and builds a new list. An empty view gives an empty array,
      // never null.
      List<DsModuleType> list = new ArrayList<>();
      // Rows are ordered by module_type_id. With duplicate ids, getModuleType returns the first in
      // that order. try-with-resources closes the statement and result set even when a read
      // throws, and the exception propagates with no partial array.
      try (PreparedStatement statement = dbConTransRepository
            .prepareStatement("SELECT module_type_id, module_type_name, module_type_command, color, sqts_icon_id "
                  + "FROM vv_sqts_module_type ORDER BY module_type_id");
            ResultSet resultSet = statement.executeQuery())
      {
         while (resultSet.next())
         {
            Long moduleTypeId = getResultSetLong(resultSet, "module_type_id");
            String moduleTypeName = getResultSetString(resultSet, "module_type_name");
            String moduleTypeCommand = getResultSetString(resultSet, "module_type_command");
            String color = getResultSetString(resultSet, "color");
            // The column name differs from the field name. Here sqts_icon_id becomes iconId.
            Long iconId = getResultSetLong(resultSet, "sqts_icon_id");
            list.add(new DsModuleType(moduleTypeId, moduleTypeName, moduleTypeCommand, color, iconId));
         }
      }
      // toArray allocates a DsModuleType[] of exactly the list size. The zero-length argument only
      // supplies the element type.
      return list.toArray(new DsModuleType[] {});
   }

   /**
    * Get moduleTypeId value
    * 
    * @return moduleTypeId
    */
   public Long getModuleTypeId()
   {
      return moduleTypeId;
   }

   /**
    * Set moduleTypeId value
    * 
    * @param moduleTypeId1 to set
    */
   public void setModuleTypeId(Long moduleTypeId1)
   {
      moduleTypeId = moduleTypeId1;
   }

   /**
    * Get moduleTypeName value
    * 
    * @return moduleTypeName
    */
   public String getModuleTypeName()
   {
      return moduleTypeName;
   }

   /**
    * Set moduleTypeName value
    * 
    * @param moduleTypeName1 to set
    */
   public void setModuleTypeName(String moduleTypeName1)
   {
      moduleTypeName = moduleTypeName1;
   }

   /**
    * Get moduleTypeCommand value
    * 
    * @return moduleTypeCommand
    */
   public String getModuleTypeCommand()
   {
      return moduleTypeCommand;
   }

   /**
    * Set moduleTypeCommand value
    * 
    * @param moduleTypeCommand1 to set
    */
   public void setModuleTypeCommand(String moduleTypeCommand1)
   {
      moduleTypeCommand = moduleTypeCommand1;
   }

   /**
    * Get color value
    * 
    * @return color
    */
   public String getColor()
   {
      return color;
   }

   /**
    * Set color value
    * 
    * @param color1 to set
    */
   public void setColor(String color1)
   {
      color = color1;
   }

   /**
    * Get iconId value
    * 
    * @return iconId
    */
   public Long getIconId()
   {
      return iconId;
   }

   /**
    * Set iconId value
    * 
    * @param iconId1 to set
    */
   public void setIconId(Long iconId1)
   {
      iconId = iconId1;
   }
}
