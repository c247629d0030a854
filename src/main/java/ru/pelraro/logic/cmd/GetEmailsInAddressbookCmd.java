/*
 * Two factory methods fix the mode, and with it the executor ("IO" for local files, "NETWORK" for
 * server address books); both take the same array of paths. onExecute visits each address book in
 * turn, and one failing address book does not stop the others. Addresses are lowercased and
 * collected in one ordered set, so duplicates across address books collapse and first-seen order
 * is kept. In remote mode, each address book is fetched by its own MailServerCommandGroup holding
 * one AddressBookEmailsRequest. The result set is published through the volatile emails field only
 * after the loop.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Collects the e-mail addresses of address books: local ones are address book files (vCard or
 * CSV exports) read from the given paths, remote ones are the account's address books on the
 * server, named by the given paths. Progress is reported after each address book. getEmails()
 * gives the addresses found (none when everything failed).
 */
public class GetEmailsInAddressbookCmd extends Command<String[], CommandStatus<?>> {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * How many of the address books are done.
     */
    public static class ProgressData {
        private final int done;
        private final int total;

        public ProgressData(int done, int total) {
            this.done = done;
            this.total = total;
        }

        public int getDone() {
            return done;
        }

        public int getTotal() {
            return total;
        }
    }

    private final Context context;
    private final String login;
    private final ProgressListener<ProgressData> progress;
    private final boolean remote;
    /**
     * Stays empty until onExecute finishes, then holds a read-only view of everything found.
     */
    private volatile Set<String> emails = Collections.emptySet();

    private GetEmailsInAddressbookCmd(Context context, MailboxContentOps ops, ProgressListener<ProgressData> progress,
                                      boolean remote, String... paths) {
        super(paths);
        this.context = context;
        this.login = ops.getProfile().getLogin();
        this.progress = progress;
        this.remote = remote;
    }

    public static GetEmailsInAddressbookCmd createLocal(Context context, MailboxContentOps ops, ProgressListener<ProgressData> progress, String... paths) {
        return new GetEmailsInAddressbookCmd(context, ops, progress, false, paths);
    }

    public static GetEmailsInAddressbookCmd createRemote(Context context, MailboxContentOps ops, ProgressListener<ProgressData> progress, String... paths) {
        return new GetEmailsInAddressbookCmd(context, ops, progress, true, paths);
    }

    public Set<String> getEmails() {
        return emails;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor(remote ? "NETWORK" : "IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Set<String> found = new LinkedHashSet<>();
        String[] paths = getParams();
        Object firstError = null;
        // Cancelling is checked before each address book; what was found so far is still kept.
        for (int i = 0; i < paths.length && !isCancelled(); i++) {
            try {
                if (remote) {
                    found.addAll(loadRemote(paths[i], runContext));
                } else {
                    found.addAll(readLocal(paths[i]));
                }
            } catch (IOException | RuntimeException e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
            if (progress != null) {
                // Reported after failures too, so three paths give 1/3, 2/3 and 3/3 unless the run
                // is cancelled.
                progress.updateProgress(new ProgressData(i + 1, paths.length));
            }
        }
        // Set even when the run ends in ERROR, so getEmails() never keeps an older set.
        emails = Collections.unmodifiableSet(found);
        // ERROR only when nothing was found and something failed. Some addresses with some
        // failures still give OK, and an empty path list gives OK with an empty set.
        return found.isEmpty() && firstError != null ? new CommandStatus.ERROR<>(firstError) : new CommandStatus.OK<>(emails);
    }

    private Set<String> readLocal(String path) throws IOException {
        Set<String> result = new LinkedHashSet<>();
        // Matching is per line, so an address split across two lines is not found.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = EMAIL.matcher(line);
                while (matcher.find()) {
                    result.add(matcher.group().toLowerCase());
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Set<String> loadRemote(String addressBook, CommandRunContext runContext) throws IOException {
        MailServerCommandGroup group = new MailServerCommandGroup(context, AddressBookEmailsRequest.class, login, null);
        group.addCommand(new AddressBookEmailsRequest(context, new AddressBookEmailsRequest.Params(login, addressBook)));
        // The request runs in a group of its own, and its final status is checked here.
        Object status = group.execute(runContext).obtainResult();
        if (!(status instanceof CommandStatus.OK)) {
            // Any status other than OK becomes an IOException carrying the status, so onExecute
            // records it like a file error.
            throw new IOException("Address book " + addressBook + " not loaded: " + status);
        }
        // The OK data is the set built by AddressBookEmailsRequest.onPostExecuteRequest.
        return (Set<String>) ((CommandStatus.OK<?>) status).getData();
    }

    static class AddressBookEmailsRequest extends ServerApiCommand<AddressBookEmailsRequest.Params, Set<String>> {

        static class Params extends ServerCommandEmailParams {
            /**
             * Sent as the GET parameter "addressbook", next to the account fields of the base
             * params.
             */
            @Param(method = HttpMethod.GET, name = "addressbook")
            private final String addressBook;

            Params(String login, String addressBook) {
                super(login, null);
                this.addressBook = addressBook;
            }
        }

        AddressBookEmailsRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/addressbook/emails";
        }

        @Override
        protected Set<String> onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            // The body must be a JSON object with an "emails" array of strings; a missing key
            // throws JSONException here.
            JSONArray array = new JSONObject(response.getBody()).getJSONArray("emails");
            Set<String> result = new LinkedHashSet<>();
            for (int i = 0; i < array.length(); i++) {
                // Lowercased just as local addresses are, so the two sources merge in one set.
                result.add(array.getString(i).toLowerCase());
            }
            return result;
        }
    }
}
