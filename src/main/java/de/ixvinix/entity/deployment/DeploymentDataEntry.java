/*
 * Table of data for a deployment object: a list of column names and rows of values, readable from
 * JSON where the object key may also be spelled target.
 */
package de.ixvinix.entity.deployment;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeploymentDataEntry {
    @JsonAlias({"target", "object"})
    DeploymentObjectSpec object;
    List<String> columns;
    List<List<Object>> rows;
    
    /**
     * Leaves rows null, so addRow needs a prior setRows call.
     */
    public DeploymentDataEntry() {    	
    }
    
    /**
     * Starts with an empty, mutable row list ready for addRow.
     */
    public DeploymentDataEntry(DeploymentObjectSpec objectSpec, List<String> columnNames) {
    	this.object = objectSpec;
    	this.columns = columnNames;
    	this.rows = new ArrayList<>();
    }
    
    public void addRow(List<Object> row) {
        // Rows are appended in call order, with no check of their length against the columns.
        this.rows.add(row);
    }

    public List<String> getColumns() {
        return columns;
    }
    
    public DeploymentObjectSpec getObject() {
        return object;
    }
    
    public List<List<Object>> getRows() {
        return rows;
    }

	public void setObject(DeploymentObjectSpec object) {
		this.object = object;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}

	public void setRows(List<List<Object>> rows) {
		this.rows = rows;
	}
}
