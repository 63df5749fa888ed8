/*
 * Holds an exported sheet script string with a file encoding string; it is built empty and filled
 * by setters, and both fields stay null until set.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

public class ExportSheetScriptResponsePayload {
	
	private String sheetScript;	
	private String fileEncoding;
	
	public ExportSheetScriptResponsePayload() {

	}
	
	public String getSheetScript() {
		return sheetScript;
	}

	public void setSheetScript(String sheetScript) {
		this.sheetScript = sheetScript;
	}
	
	public String getFileEncoding() {
		return fileEncoding;
	}

	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}
}
