package de.galvevel.ixvinix.entity.validate;

/**
 * Supported object types
 */
public enum ObjectDsType {
    /** Unknown type */
    UNKNOWN(-1L),
    /** Database table */
    TABLE(1L),
    /** Virtual (sqill) view with "global" scope */
    VIRTUAL_GLOBAL(2L),
    /** Virtual (sqill) view with "normal" scope */
    VIRTUAL(3L),
    /** Hypercube */
    CUBE(5L),
    /** Flat File */
    FLATFILE(7L),
    /** Webservice */
    WEBSERVICE(8L),
    /** SAP DB Table */
    SAP_TABLE(10L),
    /** Salesforce table */
    SALESFORCE(11L),
    /** Distribution list */
    EMAIL(12L),
    /** User-Defined Function (UDF) */
    UDF(13L),
    /** Bucket file system object */
    BUCKET_FS(14L),
    /** Temporary table */
    TEMPORARY(15L),
    /** ADO to get informations regarding Ixvinix-Server */
    HOST(16L);



    // The related Type ID in SQTS-Meta-DB.
    private final long typeId;



    /**
     * Main constructor for this enum
     * 
     * @param typeId the object type ID
     */
    ObjectDsType(long typeId) {
        this.typeId = typeId;
    }



    /**
     * Tries to evaluate the enum entry for a given type ID value
     **/
    public static ObjectDsType getTypeFor(Long sqtsObjectTypeId) {
        // The first entry with an equal ID wins, so type IDs must stay distinct. The null check
        // comes before the comparison so the Long is never unboxed when null. Unlisted IDs such as
        // 4, 6 or 9 map to UNKNOWN.
        for (ObjectDsType objectDsType : ObjectDsType.values()) {
            if (sqtsObjectTypeId != null && objectDsType.typeId == sqtsObjectTypeId) {
                return objectDsType;
            }
        }
        return UNKNOWN;
    }



    /**
     * @return the object type ID
     */
    public long getTypeId() {
        return this.typeId;
    }



}
