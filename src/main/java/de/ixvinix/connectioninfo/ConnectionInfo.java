package de.ixvinix.connectioninfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Connection details of one key, read from the JSON object the mapper tool prints, e.g.
 * {"url":"jdbc:h2:/tmp/db","user":"sa","password":"","schema":"PUBLIC","params":{"https.proxyPort":"3128"}}.
 * The url is a JDBC URL, an http(s) URL or "dummy"; every other field may be left out.
 */
public class ConnectionInfo {

    private String url;
    private String user;
    private String password;
    private String schema;
    @JsonProperty
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * @return the value of the named entry of params, or null when there is none
     */
    public String getParam(String name) {
        return params == null ? null : params.get(name);
    }
}
