/*
 * Command-line client that sends a repository or schema file to a deployment server and prints
 * what comes back. main checks the arguments, fetches a token only for https URLs, reads the file
 * as text and asks the server for its version before building the request. For a repository
 * deployment the content is put inside brackets when the server's check on the repository command
 * passes. The response's output, error and warning lists are printed in that order, and the
 * process exits with 1 if any error entry came back.
 */
package de.galvevel.ixvinix.deployment;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixvinix.security.properties.IxvinixProperties;
import de.ixvinix.security.token.Token;
import de.ixvinix.serverinterface.ServiceClient;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Deploy {
    /**
     * Reads the stream line by line as UTF-8 and rejoins the lines with "\n", so CRLF endings
     * become LF and a final newline is always added. An empty stream gives an empty string, and
     * closing the reader also closes the stream.
     */
    private static String streamToString(InputStream inStream) throws Exception {
        StringWriter sw = new StringWriter();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                sw.write(line);
                sw.write("\n");
            }
        }
        return sw.toString();
    }

    public static void main(String[] args) throws Exception {
        String error = null;
        String command = "";
        // An empty args array goes to the error branch below, which exits before url is used, so
        // the https test never sees a null url.
        String url = args.length > 0 ? args[0] : null;
        // Three or four arguments are accepted: url, Repository or Schema, the file path, and an
        // optional JSON option object.
        if (args.length >= 3 && args.length <= 4) {
            if ("Repository".equals(args[1])) {
                command = "DeployRepository";
            } else if ("Schema".equals(args[1])) {
                command = "DeploySchema";
            } else {
                error = "Unknown command \"" + args[1] + "\"";
            }
        } else {
            error = "Wrong amount of parameters";
        }

        if (error != null) {
            System.err.println(error + "\nUsage:\ndeploy <url> {Repository|Schema} < file> [<json-option-list>]\n");
            System.exit(22); // Invalid argument
        }
        String options = null;
        if (args.length == 4) {
            options = args[3];
        }

        IxvinixProperties.loadIxvinixProperties(null);
        String token = null;
        // Only https URLs get a token; for any other URL the null token is passed to every server
        // call.
        if (url.toLowerCase().startsWith("https:")) {
            token = new Token().getToken();
        }
        String content;
        try (FileInputStream fis = new FileInputStream(args[2])) {
            content = streamToString(fis);
        }
        ServiceClient serviceClient = new ServiceClient(List.of(url), "ixvinix service");
        serviceClient.getServerVersion(token);
        // The brackets turn a single repository object into a one-element list, e.g. {...} becomes
        // [{...}].
        if ("DeployRepository".equals(command) && serviceClient.serviceIsActual(ServerCommand.DEPLOY_REPOSITORY.getCommand(), token)) {
            // wrap the single repository of the file into a list
            content = "[" + content + "]";
        }
        DeployOptions deployOptions = null;
        if (options != null) {
            // The fourth argument must be a JSON object whose values read as strings, e.g.
            // {"dbid":"test","try":"true"}. Any other input makes readValue throw, and main ends
            // with that exception.
            Map<String, String> optionsMap = new ObjectMapper().readValue(options, new TypeReference<Map<String, String>>() {
            });
            deployOptions = new DeployOptions(optionsMap);
        }
        ServerRequest serverRequest;
        if ("DeployRepository".equals(command)) {
            serverRequest = new ServerRequest(ServerCommand.DEPLOY_REPOSITORY, new DeployRepositoryRequestPayload(content, deployOptions));
        } else {
            serverRequest = new ServerRequest(ServerCommand.DEPLOY_SCHEMA, new DeploySchemaRequestPayload(content, deployOptions));
        }
        ServerResponse serverResponse = serviceClient.execute(serverRequest, token);
        // Both commands' responses are read as DeployRepositoryResponsePayload, because the lists
        // live in the shared base class. Schema deployments report their text under "log",
        // repository deployments under "output".
        DeployRepositoryResponsePayload responsePayload = serverResponse.getPayload(DeployRepositoryResponsePayload.class);
        List<String> output = responsePayload.getList("DeploySchema".equals(command) ? "log" : "output");
        // getList returns a new empty list for a missing key, so a section with nothing in it
        // prints nothing.
        if (output != null && output.size() > 0) {
            System.out.println("OUTPUT:");
            for (String s : output) {
                System.out.println(s);
            }
            System.out.println();
        }
        List<String> errors = responsePayload.getList(DeployResponsePayload.ERROR);
        if (errors != null && errors.size() > 0) {
            System.out.println("ERRORS:");
            for (String s : errors) {
                System.out.println(s);
            }
            System.out.println();
        }
        List<String> warnings = responsePayload.getList(DeployResponsePayload.WARNING);
        if (warnings != null && warnings.size() > 0) {
            System.out.println("WARNINGS:");
            for (String s : warnings) {
                System.out.println(s);
            }
            System.out.println();
        }
        // The errors decide the exit code only after the warnings are printed, so all sections
        // appear before the exit with 1. Warnings alone still end in success with status 0.
        if (errors != null && errors.size() > 0) {
            System.out.printf("Fail: Deployment with errors%n");
            System.exit(1);
        }
        System.out.printf("Success: Deployment without errors%n");
    }
}
