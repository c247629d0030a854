/*
 * Runs on the run context's NETWORK executor. onExecute builds one OkHttp request from the params,
 * then sends it through a shared client, and stops early when the command is cancelled. Each
 * answer is read fully into a Response before its connection closes, so subclasses parse bytes
 * rather than streams. A non-2xx code goes to onResponseError, a parse failure becomes a plain
 * ERROR, and only IOExceptions are retried. Subclasses supply the path and the parsing, and may
 * change the POST flag, the error mapping and the body.
 */
package ru.pelraro.network;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

/**
 * A command that makes one HTTP request to the mail server's API and turns the answer into a
 * CommandStatus. The request is built from the params: every field marked with @Param is sent
 * under its name in the URL path ("{name}" in getPath()), the query string (GET) or the form body
 * (POST); a request with POST params (or isPost()) is a POST, any other a GET. The server's address is the
 * configured mail API URL. A 2xx answer is handed to onPostExecuteRequest and its value is the
 * data of an OK status; other answers become error statuses. Network failures are retried up to
 * three times in all.
 */
public abstract class NetworkCommand<P, R> extends Command<P, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(NetworkCommand.class);
    /**
     * This counts every try, not only retries: 3 means one first call and two more after
     * IOExceptions.
     */
    private static final int ATTEMPTS = 3;
    /**
     * One client is shared by all commands, so its connection pool is reused; each phase times out
     * after 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;
    /**
     * It is volatile so that a token set from another thread is seen when the request is built on
     * the executor thread.
     */
    private volatile String authToken;

    protected NetworkCommand(Context context, P params) {
        super(params);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The token sent in the Authorization header; server command groups set it for their commands.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public static boolean statusOK(Object status) {
        return status instanceof CommandStatus.OK;
    }

    public boolean statusOK() {
        return statusOK(getResult());
    }

    /**
     * The request's path relative to the mail API URL; "{name}" parts are filled from the URL params.
     */
    protected abstract String getPath();

    /**
     * Turns a successful answer into the data of the OK status.
     */
    protected abstract R onPostExecuteRequest(Response response) throws JSONException;

    /**
     * Whether the request is a POST even without POST params.
     */
    protected boolean isPost() {
        return false;
    }

    /**
     * The status for an answer that is not 2xx.
     */
    protected CommandStatus<?> onResponseError(Response response) {
        // 401, 403 and 423 map to their own statuses; any other code is kept inside
        // ERROR_WITH_STATUS_CODE, so 500 gives that status holding 500.
        switch (response.getCode()) {
            case 401:
                return new NetworkCommandStatus.NO_AUTH<>();
            case 403:
                return new NetworkCommandStatus.BAD_SESSION<>();
            case 423:
                return new NetworkCommandStatus.FOLDER_ACCESS_DENIED<>();
            default:
                return new CommandStatus.ERROR_WITH_STATUS_CODE<>(response.getCode());
        }
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        // The request is built once and reused for every attempt, so the params, the token and the
        // URL are read only at the start.
        Request request = buildRequest();
        IOException failure = null;
        // Cancellation is checked before each attempt, not during one; if the command is cancelled
        // before the first attempt, the final status carries a null failure.
        for (int attempt = 0; attempt < ATTEMPTS && !isCancelled(); attempt++) {
            // try-with-resources closes the answer, and with it the connection, after every
            // attempt, including the early returns.
            try (okhttp3.Response answer = CLIENT.newCall(request).execute()) {
                ResponseBody body = answer.body();
                // A missing body becomes an empty array; otherwise the whole body is read into
                // memory here, and toMultimap keeps repeated header values.
                Response response = new Response(answer.code(), body == null ? new byte[0] : body.bytes(),
                        answer.headers().toMultimap());
                // An HTTP error answer is final: only an IOException leads to another attempt.
                if (!answer.isSuccessful()) {
                    return onResponseError(response);
                }
                try {
                    return new CommandStatus.OK<>(onPostExecuteRequest(response));
                } catch (JSONException e) {
                    LOG.e("Unable to parse the answer to " + request.url(), e);
                    return new CommandStatus.ERROR<>();
                }
            } catch (IOException e) {
                LOG.w("Request " + request.url() + " failed", e);
                failure = e;
            }
        }
        // This is reached when every attempt failed or the command was cancelled, and the status
        // carries the last IOException.
        return new NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED<>(failure);
    }

    Request buildRequest() {
        String path = getPath();
        HttpUrl base = HttpUrl.get(ConfigurationRepository.from(context).getConfiguration().getMailApiUrl());
        FormBody.Builder form = null;
        List<String[]> query = new ArrayList<>();
        // Walks the params class and its superclasses up to Object, so inherited @Param fields are
        // sent too; null params send no fields.
        for (Class<?> type = getParams() == null ? null : getParams().getClass();
             type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Param param = field.getAnnotation(Param.class);
                Object value = param == null ? null : readField(field);
                if (value == null) {
                    continue;
                }
                if (param.method() == HttpMethod.URL) {
                    // Every occurrence of {name} is replaced with the URI-encoded value, so "a/b"
                    // becomes "a%2Fb". Placeholders with no non-null param stay in the path.
                    path = path.replace("{" + param.name() + "}", Uri.encode(String.valueOf(value)));
                } else if (param.method() == HttpMethod.GET) {
                    query.add(new String[]{param.name(), String.valueOf(value)});
                } else {
                    // The form is created only for the first POST param, so its presence alone
                    // makes the request a POST.
                    if (form == null) {
                        form = new FormBody.Builder();
                    }
                    form.add(param.name(), String.valueOf(value));
                }
            }
        }
        HttpUrl.Builder url = base.resolve(path).newBuilder();
        for (String[] pair : query) {
            url.addQueryParameter(pair[0], pair[1]);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (authToken != null) {
            request.header("Authorization", "Bearer " + authToken);
        }
        // When isPost() is true but there are no POST params, an empty form body is sent.
        if (form != null || isPost()) {
            request.post(buildBody(form != null ? form : new FormBody.Builder()));
        }
        return request.build();
    }

    /** The body of a POST request from its POST params; a command that sends files makes it multipart. */
    protected RequestBody buildBody(FormBody.Builder form) {
        return form.build();
    }

    private Object readField(Field field) {
        try {
            field.setAccessible(true);
            return field.get(getParams());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to read request param " + field, e);
        }
    }

    /**
     * A server answer: status code, body and headers.
     */
    public static class Response {
        private final int code;
        private final byte[] body;
        private final Map<String, List<String>> headers;

        public Response(int code, byte[] body, Map<String, List<String>> headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }

        public int getCode() {
            return code;
        }

        /** The body as UTF-8 text. */
        public String getBody() {
            // A new String is decoded on every call, while getBytes returns the stored array
            // itself.
            return new String(body, StandardCharsets.UTF_8);
        }

        public byte[] getBytes() {
            return body;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }
    }
}
