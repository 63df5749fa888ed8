/*
 * Holds one table script string, built empty and filled by its setter; null until set.
 */
package de.galvevel.ixvinix.entity.exporttablescript;

public class ExportTableScriptResponsePayload {
	
	private String tableScript;
	
	public ExportTableScriptResponsePayload() {

	}
	
	public String getTableScript() {
		return tableScript;
	}

	public void setTableScript(String tableScript) {
		this.tableScript = tableScript;
	}
	
}
