/*
 * Same shape as ExportTableScriptResponsePayload: one tableScript string, built empty, filled by
 * its setter and null until then.
 */
package de.galvevel.ixvinix.entity.exporttablescript;

public class ExportTableTemplateScriptResponsePayload {
	
	private String tableScript;
	
	public ExportTableTemplateScriptResponsePayload() {

	}
	
	public String getTableScript() {
		return tableScript;
	}

	public void setTableScript(String tableScript) {
		this.tableScript = tableScript;
	}
	
}
