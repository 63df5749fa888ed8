/*
 * Request payload with no data of its own; it only tags the request with the server version
 * command.
 */
package de.galvevel.ixvinix.pureapi;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

public class ServerVersionInfoRequestPayload implements PayloadWithCommand {

    @Override
    public ServerCommand getCommandForPayload() {
        return ServerCommand.SERVER_VERSION;
    }
}
