/*
 * Request payload that carries one sheet id and always reports SHEET_VALIDATION as its server
 * command; the no-argument constructor and the setter let the id be filled in after creation.
 */
package de.galvevel.ixvinix.entity.sheetvalidate;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

public class SheetValidationRequestPayload implements PayloadWithCommand
{
    private Long sheetId;

    public SheetValidationRequestPayload()
    {
    }

    public SheetValidationRequestPayload(Long sheetId)
    {
        this.sheetId = sheetId;
    }

    @Override
    public ServerCommand getCommandForPayload()
    {
        // The command is fixed by the class, not by the sheet id.
        return ServerCommand.SHEET_VALIDATION;
    }

    public Long getSheetId()
    {
        return sheetId;
    }

    public void setSheetId(Long sheetId)
    {
        this.sheetId = sheetId;
    }
}
