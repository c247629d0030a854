package ru.pelraro.pin;

/**
 * Where the PIN code is kept (PinCodeManager keeps it), as the PIN component holds it.
 */
public interface PinDataRepository {
}
