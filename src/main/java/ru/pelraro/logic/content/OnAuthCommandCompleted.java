/*
 * Reads the finished command's result and classifies it as an auth failure or not. The flag is
 * rewritten on every completion, so isAuthFailed reflects only the latest command. The profile is
 * passed on unchanged, so the screen knows which account to sign in.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.network.NetworkCommandStatus;

/**
 * Completion listener of a command the data manager runs for a screen's account: when the server
 * refused the account's credentials or session, the screen behind the holder is asked to sign in
 * again (a holder without a callback tells no one). Subclasses call super first and then look at
 * isAuthFailed() before they read the result.
 */
public class OnAuthCommandCompleted implements OnCommandCompleted {

    private final ContentHolder holder;
    private final MailboxProfile profile;
    private boolean authFailed;

    public OnAuthCommandCompleted(ContentHolder holder, MailboxProfile profile, BaseContentService service) {
        this.holder = holder;
        this.profile = profile;
    }

    @Override
    public void onCommandCompleted(Command command) {
        Object result = command.getResult();
        // Only the NO_AUTH and BAD_SESSION status types count; any other result, including null,
        // clears the flag.
        authFailed = result instanceof NetworkCommandStatus.NO_AUTH || result instanceof NetworkCommandStatus.BAD_SESSION;
        if (authFailed && holder != null) {
            holder.onAuthAccessDenied(profile);
        }
    }

    public boolean isAuthFailed() {
        return authFailed;
    }
}
