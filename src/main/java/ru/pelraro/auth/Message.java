/*
 * Carries one login event: an id plus an optional bundle and an optional data object. accept()
 * routes it by switching on the id and calling exactly one MessageHandler method. Most ids map to
 * the callback of the same name. The exceptions: START_CODE_AUTH and SHOW_WEB_REGISTRATION share
 * onShowWebRegistration, WEB_VIEW_RESULT goes to onShowFragment, and ON_REGISTRATION_STARTED goes
 * to onStartRegistration. A new id needs a case in accept(), or its messages end in the
 * IllegalStateException.
 */
package ru.pelraro.auth;

import android.os.Bundle;

/**
 * A request or event passed between the login screens and their activity: what happened
 * ({@link Id}), with its arguments as a bundle or as one data object. A {@link MessageHandler}
 * receives it through the callback that belongs to its id.
 */
public class Message {

    /** What a message asks for or tells. */
    public enum Id {
        AUTHENTICATE,
        AUTH_SUCCESS,
        LOGIN_NEEDED,
        START_LOADING,
        STOP_LOADING,
        SERVICE_SELECTED,
        MAIL_RU_LOGIN,
        NATIVE_LOGIN,
        WEB_AUTH,
        WEB_LOGIN,
        WEB_PASSWORD_RECOVERY,
        /**
         * Has no callback of its own: accept() routes it like SHOW_WEB_REGISTRATION.
         */
        START_CODE_AUTH,
        SHOW_WEB_REGISTRATION,
        SHOW_REGISTRATION_CARD,
        /**
         * Handled by onStartRegistration. LoginPresenterImpl sends it on a fresh start when the
         * intent asks for registration.
         */
        ON_REGISTRATION_STARTED,
        START_VK_CONNECT_AUTH,
        VK_ID_AUTH,
        VK_ID_SIGNUP,
        BIND_EMAIL,
        START_LOGIN_SCREEN_FOR_BIND,
        /**
         * Handled by onShowFragment.
         */
        WEB_VIEW_RESULT,
        SERVER_PARAMS,
        REPLACE_FRAGMENT,
        ACCOUNT_PICKER
    }

    /** The callbacks of the message ids; a message calls the one of its id. */
    public interface MessageHandler {
        void onAuthenticate(Message message);

        void onAuthSuccess(Message message);

        void onLoginNeeded(Message message);

        void onStartLoading(Message message);

        void onStopLoading(Message message);

        void onServiceSelected(Message message);

        void onMailRuLogin(Message message);

        void onNativeLogin(Message message);

        void onWebAuth(Message message);

        void onWebLogin(Message message);

        void onWebPasswordRecovery(Message message);

        /**
         * Also gets START_CODE_AUTH messages, so it has to read getId() to tell the two apart.
         */
        void onShowWebRegistration(Message message);

        void onShowRegistrationCard(Message message);

        void onStartRegistration(Message message);

        void onVkConnect(Message message);

        void onVkIdAuth(Message message);

        void onVkIdSignup(Message message);

        void onBindEmail(Message message);

        void onStartLoginScreenForBind(Message message);

        void onShowFragment(Message message);

        void onServerParams(Message message);

        void onReplaceFragment(Message message);

        void onAccountPickerMessage(Message message);
    }

    private final Id id;
    private final Bundle bundle;
    private final Object data;

    public Message(Id id) {
        this(id, null, null);
    }

    public Message(Id id, Bundle bundle) {
        this(id, bundle, null);
    }

    public Message(Id id, Object data) {
        this(id, null, data);
    }

    /**
     * Both bundle and data may be null; the shorter constructors pass null for whichever one they
     * lack.
     */
    public Message(Id id, Bundle bundle, Object data) {
        this.id = id;
        this.bundle = bundle;
        this.data = data;
    }

    public Id getId() {
        return id;
    }

    /** The message's arguments; never null (an empty bundle when none were given). */
    public Bundle getBundle() {
        // Without a bundle, every call returns a new empty one, so entries put into it are not
        // kept on the message.
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * Another name for getBundle(), with the same empty-bundle rule.
     */
    public Bundle getArguments() {
        return getBundle();
    }

    public Object getData() {
        return data;
    }

    /** Calls the handler's callback for this message's id. */
    public void accept(MessageHandler handler) {
        // A message built with a null id throws NullPointerException at this switch.
        switch (id) {
            case AUTHENTICATE:
                handler.onAuthenticate(this);
                break;
            case AUTH_SUCCESS:
                handler.onAuthSuccess(this);
                break;
            case LOGIN_NEEDED:
                handler.onLoginNeeded(this);
                break;
            case START_LOADING:
                handler.onStartLoading(this);
                break;
            case STOP_LOADING:
                handler.onStopLoading(this);
                break;
            case SERVICE_SELECTED:
                handler.onServiceSelected(this);
                break;
            case MAIL_RU_LOGIN:
                handler.onMailRuLogin(this);
                break;
            case NATIVE_LOGIN:
                handler.onNativeLogin(this);
                break;
            case WEB_AUTH:
                handler.onWebAuth(this);
                break;
            case WEB_LOGIN:
                handler.onWebLogin(this);
                break;
            case WEB_PASSWORD_RECOVERY:
                handler.onWebPasswordRecovery(this);
                break;
            case START_CODE_AUTH:
            case SHOW_WEB_REGISTRATION:
                handler.onShowWebRegistration(this);
                break;
            case SHOW_REGISTRATION_CARD:
                handler.onShowRegistrationCard(this);
                break;
            case ON_REGISTRATION_STARTED:
                handler.onStartRegistration(this);
                break;
            case START_VK_CONNECT_AUTH:
                handler.onVkConnect(this);
                break;
            case VK_ID_AUTH:
                handler.onVkIdAuth(this);
                break;
            case VK_ID_SIGNUP:
                handler.onVkIdSignup(this);
                break;
            case BIND_EMAIL:
                handler.onBindEmail(this);
                break;
            case START_LOGIN_SCREEN_FOR_BIND:
                handler.onStartLoginScreenForBind(this);
                break;
            case WEB_VIEW_RESULT:
                handler.onShowFragment(this);
                break;
            case SERVER_PARAMS:
                handler.onServerParams(this);
                break;
            case REPLACE_FRAGMENT:
                handler.onReplaceFragment(this);
                break;
            case ACCOUNT_PICKER:
                handler.onAccountPickerMessage(this);
                break;
            default:
                // Reached only by an id without a case above; every current id has one.
                throw new IllegalStateException("Unhandled message " + id);
        }
    }

    /**
     * Another name for accept().
     */
    public void dispatch(MessageHandler handler) {
        accept(handler);
    }

    @Override
    public String toString() {
        // Shows only the id; the bundle and data are left out.
        return "Message{" + id + "}";
    }
}
