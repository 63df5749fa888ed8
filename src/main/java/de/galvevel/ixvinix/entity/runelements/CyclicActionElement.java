/*
 * Holds an action id and name as a mutable bean whose equality and hash are built from both fields
 * together.
 */
package de.galvevel.ixvinix.entity.runelements;

import java.util.Objects;

/**
 * One action of a cycle. Cycles are kept in a Set, so equality compares the values.
 */
public class CyclicActionElement {
    private Long actionId;
    private String actionName;

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals accepts null fields, so two elements both with id 7 and no name are
        // equal; an instance of a subclass also passes this check.
        if (o instanceof CyclicActionElement that) {
            return Objects.equals(actionId, that.actionId) && Objects.equals(actionName, that.actionName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal elements hash alike; changing a field while
        // the element sits in a hash-based Set leaves it filed under its old hash.
        return Objects.hash(actionId, actionName);
    }
}
