/*
 * Holds one text in which something was found, the field it sits in and its entity type, and
 * renders that text as an HTML snippet with the matches wrapped in highlight spans. Texts longer
 * than 400 characters are cut to a 400-character window around the first match, or to the first
 * 400 characters when nothing matches, and "..." marks each cut side. getMatchCount builds the
 * window the same way, so it counts matches in the part of the text that is shown. Every piece of
 * usage text is passed through escapeHtml before it is returned.
 */
package de.galvevel.ixvinix.entity.usage;

import de.ixvinix.entity.DsEntityType;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Usage
{
    private String ixvinixUsage;
    private String field;
    private DsEntityType type;

    public String getIxvinixUsage()
    {
        return ixvinixUsage;
    }

    public void setIxvinixUsage(String ixvinixUsage)
    {
        this.ixvinixUsage = ixvinixUsage;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public String getField()
    {
        return field;
    }

    /**
     * Case-insensitive and without match ids, because it passes -1 as startIndex.
     */
    public String getHighlightedUsage(String searchText)
    {
        return getHighlightedUsage(searchText, -1, false);
    }

    public String getHighlightedUsage(String searchText, int startIndex)
    {
        return getHighlightedUsage(searchText, startIndex, false);
    }

    /**
     * startIndex numbers the span ids; a negative value leaves the ids out.
     */
    public String getHighlightedUsage(String searchText, int startIndex, boolean caseSensitive)
    {
        if (ixvinixUsage == null)
        {
            return "";
        }

        int start = 0;
        int end = ixvinixUsage.length();
        boolean prefixEllipsis = false;
        boolean suffixEllipsis = false;

        // Texts of 400 characters or fewer are shown whole, with no ellipses.
        if (ixvinixUsage.length() > 400)
        {
            int matchIndex = -1;
            if (searchText != null && !searchText.isEmpty())
            {
                if (caseSensitive)
                {
                    matchIndex = ixvinixUsage.indexOf(searchText);
                }
                else
                {
                    matchIndex = ixvinixUsage.toLowerCase().indexOf(searchText.toLowerCase());
                }
            }

            if (matchIndex != -1)
            {
                // Centers the window on the match. For a 1000-character text with a 10-character
                // match at 600: start = 600 - 200 + 5 = 405 and end = 805. For a match at 950, end
                // is capped at 1000, so start moves back to 600 and the window stays 400 long.
                start = Math.max(0, matchIndex - 200 + (searchText.length() / 2));
                end = Math.min(ixvinixUsage.length(), start + 400);
                if (end == ixvinixUsage.length()) {
                    start = Math.max(0, end - 400);
                }
            }
            else
            {
                // With no match, start stays 0, so only the trailing ellipsis can appear.
                end = 400;
            }

            prefixEllipsis = start > 0;
            suffixEllipsis = end < ixvinixUsage.length();
        }

        String subUsage = ixvinixUsage.substring(start, end);
        String escapedSubUsage = escapeHtml(subUsage);

        // Without search text the escaped window is returned unhighlighted. subUsage is empty only
        // when the stored text is empty.
        if (searchText == null || searchText.isEmpty() || subUsage.isEmpty())
        {
            String res = escapedSubUsage;
            if (prefixEllipsis) res = "... " + res;
            if (suffixEllipsis) res = res + " ...";
            return res;
        }

        try
        {
            // Pattern.quote makes the search text literal, so characters such as "." or "(" match
            // themselves. The group keeps the matched text in its original casing.
            String patternString = "(" + Pattern.quote(searchText) + ")";
            // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
            int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            Pattern pattern = Pattern.compile(patternString, flags);
            Matcher matcher = pattern.matcher(subUsage);

            StringBuilder sb = new StringBuilder();
            int lastEnd = 0;
            int matchCounter = 0;

            while (matcher.find())
            {
                // The text between matches is escaped piece by piece, so the span tags added here
                // stay unescaped. Because escaping happens after matching, a search for "<" still
                // finds the raw character.
                String partBefore = subUsage.substring(lastEnd, matcher.start());
                sb.append(escapeHtml(partBefore));

                sb.append("<span class=\"highlight\"");
                if (startIndex >= 0)
                {
                    // Ids count on from startIndex. For example, startIndex 5 with three matches
                    // gives match-5, match-6 and match-7, so consecutive usages can continue one
                    // numbering.
                    sb.append(" id=\"match-").append(startIndex + matchCounter).append("\"");
                }
                sb.append(">");
                sb.append(escapeHtml(matcher.group(1)));
                sb.append("</span>");

                lastEnd = matcher.end();
                matchCounter++;
            }

            // The text after the last match, or the whole window if nothing matched, is escaped
            // and appended.
            String partAfter = subUsage.substring(lastEnd);
            sb.append(escapeHtml(partAfter));

            String res = sb.toString();
            // The ellipses are added after highlighting, so they sit outside the markup.
            if (prefixEllipsis) res = "... " + res;
            if (suffixEllipsis) res = res + " ...";

            return res;
        }
        catch (Exception e)
        {
            // If matching fails, the result falls back to the plain escaped window with the same
            // ellipses.
            String res = escapedSubUsage;
            if (prefixEllipsis) res = "... " + res;
            if (suffixEllipsis) res = res + " ...";
            return res;
        }
    }

    /**
     * Returns 0 for a null text, a null query or an empty query. Matches are counted without
     * overlap, so "aa" in "aaaa" counts 2.
     */
    public int getMatchCount(SearchQuery searchQuery)
    {
        if (ixvinixUsage == null || searchQuery == null || searchQuery.isEmpty())
        {
            return 0;
        }

        int start = 0;
        int end = ixvinixUsage.length();

        if (ixvinixUsage.length() > 400)
        {
            // Finds the window anchor through SearchQuery.indexOf, which lowercases both sides,
            // while the counting below uses regex case folding.
            int matchIndex = searchQuery.indexOf(ixvinixUsage);

            if (matchIndex != -1)
            {
                start = Math.max(0, matchIndex - 200 + (searchQuery.length() / 2));
                end = Math.min(ixvinixUsage.length(), start + 400);
                if (end == ixvinixUsage.length()) {
                    start = Math.max(0, end - 400);
                }
            }
            else
            {
                end = 400;
            }
        }

        String subUsage = ixvinixUsage.substring(start, end);
        if (subUsage.isEmpty()) return 0;

        try
        {
            String patternString = Pattern.quote(searchQuery.getSearchText());
            int flags = searchQuery.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            Pattern pattern = Pattern.compile(patternString, flags);
            Matcher matcher = pattern.matcher(subUsage);
            int count = 0;
            while(matcher.find()) {
                count++;
            }
            return count;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * "&" is replaced first; otherwise the "&" of the entities added later would be escaped again
     * into "&amp;lt;". Newlines become <br/> so line breaks stay visible in the HTML.
     */
    private static String escapeHtml(String s)
    {
        if (s == null) return "";
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("\n", "<br/>")
                .replace("'", "&#39;");
    }

    public DsEntityType getType() {
        return type;
    }

    public void setType(DsEntityType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o)
    {
        // The type is compared by reference with ==, while the two strings are compared by value
        // and may be null.
        if (o instanceof Usage usage)
        {
            return Objects.equals(getIxvinixUsage(), usage.getIxvinixUsage()) &&
                    Objects.equals(getField(), usage.getField()) &&
                    getType() == usage.getType();
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getIxvinixUsage(), getField(), getType());
    }
}
