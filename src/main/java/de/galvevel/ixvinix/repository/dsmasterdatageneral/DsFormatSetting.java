package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class DsFormatSetting
 */
public class DsFormatSetting
{
   // --- ATTRIBUTES OF THE CLASS ---

   private Long formatSetId;
   /**
    * Each instance is one row of vv_sqts_format_setting. The loaded list keeps rows with the same
    * formatSetId next to each other, sorted by option name.
    */
   private String formatOptionName;
   private String formatOptionValue;

   /**
    * Constructor for filling in all fields of the constructor
    * 
    * @param formatSetId1
    * @param formatOptionName1
    * @param formatOptionValue1
    */
   public DsFormatSetting(Long formatSetId1, String formatOptionName1, String formatOptionValue1)
   {
      formatSetId = formatSetId1;
      formatOptionName = formatOptionName1;
      formatOptionValue = formatOptionValue1;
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
      // getLong returns 0 for SQL NULL, so wasNull must be checked right after the read to tell
      // NULL from a stored 0. A NULL column gives null, never 0L.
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
      // A SQL NULL column gives null. Any other value is returned as read.
      String v = resultset.getString(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Load DsFormatSetting instances from database
    * 
    * @param dbConTransRepository
    *           Database connection to repository database to operate on
    * @return List of DsFormatSetting objects
    * @throws Exception
    */
   public static List<DsFormatSetting> load(Connection dbConTransRepository) throws Exception
   {
      // Each call runs one query and fills a new list. An empty view gives an empty list, never
      // null.
      List<DsFormatSetting> list = new ArrayList<>();
      // try-with-resources closes the result set and the statement on every path. A SQLException
      // while reading propagates, and the rows read so far are discarded.
      try (PreparedStatement statement = dbConTransRepository.prepareStatement(
            "SELECT format_set_id, format_option_name, format_option_value "
                  + "FROM vv_sqts_format_setting ORDER BY format_set_id, format_option_name");
            ResultSet resultSet = statement.executeQuery())
      {
         while (resultSet.next())
         {
            Long formatSetId = getResultSetLong(resultSet, "format_set_id");
            String formatOptionName = getResultSetString(resultSet, "format_option_name");
            String formatOptionValue = getResultSetString(resultSet, "format_option_value");
            // Rows are appended in query order: format_set_id first, then format_option_name.
            list.add(new DsFormatSetting(formatSetId, formatOptionName, formatOptionValue));
         }
      }
      return list;
   }

   /**
    * Get formatSetId value
    * 
    * @return formatSetId
    */
   public Long getFormatSetId()
   {
      return formatSetId;
   }

   /**
    * Set formatSetId value
    * 
    * @param formatSetId1 to set
    */
   public void setFormatSetId(Long formatSetId1)
   {
      formatSetId = formatSetId1;
   }

   /**
    * Get formatOptionName value
    * 
    * @return formatOptionName
    */
   public String getFormatOptionName()
   {
      return formatOptionName;
   }

   /**
    * Set formatOptionName value
    * 
    * @param formatOptionName1 to set
    */
   public void setFormatOptionName(String formatOptionName1)
   {
      formatOptionName = formatOptionName1;
   }

   /**
    * Get formatOptionValue value
    * 
    * @return formatOptionValue
    */
   public String getFormatOptionValue()
   {
      return formatOptionValue;
   }

   /**
    * Set formatOptionValue value
    * 
    * @param formatOptionValue1 to set
    */
   public void setFormatOptionValue(String formatOptionValue1)
   {
      formatOptionValue = formatOptionValue1;
   }
}
