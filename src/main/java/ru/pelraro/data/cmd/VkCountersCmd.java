/*
 * Runs one network request for VK counters. getPath() builds the request URL from the filter,
 * access token and API version held in Params. onPostExecuteRequest() reads the messages count out
 * of the JSON reply into a VkCountersInfo.
 */
package ru.pelraro.data.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.data.cmd.server.VkUrlBuilder;
import ru.pelraro.logic.content.VkCountersInfo;
import ru.pelraro.network.NetworkCommand;

/**
 * Asks VK for the counters of the user's VK account (VK's account.getCounters with the given filter
 * and the user's access token). VK leaves out counters that are zero.
 */
public class VkCountersCmd extends NetworkCommand<VkCountersCmd.Params, VkCountersInfo> {

    private static final String API_VERSION = "5.131";

    public static class Params {
        private final String filter;
        private final String accessToken;

        public Params(String filter, String accessToken) {
            this.filter = filter;
            this.accessToken = accessToken;
        }

        public String getFilter() { return filter; }
        public String getAccessToken() { return accessToken; }
    }

    public VkCountersCmd(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        // The LinkedHashMap keeps the query parameters in insertion order: filter, access_token,
        // v.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("filter", getParams().getFilter());
        query.put("access_token", getParams().getAccessToken());
        query.put("v", API_VERSION);
        return new VkUrlBuilder(query, "method", "account.getCounters").getUrlBuilder().build().toString();
    }

    @Override
    protected VkCountersInfo onPostExecuteRequest(Response response) throws JSONException {
        // optInt gives 0 when messages is absent, which matches VK leaving out zero counters; a
        // reply without a response object throws JSONException.
        return new VkCountersInfo(new JSONObject(response.getBody()).getJSONObject("response").optInt("messages"));
    }
}
