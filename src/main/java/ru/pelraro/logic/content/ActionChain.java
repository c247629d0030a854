/*
 * This Action adds nothing to AccessActions.Action; it only gives chained actions a type of their
 * own.
 */
package ru.pelraro.logic.content;

/**
 * Actions run one after another once the access checks pass.
 */
public final class ActionChain {

    private ActionChain() {
    }

    public interface Action extends AccessActions.Action {
    }
}
