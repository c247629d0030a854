/*
 * Immutable snapshot that ProgressObserverRegistry builds from each update before posting it, so
 * observers on the main thread get their own object rather than the updater's.
 */
package ru.pelraro.logic.content;

import ru.pelraro.logic.sendmessage.NotificationType;

/**
 * A background operation in progress, as the screens that show it see it: its kind and the
 * account it runs for.
 */
public class OperationProgress {

    private final String login;
    private final NotificationType type;

    public OperationProgress(String login, NotificationType type) {
        this.login = login;
        this.type = type;
    }

    public String getLogin() {
        return login;
    }

    public NotificationType getType() {
        return type;
    }
}
