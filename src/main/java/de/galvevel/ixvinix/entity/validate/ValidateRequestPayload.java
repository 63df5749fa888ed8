/*
 * Carries the sheet sent with a validate request and always reports the VALIDATE command, so code
 * handling any PayloadWithCommand can take the server command from the payload itself.
 */
package de.galvevel.ixvinix.entity.validate;

import de.galvevel.ixvinix.entity.sheet.Sheet;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

/**
 * Represents the whole payload for a validate request
 */
public class ValidateRequestPayload implements PayloadWithCommand {



    private Sheet sheet;



    /**
     * Empty constructor
     */
    public ValidateRequestPayload() {
        super();
    }



    public ValidateRequestPayload(Sheet sheet) {
        super();
        this.sheet = sheet;
    }



    @Override
    public ServerCommand getCommandForPayload() {
        // The command is fixed and does not depend on whether a sheet has been set.
        return ServerCommand.VALIDATE;
    }



    public Sheet getSheet() {
        return this.sheet;
    }



    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }



}
