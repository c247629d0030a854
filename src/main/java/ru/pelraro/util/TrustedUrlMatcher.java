/*
 * Compares a URL against the configured mail API URL and gives the server's host only when the
 * scheme, host and port all agree.
 */
package ru.pelraro.util;

import android.content.Context;

import okhttp3.HttpUrl;
import ru.pelraro.config.ConfigurationRepository;

/**
 * Tells whether a URL is on the mail server, the one host that may be sent the account's auth
 * token.
 */
public class TrustedUrlMatcher {

    private final Context context;

    public TrustedUrlMatcher(Context context) {
        this.context = context;
    }

    /**
     * The trusted host that {@code url} is on, or null when it is on none.
     */
    public String match(String url) {
        HttpUrl candidate = url == null ? null : HttpUrl.parse(url);
        // The configuration is read on every call, so a changed mail API URL takes effect at once.
        HttpUrl server = HttpUrl.parse(ConfigurationRepository.from(context).getConfiguration().getMailApiUrl());
        // HttpUrl reports the scheme's default port when none is written, so an https URL with an
        // explicit 443 matches one without a port, while the same host over http gives null. A
        // null or unparsable URL on either side also gives null.
        if (candidate == null || server == null || !candidate.host().equals(server.host())
                || !candidate.scheme().equals(server.scheme()) || candidate.port() != server.port()) {
            return null;
        }
        return server.host();
    }
}
