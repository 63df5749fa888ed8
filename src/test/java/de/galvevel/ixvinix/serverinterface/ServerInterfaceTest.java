/*
 * Checks the server wire protocol. ServerCommand maps each constant to a wire name and back, and
 * builds a sorted service catalogue from wire names. ServerRequest carries a request id, command,
 * typed payload and typed variables through JSON, and ServerResponse carries either a payload or
 * error details the same way. Each test serialises with toJson and reads the result back with the
 * matching fromJson.
 */
package de.galvevel.ixvinix.serverinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.deployment.DeploySchemaRequestPayload;
import de.galvevel.ixvinix.deployment.DeploySchemaResponsePayload;
import de.galvevel.ixvinix.entity.serverinfo.ServiceVersionInfo;
import de.galvevel.ixvinix.entity.variable.Variable;
import java.util.List;
import org.junit.jupiter.api.Test;

class ServerInterfaceTest {

    @Test
    void everyCommandIsFoundByItsWireNameAndTheCatalogIsSorted() {
        for (ServerCommand c : ServerCommand.values()) {
            // fromCommand inverts getCommand for every constant. "Lock" is not found while "lock"
            // is accepted below, so matching is case-sensitive, and null gives null.
            assertSame(c, ServerCommand.fromCommand(c.getCommand()), c.name());
        }
        assertNull(ServerCommand.fromCommand("Lock"));
        assertNull(ServerCommand.fromCommand(null));

        // Entries come back in natural String order, so names starting upper-case precede "lock".
        // RunElements gets version 1 and Validate version 0.
        List<ServiceVersionInfo> catalog = ServerCommand.catalogEntries(List.of("lock", "Validate", "RunElements"));
        assertEquals(List.of("RunElements", "Validate", "lock"), catalog.stream().map(ServiceVersionInfo::getService).toList());
        assertEquals(1, catalog.get(0).getServiceVersion());
        assertEquals(0, catalog.get(1).getServiceVersion());
        // A name that fromCommand does not know makes catalogEntries throw rather than skip it.
        assertThrows(IllegalArgumentException.class, () -> ServerCommand.catalogEntries(List.of("Validate", "Lock")));
    }

    @Test
    void requestWithVariablesGoesThroughJsonAndBack() throws Exception {
        ServerRequest request = new ServerRequest(ServerCommand.DEPLOY_SCHEMA, new DeploySchemaRequestPayload("{ objectList: [] }", null));
        request.setRequestId(7);
        // The second variable holds a Long rather than a string, and after the round trip its
        // value is still 5L, so the value type survives JSON.
        request.setVariableList(List.of(new Variable("action_id", "LONG", "123"), new Variable("n", "LONG", 5L)));

        String json = request.toJson();
        // The prefix check relies on the JSON field order requestId, command, payload.
        assertTrue(json.startsWith("{\"requestId\":7,\"command\":\"DeploySchema\",\"payload\":{\"content\":"), json);
        ServerRequest back = ServerRequest.fromJson(json);
        assertEquals("DeploySchema", back.getCommand());
        assertEquals(7, back.getRequestId());
        // getPayload deserialises the payload into the class it is given.
        assertEquals("{ objectList: [] }", back.getPayload(DeploySchemaRequestPayload.class).getContent());
        Variable v = back.getVariableList().get(1);
        assertEquals(List.of("n", "LONG", 5L), List.of(v.getVariableName(), v.getVariableType(), v.getVariableValue()));
        assertEquals("123", back.getVariableList().get(0).getVariableValue());
    }

    @Test
    void responseWithPayloadOrErrorGoesThroughJsonAndBack() throws Exception {
        DeploySchemaResponsePayload payload = new DeploySchemaResponsePayload();
        payload.addToErrorList("e1");
        payload.addToList("log", "l1");
        String json = new ServerResponse(3, payload).toJson();

        // payloadfromJson reads only the payload part of the response into the given class.
        DeploySchemaResponsePayload back = ServerResponse.payloadfromJson(json, DeploySchemaResponsePayload.class);
        assertEquals(List.of("e1"), back.getErrorList());
        assertEquals(List.of("l1"), back.getList("log"));
        assertTrue(back.hasErrors());
        assertEquals(3, ServerResponse.fromJson(json).getRequestId());

        // An error response with request id 4, code 500, a source and a message, and null as last
        // argument; after the round trip hasErrorOnServerOccurred is true.
        ServerResponse error = ServerResponse.fromJson(ServerResponse.errorResponse(4, 500, "server", "broken", null).toJson());
        assertTrue(error.hasErrorOnServerOccurred());
        assertEquals(List.of(500, "server", "broken"), List.of(error.getErrorCode(), error.getErrorSource(), error.getErrorMessage()));
    }
}
