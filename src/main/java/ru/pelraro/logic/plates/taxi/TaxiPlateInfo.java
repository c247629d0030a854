/*
 * Read-only view of the taxi quote that a plate displays.
 */
package ru.pelraro.logic.plates.taxi;

/**
 * What the taxi plate of a message shows: the ride's price and the time until the car arrives.
 */
public interface TaxiPlateInfo {

    String getPrice();

    int getArrivalMinutes();
}
