/*
 * Wraps one HTTP exchange: request setters, body handling through FlavorHostResolver, execute,
 * then response getters, and disconnect at the end.
 */
package ru.pelraro.network.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import ru.pelraro.network.ProgressListener;
import ru.pelraro.network.body.FlavorHostResolver;

/**
 * One HTTP request and its response. Call setUrl, then init, then the header and timeout setters,
 * then prepareBody (for a request with a body) and execute; then read the response.
 */
public interface NetworkService {

    void setUrl(String url);

    String getUrl();

    void setRequestMethod(RequestMethod method);

    void init();

    void addHeader(String name, String value);

    void setHeader(String name, String value);

    Map<String, List<String>> getHeaders();

    void setConnectTimeout(int timeoutMillis);

    void setReadTimeout(int timeoutMillis);

    void setWriteTimeout(long writeTimeOutMillis);

    void setFollowRedirects(boolean followRedirects);

    /**
     * The body comes in as a FlavorHostResolver, whose createBody calls one BodyFactory method per
     * body kind; the same body and listener go to the length and content-type queries below.
     */
    void prepareBody(FlavorHostResolver body, ProgressListener progressListener);

    long getContentLength(FlavorHostResolver body, ProgressListener progressListener);

    Header getContentTypeHeader(FlavorHostResolver body, ProgressListener progressListener);

    /**
     * The only call declared to throw IOException, so a checked failure to reach the server
     * surfaces here rather than in the getters.
     */
    void execute() throws IOException;

    int getResponseCode();

    String getHeader(String name);

    Map<String, List<String>> getResponseHeaders();

    String getContentEncoding();

    InputStream getInputStream();

    void disconnect();
}
