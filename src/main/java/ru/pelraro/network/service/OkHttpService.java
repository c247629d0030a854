/*
 * Adapts OkHttp to the NetworkService interface as a stateful flow that handles one request at a
 * time. setUrl must come before init, which creates a request builder for that URL and a client
 * builder copied from the injected client with a 30-second write timeout. The header,
 * connect-timeout, read-timeout and redirect setters throw IllegalStateException until init has
 * run. prepareBody snapshots the request headers, builds the body through the FlavorHostResolver
 * and RequestBodyFactory, and attaches it with the chosen method. execute builds the client and
 * call and runs it synchronously, after which the response getters work; disconnect cancels the
 * call and closes the response.
 */
package ru.pelraro.network.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import ru.pelraro.network.ProgressListener;
import ru.pelraro.network.body.FlavorHostResolver;
import ru.pelraro.network.body.FormData;
import ru.pelraro.network.body.MarkdownSource;
import ru.pelraro.network.body.MultipartData;
import ru.pelraro.network.body.ResponseHeadersParser;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "OkHttpService")
public class OkHttpService implements NetworkService {

    private static final Log log = Log.getLog(OkHttpService.class);

    /**
     * Template client; init copies its settings through newBuilder, so per-request changes stay on
     * the copy and leave this client untouched.
     */
    private final OkHttpClient client;
    /**
     * Defaults to GET; prepareBody passes this name to Request.Builder.method, and OkHttp rejects
     * a non-null body for GET, so choose a body-carrying method before prepareBody.
     */
    private RequestMethod requestMethod = RequestMethod.GET;
    private Request.Builder requestBuilder;
    private OkHttpClient.Builder clientBuilder;
    private String url;
    /**
     * Holds no state of its own, so each createBody call through it yields a brand-new body.
     */
    private final RequestBodyFactory bodyFactory = new RequestBodyFactory();
    private Response response;
    private Call call;
    /**
     * Snapshot taken by prepareBody; while it is still null, getHeaders builds the headers on
     * demand.
     */
    private Map<String, List<String>> requestHeaders = null;

