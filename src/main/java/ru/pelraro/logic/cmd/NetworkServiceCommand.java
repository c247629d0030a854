/*
 * Performs one GET through the given NetworkService, which this command sets up, runs and always
 * disconnects. The URL is PATH resolved against the configured mail API address. The same
 * NetworkSettings object is applied to this request and then updated from its answer.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.NetworkCommandStatus;
import ru.pelraro.network.NetworkSettings;
import ru.pelraro.network.service.NetworkService;
import ru.pelraro.network.service.RequestMethod;
import ru.pelraro.util.log.Log;

/**
 * Refreshes the network settings: asks the mail server, through the given network service, for the
 * timeouts the app's requests should use ({"connect_timeout": ms, "read_timeout": ms}) and stores
 * them in the settings. OK with the settings; an error status when the server cannot be reached or
 * answers otherwise, in which case the settings stay as they were.
 */
public class NetworkServiceCommand extends Command<NetworkSettings, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(NetworkServiceCommand.class);
    static final String PATH = "api/v1/network/settings";

    private final Context context;
    private final NetworkService service;

    public NetworkServiceCommand(Context context, NetworkService service, NetworkSettings settings) {
        super(settings);
        this.context = context;
        this.service = service;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // Runs on the executor named "NETWORK" rather than the caller's.
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        NetworkSettings settings = getParams();
        // resolve follows URL rules: PATH is relative, so when the base path lacks a trailing
        // slash its last segment is replaced.
        HttpUrl url = HttpUrl.get(ConfigurationRepository.from(context).getConfiguration().getMailApiUrl()).resolve(PATH);
        try {
            service.setUrl(String.valueOf(url));
            service.setRequestMethod(RequestMethod.GET);
            service.init();
            // The current timeouts are applied before execute, so this request runs with the old
            // values.
            settings.applyTo(service);
            service.execute();
            int code = service.getResponseCode();
            // Any code outside 2xx, such as 304 or 500, ends here with that code and the settings
            // unchanged; the finally block still disconnects.
            if (code < 200 || code > 299) {
                return new CommandStatus.ERROR_WITH_STATUS_CODE<>(code);
            }
            String body;
            try (InputStream in = service.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject answer = new JSONObject(body);
            // Both values are read before update is called, so a missing field throws before
            // anything changes.
            settings.update(answer.getInt("connect_timeout"), answer.getInt("read_timeout"));
            return new CommandStatus.OK<>(settings);
        } catch (IOException e) {
            LOG.w("Unable to refresh network settings", e);
            // Every I/O failure, whether from the connection or from reading the body, is reported
            // with this status.
            return new NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED<>(e);
        } catch (JSONException e) {
            LOG.e("Unable to parse network settings", e);
            // Covers a body that is not JSON or that lacks one of the timeout fields.
            return new CommandStatus.ERROR<>();
        } finally {
            service.disconnect();
        }
    }
}
