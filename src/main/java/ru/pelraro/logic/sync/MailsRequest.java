/*
 * Fetches one page of a folder's mails from the server. The Params fields annotated with @Param
 * are sent as GET parameters folder_id, offset, limit and newer_than. onPostExecuteRequest turns
 * each entry of the answer's "messages" array into a MailMessage through parseMessage.
 * parseMessage is public and static and needs only the JSON, the login and a fallback folder id.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Asks the server for one page of the mails of a folder, newest first. The answer's "messages"
 * array becomes MailMessage objects of the account and folder (dates in seconds).
 */
public class MailsRequest extends ServerApiCommand<MailsRequest.Params, List<MailMessage>> {

    public static class Params extends ServerCommandEmailParams {
        @Param(method = HttpMethod.GET, name = "folder_id")
        private final long folderId;
        @Param(method = HttpMethod.GET, name = "offset")
        private final int offset;
        @Param(method = HttpMethod.GET, name = "limit")
        private final int limit;
        @Param(method = HttpMethod.GET, name = "newer_than")
        private final Long newerThan;

        public Params(String login, long folderId, int offset, int limit, long newerThan) {
            super(login, null);
            this.folderId = folderId;
            this.offset = offset;
            this.limit = limit;
            // Zero or negative means no bound: newerThan 0 becomes null, while 5 is kept.
            this.newerThan = newerThan > 0 ? newerThan : null;
        }

        public long getFolderId() {
            return folderId;
        }
    }

    public MailsRequest(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        return "api/v1/messages/list";
    }

    @Override
    protected List<MailMessage> onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
        // Throws JSONException when "messages" is missing, which fails the whole page.
        JSONArray messages = new JSONObject(response.getBody()).getJSONArray("messages");
        List<MailMessage> result = new ArrayList<>(messages.length());
        for (int i = 0; i < messages.length(); i++) {
            result.add(parseMessage(messages.getJSONObject(i), getParams().getLogin(), getParams().getFolderId()));
        }
        return result;
    }

    /**
     * A mail of the server's answer, for the account; the folder is the given one unless the mail
     * names its own ("folder_id").
     */
    public static MailMessage parseMessage(JSONObject json, String login, long folderId) throws JSONException {
        MailMessage message = new MailMessage();
        // "id" is the only required field; a mail without it throws JSONException, and every other
        // field has a default.
        message.setId(json.getString("id"));
        message.setAccountName(login);
        message.setFolderId(json.optLong("folder_id", folderId));
        // A missing thread_id gives a null thread id.
        message.setMailThreadId(json.optString("thread_id", null));
        message.setFrom(json.optString("from"));
        message.setTo(json.optString("to"));
        message.setSubject(json.optString("subject"));
        message.setSnippet(json.optString("snippet"));
        // The server sends seconds: 1,000 becomes Date(1,000,000 ms). A missing date gives time 0.
        message.setDate(new Date(json.optLong("date") * 1000L));
        message.setUnread(json.optBoolean("unread"));
        message.setFlagged(json.optBoolean("flagged"));
        message.setHasAttach(json.optBoolean("has_attach"));
        message.setNewsletter(json.optBoolean("newsletter"));
        // Also converted from seconds to milliseconds; a missing snooze date gives 0.
        message.setSnoozeDate(json.optLong("snooze_date") * 1000L);
        return message;
    }
}
