/*
 * Downloads an image URL through NetworkCommand and returns its bytes and content type. Before the
 * request, the image URL is compared with the configured mail API URL. Only when they share
 * scheme, host and port does the command keep the auth token and add the email query parameter, so
 * other servers never receive either. ImageParams is built through its Builder, which reads the
 * mail API URL from the configuration at build time.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.network.NetworkCommand;

/**
 * Downloads an image (a picture of a mail, an inline attachment) for an account. An image on the
 * mail server is asked for with the account's auth token and its "email"; an image elsewhere gets
 * neither. The OK status carries the image's bytes and content type.
 */
public class LoadImageCommand extends NetworkCommand<LoadImageCommand.ImageParams, LoadImageCommand.Image> {

    /**
     * The full image address; the params say whose image it is, not where it is.
     */
    private final Uri uri;

    public LoadImageCommand(Context context, ImageParams params, Uri uri) {
        super(context, params);
        this.uri = uri;
    }

    /**
     * The token goes only to the mail server.
     */
    @Override
    public void setAuthToken(String authToken) {
        // A token set through this method is replaced by null when the image is on another server,
        // so the request to that server carries no token.
        super.setAuthToken(isMailServerImage() ? authToken : null);
    }

    private boolean isMailServerImage() {
        // HttpUrl.parse returns null for text it cannot read as an http or https URL, and a null
        // on either side makes the image count as foreign.
        HttpUrl image = HttpUrl.parse(uri.toString());
        HttpUrl server = HttpUrl.parse(getParams().getMailApiUrl());
        // HttpUrl.port gives the scheme's default port when none is written. So an https image
        // with no port and an API URL with port 443 on the same host match, while a different
        // port, or http instead of https, does not.
        return image != null && server != null && image.host().equals(server.host())
                && image.scheme().equals(server.scheme()) && image.port() == server.port();
    }

    @Override
    protected String getPath() {
        // Without an email nothing is added, and a foreign image's URL is used exactly as given.
        if (getParams().getEmail() == null || !isMailServerImage()) {
            return uri.toString();
        }
        // appendQueryParameter encodes the email and adds it after any query the URL already has.
        return uri.buildUpon().appendQueryParameter("email", getParams().getEmail()).build().toString();
    }

    @Override
    protected Image onPostExecuteRequest(Response response) {
        // A missing Content-Type header leaves the image's content type null.
        return new Image(response.getBytes(), header(response.getHeaders(), "Content-Type"));
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Header names are compared ignoring case, and only the first value of the first
            // matching header is used; an entry with an empty value list is passed over.
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * A loaded image: its bytes and content type (null when the server gave none).
     */
    public static final class Image {
        private final byte[] bytes;
        private final String contentType;

        public Image(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public String getContentType() {
            return contentType;
        }
    }

    /**
     * Whose image it is: the account (login) that loads it and the mailbox address sent with it,
     * and the mail server the account talks to.
     */
    public static final class ImageParams {
        private final String login;
        private final String email;
        private final String mailApiUrl;

        private ImageParams(String login, String email, String mailApiUrl) {
            this.login = login;
            this.email = email;
            this.mailApiUrl = mailApiUrl;
        }

        public String getLogin() {
            return login;
        }

        public String getEmail() {
            return email;
        }

        public String getMailApiUrl() {
            return mailApiUrl;
        }

        public static final class Builder {
            private final String login;
            /**
             * The email is optional; when it is not set, it stays null and no email parameter is
             * sent.
             */
            private String email;

            public Builder(String login) {
                this.login = login;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            /**
             * The params for the mail server configured now.
             */
            public ImageParams build(Context context) {
                // The mail API URL is read from the configuration when build is called, so params
                // built before a configuration change keep the old server.
                return new ImageParams(login, email,
                        ConfigurationRepository.from(context).getConfiguration().getMailApiUrl());
            }
        }
    }
}
