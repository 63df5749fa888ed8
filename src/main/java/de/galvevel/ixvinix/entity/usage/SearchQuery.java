/*
 * Matches a stored search text against other strings, either exactly or ignoring case by
 * lowercasing both sides before comparing. isIn and both indexOf methods follow that route, while
 * length and getSearchText let callers size and rebuild a match. Equality and hashing use both the
 * text and the flag, so the same text with a different case setting counts as a different query.
 */
package de.galvevel.ixvinix.entity.usage;

import java.util.Objects;

/*
* This data class represents a search query by containing a search text and a case sensitivity flag.
 */
public class SearchQuery {

    private String searchText;
    private boolean caseSensitive;

    public SearchQuery() {

    }

    public SearchQuery(String searchText, boolean caseSensitive) {
        this.searchText = searchText;
        this.caseSensitive = caseSensitive;
    }

    /**
     * Requires searchText to be set; after the no-argument constructor it is null and this call
     * throws NullPointerException.
     */
    public boolean isEmpty() {
        return searchText.isEmpty();
    }

    /**
     * A null text yields false instead of an exception.
     */
    public boolean isIn(String text) {
        if (text == null) {
            return false;
        }
        if (caseSensitive) {
            return text.contains(searchText);
        } else {
            return text.toLowerCase().contains(searchText.toLowerCase());
        }
    }

    /**
     * Requires a non-null text. In the case-insensitive branch the returned index refers to the
     * lowercased copy of the text.
     */
    public int indexOf(String text) {
        if (caseSensitive) {
            return text.indexOf(searchText);
        } else {
            return text.toLowerCase().indexOf(searchText.toLowerCase());
        }
    }

    public int length() {
        return searchText.length();
    }

    public String caseSensitiveAsString() {
        return Boolean.toString(caseSensitive);
    }

    /**
     * Starts the search at lastIndex. For example, searching "ab" in "xABab" from 2 without case
     * sensitivity lowercases the text to "xabab" and returns 3.
     */
    public int indexOf(String fullText, int lastIndex) {
        String searchTextCase = caseSensitive ? searchText : searchText.toLowerCase();
        String fullTextCase = caseSensitive ? fullText : fullText.toLowerCase();
        return fullTextCase.indexOf(searchTextCase, lastIndex);
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchQuery that)) return false;
        return isCaseSensitive() == that.isCaseSensitive() && Objects.equals(getSearchText(), that.getSearchText());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSearchText(), isCaseSensitive());
    }
}
