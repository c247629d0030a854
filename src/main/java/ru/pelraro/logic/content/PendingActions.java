/*
 * Non-instantiable holder of the Action type, which adds nothing to AccessActions.Action.
 */
package ru.pelraro.logic.content;

/**
 * Actions kept back until the access checks pass.
 */
public final class PendingActions {

    private PendingActions() {
    }

    public interface Action extends AccessActions.Action {
    }
}
