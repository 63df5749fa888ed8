/*
 * Maps each kind of tree object to a one-letter code and a display name, and maps a code back to
 * its kind.
 */
package de.ixvinix.entity.tree;

public enum ObjectType {
    ARTIFACT("R", "Artifact"),
    SHEET("S", "Sheet"),
    BATCH("B", "Batch"),
    PROJECT("P", "Project"),
    ACTION("A", "Action"),
    CONNECTION("C", "Connection"),
    UNKNOWN("U", "Unknown");

    private final String typeAbbreviation;
    private final String typeName;

    ObjectType(String typeAbbreviation, String typeName) {
        this.typeAbbreviation = typeAbbreviation;
        this.typeName = typeName;
    }

    /**
     * The lookup is case-sensitive: any code other than the six listed, including "U" and "s",
     * yields UNKNOWN, and a null argument throws NullPointerException from the string switch.
     */
    public static ObjectType fromAbbreviation(String abbreviation) {
		return switch (abbreviation) {
    		case "R" -> ARTIFACT;
    		case "S" -> SHEET;
    		case "B" -> BATCH;
    		case "P" -> PROJECT;
    		case "A" -> ACTION;
    		case "C" -> CONNECTION;
    		default -> UNKNOWN;
		};
    }

    public String getTypeAbbreviation() {
        return typeAbbreviation;
    }

    public String getTypeName() {
        return typeName;
    }
}
