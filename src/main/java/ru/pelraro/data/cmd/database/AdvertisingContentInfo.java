/*
 * Base of the ad-request descriptions: each one holds the AdLocation it is for, and acceptVisitor
 * calls the Visitor overload that matches its concrete kind, so callers need no instanceof checks.
 */
package ru.pelraro.data.cmd.database;

import java.io.Serializable;

import ru.pelraro.data.entities.AdLocation;

/**
 * What advertising to load for a place: banners or an interstitial. A Visitor gives what to do
 * for each kind (for example the command that loads it).
 */
public abstract class AdvertisingContentInfo implements Serializable {

    /**
     * Adding a new kind of info means adding a method here, which every Visitor must then
     * implement.
     */
    public interface Visitor<R> {
        R visit(BannersAdvertisingContentInfo info);

        R visit(InterstitialAdvertisingContentInfo info);
    }

    private final AdLocation location;

    protected AdvertisingContentInfo(AdLocation location) {
        this.location = location;
    }

    public AdLocation getLocation() {
        return location;
    }

    public abstract <R> R acceptVisitor(Visitor<R> visitor);
}
