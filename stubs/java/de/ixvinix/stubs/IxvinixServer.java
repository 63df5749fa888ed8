/*
 * Stand-in for the ixvinix server (outside code, not on Maven Central): it serves the POST
 * protocol that ServiceClient and WebClient speak at /service, over http or, with a keystore,
 * https, on embedded Tomcat. It answers
 *   ServerVersion    the version given by --version (only from 5.0.0 on; older servers lack it),
 *   ServerInfo       ServerCommand.catalogEntries of the commands it serves (only above 5.2.9),
 *   DeploySchema     through DeploySchema.deploySchema into the database of the "dbid" option,
 *   DeployRepository one output line per DsRepository read from the content (one, or a list,
 *                    which it names in a first line),
 * and any other command with an error response. A Bearer token, when sent, is checked with the
 * project's JWT classes (HS256 secret of -Djwtsecret, see JwtSecrets; ES keys from -Djwtkey).
 *
 * Usage: IxvinixServer [--port N] [--version V] [--keystore FILE --storepass PASSWORD]
 */
package de.ixvinix.stubs;

import de.galvevel.ixvinix.deployment.DeployRepositoryRequestPayload;
import de.galvevel.ixvinix.deployment.DeployRepositoryResponsePayload;
import de.galvevel.ixvinix.deployment.DeploySchema;
import de.galvevel.ixvinix.deployment.DeploySchemaRequestPayload;
import de.galvevel.ixvinix.deployment.DeploySchemaResponsePayload;
import de.galvevel.ixvinix.deployment.Repository;
import de.galvevel.ixvinix.entity.serverinfo.ServerInfoResponsePayload;
import de.galvevel.ixvinix.repository.DsRepository;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;
import de.ixvinix.entity.util.Version;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.jwt.DsJWTPayload;
import de.ixvinix.security.jwt.JWTHeader;
import de.ixvinix.security.jwt.JwtSecrets;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.hjson.JsonValue;
import org.hjson.Stringify;

public class IxvinixServer {
    private static final String SOURCE = "ixvinix server stand-in";

    private final int port;
    private final String version;
    private final String keystore;
    private final String storepass;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger deployments = new AtomicInteger();
    private Tomcat tomcat;
    private Connector connector;

    public IxvinixServer(int port, String version, String keystore, String storepass) {
        this.port = port;
        this.version = version;
        this.keystore = keystore;
        this.storepass = storepass;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new LinkedHashMap<>(Map.of("--port", "8080", "--version", "5.3.0"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        if (args.length % 2 != 0 || !List.of("--port", "--version", "--keystore", "--storepass").containsAll(opts.keySet())) {
            System.err.println("Usage: IxvinixServer [--port N] [--version V] [--keystore FILE --storepass PASSWORD]");
            System.exit(22);
        }
        IxvinixServer server = new IxvinixServer(Integer.parseInt(opts.get("--port")), opts.get("--version"),
                opts.get("--keystore"), opts.get("--storepass")).start();
        System.out.println("ixvinix server stand-in " + server.version + " at " + server.getUrl());
        server.tomcat.getServer().await();
    }

    /** Starts Tomcat with one context; port 0 takes a free port. */
    public IxvinixServer start() throws IOException, LifecycleException {
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("ixvinix-server").toString());
        connector = new Connector();
        connector.setPort(port);
        connector.setProperty("address", "127.0.0.1");
        if (keystore != null) {
            connector.setScheme("https");
            connector.setSecure(true);
            connector.setProperty("SSLEnabled", "true");
            SSLHostConfig ssl = new SSLHostConfig();
            SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.UNDEFINED);
            certificate.setCertificateKeystoreFile(keystore);
            certificate.setCertificateKeystorePassword(storepass);
            ssl.addCertificate(certificate);
            connector.addSslHostConfig(ssl);
        }
        tomcat.setConnector(connector);
        registerEndpoints(tomcat.addContext("", null));
        tomcat.start();
        return this;
    }

