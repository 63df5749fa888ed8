/*
 * Checks how Usage marks search matches as HTML spans and counts them, and that UsageGroup sums
 * its usages' counts.
 */
package de.galvevel.ixvinix.entity.usage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class UsageTest {

    private static Usage usage(String text) {
        Usage u = new Usage();
        u.setIxvinixUsage(text);
        return u;
    }

    @Test
    void highlightMarksTheMatchesOfTheQueryAndCountsAgree() {
        SearchQuery query = new SearchQuery("Orders", false);
        Usage first = usage("SELECT * FROM orders o JOIN ORDERS_X x\nWHERE a<b");
        // The search ignores case, so both orders and the ORDERS in ORDERS_X match; ids count up
        // from the start index 3, the newline becomes <br/> and < is escaped.
        assertEquals("SELECT * FROM <span class=\"highlight\" id=\"match-3\">orders</span> o JOIN "
                + "<span class=\"highlight\" id=\"match-4\">ORDERS</span>_X x<br/>WHERE a&lt;b",
                first.getHighlightedUsage(query.getSearchText(), 3, query.isCaseSensitive()));
        // With -1 no id is written, and a case-sensitive search skips the lowercase orders.
        assertEquals("FROM orders <span class=\"highlight\">Orders</span>", usage("FROM orders Orders").getHighlightedUsage("Orders", -1, true));

        // a long text is cut to a 400 character window around the first match
        Usage longUsage = usage("x".repeat(1000) + "orders" + "y".repeat(1000));
        String window = longUsage.getHighlightedUsage("orders");
        // 197 characters on each side plus the 6-character match fill the 400-character window,
        // with ... marking the cut ends.
        assertEquals("... " + "x".repeat(197) + "<span class=\"highlight\">orders</span>" + "y".repeat(197) + " ...", window);

        assertEquals(2, first.getMatchCount(query));
        assertEquals(1, longUsage.getMatchCount(query));
        assertEquals(1, usage("FROM orders Orders").getMatchCount(new SearchQuery("Orders", true)));
        Usage umlaut = usage("SELECT Öl FROM lager");
        assertEquals(1, umlaut.getMatchCount(new SearchQuery("öl", false)));
        // The lowercase query matches the capital umlaut when case is ignored.
        assertEquals("SELECT <span class=\"highlight\">Öl</span> FROM lager", umlaut.getHighlightedUsage("öl", -1, false));

        UsageGroup group = new UsageGroup();
        group.setUsages(List.of(first, longUsage, usage(null)));
        // The usage with null text adds nothing to the sum.
        assertEquals(first.getMatchCount(query) + longUsage.getMatchCount(query), group.getMatchCount(query));
    }

    @Test
    void emptyQueryGivesNoMatch() {
        Usage u = usage("orders & <lines>");
        SearchQuery empty = new SearchQuery("", false);
        assertEquals(0, u.getMatchCount(empty));
        assertEquals("orders &amp; &lt;lines&gt;", u.getHighlightedUsage(empty.getSearchText()));
        UsageGroup group = new UsageGroup();
        group.setUsages(List.of(u));
        assertEquals(0, group.getMatchCount(empty));
        // A null query counts as no match rather than failing.
        assertEquals(0, group.getMatchCount(null));
    }
}
