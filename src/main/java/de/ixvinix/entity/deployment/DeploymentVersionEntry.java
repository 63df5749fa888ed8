/*
 * One versioned step of a deployment: a version string, a list of conditional statement groups and
 * a list of data tables. Entries are ordered by parsing their version strings with Version. The
 * add methods append to the lists and re-create either one if a setter left it null. Input with a
 * plain statements key is folded into the condition list as one unconditional group.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.ixvinix.entity.util.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeploymentVersionEntry implements Comparable<DeploymentVersionEntry> {

    /**
     * When the input gives no version, this value is what gets parsed in comparisons.
     */
    String version = "0";
    /**
     * Input may name this list either conditionStatementList or statementList.
     */
    @JsonAlias("statementList")
    List<ConditionStatement> conditionStatementList = new ArrayList<>();
    List<DeploymentDataEntry> data = new ArrayList<>();

    public DeploymentVersionEntry() {
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addStatement(ConditionStatement statement) {
        if (null == this.conditionStatementList) {
            this.conditionStatementList = new ArrayList<>();
        }
        this.conditionStatementList.add(statement);
    }

    public List<ConditionStatement> getConditionStatementList() {
        return this.conditionStatementList;
    }

    public void setConditionStatementList(List<ConditionStatement> conditionStatementList) {
        this.conditionStatementList = conditionStatementList;
    }

    public void addData(DeploymentDataEntry dataEntry) {
        if (null == this.data) {
            this.data = new ArrayList<>();
        }
        this.data.add(dataEntry);
    }

    public List<DeploymentDataEntry> getData() {
        return data;
    }

    public void setData(List<DeploymentDataEntry> data) {
        this.data = data;
    }

    /**
     * Accepts a plain statement list and adds it as an unconditional statement entry.
     * @param statements
     */
    @Deprecated
    @JsonProperty
    public void setStatements(List<String> statements) {
        // Each call appends a new group with a null condition instead of replacing the list.
        addStatement(new ConditionStatement(null, statements));
    }

    /**
     * Compare this version entry to another version and return a
     * negative integer, zero, or a positive integer
     * as this object is less than, equal to, or greater than
     * the specified object.
     *
     * @param oldVersion Version to compare against
     * @return a negative integer, zero or a positive integer
     */
    public int compareToVersion(String oldVersion) {
        // Both strings are parsed into Version objects, and the ordering is left to
        // Version.compareTo.
        Version myVersion = new Version(this.version);
        Version otherVersion = new Version(oldVersion);
        return myVersion.compareTo(otherVersion);
    }

    @Override
    public int compareTo(DeploymentVersionEntry o) {
        // Only the version strings are compared, so entries with different statements or data can
        // compare as 0 and still not be equal.
        return compareToVersion(o.getVersion());
    }

    public static class ObjectSpec {

        String type;
        String object;

        public ObjectSpec() {
        }

        public ObjectSpec(String type, String object) {
            this.type = type;
            this.object = object;
        }

        public String getType() {
            return type;
        }

        public String getObject() {
            return object;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ObjectSpec)) {
                return false;
            }
            ObjectSpec other = (ObjectSpec) o;
            // Both fields are compared null-safely, so two specs with null type and null object
            // are equal.
            return Objects.equals(this.getType(), other.getType())
                    && Objects.equals(this.getObject(), other.getObject());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DeploymentVersionEntry that) {
            // ConditionStatement and DeploymentDataEntry keep Object's equals, so the two lists
            // match only when both are null, both are empty, or they hold the same element
            // instances.
            return Objects.equals(this.getVersion(), that.getVersion())
                    && Objects.equals(this.getConditionStatementList(), that.getConditionStatementList())
                    && Objects.equals(this.getData(), that.getData());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(getVersion(), getConditionStatementList(), getData());
    }

    @Override
    public String toString() {
        // Prints only the version and leaves out statements and data.
        return "[version='" + version + "']";
    }
}