    /**
     * Registers the endpoints on the stand-in's one context (path ""): the POST protocol at
     * /service. Further endpoints (the STOMP endpoint at /ws) are registered here as well.
     */
    protected void registerEndpoints(Context context) {
        Tomcat.addServlet(context, "service", new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                String answer = answer(body, req.getHeader("Authorization"));
                resp.setContentType("application/json;charset=UTF-8");
                resp.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
            }
        });
        context.addServletMappingDecoded("/service", "service");
        StompBroker.install(tomcat, context);
    }

    public void stop() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }

    public String getUrl() {
        return (keystore != null ? "https" : "http") + "://127.0.0.1:" + connector.getLocalPort() + "/service";
    }

    /** One entry per request: the command, and " user=<userName>" when it carried a valid token. */
    public List<String> getRequests() {
        return requests;
    }

    private List<String> servedCommands() {
        List<String> served = new ArrayList<>(List.of(ServerCommand.DEPLOY_SCHEMA.getCommand(), ServerCommand.DEPLOY_REPOSITORY.getCommand()));
        if (new Version(version).isHigherOrEqualsThan(new Version("5.0.0"))) {
            served.add(ServerCommand.SERVER_VERSION.getCommand());
        }
        if (new Version(version).isHigherThan(new Version("5.2.9"))) {
            served.add(ServerCommand.SERVER_INFO.getCommand());
        }
        return served;
    }

    String answer(String body, String authorization) {
        ServerRequest request = null;
        try {
            request = ServerRequest.fromJson(body);
            return handle(request, authorization).toJson();
        } catch (Exception e) {
            Integer requestId = request != null ? request.getRequestId() : null;
            try {
                if (e instanceof IxvinixException ixvinixException && ixvinixException.getIxvinixError() != null) {
                    return ServerResponse.errorResponse(requestId, ixvinixException).toJson();
                }
                return ServerResponse.errorResponse(requestId, IxvinixErrorID.ERR_UNKNOWN.getErrorCode(), SOURCE, e.toString(), null).toJson();
            } catch (IOException e2) {
                throw new UncheckedIOException(e2);
            }
        }
    }

    private ServerResponse handle(ServerRequest request, String authorization) throws Exception {
        String command = request.getCommand();
        String user = "";
        if (authorization != null && authorization.startsWith("Bearer ")) {
            DsJWTPayload token = JWTHeader.parseAndValidateToken(authorization.substring(7), JwtSecrets.resolveKeyFile(),
                    JwtSecrets.resolveHs256Secret(), DsJWTPayload.class);
            user = " user=" + token.getUser().getUserName();
        }
        requests.add(command + user);
        System.out.println("request " + command + user);
        if (!servedCommands().contains(command)) {
            return ServerResponse.errorResponse(request.getRequestId(), IxvinixErrorID.ERR_UNKNOWN_SERVICE_COMMAND.getErrorCode(), SOURCE,
                    "Unknown command: " + command, null);
        }
        Object payload;
        if (ServerCommand.SERVER_VERSION.is(command)) {
            payload = version;
        } else if (ServerCommand.SERVER_INFO.is(command)) {
            ServerInfoResponsePayload info = new ServerInfoResponsePayload();
            info.setProductVersion(version);
            info.setProtocolVersion(1);
            info.setServices(ServerCommand.catalogEntries(servedCommands()));
            payload = info;
        } else if (ServerCommand.DEPLOY_SCHEMA.is(command)) {
            payload = deploySchema(request.getPayload(DeploySchemaRequestPayload.class));
        } else {
            payload = deployRepository(request.getPayload(DeployRepositoryRequestPayload.class).getContent());
        }
        return new ServerResponse(request.getRequestId(), payload);
    }

    private DeploySchemaResponsePayload deploySchema(DeploySchemaRequestPayload request) throws Exception {
        Repository repository;
        try {
            repository = Repository.read(new StringReader(request.getContent()));
        } catch (IOException e) {
            DeploySchemaResponsePayload result = new DeploySchemaResponsePayload();
            result.addToErrorList("Fail: cannot read the schema parameter file: " + e.getMessage());
            return result;
        }
        return new DeploySchema().deploySchema(repository, request.getDeployOptions(), "server" + deployments.incrementAndGet());
    }

    private DeployRepositoryResponsePayload deployRepository(String content) {
        DeployRepositoryResponsePayload result = new DeployRepositoryResponsePayload();
        try {
            JsonValue value = JsonValue.readHjson(content);
            List<JsonValue> items = value.isArray() ? value.asArray().values() : List.of(value);
            if (value.isArray()) {
                result.addToList("output", "List of " + items.size() + " repositories");
            }
            for (JsonValue item : items) {
                DsRepository repository = DsRepository.fromJSONString(item.toString(Stringify.PLAIN));
                Map<String, Object> sections = new LinkedHashMap<>();
                sections.put("connectionData", repository.getConnectionData());
                sections.put("transformationData", repository.getTransformationData());
                sections.put("batchData", repository.getBatchData());
                sections.put("dsAuthorisationData", repository.getDsAuthorisationData());
                sections.put("dsMasterDataModuleData", repository.getDsMasterDataModuleData());
                sections.put("dsMasterDataGeneralData", repository.getDsMasterDataGeneralData());
                sections.put("dsArtifactData", repository.getDsArtifactData());
                sections.values().removeIf(v -> v == null);
                result.addToList("output", "Repository " + repository.getVersion() + ": " + sections.size() + " sections " + sections.keySet());
            }
        } catch (Exception e) {
            result.getList("output").clear();
            result.addToErrorList("Fail: cannot read the repository: " + e.getMessage());
        }
        return result;
    }
}
