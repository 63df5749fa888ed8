/*
 * Covers VariableManager's ${name} substitution across nested scopes, including defaults written
 * with :-, nested names and pluggable resolvers. It also covers loading variables from a JDBC
 * result row and from a prefixed map, and writing all visible variables to
 * sqts_batch_instance_variable and reading them back. FmVariableManager is tested with FreeMarker
 * templates using square-bracket tags, and Functions.replaceDynamicDates with its date forms. The
 * database tests use in-memory H2.
 */
package de.galvevel.ixvinix.variables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.entity.variable.Variable;
import freemarker.core.InvalidReferenceException;
import freemarker.template.TemplateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class VariablesTest {

    /**
     * The inner scope shadows env from the outer one; dir is visible only through the parent and n
     * only in the inner scope. Map values keep their Java type, so n is an Integer.
     */
    static VariableManager scopes() {
        VariableManager outer = new VariableManager();
        outer.addVariables(List.of(new Variable("env", "String", "prod"), new Variable("dir", "String", "/data")));
        VariableManager inner = new VariableManager(outer);
        inner.addVariables(Map.of("env", "test", "n", 1));
        return inner;
    }

    static String visible(VariableManager vm) {
        return vm.allVisibleVariables().stream().map(v -> v.getVariableName() + "=" + v.getVariableValue())
                .sorted().collect(Collectors.joining(","));
    }

    @Test
    void substitutesNamesAndDefaultsThroughScopes() {
        VariableManager vm = scopes();
        // Trace: env resolves from inner to test, dir from outer to /data, and tmp is unset so its
        // default /tmp is used; n gives 1. "$5" has no brace and "${abc" has no closing brace, so
        // both stay literal.
        assertEquals("test /data /tmp x1 $5 ${abc", vm.replaceVariables("${env} ${dir} ${tmp:-/tmp} x${n} $5 ${abc"));
        // The shadowed env is listed once, with the inner value.
        assertEquals("dir=/data,env=test,n=1", visible(vm));
    }

    @Test
    void nestedNamesValuesAndUnknownVariables() {
        VariableManager vm = new VariableManager();
        vm.addVariables(Map.of("a_1", "one", "n", "1", "ref", "<${a_${n}}>", "d", "${nope:-dflt}"));
        // nested placeholders build the name; values and defaults are resolved again
        assertEquals("one <one> dflt", vm.replaceVariables("${a_${n}} ${ref} ${d}"));
        // With false, the value of ref is returned as stored, without a second pass.
        assertEquals("<${a_${n}}>", vm.replaceVariables("${ref}", false, vm.defaultResolver()));
        // unknown names without default stay as written, nested parts already replaced
        assertEquals("${nope} ${x_1} ${y:-}", vm.replaceVariables("${nope} ${x_${n}} ${y:-}"));
        // A manager whose parent is empty has no variables, while one whose parent has any does.
        assertFalse(new VariableManager(new VariableManager()).hasVariables());
        assertTrue(new VariableManager(vm).hasVariables());
    }

    @Test
    void resolvers() {
        VariableManager vm = scopes();
        // varOnlyResolver takes the whole text as the name, so "tmp:-/tmp" gives null;
        // defaultResolver splits at :- and prefers a set value over the default.
        assertEquals("test", vm.varOnlyResolver().apply("env"));
        assertNull(vm.varOnlyResolver().apply("tmp:-/tmp"));
        assertEquals("/tmp", vm.defaultResolver().apply("tmp:-/tmp"));
        assertEquals("test", vm.defaultResolver().apply("env:-x"));
        VariableManager.Resolver upper = String::toUpperCase;
        // The chain takes the first non-null answer in order: env and dir come from
        // varOnlyResolver, zz falls through to upper and gives ZZ. An empty chain resolves
        // nothing, so the placeholder stays.
        VariableManager.Resolver chain = vm.chainedResolver(vm.varOnlyResolver(), upper);
        assertEquals("test/data-ZZ", vm.replaceVariables("${env}${dir}-${zz}", true, chain));
        assertEquals("${env}", vm.replaceVariables("${env}", true, vm.chainedResolver()));
        VariableManager.Resolver strict = name -> {
            throw new IllegalArgumentException("unknown " + name);
        };
        // An exception thrown by a resolver propagates out of replaceVariables unchanged.
        assertEquals("unknown q", assertThrows(IllegalArgumentException.class,
                () -> vm.replaceVariables("${q}", true, strict)).getMessage());
    }

    @Test
    void readsResultSetRowAndMapPrefix() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:vars_rs");
                Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT 7 AS RUN_ID, CAST('long text' AS CLOB) AS Note, 'x' AS \"Run_Id\", NULL AS gone")) {
            rs.next();
            VariableManager vm = new VariableManager();
            // Column names are lower-cased, so the later "Run_Id" column with x overwrites
            // RUN_ID's 7, and the CLOB is read as a String. The map form puts the prefix before
            // each key and keeps its case, and a null result set is ignored.
            vm.addVariables(rs);
            vm.addVariables(Map.of("Id", 5L), "job.");
            vm.addVariables((ResultSet) null);
            assertEquals("run_id=x,note=long text,job.Id=5", vm.replaceVariables(
                    "run_id=${run_id},note=${note},job.Id=${job.Id}"));
            assertEquals("java.lang.String", vm.findVariable("note").getVariableType());
            assertEquals("java.lang.Long", vm.findVariable("job.Id").getVariableType());
            // Lookup by name is case-sensitive, so the upper-case column name is not found.
            assertNull(vm.findVariable("RUN_ID"));
            // a NULL column resolves like an unset variable
            assertEquals("none ${gone}", vm.replaceVariables("${gone:-none} ${gone}"));
        }
    }

    @Test
    void persistsAndReadsBackAllScopes() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:vars_db");
                Statement st = c.createStatement()) {
            st.execute("CREATE TABLE sqts_batch_instance_variable (sqts_batch_instance_id BIGINT, schedule_dt TIMESTAMP,"
                    + " variable_name VARCHAR(200), variable_type VARCHAR(200), variable_value VARCHAR(4000))");
            VariableManager vm = scopes();
            vm.addVariable(new Variable("gone", "java.lang.String", null));
            Timestamp when = Timestamp.valueOf("2024-03-01 06:00:00");
            // Each visible variable becomes one row for instance 42 with the given schedule
            // timestamp, while the empty manager writes no rows for instance 43.
            vm.persist(c, 42L, when);
            new VariableManager().persist(c, 43L, when);
            try (ResultSet rs = st.executeQuery("SELECT variable_name, variable_type, variable_value, schedule_dt"
                    + " FROM sqts_batch_instance_variable WHERE sqts_batch_instance_id = 42 ORDER BY 1, 3")) {
                // The type column shows dir keeping the "String" it was given, while values added
                // from a map get their Java class name.
                StringBuilder rows = new StringBuilder();
                while (rs.next()) {
                    rows.append(rs.getString(1)).append(':').append(rs.getString(2)).append(':')
                            .append(rs.getString(3)).append(' ');
                    assertEquals(when, rs.getTimestamp(4));
                }
                // a shadowed name is written for the innermost scope only
                assertEquals("dir:String:/data env:java.lang.String:test gone:java.lang.String:null n:java.lang.Integer:1 ",
                        rows.toString());
            }
            VariableManager back = new VariableManager();
            // readVariables loads the rows of one instance; n comes back as the string "1" with
            // its type java.lang.Integer kept.
            back.readVariables(c, 42L);
            assertEquals("1", back.findVariable("n").getVariableValue());
            assertEquals("java.lang.Integer", back.findVariable("n").getVariableType());
            assertEquals("/data test", back.replaceVariables("${dir} ${env}"));
            VariableManager none = new VariableManager();
            none.readVariables(c, 43L);
            // Instance 43 has no rows, so nothing is loaded.
            assertFalse(none.hasVariables());
        }
    }

    @Test
    void freeMarkerTemplateUsesVariablesAndIncludes() throws Exception {
        // The FreeMarker manager wraps the scope chain, so env, dir and n are visible in
        // templates.
        FmVariableManager fm = new FmVariableManager(scopes());
        fm.addVariable(new Variable("cols", "List", List.of("a", "b")));
        // The include of 'part' loads the variable of that name as a template, so its ${dir} and
        // [#if] are evaluated too; "t<1" and "<x>" stay as plain text.
        fm.addVariable(new Variable("part", "String", "FROM ${dir}[#if env == 'test'] WHERE t<1[/#if]"));
        assertEquals("SELECT a, b FROM /data WHERE t<1 <x>",
                fm.processTemplate("SELECT [#list cols as c]${c}[#sep], [/#list] [#include 'part'] <x>"));
        // FreeMarker's ! operator supplies a default for the missing name; without one, processing
        // throws InvalidReferenceException, and an include of an unknown name raises
        // TemplateException.
        assertEquals("prod|1", fm.processTemplate("${missing!'prod'}|${n}"));
        assertThrows(InvalidReferenceException.class, () -> fm.processTemplate("${missing}"));
        assertThrows(TemplateException.class, () -> fm.processTemplate("[#include 'nope']"));
        assertTrue(new FmVariableManager().isEmpty());
    }

    @Test
    void replaceDynamicDatesForms() {
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate today = LocalDate.now();
        // The form is "date|start|pattern|offset". Start is today, tomorrow, yesterday or a date
        // or date-time, the pattern defaults to yyyy-MM-dd, and the offset is a number of days to
        // add.
        assertEquals(today.format(iso), Functions.replaceDynamicDates("date"));
        assertEquals(today.format(iso), Functions.replaceDynamicDates("date|today"));
        assertEquals(today.plusDays(1).format(iso), Functions.replaceDynamicDates("date|tomorrow"));
        assertEquals(today.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE),
                Functions.replaceDynamicDates("date|yesterday|yyyyMMdd"));
        // Tomorrow plus an offset of 2 gives today plus 3 days.
        assertEquals(today.plusDays(3).format(iso), Functions.replaceDynamicDates("date|tomorrow||2"));
        // 2024 is a leap year, so 28 February plus one day is 29.02.2024.
        assertEquals("29.02.2024", Functions.replaceDynamicDates("date|2024-02-28|dd.MM.yyyy|1"));
        // 5 January minus 5 days gives 31 December 2023, and the time of day is kept.
        assertEquals("2023-12-31 10:20", Functions.replaceDynamicDates("date|2024-01-05 10:20:30|yyyy-MM-dd HH:mm|-5"));
        // malformed start date and offset fall back to now and 0
        assertEquals(today.format(iso), Functions.replaceDynamicDates("date|2024-13-45||x"));
        // A prefix other than "date", or an empty string, gives null.
        assertNull(Functions.replaceDynamicDates("time|today"));
        assertNull(Functions.replaceDynamicDates(""));
        // A pattern the formatter cannot parse throws IllegalArgumentException instead of falling
        // back to the default pattern.
        assertThrows(IllegalArgumentException.class, () -> Functions.replaceDynamicDates("date|today|bb"));
    }
}
