package de.galvevel.ixvinix.repository.dsmasterdatageneral;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class DsIcon
 */
public class DsIcon
{
   // --- ATTRIBUTES OF THE CLASS ---

   private Long iconID;
   private String iconName;
   /**
    * Holds the Blob object taken from the result set. Under JDBC, reading its bytes is tied to the
    * transaction that loaded it, so read them while that transaction is still open.
    */
   private Blob icon;

   /**
    * Constructor for filling in all fields of the constructor
    * 
    * @param iconID1
    * @param iconName1
    * @param icon1
    */
   public DsIcon(Long iconID1, String iconName1, Blob icon1)
   {
      iconID = iconID1;
      iconName = iconName1;
      icon = icon1;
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
      // getLong returns 0 for SQL NULL, so wasNull is checked before boxing. A NULL id gives null,
      // not 0L.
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
      String v = resultset.getString(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Get ResultSet Blob field
    * 
    * @param resultset
    * @param colName
    * @return column value as Blob
    * @throws SQLException
    */
   private static Blob getResultSetBlob(ResultSet resultset, String colName) throws SQLException
   {
      // An icon row whose icon column is NULL gets a null Blob here, so callers must check for
      // null before reading bytes.
      Blob v = resultset.getBlob(colName);
      if (resultset.wasNull())
         return null;
      return v;
   }

   /**
    * Load DsIcon instances from database
    * 
    * @param dbConTransRepository
    *           Database connection to repository database to operate on
    * @return List of DsIcon objects
    * @throws Exception
    */
   public static List<DsIcon> load(Connection dbConTransRepository) throws Exception
   {
      // Each call runs one query. An empty view gives an empty list, never null, and rows keep
      // sqts_icon_id order.
      List<DsIcon> list = new ArrayList<>();
      // The statement and result set are closed on every path. On an exception, no partial list is
      // returned.
      try (PreparedStatement statement = dbConTransRepository
            .prepareStatement("SELECT sqts_icon_id, icon_name, icon FROM vv_sqts_icon ORDER BY sqts_icon_id");
            ResultSet resultSet = statement.executeQuery())
      {
         while (resultSet.next())
         {
            // This is the same sqts_icon_id column that DsModule and DsModuleType load as iconId,
            // so those ids can be matched against iconID.
            Long iconID = getResultSetLong(resultSet, "sqts_icon_id");
            String iconName = getResultSetString(resultSet, "icon_name");
            Blob icon = getResultSetBlob(resultSet, "icon");
            list.add(new DsIcon(iconID, iconName, icon));
         }
      }
      return list;
   }

   /**
    * Get iconID value
    * 
    * @return iconID
    */
   public Long getIconID()
   {
      return iconID;
   }

   /**
    * Set iconID value
    * 
    * @param iconID1 to set
    */
   public void setIconID(Long iconID1)
   {
      iconID = iconID1;
   }

   /**
    * Get iconName value
    * 
    * @return iconName
    */
   public String getIconName()
   {
      return iconName;
   }

   /**
    * Set iconName value
    * 
    * @param iconName1 to set
    */
   public void setIconName(String iconName1)
   {
      iconName = iconName1;
   }

   /**
    * Get icon value
    * 
    * @return icon
    */
   public Blob getIcon()
   {
      return icon;
   }

   /**
    * Set icon value
    * 
    * @param icon1 to set
    */
   public void setIcon(Blob icon1)
   {
      icon = icon1;
   }
}
