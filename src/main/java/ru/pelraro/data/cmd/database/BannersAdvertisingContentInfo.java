/*
 * Gathers banner targeting data through chained with... setters, each of which returns the same
 * object, and then hands itself to the Visitor's banner overload. Fields that are never set keep
 * their defaults: 0 for the sizes, and null for the orientation, participants and sender.
 */
package ru.pelraro.data.cmd.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * Banners for a place; for the mail list the screen size and orientation are sent along, for a
 * message its participants, sender and categories (for targeting).
 */
public class BannersAdvertisingContentInfo extends AdvertisingContentInfo {

    public enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE
    }

    private int screenWidth;
    private int screenHeight;
    private ScreenOrientation screenOrientation;
    private String participants;
    private String sender;
    /**
     * Holds only each category's name; it is never null and starts empty.
     */
    private final ArrayList<String> categories = new ArrayList<>();

    public BannersAdvertisingContentInfo(AdLocation location) {
        super(location);
    }

    public BannersAdvertisingContentInfo withMailListSize(int width, int height, ScreenOrientation orientation) {
        screenWidth = width;
        screenHeight = height;
        screenOrientation = orientation;
        return this;
    }

    public BannersAdvertisingContentInfo withParticipants(String participants) {
        this.participants = participants;
        return this;
    }

    public BannersAdvertisingContentInfo withSender(String sender) {
        this.sender = sender;
        return this;
    }

    /**
     * Appends to the existing names, so two calls keep the names from both, duplicates included:
     * [a, b] followed by [b] gives a, b, b.
     */
    public BannersAdvertisingContentInfo withCategories(Collection<MailItemTransactionCategory> categories) {
        for (MailItemTransactionCategory category : categories) {
            this.categories.add(category.getName());
        }
        return this;
    }

    public String getParticipants() { return participants; }
    public String getSender() { return sender; }
    /**
     * Returns the live list, so any change the caller makes also changes this object.
     */
    public List<String> getCategories() { return categories; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public ScreenOrientation getScreenOrientation() { return screenOrientation; }

    @Override
    public <R> R acceptVisitor(Visitor<R> visitor) {
        // Calls visit(BannersAdvertisingContentInfo), the overload chosen at compile time from
        // this type.
        return visitor.visit(this);
    }
}
