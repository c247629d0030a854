/*
 * Turns an AdvertisingContentInfo into a GET request and turns the server's answer into an
 * AdsResponse. Params reads the place from the info and, for banner content only, the sender,
 * participants and categories. The AdLocation it keeps is not sent; it is reused when the answer
 * is parsed. onPostExecuteRequest returns null for any answer it cannot read, and onExecute turns
 * an OK status carrying that null into the ads error.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.BannersAdvertisingContentInfo;
import ru.pelraro.data.cmd.database.InterstitialAdvertisingContentInfo;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailCommandStatus;

/**
 * Loads the advertising of a place from the server: the advertising parameters and the banners
 * with their providers in order. OK with the AdsResponse; an answer that cannot be read gives
 * ADS_POST_EXECUTE_ERROR.
 */
public class LoadAdsCommand extends NetworkCommand<LoadAdsCommand.Params, AdsResponse> {

    public static class Params {
        @Param(method = HttpMethod.GET, name = "location")
        private final String location;
        @Param(method = HttpMethod.GET, name = "folder_id")
        private final Long folderId;
        @Param(method = HttpMethod.GET, name = "kind")
        private final String kind;
        @Param(method = HttpMethod.GET, name = "sender")
        private final String sender;
        @Param(method = HttpMethod.GET, name = "participants")
        private final String participants;
        @Param(method = HttpMethod.GET, name = "categories")
        private final String categories;
        private final AdLocation adLocation;

        Params(AdvertisingContentInfo info) {
            adLocation = info.getLocation();
            location = adLocation.getType().name().toLowerCase();
            // The folder id is set only when the location has a folder; otherwise the field is
            // null.
            folderId = adLocation.hasFolder() ? adLocation.getFolderId() : null;
            // The visitor returns the banners info itself, or null for interstitial content, so
            // one null check below chooses the kind and fills the banner-only fields.
            BannersAdvertisingContentInfo banners = info.acceptVisitor(new AdvertisingContentInfo.Visitor<BannersAdvertisingContentInfo>() {
                @Override
                public BannersAdvertisingContentInfo visit(BannersAdvertisingContentInfo banners) {
                    return banners;
                }

                @Override
                public BannersAdvertisingContentInfo visit(InterstitialAdvertisingContentInfo interstitial) {
                    return null;
                }
            });
            kind = banners != null ? "banners" : "interstitial";
            sender = banners != null ? banners.getSender() : null;
            participants = banners != null ? banners.getParticipants() : null;
            // A null or empty category list gives null rather than a joined string. For example,
            // categories a and b are sent as "a,b".
            categories = banners != null && banners.getCategories() != null && !banners.getCategories().isEmpty()
                    ? TextUtils.join(",", banners.getCategories()) : null;
        }
    }

    public LoadAdsCommand(Context context, AdvertisingContentInfo info) {
        super(context, new Params(info));
    }

    @Override
    protected String getPath() {
        return "api/v1/ads";
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        // The base command runs the request and calls onPostExecuteRequest first.
        CommandStatus<?> status = super.onExecute(runContext);
        // An OK status without data means onPostExecuteRequest returned null, so the answer could
        // not be read.
        if (status instanceof CommandStatus.OK && status.getData() == null) {
            return new MailCommandStatus.ADS_POST_EXECUTE_ERROR<>();
        }
        return status;
    }

    /**
     * The parsed answer, or null when it cannot be read.
     */
    @Override
    protected AdsResponse onPostExecuteRequest(Response response) {
        try {
            JSONObject json = new JSONObject(response.getBody());
            AdvertisingParameters parameters = null;
            // Parameters are optional: without this object the response carries null parameters. A
            // missing ads_enabled counts as true, and a missing reload_interval counts as 0.
            JSONObject params = json.optJSONObject("parameters");
            if (params != null) {
                parameters = new AdvertisingParameters(params.optString("account", null));
                parameters.setAdsEnabled(params.optBoolean("ads_enabled", true));
                parameters.setReloadInterval(params.optLong("reload_interval"));
            }
            // Every banner shares this one content, built for the place the request asked about.
            // The response always holds exactly one content.
            BannersContent content = new BannersContent(getParams().adLocation);
            List<AdvertisingBanner> banners = new ArrayList<>();
            JSONArray array = json.optJSONArray("banners");
            // A missing banners array gives a content with an empty banner list.
            for (int i = 0; array != null && i < array.length(); i++) {
                banners.add(parseBanner(array.getJSONObject(i), content));
            }
            content.setBanners(banners);
            return new AdsResponse(parameters, Collections.singletonList(content));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static AdvertisingBanner parseBanner(JSONObject json, BannersContent content) throws JSONException {
        AdvertisingBanner banner = new AdvertisingBanner();
        // The server's id of the banner: its statistics and the list's rows name it so.
        banner.setId(json.has("id") ? json.getLong("id") : null);
        banner.setContent(content);
        // A missing position or expiration_time is read as 0.
        banner.setPosition(json.optInt("position"));
        banner.setExpirationTime(json.optLong("expiration_time"));
        List<AdsProvider> providers = new ArrayList<>();
        // Unlike the other fields, providers are required: a banner without this array throws
        // JSONException, which rejects the whole answer.
        JSONArray array = json.getJSONArray("providers");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // The type string is upper-cased with Locale.ROOT and must match an AdsProvider.Type
            // constant, or valueOf throws.
            AdsProvider provider = new AdsProvider(AdsProvider.Type.valueOf(item.getString("type").toUpperCase(Locale.ROOT)),
                    item.optString("placement_id", null));
            // The order is the provider's index in the server's array, so the first provider
            // listed gets 0.
            provider.setOrder(i);
            provider.setBanner(banner);
            provider.setDisclaimerTitle(item.optString("disclaimer_title", null));
            provider.setDisclaimerDescription(item.optString("disclaimer_description", null));
            providers.add(provider);
        }
        banner.setProviders(providers);
        return banner;
    }
}
