/*
 * Holds the four layout numbers of a node as boxed Doubles, so each may be null when unset; the
 * no-argument constructor leaves all four null for a deserializer to fill through the setters.
 */
package de.galvevel.ixvinix.entity.sheet;

/**
 * Position and size of a node inside the sheet.
 */
public class SheetNodeLayout {

    private Double x;
    private Double y;
    private Double width;
    private Double height;

    /** Constructor for JSON deserializing */
    public SheetNodeLayout() {
    }

    /**
     * Takes the values in the order x, y, width, height; nothing checks them, so null or negative
     * sizes pass through unchanged.
     */
    public SheetNodeLayout(Double x, Double y, Double width, Double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }
}
