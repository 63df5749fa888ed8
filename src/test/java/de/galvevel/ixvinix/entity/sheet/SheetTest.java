/*
 * Checks the JSON that JsonMapper writes for a Sheet: attribute order, numeric attribute values,
 * node layout and edge order. It then checks that Sheet.copyFrom gives a deep copy with the same
 * JSON. A second test builds empty action tables in an in-memory H2 database in Oracle mode and
 * expects SheetBuilder.buildForAction to report the missing action as not found.
 */
package de.galvevel.ixvinix.entity.sheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.json.JsonMapper;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import org.junit.jupiter.api.Test;

class SheetTest {

    @Test
    void sheetWritesOrderedAttributesAndEdgesAndCopiesByValue() throws Exception {
        Sheet sheet = Sheet.createSheet(1L, "load orders")
                .addAttribute("zeta", "z")
                .addAttribute("folder", "f")
                .addAttribute("documentation", "doc");
        sheet.addNode(SheetNode.createActionNode(10L, "copy").addAttribute("alpha", "a").addAttribute("module", "SQL")
                .setLayout(1.0, 2.0, 30.0, 40.0));
        // The object node's name comes out under field1, and the connectionId text 042 is written
        // as the number 42.
        sheet.addNode(SheetNode.createObjectNode(11L, "orders").addAttribute("connectionId", "042").addAttribute("field2", "DWH"));
        sheet.addEdge(SheetEdge.createEdge(11L, 10L).addAttribute("x", "1"));
        // Ids are set after adding: the first edge gets 5, the third gets 2, and the second (10 to
        // 11) has none.
        sheet.getEdges().get(0).setId(5L);
        sheet.addEdge(SheetEdge.createEdge(10L, 11L));
        sheet.addEdge(SheetEdge.createEdge(11L, 11L));
        sheet.getEdges().get(2).setId(2L);

        String json = JsonMapper.toJson(sheet);
        // ranked keys by rank, then the others alphabetically; numbers are written as numbers
        assertTrue(json.contains("\"attributes\":{\"documentation\":\"doc\",\"name\":\"load orders\",\"folder\":\"f\",\"zeta\":\"z\"}"), json);
        assertTrue(json.contains("\"id\":10,\"type\":0,\"layout\":{\"x\":1.0,\"y\":2.0,\"width\":30.0,\"height\":40.0},"
                + "\"attributes\":{\"module\":\"SQL\",\"name\":\"copy\",\"alpha\":\"a\"}"), json);
        assertTrue(json.contains("\"attributes\":{\"field1\":\"orders\",\"field2\":\"DWH\",\"connectionId\":42}"), json);
        // edges by id, the one without id first
        assertTrue(json.contains("\"edges\":[{\"from\":10,\"to\":11},{\"id\":2,"), json);
        // Edge 2 was added after edge 5 yet is written first, so edges are sorted by id rather
        // than by insertion.
        assertTrue(json.indexOf("\"id\":2,") < json.indexOf("\"id\":5,"), json);

        Sheet copy = Sheet.copyFrom(sheet);
        assertEquals(json, JsonMapper.toJson(copy));
        // Nodes and their layouts are new objects, not shared with the source.
        assertNotSame(sheet.getNode(10L), copy.getNode(10L));
        assertNotSame(sheet.getNode(10L).getLayout(), copy.getNode(10L).getLayout());
        assertEquals("copy", copy.getNode(10L).getName());
        assertEquals("orders", copy.getNode(11L).getName());
        // Asking for Long.class converts the stored 042 text to 42.
        assertEquals(42L, copy.getNode(11L).getAttribute("connectionId", Long.class));
        assertEquals(1, copy.getEdgesFrom(10L).size());
        // Edges into node 11 are 10 to 11 and the self-edge 11 to 11; node 10 has only its edge to
        // 11.
        assertEquals(2, copy.getEdgesTo(11L).size());
        // Moving the copy's layout leaves the original's x at 1.0.
        copy.getNode(10L).getLayout().setX(9.0);
        assertEquals(1.0, sheet.getNode(10L).getLayout().getX());
        assertNull(Sheet.copyFrom(null));
    }

    @Test
    void buildForAnUnknownActionGivesNotFound() throws Exception {
        // Every table gets the same validity and delete-flag columns appended.
        String valid = ", sqdv_valid_from_dt TIMESTAMP, sqdv_valid_to_dt TIMESTAMP, sqdv_delete_flag CHAR(1))";
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sheets;MODE=Oracle"); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE tv_sqts_action (sqts_action_id BIGINT, action VARCHAR(99), documentation VARCHAR(99),"
                    + " action_type VARCHAR(99), action_name VARCHAR(99), sqts_diagram_group_id BIGINT" + valid);
            st.execute("CREATE TABLE tv_sqts_action_attr_definition (attr_name VARCHAR(99), default_value VARCHAR(99),"
                    + " attr_data_type VARCHAR(99), action_type VARCHAR(99)" + valid);
            st.execute("CREATE TABLE tv_sqts_action_attribute (sqts_action_id BIGINT, attr_value VARCHAR(99), attr_type VARCHAR(99)" + valid);
            st.execute("CREATE TABLE tv_sqts_diagram_group (sqts_diagram_group_id BIGINT, sheet_documentation VARCHAR(99),"
                    + " sqts_diagram_group_name VARCHAR(99), sqts_diagram_group_order VARCHAR(99), sqts_diagram_folder_id VARCHAR(99)" + valid);
            // All tables are empty, so action 7 cannot be found.
            IxvinixException e = assertThrows(IxvinixException.class, () -> new SheetBuilder(c).buildForAction(7L,
                    SheetBuilder.Format.FORMAT_EXECUTE, new Timestamp(System.currentTimeMillis())));
            assertEquals(IxvinixErrorID.ERR_REST_OBJECT_NOT_FOUND, e.getIxvinixError().getIxvinixErrorID());
        }
    }
}
