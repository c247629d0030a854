/*
 * An immutable pair of a status code and a body whose text is held as a String.
 */
package ru.pelraro.network.response;

/**
 * An HTTP answer: its status code and body.
 */
public class NetworkResponse {

    private final int code;
    private final Body body;

    /**
     * The body is stored as given; nothing here requires it to be non-null.
     */
    public NetworkResponse(int code, Body body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    /**
     * The text of an answer's body.
     */
    public static class Body {
        private final String content;

        public Body(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
