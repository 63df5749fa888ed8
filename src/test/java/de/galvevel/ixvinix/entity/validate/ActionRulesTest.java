/*
 * Checks Action's typed attribute getters and their defaults, and how it derives source and target
 * server ids and a single target from its object lists. It also checks the mapping of type ids to
 * ObjectDsType, and how ValidationObject.normalized rewrites a statement object so it matches a
 * model object.
 */
package de.galvevel.ixvinix.entity.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class ActionRulesTest {

    private static ObjectDs obj(long type, long server, String name) {
        return new ObjectDs(null, type, server, name, "DWH", null);
    }

    @Test
    void typedAttributeGettersFallBackToTheDefault() {
        Action action = new Action("a", 1L, "SQL", "select 1", null, null, List.of(
                new ActionAttribute("n", "42", "String"), new ActionAttribute("bad", "12a", "String"),
                new ActionAttribute("flag", "Y", "String"), new ActionAttribute("no", "y", "String"),
                new ActionAttribute("long", "YES", "String"), new ActionAttribute("n", "7", "String")), null, null);
        // The name n appears twice, with 42 and 7, and the first value wins.
        assertEquals("42", action.getAttributesString("n", "d"));
        assertEquals("d", action.getAttributesString("missing", "d"));
        assertEquals(42L, action.getAttributesNumber("n", -1L));
        // 12a is not a number, so the default comes back.
        assertEquals(-1L, action.getAttributesNumber("bad", -1L));
        assertEquals('Y', action.getAttributesChar("flag", 'x'));
        // YES is longer than one character, so getAttributesChar returns the default.
        assertEquals('x', action.getAttributesChar("long", 'x'));
        assertTrue(action.getAttributesBoolean("flag", false));
        // Lowercase y gives false, not the default true, while YES counts as true.
        assertFalse(action.getAttributesBoolean("no", true));
        assertTrue(action.getAttributesBoolean("long", true));
        assertFalse(action.getAttributesBoolean("missing", false));
        assertEquals("d", new Action().getAttributesString("n", "d"));
    }

    @Test
    void serverIdsAndSingleTargetFollowTheObjectTypes() {
        ObjectDs target = obj(1, 8, "t1");
        Action action = new Action(1L, "a", "SQL", null, null, "x", 0L, 0L, null,
                List.of(obj(1, 5, "s1"), obj(1, 5, "s2"), obj(3, 6, "v1"), obj(3, 7, "v2")),
                List.of(target, obj(7, 9, "file")));
        // Sources of type 1 all sit on server 5; type 3 sits on 6 and 7, which yields -1, and type
        // 5 has no source, which yields null.
        assertEquals(5L, action.getSourceServerId(1));
        assertEquals(-1L, action.getSourceServerId(3)); // conflicting server ids
        assertNull(action.getSourceServerId(5));
        assertEquals(8L, action.getTargetServerId(1));
        assertSame(target, action.getSingleTargetObject(1L));
        // With a null type both targets qualify, so there is no single one; type 3 has none.
        assertNull(action.getSingleTargetObject(null)); // two targets
        assertNull(action.getSingleTargetObject(3L));
        assertNull(new Action().getTargetServerId(1));

        // Ids 3 and 7 map to VIRTUAL and FLATFILE, while 4 and null fall back to UNKNOWN.
        assertEquals(ObjectDsType.VIRTUAL, ObjectDsType.getTypeFor(3L));
        assertEquals(ObjectDsType.UNKNOWN, ObjectDsType.getTypeFor(4L));
        assertEquals(ObjectDsType.UNKNOWN, ObjectDsType.getTypeFor(null));
        assertEquals(ObjectDsType.FLATFILE, obj(7, 1, "f").getObjectDsType());
    }

    @Test
    void normalizedObjectsMatchAcrossVersionViewsAndSchemaVariables() {
        ValidationObject statement = new ValidationObject();
        statement.setStatementDatabaseId(1L);
        statement.setStatementObjectOwner("dwh");
        statement.setStatementObjectName("VD_orders");
        statement.setStatementObjectType("VIEW");
        statement.setStatementSchemaVariable("SCHEMA");
        statement.setStatementCannotValidate(true);

        // normalized returns a new object: VD_orders VIEW becomes tv_orders TABLE and usedInQuery
        // is set, while the statement keeps its own values.
        ValidationObject normalized = statement.normalized();
        assertEquals("tv_orders", normalized.getStatementObjectName());
        assertEquals("TABLE", normalized.getStatementObjectType());
        assertEquals("VD_orders", statement.getStatementObjectName());
        assertNull(statement.isUsedInQuery());
        assertTrue(normalized.isUsedInQuery());

        ValidationObject model = new ValidationObject();
        model.setModelDatabaseId(1L);
        model.setModelObjectOwner("${SCHEMA}");
        model.setModelObjectName("tv_orders");
        model.setModelObjectType("TABLE");
        // The model's ${SCHEMA} owner matches the statement's dwh owner with schema variable
        // SCHEMA once both are normalized.
        assertTrue(normalized.matches(model.normalized()));
        assertFalse(statement.matches(model)); // names differ before normalizing
        model.setModelObjectOwner("${SCHEMA}_STG");
        // A suffix after the variable breaks the match, as does a different database id below.
        assertFalse(normalized.matches(model));
        model.setModelObjectOwner("DWH");
        model.setModelDatabaseId(2L);
        assertFalse(normalized.matches(model));
        assertFalse(normalized.matches(null));
    }
}
