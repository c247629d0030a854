/*
 * Declares the host-side storage with a single factory, of(), that adapts a listener and a host
 * into a storage.
 */
package ru.pelraro.logic.content;

/**
 * The access handling a host activity keeps for the screens it hosts: their access events run
 * through it (at once while the host may show content, else once it may again), and a refusal
 * asks the host to sign in, enter the PIN or grant permissions.
 */
public interface ContentStorage {

    void process(AccessEvent event);

    /** True while events that a check refused wait to be run again. */
    boolean hasPendingAccess();

    /** The holder that runs content actions with the host's answer to refusals. */
    AccessCallBackHolder getAccessCallBackHolder();

    /**
     * The storage of a host that runs its screens' events through {@code listener} and answers
     * their refusals as {@code host} (for example an activity that is both an
     * {@link AccessEventListenerOwner} and an {@link AccessHost}).
     */
    static ContentStorage of(final AccessEventListener listener, final AccessHost host) {
        // The returned storage keeps no state of its own. process goes straight to the listener,
        // and both queries read the host on every call, so their answers follow the host's current
        // state.
        return new ContentStorage() {
            @Override
            public void process(AccessEvent event) {
                // Runs on the caller's thread at the moment of the call, and the listener decides
                // whether the event runs now or later.
                listener.onAccessEvent(event);
            }

            @Override
            public boolean hasPendingAccess() {
                return host.hasPendingAccess();
            }

            @Override
            public AccessCallBackHolder getAccessCallBackHolder() {
                return host.getAccessCallBackHolder();
            }
        };
    }
}
