/*
 * Result body of a deployment, holding named string lists such as "error" and "warning" plus a
 * sequence number. Callers add entries through addToList or its error and warning shortcuts and
 * read them back with getList.
 */
package de.galvevel.ixvinix.deployment;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeployResponsePayload {
    public static final String ERROR = "error";
    public static final String WARNING = "warning";

    private Map<String, List<String>> resultLists;
    private Long sequenceNumber;

    public Map<String, List<String>> getResultLists() {
        return resultLists;
    }

    public void setResultLists(Map<String, List<String>> resultLists) {
        this.resultLists = resultLists;
    }

    /**
     * JsonIgnore keeps this derived view from being serialized as an extra errorList property next
     * to resultLists.
     */
    @JsonIgnore
    public List<String> getErrorList() {
        return getList(ERROR);
    }

    /**
     * Creates the map and the named list on first access. The result is therefore never null, but
     * a read also adds an empty entry that will be serialized.
     */
    public List<String> getList(String listName) {
        if (resultLists == null) {
            resultLists = new HashMap<>();
        }
        return resultLists.computeIfAbsent(listName, k -> new ArrayList<>());
    }

    /**
     * A null list removes the name, and the map is only created when a list is actually stored.
     */
    public void setList(String listName, List<String> list) {
        if (resultLists == null && list != null) {
            resultLists = new HashMap<>();
        }
        if (list == null) {
            if (resultLists != null) {
                resultLists.remove(listName);
            }
        } else {
            resultLists.put(listName, list);
        }
    }

    public void addToList(String listName, String value) {
        // Null values are dropped.
        if (value != null) {
            getList(listName).add(value);
        }
    }

    public void addToErrorList(String value) {
        addToList(ERROR, value);
    }

    public void addToWarningList(String value) {
        addToList(WARNING, value);
    }

    /**
     * Reads the map directly instead of through getList, so the check does not add an empty error
     * entry.
     */
    public boolean hasErrors() {
        return resultLists != null && resultLists.get(ERROR) != null && !resultLists.get(ERROR).isEmpty();
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Joins the errors with "\n" and adds a trailing newline, e.g. ["a","b"] gives "a\nb\n". An
     * empty error list gives "\n", and a map with no errors gains an empty error entry.
     */
    public String errorListAsString() {
        if (resultLists == null) {
            return "";
        } else {
            return getList(ERROR).stream().collect(Collectors.joining("\n", "", "\n"));
        }
    }
}
