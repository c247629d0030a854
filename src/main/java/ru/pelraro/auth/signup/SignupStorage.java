/*
 * Static fields that live for the whole process, set and read only through methods synchronized on
 * the class. Saving auth data alone leaves isSignupInProgress false; only a saved prepare response
 * makes it true.
 */
package ru.pelraro.auth.signup;

import ru.pelraro.registration.request.SignupPrepareRequest;
import ru.pelraro.vkauth.VkIdMessages;

/**
 * The state of a signup through VK ID while it runs: the VK account's auth data and the server's
 * answer to the signup preparation. A signup is in progress from its preparation until clear().
 */
public final class SignupStorage {

    private static VkIdMessages.AuthData authData;
    private static SignupPrepareRequest.Response signupResponse;

    private SignupStorage() {
    }

    public static synchronized void saveAuthData(VkIdMessages.AuthData data) {
        authData = data;
    }

    public static synchronized VkIdMessages.AuthData getAuthData() {
        return authData;
    }

    public static synchronized void saveSignupResponse(SignupPrepareRequest.Response response) {
        signupResponse = response;
    }

    public static synchronized SignupPrepareRequest.Response getSignupResponse() {
        return signupResponse;
    }

    public static synchronized boolean isSignupInProgress() {
        return signupResponse != null;
    }

    /**
     * Both fields are cleared under one lock, so no reader sees one reset and the other still set.
     */
    public static synchronized void clear() {
        authData = null;
        signupResponse = null;
    }
}
