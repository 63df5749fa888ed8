/*
 * Loads one row from the vv_sqts_action view by action id and turns it into an action SheetNode
 * with action, module, documentation and description attributes. The connection is supplied by the
 * caller and stays open; the statement and result set are closed here by try-with-resources.
 */
package de.galvevel.ixvinix.entity.sheet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Utility class to build a {@link SheetNode} from the database.
 * 
 */

public class SheetNodeBuilder {
    /**
     * Takes one positional parameter, the action id.
     */
    private static final String ACTIONS =
            "       SELECT sqts_action_id\n" +
            "    , action\n" +
            "    , documentation\n" +
            "    , action_type\n" +
            "    , action_name\n" +
            "    , description\n" +
            "    , sqts_diagram_group_id\n" +
            " FROM vv_sqts_action\n" +
            "WHERE sqts_action_id=?\n";
    
    /**
     * Owned by the caller; this class never closes it.
     */
    private final Connection conn;
    
    public SheetNodeBuilder(Connection connection) {
        conn = connection;
    }
    
    public SheetNode readAction(Long actionId) throws SQLException {
        try (PreparedStatement readAction = conn.prepareStatement(ACTIONS)) {
            // actionId is unboxed here, so it must not be null.
            readAction.setLong(1, actionId);
            try (ResultSet rsReadAction = readAction.executeQuery()) {
                // Only the first row is used; when no row matches, the method returns null.
                if (rsReadAction.next()) {
                    actionId = rsReadAction.getLong("sqts_action_id");
                    
                    // createActionNode stores action_name under "name", and the action_type column
                    // is stored under "module". Nullable columns are stored as null values, which
                    // the attribute serializer writes as JSON null.
                    SheetNode node = SheetNode.createActionNode(actionId, rsReadAction.getString("action_name"));
                    node.setId(actionId);
                    node.addAttribute(Attribute.ACTION_STRING, rsReadAction.getString("action"));
                    node.addAttribute(Attribute.ACTION_MODULE_STRING, rsReadAction.getString("action_type"));
                    node.addAttribute(Attribute.ACTION_DOCUMENTATION_STRING, rsReadAction.getString("documentation"));
                    node.addAttribute(Attribute.ACTION_DESCRIPTION_STRING, rsReadAction.getString("description"));
                    
                    return node;
                }
                return null;
            }
        }
    }
}
