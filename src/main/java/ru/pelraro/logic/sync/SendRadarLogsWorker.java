/*
 * Sends the app's collected diagnostics to the server's "api/v1/radar/logs" endpoint as background
 * work. doWork runs a SendLogsCommand on the ArbitrationActor and reports success only for an OK
 * status.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.logic.cmd.CollectDebugInfoCommand;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.march.internal.work.Worker;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.utils.Locator;

/**
 * Background work that sends the app's diagnostics (version, device, databases; see
 * CollectDebugInfoCommand) to the monitoring ("radar") of the server, when the server asked for
 * them.
 */
public class SendRadarLogsWorker extends Worker {

    @Override
    public boolean doWork(Context context) {
        Object result = new SendLogsCommand(context).execute(Locator.locate(context, ArbitrationActor.class)).obtainResult();
        // Any status other than OK, including an error or an absent result, makes doWork report
        // failure.
        return result instanceof CommandStatus.OK;
    }

    /**
     * Posts the diagnostics; the result is the request's status.
     */
    public static class SendLogsCommand extends NetworkCommand<SendLogsCommand.Params, EmptyResult> {

        public static class Params {
            /**
             * The whole diagnostics text goes as the single POST field "logs".
             */
            @Param(method = HttpMethod.POST, name = "logs")
            private final String logs;

            Params(String logs) {
                this.logs = logs;
            }
        }

        public SendLogsCommand(Context context) {
            // The diagnostics are gathered when the command is built, not when it executes, so
            // they describe the state at the time of construction.
            super(context, new Params(CollectDebugInfoCommand.describe(context)));
        }

        @Override
        protected String getPath() {
            return "api/v1/radar/logs";
        }

        @Override
        protected EmptyResult onPostExecuteRequest(Response response) {
            // The response body is ignored. Only the request's status reaches the worker.
            return new EmptyResult();
        }
    }
}
