/*
 * Callers hand over an action and get nothing back, so whether it ran is not reported to them.
 */
package ru.pelraro.logic.content;

/**
 * Runs a use case's content actions: it decides whether access is granted and with which
 * holder, and what happens when it is refused.
 */
public interface ContentAccessor {

    void access(ContentAccessAction action);
}
