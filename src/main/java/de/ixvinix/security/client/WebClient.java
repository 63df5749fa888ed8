/*
 * Posts a text request over HTTP to one of several configured URLs and returns the response body
 * as text. execute hands off to postFromUrlList, which either uses the URL that last succeeded or
 * walks the list in order. Each attempt goes through post, which does one HTTP exchange and turns
 * failures into an IxvinixException with either a connection-failed or a read-failed error ID.
 * Only connection failures let the walk move on to the next URL. The remembered index is shared by
 * all calls on one instance and kept in an AtomicInteger, so threads see the same preferred URL.
 */
package de.ixvinix.security.client;

import de.ixvinix.errorhandling.IxvinixError;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.util.TimeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class WebClient {
  private static final Logger LOGGER = Logger.getLogger(WebClient.class.getName());

  public static final String CONTENT_TYPE = "application/json;charset=UTF-8";
  public static final String ACCEPT = "application/json";
  private final List<String> urlList;
  /**
   * Holds -1 until some URL has answered, and again after the remembered URL fails to connect;
   * otherwise it is the index into urlList of the last URL that succeeded.
   */
  private AtomicInteger preferredUrlIndex = new AtomicInteger(-1);

  private final String layer;
  private final String contentType;
  private final String accept;

  /**
   * At least one non-blank entry is required, but null or blank entries may stay in the list. The
   * list is stored as given, not copied, so later changes by the caller change which URLs are
   * tried.
   */
  public WebClient(List<String> urls, String contentType, String accept, String layer) {
    Objects.requireNonNull(urls, "urls");
    if (urls.isEmpty()) throw new IllegalArgumentException("urls must not be empty");

    // reject lists that contain only blank/null entries
    boolean empty = true;
    for (String url : urls) {
      if (url != null && !url.isBlank()) {
        empty = false;
        break;
      }
    }
    if (empty) throw new IllegalArgumentException("urls must not be empty");

    this.urlList = urls;

    this.contentType = contentType;
    this.accept = accept;
    this.layer = layer;
  }

  public WebClient(List<String> urls, String layer) {
    this(urls, CONTENT_TYPE, ACCEPT, layer);
  }

  public List<String> getUrlList() {
    return urlList;
  }

  /**
   * Returns null before the first successful post and after the preferred URL has failed to
   * connect.
   */
  public String getEffectiveUrl() {
    int preferred = preferredUrlIndex.get();
    if (preferred != -1) {
      return urlList.get(preferred);
    } else
      return null;
  }

  /**
   * Both timeouts are in milliseconds and go straight to HttpURLConnection. A null bearer sends no
   * Authorization header.
   */
  public String execute(String request, int connectTimeoutMs, int readTimeoutMs,
      String bearer) throws IxvinixException {
    return postFromUrlList(request, connectTimeoutMs, readTimeoutMs, bearer);
  }

  private String postFromUrlList(String request, int connectTimeoutMs, int readTimeoutMs,
      String bearer) throws IxvinixException {
    // The constructor rejects an empty list, but the list is held by reference and could be
    // emptied afterwards.
    if (urlList.size() == 0)
      throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED, layer,
          "ixvinix webclient", "post", "No URLs to try"));

    int preferred = preferredUrlIndex.get();
    // With a remembered URL only that one is tried. On a connection failure the index is cleared
    // with compareAndSet, so an index that another thread has just set is not wiped. The error
    // still reaches the caller, and the next call walks the whole list.
    if (preferred != -1) {
      try {
        return post(urlList.get(preferred), request,
            connectTimeoutMs, readTimeoutMs, bearer);
      } catch (IxvinixException e) {
        if (e.getIxvinixError().getIxvinixErrorID() == IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED) {
          preferredUrlIndex.compareAndSet(preferred, -1);
        }
        throw e;
      }
    }

    // A connection failure moves on to the next URL, and any other error is thrown at once. If
    // every URL fails to connect, the error from the first URL tried is the one reported. Blank
    // entries, which the constructor accepts, are skipped.
    IxvinixException firstException = null;
    for (int i = 0; i < urlList.size(); i++) {
      if (urlList.get(i) == null || urlList.get(i).isBlank())
        continue;
      try {
        String response = post(urlList.get(i), request,
            connectTimeoutMs, readTimeoutMs, bearer);
        // Remembers the URL that answered so that later calls skip straight to it.
        preferredUrlIndex.set(i);
        return response;
      } catch (IxvinixException e) {
        if (e.getIxvinixError().getIxvinixErrorID() == IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED) {
          if (firstException == null)
            firstException = e;
        } else
          throw e;
      }
    }

    throw firstException;
  }

  private String post(String urlString, String request, int connectTimeoutMs,
      int readTimeoutMs, String bearer) throws IxvinixException {

    // The start time is taken before anything can fail, so the finally block logs the duration of
    // failed attempts too.
    long tStart = System.currentTimeMillis();

    try {
      LOGGER.fine("Sending request to " + urlString);

      URL url = new URL(urlString);

      HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

      httpConnection.setDoOutput(true);
      httpConnection.setConnectTimeout(connectTimeoutMs);
      httpConnection.setReadTimeout(readTimeoutMs);
      httpConnection.setRequestMethod("POST");

      httpConnection.setRequestProperty("User-Agent", "ixvinix Web Service Client");
      var implementationVersion = WebClient.class
          .getPackage()
          .getImplementationVersion();
      httpConnection.setRequestProperty("X-Client-Version", implementationVersion);
      httpConnection.setRequestProperty("Content-Type", this.contentType);
      httpConnection.setRequestProperty("Accept", this.accept);

      if (bearer != null)
        httpConnection.setRequestProperty("Authorization",
            "Bearer " + bearer);

      try {
        // Only an IOException from connect itself counts as a connection failure that allows
        // failover. Failures while writing or reading end up in the outer catch as
        // ERR_HTTP_READ_FAILED, and those stop the walk.
        httpConnection.connect();
      } catch (IOException e) {
        var error = new IxvinixError(IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED, layer,
            "ixvinix webclient", "post",
            e);

        throw new IxvinixException(error);
      }

      OutputStream outputStream = httpConnection.getOutputStream();
      try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
        outputStreamWriter.write(request);
        outputStreamWriter.flush();
      }

      // Reading the status code completes the exchange after the body written above.
      final int statusCode = httpConnection.getResponseCode();

      // bad gateway / gateway timeout are treated like a failed connection
      if (statusCode == HttpURLConnection.HTTP_BAD_GATEWAY || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
        httpConnection.disconnect();
        // Because of this error ID, a 502 or 504 clears the preferred URL, or lets the walk in
        // postFromUrlList move on to the next URL.
        throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_HTTP_CONNECTION_FAILED, layer,
            "ixvinix webclient", "post",
            "Http Status code " + statusCode + " received"));

      }

      final InputStream inputStream;
      // For a status of 400 or above, the body comes from the error stream, because getInputStream
      // throws for such codes. An empty error body gives no error stream.
      if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)
        inputStream = Objects.requireNonNullElse(httpConnection.getErrorStream(), InputStream.nullInputStream());
      else
        inputStream = httpConnection.getInputStream();

      StringBuilder stringBuilder = new StringBuilder();

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
        String line;
        // readLine drops line terminators and each line gets "\n" appended, so a body "a\r\nb"
        // comes back as "a\nb\n".
        while ((line = reader.readLine()) != null) {
          stringBuilder.append(line);
          stringBuilder.append("\n");
        }
      }

      httpConnection.disconnect();

      // The error body has been read and is now dropped. The message carries only the code, e.g.
      // "Http Status code 404 received".
      if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {

        throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_HTTP_READ_FAILED, layer,
            "ixvinix webclient", "post",
            "Http Status code " + statusCode + " received"));
      }

      return stringBuilder.toString();

    } catch (IOException e) {
      // Also catches MalformedURLException from new URL, so a malformed entry in the list is
      // reported as a read failure. That ends the walk instead of skipping the entry.
      throw new IxvinixException(new IxvinixError(IxvinixErrorID.ERR_HTTP_READ_FAILED, layer,
          "ixvinix webclient", "run", e));
    } finally {
      // Runs on success and on every failure path, so each attempt logs its duration.
      long tEnd = System.currentTimeMillis();
      Duration duration = Duration.ofMillis(tEnd - tStart);
      LOGGER.fine("Request took %s .".formatted(
          TimeUtil
              .formatDuration(duration)));
    }

  }

}
