package ru.pelraro.logic.plates;

/**
 * Decides which plates (the info cards above a mail: taxi, payment, unsubscribe, ...) the mail
 * view shows.
 */
public interface PlatesChecker {
}
