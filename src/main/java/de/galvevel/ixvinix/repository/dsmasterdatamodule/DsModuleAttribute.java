package de.galvevel.ixvinix.repository.dsmasterdatamodule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class DsModuleAttribute
 */
public class DsModuleAttribute
{

   /**
    * module is filled from the action_type column. getModuleAttribute compares it with the module
    * argument after doubling every "/" in both.
    */
   private String module;
   private String attrName;
   private String attrDataType;
   private String attrLabel;
   private String attrDescription;
   /**
    * attrPosition stays null when the column is NULL, rather than becoming 0.
    */
   private Long attrPosition;
   private String defaultValue;

   // --- CONSTRUCTOR ---

   /**
    * Constructor with no parameters
    */
   public DsModuleAttribute()
   {
   }

   /**
    * Constructor
    * 
    * @param module
    * @param attrName
    * @param attrDataType
    * @param attrLabel
    * @param attrDescription
    * @param attrPosition
    * @param defaultValue
    */
   public DsModuleAttribute(String module, String attrName, String attrDataType, String attrLabel, String attrDescription,
         Long attrPosition, String defaultValue)
   {
      this.module = module;
      this.attrName = attrName;
      this.attrDataType = attrDataType;
      this.attrLabel = attrLabel;
      this.attrDescription = attrDescription;
      this.attrPosition = attrPosition;
      this.defaultValue = defaultValue;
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
      // getLong returns 0 for SQL NULL. Checking wasNull immediately after the read keeps a NULL
      // position apart from a real position 0.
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
    * Load DsModuleAttribute instances from database
    * 
    * @param dbConTransRepository
    *           Database connection to repository database to operate on
    * @return Array of DsModuleAttribute objects
    * @throws Exception
    */
   public static DsModuleAttribute[] load(Connection dbConTransRepository) throws Exception
   {
      // Each call runs one query. An empty view gives an empty array, never null.
      List<DsModuleAttribute> list = new ArrayList<>();
      // The query has no ORDER BY, so the array order is whatever the database returns.
      // getModuleAttribute returns the first match in that order. try-with-resources closes both
      // resources on every path.
      try (PreparedStatement statement = dbConTransRepository
            .prepareStatement(
                  "SELECT action_type, attr_name, attr_data_type, attr_label, attr_description, attr_position, default_value "
                        + "FROM vv_sqts_action_attr_definition");
            ResultSet resultSet = statement.executeQuery())
      {
         while (resultSet.next())
         {
            // action_type is stored as module. Any lookup by module name depends on this mapping.
            String module = getResultSetString(resultSet, "action_type");
            String attrName = getResultSetString(resultSet, "attr_name");
            String attrDataType = getResultSetString(resultSet, "attr_data_type");
            String attrLabel = getResultSetString(resultSet, "attr_label");
            String attrDescription = getResultSetString(resultSet, "attr_description");
            Long attrPosition = getResultSetLong(resultSet, "attr_position");
            String defaultValue = getResultSetString(resultSet, "default_value");
            list.add(new DsModuleAttribute(module, attrName, attrDataType, attrLabel, attrDescription, attrPosition,
                  defaultValue));
         }
      }
      // toArray sizes the result from the list. The zero-length argument only fixes the element
      // type as DsModuleAttribute.
      return list.toArray(new DsModuleAttribute[] {});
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
    * @return the attrName
    */
   public String getAttrName()
   {
      return attrName;
   }

   /**
    * @param attrName1 the attrName to set
    */
   public void setAttrName(String attrName1)
   {
      attrName = attrName1;
   }

   /**
    * @return the attrDataType
    */
   public String getAttrDataType()
   {
      return attrDataType;
   }

   /**
    * @param attrDataType1 the attrDataType to set
    */
   public void setAttrDataType(String attrDataType1)
   {
      attrDataType = attrDataType1;
   }

   /**
    * @return the attrLabel
    */
   public String getAttrLabel()
   {
      return attrLabel;
   }

   /**
    * @param attrLabel1 the attrLabel to set
    */
   public void setAttrLabel(String attrLabel1)
   {
      attrLabel = attrLabel1;
   }

   /**
    * @return the attrDescription
    */
   public String getAttrDescription()
   {
      return attrDescription;
   }

   /**
    * @param attrDescription1 the attrDescription to set
    */
   public void setAttrDescription(String attrDescription1)
   {
      attrDescription = attrDescription1;
   }

   /**
    * @return the attrPosition
    */
   public Long getAttrPosition()
   {
      return attrPosition;
   }

   /**
    * @param attrPosition1 the attrPosition to set
    */
   public void setAttrPosition(Long attrPosition1)
   {
      attrPosition = attrPosition1;
   }

   /**
    * @return the defaultValue
    */
   public String getDefaultValue()
   {
      return defaultValue;
   }

   /**
    * @param defaultValue1 the defaultValue to set
    */
   public void setDefaultValue(String defaultValue1)
   {
      defaultValue = defaultValue1;
   }
}