    public OkHttpService(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void execute() throws IOException {
        // Needs init to have run; a new client is built on every execute, so timeout and redirect
        // settings applied to clientBuilder before this point take effect.
        OkHttpClient modifiedClient = clientBuilder.build();
        // The call is kept so that disconnect can cancel it.
        this.call = modifiedClient.newCall(requestBuilder.build());
        // Blocks until the response headers arrive; an IOException propagates to the caller and
        // leaves response at its previous value.
        response = call.execute();
    }

    @Override
    public int getResponseCode() {
        if (response == null) {
            throw new IllegalStateException("Response is null");
        }
        return response.code();
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        if (clientBuilder == null) {
            throw new IllegalStateException("Builder is null");
        }
        clientBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setWriteTimeout(long writeTimeOutMillis) {
    }

    @Override
    public String getHeader(String name) {
        if (response == null) {
            throw new IllegalStateException("Response is null");
        }
        return response.header(name);
    }

    @Override
    public void disconnect() {
        // Each step is skipped when execute has not got that far, so this works before execute,
        // after a failed execute or after a finished one.
        if (call != null) {
            call.cancel();
        }
        if (response != null) {
            response.close();
        }
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        if (clientBuilder == null) {
            throw new IllegalStateException("Builder is null");
        }
        clientBuilder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void init() {
        // Reads url, so setUrl must come first; calling init again discards headers added to the
        // earlier builder.
        requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        clientBuilder = client.newBuilder();
        // Every request starts with a 30000 ms (30 s) write timeout.
        clientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void addHeader(String name, String value) {
        if (requestBuilder == null) {
            throw new IllegalStateException("Request is null");
        }
        // Appends, keeping earlier values with the same name; setHeader below replaces them
        // instead.
        requestBuilder.addHeader(name, value);
    }

    @Override
    public String getContentEncoding() {
        if (response == null) {
            throw new IllegalStateException("Response is null");
        }
        return response.header("Content-Encoding");
    }

    @Override
    public InputStream getInputStream() {
        if (response == null) {
            throw new IllegalStateException("Response is null");
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("Response body is null");
        }
        // The stream reads the live response body and stays usable until disconnect closes the
        // response.
        return response.body().byteStream();
    }

    @Override
    public long getContentLength(FlavorHostResolver hostResolver, ProgressListener progressListener) {
        // Builds a fresh body only to measure it; for a stream body the length comes from
        // InputStream.available, and -1 means unknown.
        ProgressRequestBody body = hostResolver.createBody(bodyFactory, progressListener);
        return body.contentLength();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (response == null) {
            throw new IllegalStateException("Response is null");
        }
        // toMultimap groups repeated headers under one name, and OkHttp lowercases the names in
        // this map.
        return response.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        if (requestHeaders == null) {
            // Before prepareBody this reflects the builder's current headers; afterwards it
            // returns the snapshot and ignores headers added later.
            return buildRequestHeaders();
        }
        return requestHeaders;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setHeader(String name, String value) {
        if (requestBuilder == null) {
            throw new IllegalStateException("Request is null");
        }
        requestBuilder.header(name, value);
    }

    @Override
    public void prepareBody(FlavorHostResolver hostResolver, ProgressListener progressListener) {
        // Taken before the body is attached, so the snapshot holds only the headers set through
        // addHeader and setHeader.
        requestHeaders = buildRequestHeaders();
        RequestBody body = hostResolver.createBody(bodyFactory, progressListener);
        requestBuilder.method(requestMethod.name(), body);
    }

    @Override
    public Header getContentTypeHeader(FlavorHostResolver hostResolver, ProgressListener progressListener) {
        // Builds another body only to read its media type; a null type ends in
        // IllegalStateException.
        MediaType mediaType = hostResolver.createBody(bodyFactory, progressListener).contentType();
        if (mediaType != null) {
            return new Header("Content-Type", mediaType.toString());
        }
        throw new IllegalStateException("Media type is null");
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        if (clientBuilder == null) {
            throw new IllegalStateException("Builder is null");
        }
        clientBuilder.followRedirects(followRedirects);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setRequestMethod(RequestMethod method) {
        requestMethod = method;
    }

    public Map<String, List<String>> buildRequestHeaders() {
        if (requestBuilder == null) {
            throw new IllegalStateException("Request builder is null");
        }

        // Building a throwaway Request is how the accumulated headers are read, which requires the
        // URL given at init.
        return requestBuilder.build().headers().toMultimap();
    }

    /**
     * Wraps an InputStream as a one-shot body: writing drains the stream and then closes it.
     */
    private static class InputStreamBody extends RequestBody {
        private final MediaType mediaType;

        private final InputStream stream;

        InputStreamBody(MediaType mediaType, InputStream stream) {
            // Only the stream is required; mediaType may be null.
            Objects.requireNonNull(stream, "inputStream == null");

            this.mediaType = mediaType;
            this.stream = stream;
        }

        @Override
        public long contentLength() throws IOException {
            // available() counts the bytes readable without blocking, so 0 maps to -1, OkHttp's
            // unknown length; a multipart body holding such a part then also reports an unknown
            // length.
            return stream.available() == 0 ? -1 : stream.available();
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(stream);
                sink.writeAll(source);
            } finally {
                // Closing the Okio source closes the wrapped stream, even when writeAll fails.
                Util.closeQuietly(source);
            }
        }
    }

    /**
     * Implements the resolver's BodyFactory, wrapping each built body in a ProgressRequestBody
     * with the given listener.
     */
    private static class RequestBodyFactory implements FlavorHostResolver.BodyFactory<ProgressRequestBody> {

        @Override
        public ProgressRequestBody createMultipartBody(MultipartData multipartData, ProgressListener progressListener) {
            // Parts are added in this order: plain fields first, then byte files, then streams.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MediaType.parse(MultipartBody.FORM + "; charset=utf-8"));
            for (org.apache.http.NameValuePair item : multipartData.getFields()) {
                multipartBuilder.addFormDataPart(item.getName(), item.getValue());
            }
            for (MultipartData.FileEntry entry : multipartData.getFiles()) {
                try {
                    // The value becomes the part's filename after UTF-8 percent-encoding, e.g. "a
                    // b.txt" becomes "a+b.txt"; if encoding throws, this part is logged and left
                    // out.
                    String entryValue = URLEncoder.encode(entry.getValue(), "utf-8");
                    multipartBuilder.addFormDataPart(entry.getName(), entryValue, RequestBody.create(MultipartBody.FORM, entry.getBytes()));
                } catch (UnsupportedEncodingException e) {
                    log.e("Failed adding byte part", e);
                }
            }
            for (MultipartData.StreamEntry entry : multipartData.getStreams()) {
                try {
                    String entryValue = URLEncoder.encode(entry.getValue(), "utf-8");
                    multipartBuilder.addFormDataPart(entry.getName(), entryValue, new InputStreamBody(MultipartBody.FORM, entry.getStream()));
                } catch (UnsupportedEncodingException e) {
                    log.e("Failed adding stream part", e);
                }
            }
            return new ProgressRequestBody(multipartBuilder.build(), progressListener);
        }

        @Override
        public ProgressRequestBody createFormBody(FormData formData, ProgressListener progressListener) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (org.apache.http.NameValuePair item : formData.getFields()) {
                // FormBody.Builder encodes names and values as application/x-www-form-urlencoded.
                bodyBuilder.add(item.getName(), item.getValue());
            }
            return new ProgressRequestBody(bodyBuilder.build(), progressListener);
        }

        @Override
        public ProgressRequestBody createStreamBody(ResponseHeadersParser responseParser, ProgressListener progressListener) {
            // The stream is taken from responseParser and sent as application/octet-stream, with
            // its length taken from available().
            return new ProgressRequestBody(new InputStreamBody(MediaType.parse("application/octet-stream"), responseParser.getStream()), progressListener);
        }

        @Override
        public ProgressRequestBody createMarkdownBody(MarkdownSource markdownSource, ProgressListener progressListener) {
            return new ProgressRequestBody(RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), markdownSource.getContent()), progressListener);
        }
    }

    /**
     * Delegates length and type to the wrapped body; when a listener is present, it routes the
     * written bytes through the listener's wrapped stream.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        @Override
        public long contentLength() {
            try {
                // An IOException is logged and reported as -1, the unknown length.
                return body.contentLength();
            } catch (IOException e) {
                log.e("Failed getting Content length", e);
            }
            return -1;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            if (listener != null) {
                // The listener wraps the sink's OutputStream, and a new buffer on top of it
                // collects what body.writeTo produces.
                BufferedSink progressSink = Okio.buffer(Okio.sink(listener.wrapOutputStream(sink.outputStream())));
                body.writeTo(progressSink);
                // Flushing pushes the buffered bytes through the listener's stream into the real
                // sink before writeTo returns; otherwise the tail of the body would stay in
                // progressSink.
                progressSink.flush();
            } else {
                body.writeTo(sink);
                sink.flush();
            }
        }

        /**
         * A null listener selects the direct write path in writeTo.
         */
        private ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }
    }
}
