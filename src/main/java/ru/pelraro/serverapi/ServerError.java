/*
 * ServerError only groups Data, which ServerApiCommand fills from an error answer's "message" and
 * HTTP code; toString joins them, so 404 and "gone" give "404: gone".
 */
package ru.pelraro.serverapi;

/**
 * An error that the mail server explained: the ERROR status of a failed request carries it as
 * its data.
 */
public class ServerError {

    private ServerError() {
    }

    public static class Data {
        public final String message;
        public final int code;

        public Data(String message, int code) {
            this.message = message;
            this.code = code;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }
}
