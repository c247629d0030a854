/*
 * Immutable holder for one taxi answer; along with the TaxiPlateInfo values it carries the order
 * link, which that interface does not expose.
 */
package ru.pelraro.logic.plates.taxi;

/**
 * The answer of the taxi service for one address: price, arrival time and the link that opens the
 * order in the taxi app.
 */
public class TaxiInfo implements TaxiPlateInfo {

    private final String price;
    /**
     * Whole minutes as passed in; no range is checked.
     */
    private final int arrivalMinutes;
    private final String orderUrl;

    public TaxiInfo(String price, int arrivalMinutes, String orderUrl) {
        this.price = price;
        this.arrivalMinutes = arrivalMinutes;
        this.orderUrl = orderUrl;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public int getArrivalMinutes() {
        return arrivalMinutes;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
