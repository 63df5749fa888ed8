/*
 * A directed link from one node id to another node id in a sheet, with its own optional id and
 * attributes. createEdge leaves the id null, so EdgeSerializer writes such edges first.
 * Sheet.getEdgesFrom and Sheet.getEdgesTo select edges by matching on from and to.
 */
package de.galvevel.ixvinix.entity.sheet;

import java.util.Map;

public class SheetEdge extends IdAttributesEntity {
    private Long from;
    private Long to;
    
    /** Constructor for JSON deserializing */
    public SheetEdge() {

    }
    
    private SheetEdge(Long from, Long to, Map<String, String> attributes) {
        super(null, attributes);
        this.from = from;
        this.to = to;
    }
    
    public static SheetEdge createEdge(Long from, Long to) {
        return new SheetEdge(from, to, null);
    }

    /**
     * Narrows the return type so that chained calls keep the SheetEdge type.
     */
    @Override
    public SheetEdge addAttribute(String key, String value) {
        return (SheetEdge) super.addAttribute(key, value);
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }
    
}
