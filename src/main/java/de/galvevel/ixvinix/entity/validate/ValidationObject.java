package de.galvevel.ixvinix.entity.validate;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * JSON representation of a validation object. It holds the properties of a database object as used in the validated
 * statement ({@link #getStatementDatabaseId()} etc.) and as defined in the model ({@link #getModelDatabaseId()}
 * etc.). Either side may be "null".
 * </p>
 * <p>
 * The "common" getters return the statement value when it is not "null", else the model value.
 * </p>
 */
public class ValidationObject {



    // Id of the ADO for the database object as identified or used in the statement (if any)
    private Long statementDatabaseId;
    // the actual object owner of the identified database object (note: may be "null") or used in the statement
    private String statementObjectOwner;
    // the actual object name of the identified database object or used in the statement
    private String statementObjectName;
    // the actual type of the identified database object or used in the statement
    private String statementObjectType;
    // The name of the schema variable that was used in the statement to build the object owner
    private String statementSchemaVariable;
    // Set when the objects of the statement cannot be validated
    private Boolean statementCannotValidate;
    // Id of the ADO for the database object in the requirement model (if there is)
    private Long modelDatabaseId;
    // the object owner in the requirement model (if there is)
    private String modelObjectOwner;
    // the object name in the requirement model (if there is)
    private String modelObjectName;
    // the object type in the requirement model (if there is)
    private String modelObjectType;



    /**
     * @return "null" if the statement cannot be validated, otherwise whether ID, owner, name and type from the
     *         statement are all set
     */
    @JsonIgnore
    public Boolean isUsedInQuery() {
        // This is tri-state. When the statement cannot be validated it returns null, so callers
        // must check for null before unboxing to boolean.
        if (Boolean.TRUE.equals(this.statementCannotValidate)) {
            return null;
        }
        return (this.statementDatabaseId != null) && (this.statementObjectOwner != null) && (this.statementObjectName != null)
                && (this.statementObjectType != null);
    }



    /**
     * @return whether ID, owner, name and type from the model are all set
     */
    @JsonIgnore
    public Boolean isDefinedInModel() {
        // Despite the Boolean type this is never null.
        return (this.modelDatabaseId != null) && (this.modelObjectOwner != null) && (this.modelObjectName != null) && (this.modelObjectType != null);
    }



    /**
     * @return statementDatabaseId when not "null" or modelDatabaseId otherwise
     */
    @JsonIgnore
    public Long getCommonDatabaseId() {
        // Statement values take precedence field by field, so the common getters can mix sides.
        // For example, the statement name may be combined with the model owner.
        return (this.statementDatabaseId == null) ? this.modelDatabaseId : this.statementDatabaseId;
    }



    /**
     * 
     * @return Database ID from the statement. May be null
     */
    public Long getStatementDatabaseId() {
        return this.statementDatabaseId;
    }



    /**
     * @param statementDatabaseId Database ID from the statement. May be null
     */
    public void setStatementDatabaseId(Long statementDatabaseId) {
        this.statementDatabaseId = statementDatabaseId;
    }



    /**
     * @return The statement object owner if not "null", else the model object owner
     */
    @JsonIgnore
    public String getCommonObjectOwner() {
        return (this.statementObjectOwner == null) ? this.modelObjectOwner : this.statementObjectOwner;
    }



    /**
     * 
     * @return Object owner from the statement. May be null
     */
    public String getStatementObjectOwner() {
        return this.statementObjectOwner;
    }



    /**
     * @param statementObjectOwner Object owner from the statement. May be null
     */
    public void setStatementObjectOwner(String statementObjectOwner) {
        this.statementObjectOwner = statementObjectOwner;
    }



    /**
     * @return The statement object name if not "null", else the model object name
     */
    @JsonIgnore
    public String getCommonObjectName() {
        return (this.statementObjectName == null) ? this.modelObjectName : this.statementObjectName;
    }



    /**
     * 
     * @return Object name from the statement
     */
    public String getStatementObjectName() {
        return this.statementObjectName;
    }



    /**
     * @param statementObjectName Object name from the statement
     */
    public void setStatementObjectName(String statementObjectName) {
        this.statementObjectName = statementObjectName;
    }



    /**
     * @return The statement object type if not "null", else the model object type
     */
    @JsonIgnore
    public String getCommonObjectType() {
        return (this.statementObjectType == null) ? this.modelObjectType : this.statementObjectType;
    }



    /**
     * 
     * @return Object type from the statement
     */
    public String getStatementObjectType() {
        return this.statementObjectType;
    }



    /**
     * @param statementObjectType Object type from the statement
     */
    public void setStatementObjectType(String statementObjectType) {
        this.statementObjectType = statementObjectType;
    }



    /**
     * @return The name of the schema variable that was used in the query to build the object owner
     */
    public String getStatementSchemaVariable() {
        return this.statementSchemaVariable;
    }



    /**
     * @param statementSchemaVariable The name of the schema variable that was used in the query to build the object
     *            owner
     */
    public void setStatementSchemaVariable(String statementSchemaVariable) {
        this.statementSchemaVariable = statementSchemaVariable;
    }



    public Boolean getStatementCannotValidate() {
        return this.statementCannotValidate;
    }



    public void setStatementCannotValidate(Boolean statementCannotValidate) {
        this.statementCannotValidate = statementCannotValidate;
    }



    /**
     * 
     * @return Database ID from the sheet model. May be null
     */
    public Long getModelDatabaseId() {
        return this.modelDatabaseId;
    }



    /**
     * @param modelDatabaseId Database ID from the sheet model. May be null
     */
    public void setModelDatabaseId(Long modelDatabaseId) {
        this.modelDatabaseId = modelDatabaseId;
    }



    /**
     * 
     * @return Object owner from the sheet model. May be null
     */
    public String getModelObjectOwner() {
        return this.modelObjectOwner;
    }



    /**
     * @param modelObjectOwner Object owner from the sheet model. May be null
     */
    public void setModelObjectOwner(String modelObjectOwner) {
        this.modelObjectOwner = modelObjectOwner;
    }



    /**
     * 
     * @return Object name from the sheet model
     */
    public String getModelObjectName() {
        return this.modelObjectName;
    }



    /**
     * @param modelObjectName Object name from the sheet model
     */
    public void setModelObjectName(String modelObjectName) {
        this.modelObjectName = modelObjectName;
    }



    /**
     * 
     * @return Object type from the model
     */
    public String getModelObjectType() {
        return this.modelObjectType;
    }



    /**
     * @param modelObjectType Object type from the model
     */
    public void setModelObjectType(String modelObjectType) {
        this.modelObjectType = modelObjectType;
    }



    /**
     * @param table Table name (name, not object ID!) to be checked if this is a versioned table
     * @return true if the given table name starts with either "tv_", "vv_" or "vd_" in ignoring the lower/upper case
     */
    private static boolean isVersionedTable(String table) {
        if (table == null) {
            return false;
        }
        String upperTable = table.toUpperCase();
        // All three prefixes are three characters long, which normalize() relies on when cutting
        // them off with substring(3).
        return upperTable.startsWith("TV_") || upperTable.startsWith("VV_") || upperTable.startsWith("VD_");
    }



    /**
     * Sets the object type/name for versioned tables in the statement and the model to ("TABLE", "tv_" + rest of the
     * name) so that the comparison between the statement and model does not fail.
     */
    void normalize() {
        // This mutates in place. The type is forced to "TABLE" whatever it was, and the prefix is
        // rewritten in lower case, e.g. "VD_SALES" becomes "tv_SALES".
        if (isVersionedTable(this.statementObjectName)) {
            this.statementObjectType = "TABLE";
            this.statementObjectName = "tv_" + this.statementObjectName.substring(3);
        }
        if (isVersionedTable(this.modelObjectName)) {
            this.modelObjectType = "TABLE";
            this.modelObjectName = "tv_" + this.modelObjectName.substring(3);
        }
    }



    /**
     * Creates a copy of this object (without statementCannotValidate) where the statement/model name are normalized
     * 
     * @return Normalized copy of this object
     */
    public ValidationObject normalized() {
        // statementCannotValidate is not copied, so isUsedInQuery() on the copy never returns
        // null. The original is left unchanged.
        ValidationObject vo = new ValidationObject();
        vo.modelDatabaseId = this.modelDatabaseId;
        vo.modelObjectName = this.modelObjectName;
        vo.modelObjectOwner = this.modelObjectOwner;
        vo.modelObjectType = this.modelObjectType;
        vo.statementDatabaseId = this.statementDatabaseId;
        vo.statementObjectName = this.statementObjectName;
        vo.statementObjectOwner = this.statementObjectOwner;
        vo.statementObjectType = this.statementObjectType;
        vo.statementSchemaVariable = this.statementSchemaVariable;
        vo.normalize();
        return vo;
    }



    /**
     * The model object owner of the other object may refer to the statement object owner via the
     * {@link #statementSchemaVariable}.
     * 
     * @param other second object to compare
     * @return whether the object owners match (ignoring case)
     */
    private boolean schemaMatches(ValidationObject other) {
        // This is asymmetric. The schema variable and statement owner come from this object, while
        // the model owner comes from the other object.
        String objectOwner = other.getModelObjectOwner();
        // The variable name is quoted so that regex characters in it match literally. The
        // replacement is quoted so that '$' or '\' in the owner are inserted literally. For
        // example, model owner "${SCHEMA}_STG" with variable "SCHEMA" and statement owner "DWH"
        // becomes "DWH_STG".
        if ((objectOwner != null) && (this.statementSchemaVariable != null)) {
            // Replace the schema variable in the model object owner with the statement object owner
            objectOwner = objectOwner.replaceAll("\\$\\{" + Pattern.quote(this.statementSchemaVariable) + "\\}",
                    Matcher.quoteReplacement((this.statementObjectOwner == null) ? "" : this.statementObjectOwner));
            // With a null statement owner the placeholder becomes "". An owner that is blank after
            // replacement is treated as absent.
            if (objectOwner.trim().length() == 0) {
                objectOwner = null;
            }
        }
        // Without a model object owner, the object owner from the statement is used
        if (objectOwner == null) {
            objectOwner = other.getStatementObjectOwner();
        }
        if ((objectOwner == null) || (this.statementObjectOwner == null)) {
            // If either owner is null, the owners match only when both are null.
            return (objectOwner == this.statementObjectOwner);
        }
        // This is the actual comparison between the object owners
        return objectOwner.equalsIgnoreCase(this.getCommonObjectOwner());
    }



    /**
     * Checks whether the given object logically matches this one: common name, common database ID, schema and common
     * type must match, where type "VIEW" is treated as "TABLE".
     * 
     * @param other second object to compare
     * @return whether the given object matches this one logically
     */
    public boolean matches(ValidationObject other) {
        if (other == null) {
            return false;
        }
        // The name and type comparisons are case-sensitive, while the owner comparison ignores
        // case. Because schemaMatches is asymmetric, a.matches(b) may differ from b.matches(a).
        // Null names, IDs or types match only null.
        return Objects.equals(this.getCommonObjectName(), other.getCommonObjectName())
                && Objects.equals(this.getCommonDatabaseId(), other.getCommonDatabaseId())
                && this.schemaMatches(other)
                // VIEW and TABLE are treated as the same type
                && Objects.equals(("VIEW".equals(this.getCommonObjectType()) ? "TABLE" : this.getCommonObjectType()),
                        ("VIEW".equals(other.getCommonObjectType()) ? "TABLE" : other.getCommonObjectType()));

    }



}
