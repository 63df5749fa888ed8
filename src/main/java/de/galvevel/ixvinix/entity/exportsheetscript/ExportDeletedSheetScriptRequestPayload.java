/*
 * Carries a sheet id for a request and ties it to the EXPORT_DELETED_SHEET_SCRIPT server command,
 * so callers can read the command from the payload itself.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

public class ExportDeletedSheetScriptRequestPayload implements PayloadWithCommand {
	
	/**
	 * Package-private and nullable, because the constructor and setter store it unchecked.
	 */
	Long sheetId;
	
	public ExportDeletedSheetScriptRequestPayload(Long sheetId) {
		this.sheetId = sheetId;
	}
	
	@Override
	public ServerCommand getCommandForPayload() {
		return ServerCommand.EXPORT_DELETED_SHEET_SCRIPT;
	}
	
	public Long getSheetId() {
		return sheetId;
	}
	
	public void setSheetId(Long sheetId) {
		this.sheetId = sheetId;
	}
	
}
