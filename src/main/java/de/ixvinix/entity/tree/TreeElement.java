/*
 * Abstract base that gives every tree element an id, a name and a deleted flag; subclasses add
 * only the type text returned by getElementType.
 */
package de.ixvinix.entity.tree;

/**
 * Base of the elements of a project tree.
 */
public abstract class TreeElement {

    private Long id;
    private String name;
    /**
     * Stays false until setDeleted changes it.
     */
    private boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public abstract String getElementType();
}
