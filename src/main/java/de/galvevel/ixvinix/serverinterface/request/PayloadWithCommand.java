package de.galvevel.ixvinix.serverinterface.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.galvevel.ixvinix.serverinterface.ServerCommand;

/**
 * Payloads implementing this interface deliver the command that must be sent along with them to the
 * serverside. The command is ignored in JSON serialization and parsing.
 */
public interface PayloadWithCommand {
    /**
     * @return the command that must be sent if this payload object will be sent
     */
    @JsonIgnore
    ServerCommand getCommandForPayload();
}
