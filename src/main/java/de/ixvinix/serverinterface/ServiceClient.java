package de.ixvinix.serverinterface;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.ixvinix.entity.util.Version;
import de.ixvinix.errorhandling.IxvinixError;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.client.WebClient;
import de.galvevel.ixvinix.entity.serverinfo.ServerInfoRequestPayload;
import de.galvevel.ixvinix.entity.serverinfo.ServerInfoResponsePayload;
import de.galvevel.ixvinix.entity.serverinfo.ServerVersionInfoRequestPayload;
import de.galvevel.ixvinix.entity.serverinfo.ServiceVersionInfo;
import de.galvevel.ixvinix.json.JsonMapper;
import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for ixvinix server services. It caches the server version and the service list, and
 * both are cleared after any failed service request so the next call detects them again.
 */
public class ServiceClient {
	private WebClient webClient;
	protected String layer;
	private Version serverVersion;
	private ServerInfoResponsePayload serverInfo;
	
	/**
	 * Construct a services client for the connection to the ixvinix server.
	 * @param urls The server URLs to connect to.
	 * @param packageCallerPart The name of the package calling the Ixvinix services.
	 */
	public ServiceClient(List<String> urls, String packageCallerPart) {
		this.layer = packageCallerPart;
		webClient = new WebClient(urls, packageCallerPart);
	}

	/**
	 * Test if the server is alive. This is done by connecting once to the server.
	 * 
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @throws IxvinixException	Exception will throw if any error occurs
	 */
	public void testServiceAlive(String jsonWebToken) throws IxvinixException {
		// Clearing the cached version forces a real round trip. A server that answers with a
		// remote service error still counts as alive, because loadServerVersion turns that into
		// version 4.9.9.
		serverVersion = null;
		getServerVersion(jsonWebToken);
	}

