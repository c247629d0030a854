/*
 * Values returned by PinCodeManager.checkPin and reported to CheckPinFragment.
 */
package ru.pelraro.pin.check;

/**
 * The outcome of checking an entered pin against the saved one.
 */
public enum CheckPinStatus {
    CORRECT,
    WRONG,
    /** No pin has been saved. */
    NOT_SET
}
