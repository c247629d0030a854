/*
 * Marks advertising content as interstitial so that a visitor can handle it apart from other
 * kinds.
 */
package ru.pelraro.data.cmd.database;

import ru.pelraro.data.entities.AdLocation;

/** A full-screen advertisement for a place (splash, reading). */
public class InterstitialAdvertisingContentInfo extends AdvertisingContentInfo {

    public InterstitialAdvertisingContentInfo(AdLocation location) {
        super(location);
    }

    @Override
    public <R> R acceptVisitor(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
