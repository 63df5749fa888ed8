/*
 * Builds a repository with connection, transformation and authorisation sections, where the
 * transformation holds a sheet with two nodes and an edge. It serialises the repository to JSON
 * and parses it back, checking that the string is stable and that nested values survive. It also
 * shows that unset fields are left out of the JSON and stay null after parsing. An unknown
 * top-level property makes parsing fail.
 */
package de.galvevel.ixvinix.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.entity.sheet.Sheet;
import de.galvevel.ixvinix.entity.sheet.SheetEdge;
import de.galvevel.ixvinix.entity.sheet.SheetNode;
import de.galvevel.ixvinix.repository.dsauthorisationdata.DsAuthorisationData;
import de.galvevel.ixvinix.repository.dsauthorisationdata.DsUser;
import de.galvevel.ixvinix.repository.dsconnection.DsConnection;
import de.galvevel.ixvinix.repository.dsconnection.DsConnectionData;
import de.galvevel.ixvinix.repository.dsconnection.DsConnectionSchema;
import de.galvevel.ixvinix.repository.dstransformation.DsTransformationData;
import de.galvevel.ixvinix.repository.dstransformation.DsTransformationFolder;
import java.util.List;
import org.junit.jupiter.api.Test;

class DsRepositoryTest {

    @Test
    void repositoryWithConnectionsAndTransformationsRoundTripsThroughJson() throws Exception {
        // Only the id is set, so the serialised connection holds just connectionId; the contains
        // check below relies on null fields being left out.
        DsConnection connection = new DsConnection();
        connection.setConnectionId(3L);
        DsConnectionData connections = new DsConnectionData();
        connections.setConnections(List.of(connection));
        connections.setConnectionSchemas(List.of(new DsConnectionSchema(3L, "DWH", "Y")));

        // The sheet and node builders return their object so the calls chain; the fourth setLayout
        // argument is read back as a height of 4.0.
        Sheet sheet = Sheet.createSheet(1L, "load").addAttribute("folder_id", "2")
                .addNode(SheetNode.createActionNode(10L, "copy").setLayout(1.0, 2.0, 3.0, 4.0))
                .addNode(SheetNode.createObjectNode(11L, "orders"))
                .addEdge(SheetEdge.createEdge(10L, 11L));
        DsTransformationData transformations = new DsTransformationData();
        // The folder id 2 matches the sheet's folder_id attribute.
        transformations.setTransformationFolders(List.of(new DsTransformationFolder(2L, "staging", "1", null)));
        transformations.setSheets(List.of(sheet));

        DsAuthorisationData authorisation = new DsAuthorisationData();
        authorisation.setDsUsers(List.of(new DsUser(4L, "anna")));

        DsRepository repository = new DsRepository();
        repository.setVersion("5.3");
        repository.setConnectionData(connections);
        repository.setTransformationData(transformations);
        repository.setDsAuthorisationData(authorisation);

        String json = repository.toJSONString();
        assertTrue(json.contains("\"connections\":[{\"connectionId\":3}]"), json);
        DsRepository back = DsRepository.fromJSONString(json);
        assertEquals(json, back.toJSONString());
        assertEquals("DWH", back.getConnectionData().getConnectionSchemas().get(0).getSchemaName());
        // getConnection finds a connection by its id in the parsed connection list.
        assertEquals(3L, back.getConnectionData().getConnection(3L).getConnectionId());
        Sheet sheetBack = back.getTransformationData().getSheets().get(0);
        assertEquals("load", sheetBack.getName());
        assertEquals(4.0, sheetBack.getNode(10L).getLayout().getHeight());
        assertEquals("orders", sheetBack.getNode(11L).getName());
        assertEquals("staging", back.getTransformationData().getTransformationFolders().get(0).getDiagramFolderName());
        assertEquals("anna", back.getDsAuthorisationData().getDsUsers().get(0).getUserName());
        // a section left unset stays out
        assertNull(back.getBatchData());

        // Parsing is strict: the unknown property makes fromJSONString throw instead of being
        // ignored.
        assertThrows(Exception.class, () -> DsRepository.fromJSONString("{\"version\":\"1\",\"unknown\":1}"));
    }
}
