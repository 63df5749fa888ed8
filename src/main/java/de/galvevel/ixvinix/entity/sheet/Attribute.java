package de.galvevel.ixvinix.entity.sheet;

/** Attribute names for processing sheets.
 * 
 */
public class Attribute {
    
    // Sheet attributes
    
    /** Attribute name for sheet name. Sheet attribute.
     * 
     */
    public static final String SHEET_NAME_STRING = "name";
    /** Attribute name for sheet documentation. Sheet attribute.
     * 
     */
    public static final String SHEET_DOCUMENTATION_STRING = "documentation";
    /** Attribute name for sheet order. Sheet attribute.
     * 
     */
    public static final String SHEET_ORDER_STRING = "order";
    /** Attribute name for sheet folder id. Sheet attribute.
     * 
     */
    public static final String SHEET_FOLDER_ID_STRING = "folder_id";
    /** Attribute name for sheet folder. Sheet attribute.
     * 
     */
    public static final String SHEET_FOLDER_STRING = "folder";
    
    // Action attributes
    
    /** Attribute name for action name. Action attribute
     * 
     */
    public static final String ACTION_NAME_STRING = "name";
    /** Attribute name for action module. Action attribute
     * 
     */
    public static final String ACTION_MODULE_STRING = "module";
    /** Attribute name for action long action. Action attribute
     * 
     */
    public static final String ACTION_STRING = "action";
    /** Attribute name for action documentation. Action attribute
     * 
     */
    public static final String ACTION_DOCUMENTATION_STRING = "documentation";
    /** Attribute name for action short action description. Action attribute
     * 
     */
    public static final String ACTION_DESCRIPTION_STRING = "description";
    
    // Node attributes
    
    /** Attribute name for object node fields1. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_FIELD1_STRING = "field1";
    /** Attribute name for object node fields2. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_FIELD2_STRING = "field2";
    /** Attribute name for object node fields3. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_FIELD3_STRING = "field3";
    /** Attribute name for object node object type id. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_TYPE_ID_LONG = "objectTypeId";
    /** Attribute name for object node connection id. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_SERVER_ID_LONG = "connectionId";
    /** Attribute name for object node dependency. Attribute of Type=1 (OBJECT_TYPE) Nodes.
     * 
     */
    public static final String OBJECT_DEPENDENCY_STRING = "dependency";
    
    /**
     * Private constructor. The class only holds name constants and one static test, so it is never
     * instantiated.
     */
    private Attribute() {
    }
    
    /** Test if {@code attr} is known to be an Action attribute.
     * 
     * @param attr the attribute name to be tested.
     * @return {@code true} when the attribute belongs to an Action, {@code false} otherwise.
     */
    public static boolean isActionAttribute(String attr) {
        // Several constants share a value. "name" and "documentation" are both sheet and action
        // attribute names, so this also returns true for those sheet attributes. A null attr
        // yields false because equals is always called on the constant.
        return Attribute.ACTION_NAME_STRING.equals(attr)
            || Attribute.ACTION_MODULE_STRING.equals(attr)
            || Attribute.ACTION_STRING.equals(attr)
            || Attribute.ACTION_DOCUMENTATION_STRING.equals(attr)
            || Attribute.ACTION_DESCRIPTION_STRING.equals(attr);
    }
}
