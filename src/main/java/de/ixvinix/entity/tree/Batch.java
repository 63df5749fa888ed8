package de.ixvinix.entity.tree;

/**
 * A batch is a logical group of elements.
 */
public class Batch extends TreeElement {


    @Override
    public String getElementType() {
        // Must match the abbreviation of ObjectType.BATCH so fromAbbreviation maps it back.
        return "B";
    }

}
