/*
 * Builds the request body for a repository deployment, holding the repository as text in the
 * inherited content field together with the options. The text is either taken as given or produced
 * from one DsRepository or from a list of them.
 */
package de.galvevel.ixvinix.deployment;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.galvevel.ixvinix.repository.DsRepository;

import java.io.IOException;
import java.util.List;

import org.hjson.JsonValue;
import org.hjson.Stringify;

public class DeployRepositoryRequestPayload extends DeployRequestPayload {
    public DeployRepositoryRequestPayload() {
        super();
    }

    public DeployRepositoryRequestPayload(String content, DeployOptions deployOptions) {
        super(deployOptions);
        this.content = content;
    }

    public DeployRepositoryRequestPayload(DsRepository dsRepository, DeployOptions deployOptions) throws IOException {
        super(deployOptions);
        // Jackson writes the repository as JSON, which readHjson accepts, and
        // toString(Stringify.HJSON) writes it out again in Hjson syntax.
        ObjectMapper mapper = new ObjectMapper();
        String requestPayloadContent = mapper.writeValueAsString(dsRepository);
        content = JsonValue.readHjson(requestPayloadContent).toString(Stringify.HJSON);
    }

    /**
     * A list is serialized as a top-level array, the same shape Deploy makes by putting a single
     * repository in brackets.
     */
    public DeployRepositoryRequestPayload(List<DsRepository> dsRepositoryList, DeployOptions deployOptions) throws IOException {
        super(deployOptions);
        ObjectMapper mapper = new ObjectMapper();
        String requestPayloadContent = mapper.writeValueAsString(dsRepositoryList);
        content = JsonValue.readHjson(requestPayloadContent).toString(Stringify.HJSON);
    }
}
