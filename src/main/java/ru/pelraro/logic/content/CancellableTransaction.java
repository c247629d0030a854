package ru.pelraro.logic.content;

/**
 * A running transaction on content (such as saving an attachment) that the user may cancel.
 */
public interface CancellableTransaction {
}