	/**
	 * Execute a web service call with a ixvinix request and return a ixvinix response.
	 * 
	 * @param serverRequest The ixvinix request.
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @return The ixvinix response.
	 * @throws IxvinixException If any error occurs.
	 */
	public ServerResponse execute(ServerRequest serverRequest, String jsonWebToken) throws IxvinixException {
		try {
			int connectTimeoutMs = 0;
			int readTimeoutMs = 0;
			String command = serverRequest.getCommand();
			String effectiveToken = jsonWebToken;
			// Version and info requests get fixed timeouts of 5000 and 10000 ms. All other
			// commands pass 0 for both.
			if (List.of(ServerCommand.SERVER_VERSION.getCommand(), ServerCommand.SERVER_INFO.getCommand()).contains(command)) {
				connectTimeoutMs = 5000;
				readTimeoutMs = 10000;
				//	Version and info requests are sent without a token.
				effectiveToken = null;
			} else if (serverVersion != null && !acceptsTransDbJwt()) {
				effectiveToken = null;
			}
			String response = webClient.execute(JsonMapper.toJson(serverRequest), connectTimeoutMs, readTimeoutMs, effectiveToken);
			ServerResponse serverResponse = parseServerResponse(response);
			// Server-side errors become exceptions here, so callers only receive responses without
			// an error flag.
			handleError(serverResponse);
			return serverResponse;
		} catch (JsonProcessingException e) { 
			throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_JSON_PROCESSING, layer, "ixvinix webclient", "getServerResponse", e));
		}
	}

	public void resetServerVersions() {
		serverVersion = null;
		serverInfo = null;
	}

	public Version getServerVersion(String jsonWebToken) throws IxvinixException {
		loadServerVersion(jsonWebToken);
		return serverVersion;
	}
	
	public boolean acceptsTransDbJwt() {
		// An unknown version counts as not accepting the token.
		return ((serverVersion != null) && serverVersion.isHigherOrEqualsThan(new Version("5.2.9.0.2")));
	}

	public ServerInfoResponsePayload getServerInfo(String jsonWebToken) throws IxvinixException {
		loadServerInfo(jsonWebToken);
		return serverInfo;
	}

	/**
	 * Load the remote server version, if not already known.<br>
	 * For servers up to version 5.2.9 the known services are set locally. If the server answers with a remote
	 * service error, it is treated as a server of version 4.9.9.
	 *
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @throws IxvinixException			Exception will throw if any error occurs
	 */
	public void loadServerVersion(String jsonWebToken) throws IxvinixException {
		// Runs at most once until the version is reset. A thrown error leaves it null, so the next
		// call asks again.
		if (serverVersion == null) {
			ServerRequest serverRequest = new ServerRequest(ServerCommand.SERVER_VERSION.getCommand(), new ServerVersionInfoRequestPayload());
			try {
				String serverVersionString = executeServiceRequest(serverRequest, String.class, jsonWebToken);
				serverVersion = new Version(serverVersionString);
				// Servers up to 5.2.9 have no server info service, so their service list is built
				// locally instead.
				if (!serverVersion.isHigherThan(new Version("5.2.9"))) {
					setToOldServer(serverVersion);
				}
			} catch (IxvinixException e1) {
				// executeServiceRequest has already reset the cache. A remote service error marks
				// a server without the version service. It is taken as 4.9.9, which also means
				// later requests go without a token.
				if (e1.getIxvinixError().getIxvinixErrorID() == IxvinixErrorID.ERR_REMOTE_SERVICE_ERROR) {
					setToOldServer(new Version("4.9.9"));
				} else {
					throw e1;
				}
			}
		}
	}
	
	/**
	 * Set the Server version to an known number and define the server services known to the client.
	 * If no version is given, version 5.2.9 is assumed.
	 * 
	 * @param knownVersion version of the remote server
	 */
	public void setToOldServer(Version knownVersion) {
		// services offered by servers that do not provide the server info service
		Version version = knownVersion;
		if (version == null) {
			version = new Version("5.2.9");
		}
		// Sets both caches. loadServerInfo only queries servers above 5.2.9, so it never
		// overwrites them.
		serverVersion = version;
		serverInfo = new ServerInfoResponsePayload();
		serverInfo.setProductVersion(version.toString());
		serverInfo.setProtocolVersion(0);
		// Copied into an ArrayList because List.of is immutable and the version blocks below
		// append to it. The blocks are cumulative: 5.2.9 gets every entry, while 4.9.9 gets only
		// this base list plus version 0 of DeployRepository and RunElements.
		List<ServiceVersionInfo> services = new ArrayList<>(List.of(
			new ServiceVersionInfo("ActionEditInfo", 0, 0),
			new ServiceVersionInfo("BatchEditInfo", 0, 0),
			new ServiceVersionInfo("ConnectionEditInfo", 0, 0),
			new ServiceVersionInfo("ControlRun", 0, 0),
			new ServiceVersionInfo("DeleteSheet", 0, 0),
			new ServiceVersionInfo("DeployProject", 0, 0),
			new ServiceVersionInfo("DeploySchema", 0, 0),
			new ServiceVersionInfo("EditInfos", 0, 0),
			new ServiceVersionInfo("ExportConnectionsScript", 0, 0),
			new ServiceVersionInfo("ExportDeletedSheetScript", 0, 0),
			new ServiceVersionInfo("ExportDsRepositoryScript", 0, 0),
			new ServiceVersionInfo("ExportSheet", 0, 0),
			new ServiceVersionInfo("ExportSheetFolderScript", 0, 0),
			new ServiceVersionInfo("ExportSheetScript", 0, 0),
			new ServiceVersionInfo("ExportTableScript", 0, 0),
			new ServiceVersionInfo("ExportTableTemplateScript", 0, 0),
			new ServiceVersionInfo("GetIxvinixInstanceUuid", 0, 0),
			new ServiceVersionInfo("ReadConnections", 0, 0),
			new ServiceVersionInfo("ReadSheet", 0, 0),
			new ServiceVersionInfo("RefreshDbObjects", 0, 0),
			new ServiceVersionInfo("SetBatchNextStartDate", 0, 0),
			new ServiceVersionInfo("SheetEditInfo", 0, 0),
			new ServiceVersionInfo("SheetValidation", 0, 0),
			new ServiceVersionInfo("Validate", 0, 0),
			new ServiceVersionInfo("loadFolderAttributeType", 0, 0)
		));
		// From 5.0.0 on, DeployRepository and RunElements are listed at service version 1 instead
		// of 0.
		if (version.isHigherOrEqualsThan(new Version("5.0.0"))) {
			services.add(new ServiceVersionInfo("ServerVersion", 0, 0));
			services.add(new ServiceVersionInfo("DeployRepository", 1, 0));
			services.add(new ServiceVersionInfo("RunElements", 1, 0));
		} else {
			services.add(new ServiceVersionInfo("DeployRepository", 0, 0));
			services.add(new ServiceVersionInfo("RunElements", 0, 0));
		}
		if (version.isHigherOrEqualsThan(new Version("5.1.3"))) {
			services.add(new ServiceVersionInfo("ReadTreeAncestors", 0, 0));
		}
		if (version.isHigherOrEqualsThan(new Version("5.2"))) {
			services.add(new ServiceVersionInfo("CreateProject", 0, 0));
			services.add(new ServiceVersionInfo("DeleteArtifact", 0, 0));
			services.add(new ServiceVersionInfo("DeleteArtifactFolder", 0, 0));
			services.add(new ServiceVersionInfo("ExportDeployableFolder", 0, 0));
			services.add(new ServiceVersionInfo("LoadArtifactType", 0, 0));
			services.add(new ServiceVersionInfo("ReadArtifactByEditTime", 0, 0));
			services.add(new ServiceVersionInfo("ReadBusinessAreas", 0, 0));
			services.add(new ServiceVersionInfo("ReadDeletedProject", 0, 0));
			services.add(new ServiceVersionInfo("ReadDeploymentInstanceEvents", 0, 0));
			services.add(new ServiceVersionInfo("ReadDeploymentInstances", 0, 0));
			services.add(new ServiceVersionInfo("ReadDIsByProject", 0, 0));
			services.add(new ServiceVersionInfo("ReadFolder", 0, 0));
			services.add(new ServiceVersionInfo("ReadProject", 0, 0));
			services.add(new ServiceVersionInfo("ReadProjects", 0, 0));
			services.add(new ServiceVersionInfo("ReadProjectElementsByProjectId", 0, 0));
			services.add(new ServiceVersionInfo("ReadTree", 0, 0));
			services.add(new ServiceVersionInfo("RunningDeployments", 0, 0));
			services.add(new ServiceVersionInfo("SaveProjectElements", 0, 0));
			services.add(new ServiceVersionInfo("SaveTreeElement", 0, 0));
			services.add(new ServiceVersionInfo("loadFolderType", 0, 0));
		}
		if (version.isHigherOrEqualsThan(new Version("5.2.5"))) {
			services.add(new ServiceVersionInfo("ReadIxvinixUsage", 0, 0));
			services.add(new ServiceVersionInfo("ReadUsageMetadata", 0, 0));
			services.add(new ServiceVersionInfo("WaitForStatus", 0, 0));
		}
		if (version.isHigherOrEqualsThan(new Version("5.2.9"))) {
			services.add(new ServiceVersionInfo("LoadIcons", 0, 0));
		}
		serverInfo.setServices(services);
	}
		
	/**
	 * Loads the information on the remote host and the services it offers.
	 * This is only done for servers newer than 5.2.9 and if the information is not already loaded.
	 * The loaded services are checked to be not newer than the locally known services.
	 * 
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @throws IxvinixException			Exception will throw if any error occurs
	 */
	public void loadServerInfo(String jsonWebToken) throws IxvinixException {
		// Nothing is loaded while the version is unknown or at most 5.2.9, so the version must be
		// loaded first, as serviceIsActual does.
		if ((serverVersion != null) && serverVersion.isHigherThan(new Version("5.2.9"))) {
			if (serverInfo == null) {
				ServerRequest serverRequest = new ServerRequest(ServerCommand.SERVER_INFO.getCommand(), new ServerInfoRequestPayload());
				ServerInfoResponsePayload serverInfoResponse = executeServiceRequest(serverRequest, ServerInfoResponsePayload.class, jsonWebToken);
				// Checked before assignment, so an unsupported service list is never cached and
				// the next call asks again. This failure does not reset the cached version.
				checkServiceIsNewer(serverInfoResponse, jsonWebToken);
				serverInfo = serverInfoResponse;				
			}
		}
	}

	/**
	 * Checks if the service with the given services name is known to the server.
	 * The service version is compared with the locally known service version.
	 * If the server does not offer the service with an equal version, <code>false</code> is returned.
	 * 
	 * @param serviceName The name of the service
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @return true if the service is actual
	 * @throws IxvinixException if any error occurs
	 */
	public boolean serviceIsActual(String serviceName, String jsonWebToken) throws IxvinixException {
		// The version must be loaded before the info, since loadServerInfo skips an unknown
		// version.
		loadServerVersion(jsonWebToken);
		loadServerInfo(jsonWebToken);
		if ((serverInfo != null) && (serverInfo.getServices() != null)) {
			ServerCommand serverCommand = ServerCommand.fromCommand(serviceName);
			if (serverCommand != null) {
				int localServiceVersion = serverCommand.getServiceVersion();
				for (ServiceVersionInfo service : serverInfo.getServices()) {
					// Versions must match exactly. A lower or higher server version, or a name
					// without a local ServerCommand, gives false.
					if (service.getService().equals(serviceName) && (service.getServiceVersion() == localServiceVersion)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Check if a service known to the destination host is newer than the locally known service.
	 * Example: Destination host delivers service "Service A" with version 42. Locally we do only know "Service A" with version 41.
	 * In this case an exception is thrown.
	 * 
	 * @param serverInfoResponse The Server info response payload from the server
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @throws IxvinixException if the server is not supported
	 */
	private void checkServiceIsNewer(ServerInfoResponsePayload serverInfoResponse, String jsonWebToken) throws IxvinixException {
		for (ServiceVersionInfo service : serverInfoResponse.getServices()) {
			String serviceName = service.getService();
			ServerCommand serverCommand = ServerCommand.fromCommand(serviceName);
			// Services unknown to this client are ignored, and lower versions pass. Only a version
			// higher than the local one rejects the server.
			if (serverCommand != null) {
				int localServiceVersion = serverCommand.getServiceVersion();
				if (service.getServiceVersion() > localServiceVersion) { 
					throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_HOST_NOT_SUPPORTED, layer, "service call", serviceName, "Service version is not supported"));
				}
			}
		}
	}

	/**
	 * Execute a ixvinix web service call and return a ixvinix response payload.
	 * On error the known server versions are reset.
	 * 
	 * @param <P> Type of the response payload.
	 * @param serverRequest The request for the ixvinix response.
	 * @param payloadClass The type of the response payload.
	 * @param jsonWebToken (Optional) JSON Web Token for the request
	 * @return The ixvinix response payload object.
	 * @throws IxvinixException If an error occurs.
	 */
	private <P> P executeServiceRequest(ServerRequest serverRequest, Class<P> payloadClass, String jsonWebToken) throws IxvinixException {
		try {
			ServerResponse serverResponse = execute(serverRequest, jsonWebToken);
			try {
				return serverResponse.getPayload(payloadClass);
			} catch (IOException e1) {
				throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_JSON_PROCESSING, layer, "service call", "JSON processing error", e1));
			}
		} catch (IxvinixException e) {
			// Any failure, including a server-reported error, clears both caches.
			// loadServerVersion relies on this before falling back to an old version.
			resetServerVersions();
			throw e;
		}
	}

	/**
	 * Handle a {@link IxvinixException} thrown on the server extracted from the server response.
	 * 
	 * @param serverResponse Response from server that may obtain an error.
	 * @throws IxvinixException The error from the server message.
	 */
	private void handleError(ServerResponse serverResponse) throws IxvinixException {
		if (serverResponse.hasErrorOnServerOccurred()) {
			IxvinixError ixvinixError = serverResponse.getIxvinixError();
			if (ixvinixError == null) {
				// Without a structured error, the response becomes ERR_REMOTE_SERVICE_ERROR, the
				// ID that loadServerVersion treats as an old server.
				ixvinixError = new IxvinixError(IxvinixErrorID.ERR_REMOTE_SERVICE_ERROR, layer, "service call", serverResponse.getErrorSource(),
						"Internal code: " + serverResponse.getErrorCode() + " Message: " + serverResponse.getErrorMessage());
			}
			throw new IxvinixException(ixvinixError);
		}
	}

	/**
	 * Returns the websocket service url of the server derived from the REST service api url.
	 * @return The URL of the websocket service interface.
	 */
	public String getWebSocketUrl() {
		return toWebSocketUrl(webClient.getEffectiveUrl());
	}

	/**
	 * Converts a URL for the REST api to a WS (websocket) url for the WS api.
	 * <br><br>
	 * Note: Conversion is done at the moment very simple by replacing {@code "http://"} by {@code "ws://"}, {@code "https://"} by {@code "wss://"} and {@code "/service"} at the end by {@code "/ws"}.
	 * @param url A service API URL
	 * @return The corresponding URL for the WS websocket API.
	 */
	public static String toWebSocketUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.replace("http://", "ws://");
		url = url.replace("https://", "wss://");
		url = url.replaceFirst("/service$", "/ws");
		return url;
	}

	/**
	 * Retrieve a serverResponse object from the serverResponse string.
	 * @param body		The server response as JSON body string.
	 * @return 			The serverResponse object to the <code>body</code> server response string.
	 * @throws IxvinixException	Exception will throw if any error occurs
	 */
	private ServerResponse parseServerResponse(String body) throws IxvinixException {
		try {
			return JsonMapper.fromJson(body, ServerResponse.class);
		} catch (IOException e) { 
			throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_JSON_PROCESSING, layer, "ixvinix webclient", "getServerResponse", e));
		}
	}
}
