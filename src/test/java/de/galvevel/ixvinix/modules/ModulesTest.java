/*
 * Exercises the transformation request model of the modules package. A request built by
 * TestUtil.createRequest is serialised to JSON and parsed back, read through the RequestUtils
 * helpers, and checked for the DsModException raised when parts are missing. The error-code enum's
 * numbering and messages are pinned down, and TestUtil.createTemplateMap is checked as it merges
 * key/value rows from global-config tables in .dsdb files. Every test builds its request through
 * the shared request helper, so changing its fixed values affects several tests at once.
 */
package de.galvevel.ixvinix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galvevel.ixvinix.entity.validate.Action;
import de.galvevel.ixvinix.entity.validate.ObjectDs;
import de.galvevel.ixvinix.modules.exception.DsModErrorCodes;
import de.galvevel.ixvinix.modules.exception.DsModException;
import de.galvevel.ixvinix.modules.request.RequestUtils;
import de.ixvinix.test.TestUtil;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModulesTest {

    /**
     * Every request uses the same SQL text with surrounding blanks, action type "SQL", one
     * variable db_schema=dwh, action name "load" and module command "run"; only the attributes
     * vary, and callers pass null when they want none of their own.
     */
    static ixvinixTransformationRequest request(Map<String, String> attributes) {
        return TestUtil.createRequest("  SELECT 1  ", "SQL", Map.of("db_schema", "dwh"), attributes, "load", "run");
    }

    @Test
    void requestRoundTripsThroughJson() throws Exception {
        String json = request(Map.of("Loop Query", "SELECT 2")).toJSONString();
        ixvinixTransformationRequest back = ixvinixTransformationRequest.fromJSONString(json);
        // The request id 62074, action id 123 and command "Run" are not passed by the request
        // helper, so they are filled in by TestUtil.createRequest itself; note that "Run" differs
        // in case from the module command "run".
        assertEquals(62074L, back.getRequestId());
        assertEquals("Run", back.getCommand());
        assertNull(back.getSqtsQueueId());
        Action a = back.getAction();
        assertEquals("load|SQL|run|123|1|0", String.join("|", a.getActionName(), a.getActionType(),
                a.getModuleCommand(), "" + a.getSqtsActionId(), "" + a.getExecutingServerId(), "" + a.getExecutingHostId()));
        assertEquals("SELECT 2", a.getAttributesString("Loop Query", null));
        // The attribute keeps its placeholder text, so the JSON round trip does not replace
        // variables.
        assertEquals("${request_id}", a.getAttributesString("current_by", null));
        // Ten attributes in total: the passed "Loop Query" plus others, such as current_by, that
        // createRequest adds itself.
        assertEquals(10, a.getAttributes().size());
        assertEquals("customer_source,loop_query", a.getSources().stream().map(ObjectDs::getObjectName)
                .collect(Collectors.joining(",")));
        assertEquals(10800L, a.getTargets().get(0).getSqtsObjectId());
        // The variable list starts with action_id and request_id from createRequest, then the
        // passed db_schema, in that order.
        assertEquals("action_id=123,request_id=62074,db_schema=dwh", back.getVariableList().stream()
                .map(v -> v.getVariableName() + "=" + v.getVariableValue()).collect(Collectors.joining(",")));
        // Serialising the parsed request again yields the identical string, so field order and
        // formatting survive the round trip.
        assertEquals(json, back.toJSONString());
    }

    @Test
    void requestUtilsReadTheAction() throws Exception {
        ixvinixTransformationRequest req = request(null);
        assertSame(req.getAction(), RequestUtils.getAction(req));
        // The action string comes back trimmed of the blanks around "SELECT 1".
        assertEquals("SELECT 1", RequestUtils.getActionString(req));
        assertEquals(1L, RequestUtils.getSourceServerId(req));
        // The schema is read from the action's sources, not from the db_schema variable, hence
        // "ixvinix" rather than "dwh".
        assertEquals("ixvinix", RequestUtils.getSchemaName(req));
        assertEquals("customer_source", RequestUtils.getTableName(req));
        // schema and table are taken from the first source that has one
        List<ObjectDs> sources = new ArrayList<>(List.of(new ObjectDs(1L, 1L, 7L, null, null, null),
                new ObjectDs(2L, 1L, 8L, null, "s2", null), new ObjectDs(3L, 1L, 9L, "t3", "s3", null)));
        req.getAction().setSources(sources);
        // Server id 7 comes from the very first source although it has neither table nor schema,
        // while the schema "s2" comes from the second and the table "t3" from the third.
        assertEquals(7L, RequestUtils.getSourceServerId(req));
        assertEquals("s2", RequestUtils.getSchemaName(req));
        assertEquals("t3", RequestUtils.getTableName(req));
        // Clearing the list empties the action's sources too, because setSources kept this same
        // list; empty sources give -1 and an empty schema, and a null list also gives -1.
        sources.clear();
        assertEquals(-1L, RequestUtils.getSourceServerId(req));
        assertEquals("", RequestUtils.getSchemaName(req));
        req.getAction().setSources(null);
        assertEquals(-1L, RequestUtils.getSourceServerId(req));
    }

    @Test
    void requestUtilsReportMissingParts() {
        ixvinixTransformationRequest req = request(null);
        // Whitespace-only action text counts as missing, just like null below; both raise -102.
        req.getAction().setAction(" \t");
        DsModException e = assertThrows(DsModException.class, () -> RequestUtils.getActionString(req));
        assertEquals(DsModErrorCodes.ERR_CODE_MISSING_ACTION_STRING, e.getError());
        req.getAction().setAction(null);
        assertEquals(-102, assertThrows(DsModException.class, () -> RequestUtils.getActionString(req)).getErrorCode());
        // With no action at all, even getSourceServerId fails, with -101 and its fixed message.
        req.setAction(null);
        e = assertThrows(DsModException.class, () -> RequestUtils.getSourceServerId(req));
        assertEquals(-101, e.getErrorCode());
        assertEquals("Missing action details in request", e.getErrorMessage());
    }

    @Test
    void templateMapReadsGlobalConfigRowsOfDsdbFiles(@TempDir Path dir) throws IOException {
        Path first = dir.resolve("a.dsdb"), second = dir.resolve("b.dsdb");
        // The first file is Hjson-style, with unquoted keys and no commas between elements. Only
        // rows of targets named vv_sqts_config_global, with or without the "ixvinix." prefix, end
        // up in the map. The "late" row in the second object does not appear in the result. The
        // second file gives no columns list, yet its row is still read: column 2 becomes the key
        // and column 5 the value.
        Files.writeString(first, "{\n objectList: [ { current: {\n  version: \"1\"\n  data: [\n"
                + "   { target: \"ixvinix.vv_sqts_config_global\", columns: [\"id\",\"key\",\"t\",\"d\",\"value\"],\n"
                + "     rows: [ [1, \"db_schema\", \"S\", \"x\", \"dwh\"], [2, \"stage\", \"S\", \"x\", \"stg\"] ] }\n"
                + "   { target: \"ixvinix.vv_other\", rows: [ [1, \"ignored\", \"S\", \"x\", \"no\"] ] }\n"
                + "  ] } }, { current: { data: [ { target: \"vv_sqts_config_global\","
                + " rows: [ [9, \"late\", \"\", \"\", \"no\"] ] } ] } } ] }\n");
        Files.writeString(second, "{\"objectList\":[{\"current\":{\"data\":[{\"target\":\"vv_sqts_config_global\","
                + "\"rows\":[[3,\"stage\",\"S\",\"x\",\"stage2\"]]}]}}]}");
        // The later file wins on a duplicate key: stage=stg from the first file is replaced by
        // stage2 from the second.
        assertEquals(Map.of("db_schema", "dwh", "stage", "stage2"),
                TestUtil.createTemplateMap(first.toString(), second.toString()));
        // With no files, the result is an empty map.
        assertEquals(Map.of(), TestUtil.createTemplateMap());
    }

    @Test
    void errorCodesAndMessages() {
        // NO_ERROR is 0 with an empty message, and each following constant is -100 minus its
        // ordinal, so the first error is -101. Adding or reordering constants shifts every later
        // code.
        assertEquals(20, DsModErrorCodes.values().length);
        assertEquals(0, DsModErrorCodes.NO_ERROR.getErrorCode());
        assertEquals("", DsModErrorCodes.NO_ERROR.getErrorMessage());
        for (int i = 1; i < DsModErrorCodes.values().length; i++) {
            assertEquals(-100 - i, DsModErrorCodes.values()[i].getErrorCode());
        }
        assertEquals("Database connection must not be null", DsModErrorCodes.ERR_CODE_UNKNOWN_COMMAND.getErrorMessage());
        assertEquals("DsModErrorCodes | -110: Missing module command)", DsModErrorCodes.ERR_CODE_MISSING_COMMAND.toString());

        // The detail text is appended directly to the base message, with no separator.
        DsModException detail = new DsModException(DsModErrorCodes.ERR_CODE_CREATE_VIEW_PROBLEM, "v1");
        assertEquals("Problem when creating a viewv1", detail.getErrorMessage());
        assertEquals(-116, detail.getErrorCode());
        IllegalStateException cause = new IllegalStateException("boom");
        DsModException wrapped = new DsModException(cause, DsModErrorCodes.ERR_CODE_TABLEWRITE_PROBLEM);
        assertEquals("Problem when writing target table", wrapped.getErrorMessage());
        assertSame(cause, wrapped.getCause());
        // A bare cause maps to ERR_CODE_UNKNOWN_ERROR, and the cause's message is appended to the
        // base message.
        DsModException unknown = new DsModException(cause);
        assertEquals(DsModErrorCodes.ERR_CODE_UNKNOWN_ERROR, unknown.getError());
        assertEquals("Unknown Error occurred.boom", unknown.getErrorMessage());
        // -118 is ordinal 18 and -119 is ordinal 19, the last of the 20 constants.
        assertEquals(Arrays.asList(-118, -119), Arrays.asList(unknown.getErrorCode(),
                new DsModException(DsModErrorCodes.ERR_CODE_MISSING_COLUMN_SELECTION_TYPE_ERROR).getErrorCode()));
    }
}
