/*
 * Gives every Message.MessageHandler callback an empty body, so a subclass reacting to one message
 * overrides just that callback. The class is abstract, so only subclasses are instantiated.
 */
package ru.pelraro.auth;

/**
 * A {@link Message.MessageHandler} that ignores every message; a handler overrides the callbacks
 * of the messages it reacts to.
 */
public abstract class AuthMessageHandler implements Message.MessageHandler {

    /**
     * A callback added to Message.MessageHandler without an empty body here would have to be
     * written by every concrete subclass.
     */
    @Override
    public void onAuthenticate(Message message) {
    }

    @Override
    public void onAuthSuccess(Message message) {
    }

    @Override
    public void onLoginNeeded(Message message) {
    }

    @Override
    public void onStartLoading(Message message) {
    }

    @Override
    public void onStopLoading(Message message) {
    }

    @Override
    public void onServiceSelected(Message message) {
    }

    @Override
    public void onMailRuLogin(Message message) {
    }

    @Override
    public void onNativeLogin(Message message) {
    }

    /**
     * onWebAuth, onWebLogin and onWebPasswordRecovery are separate callbacks, so overriding one
     * leaves the other two doing nothing.
     */
    @Override
    public void onWebAuth(Message message) {
    }

    @Override
    public void onWebLogin(Message message) {
    }

    @Override
    public void onWebPasswordRecovery(Message message) {
    }

    @Override
    public void onShowWebRegistration(Message message) {
    }

    @Override
    public void onShowRegistrationCard(Message message) {
    }

    @Override
    public void onStartRegistration(Message message) {
    }

    @Override
    public void onVkConnect(Message message) {
    }

    @Override
    public void onVkIdAuth(Message message) {
    }

    @Override
    public void onVkIdSignup(Message message) {
    }

    @Override
    public void onBindEmail(Message message) {
    }

    @Override
    public void onStartLoginScreenForBind(Message message) {
    }

    @Override
    public void onShowFragment(Message message) {
    }

    @Override
    public void onServerParams(Message message) {
    }

    /**
     * onShowFragment and onReplaceFragment are distinct; a subclass that handles both must
     * override each.
     */
    @Override
    public void onReplaceFragment(Message message) {
    }

    @Override
    public void onAccountPickerMessage(Message message) {
    }
}
