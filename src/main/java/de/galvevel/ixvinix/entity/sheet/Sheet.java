/*
 * A sheet is a graph: its id and attributes come from IdAttributesEntity, and it adds a list of
 * nodes and a list of edges that link node ids. Both lists are created only when the first item is
 * added, so getNodes and getEdges return null on a new sheet, while getEdgesFrom and getEdgesTo
 * return an empty list. The sheet name is stored as the "name" attribute, not as a field. copyFrom
 * builds a copy by a JSON round trip through JsonMapper.
 */
package de.galvevel.ixvinix.entity.sheet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.galvevel.ixvinix.json.JsonMapper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class Sheet extends IdAttributesEntity {
    private List<SheetNode> nodes;
    @JsonSerialize(using = EdgeSerializer.class)
    private List<SheetEdge> edges;
    
    /** Constructor for JSON deserializing */
    public Sheet() {

    }
    
    /**
     * The name is added after super stores the attributes map, and addAttribute creates that map
     * when it is null.
     */
    private Sheet(Long id, String name, Map<String, String> attributes, List<SheetNode> nodeList, List<SheetEdge> edgeList) {
        super(id, attributes);
        if (name != null) {
            addAttribute("name", name);
        }
        this.nodes = nodeList;
        this.edges = edgeList;
    }
    
    public static Sheet createSheet(Long id, String name) {
        return new Sheet(id, name, null, null, null);
    }
    
    /**
     * Narrows the return type so that chained calls keep the Sheet type.
     */
    @Override
    public Sheet addAttribute(String key, String value) {
        return (Sheet) super.addAttribute(key, value);
    }
    
    public Sheet addNode(SheetNode node) {
        if (this.nodes == null) {
            this.nodes = new LinkedList<SheetNode>();
        }
        this.nodes.add(node);
        
        return this;
    }

    
    /**
     * Linear search that returns the first node with a matching id, or null when there are no
     * nodes or no match. Every node in the list must have a non-null id, because the comparison
     * calls equals on it.
     */
    public SheetNode getNode(Long nodeId) {
        if (this.nodes != null) {
            Optional<SheetNode> node = nodes.stream().filter(n -> n.getId().equals(nodeId)).findFirst();
            if (node.isPresent()) {
                return node.get();
            }
        }
        
        return null;
    }
    
    public Sheet addEdge(SheetEdge edge) {
        if (this.edges == null) {
            this.edges = new LinkedList<SheetEdge>();
        }
        this.edges.add(edge);
        
        return this;
    }



    /**
     * Returns a new list, so changing it does not change the sheet. Every edge must have a
     * non-null from value.
     */
    public List<SheetEdge> getEdgesFrom(Long from) {
        if (this.edges != null) {
            return edges.stream().filter(e -> e.getFrom().equals(from)).collect(Collectors.toList());
        }
        
        return new LinkedList<>();
    }

    /**
     * Same as getEdgesFrom, but matches on the target id; every edge needs a non-null to value.
     */
    public List<SheetEdge> getEdgesTo(Long to) {
        if (this.edges != null) {
            return edges.stream().filter(e -> e.getTo().equals(to)).collect(Collectors.toList());
        }
        
        return new LinkedList<>();
    }

    public List<SheetNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<SheetNode> nodes) {
        this.nodes = nodes;
    }

    public List<SheetEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<SheetEdge> edges) {
        this.edges = edges;
    }
    
    /**
     * Ignored in JSON because the name already appears in the attributes map; returns null when
     * "name" is not set.
     */
    @JsonIgnore
    public String getName() {
        return getAttribute("name", String.class);
    }
    
    /**
     * A null input gives null. Because the sheet passes through the custom serializers, the copy's
     * edges come back in id order.
     */
    public static Sheet copyFrom(Sheet sheet) throws IOException {
        if (sheet == null) {
            return null;
        }
        
        String sheetJson = JsonMapper.toJson(sheet);
        return JsonMapper.fromJson(sheetJson, Sheet.class);
    }
}
