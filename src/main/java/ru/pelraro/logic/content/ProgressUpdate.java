/*
 * Holds an immutable pair of login and notification type, made only through its Builder. setLogin
 * and setType fill the builder in any order, and build copies their current values, so later
 * changes to the builder do not reach an update already built.
 */
package ru.pelraro.logic.content;

import ru.pelraro.logic.sendmessage.NotificationType;

/**
 * What a progress notification reports: the kind of background work and the account it runs for.
 */
public class ProgressUpdate {

    private final String login;
    private final NotificationType type;

    private ProgressUpdate(Builder builder) {
        this.login = builder.login;
        this.type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLogin() {
        return login;
    }

    public NotificationType getType() {
        return type;
    }

    public static class Builder {
        private String login;
        private NotificationType type;

        public Builder setLogin(String login) {
            this.login = login;
            return this;
        }

        public Builder setType(NotificationType type) {
            this.type = type;
            return this;
        }

        /**
         * Nothing is checked here: a field that was never set stays null in the built update.
         */
        public ProgressUpdate build() {
            return new ProgressUpdate(this);
        }
    }
}
