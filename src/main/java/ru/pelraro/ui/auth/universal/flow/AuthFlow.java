package ru.pelraro.ui.auth.universal.flow;

/**
 * The universal auth flow as UniversalAuthProvider hands it out.
 */
public interface AuthFlow {

    /** Whether the address must sign in with VK ID. */
    boolean isVkidForced(String email);

    /** Signs the address in with VK ID (blocking): success, or the state that ends the attempt. */
    ForceVkidAuthContract.State signIn(String email);
}
