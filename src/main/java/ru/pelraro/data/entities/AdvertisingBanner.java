/*
 * Banner rows belong to a BannersContent through an indexed foreign key, and own their AdsProvider
 * rows through an eager foreign collection that is loaded with the banner. getProviders() returns
 * either a list set through setProviders(), which is kept only in memory, or a freshly sorted copy
 * of the stored collection. getCurrentProvider() indexes that list with currentProviderIndex.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One banner slot of a BannersContent. Its providers are tried in order; currentProviderIndex says
 * which one is shown now.
 */
@DatabaseTable(tableName = AdvertisingBanner.TABLE_NAME)
public class AdvertisingBanner implements Serializable {

    public static final String TABLE_NAME = "advertising_banner";
    public static final String COL_CONTENT = "banners_content";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = COL_CONTENT, foreign = true, index = true)
    private BannersContent content;

    @DatabaseField(columnName = "position")
    private int position;

    /** Milliseconds since the epoch after which the banner must not be shown; 0 means never. */
    @DatabaseField(columnName = "expiration_time")
    private long expirationTime;

    @DatabaseField(columnName = "current_provider_index")
    private int currentProviderIndex;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AdsProvider> providers;

    /**
     * Transient and not a database field, so it is neither serialized nor stored. When set, it
     * overrides the stored collection.
     */
    private transient List<AdsProvider> detachedProviders;

    public AdvertisingBanner() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public BannersContent getContent() { return content; }
    public void setContent(BannersContent content) { this.content = content; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public long getExpirationTime() { return expirationTime; }
    public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }
    public int getCurrentProviderIndex() { return currentProviderIndex; }
    public void setCurrentProviderIndex(int currentProviderIndex) { this.currentProviderIndex = currentProviderIndex; }

    public boolean isExpired() {
        // Example: an expirationTime of 1000 is expired at time 1001 but not at 1000, and 0 never
        // expires.
        return expirationTime > 0 && System.currentTimeMillis() > expirationTime;
    }

    /** The providers in their order. */
    public List<AdsProvider> getProviders() {
        if (detachedProviders != null) {
            // Returned as is: unsorted, and the same list object each time.
            return detachedProviders;
        }
        List<AdsProvider> result = providers == null ? new ArrayList<AdsProvider>() : new ArrayList<>(providers);
        // The sort is stable: orders 2, 0, 1 give 0, 1, 2, and providers with equal order keep the
        // collection's order.
        Collections.sort(result, new Comparator<AdsProvider>() {
            @Override
            public int compare(AdsProvider a, AdsProvider b) {
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        return result;
    }

    public void setProviders(List<AdsProvider> providers) {
        // Copies the list, so later changes to the caller's list do not reach the banner.
        detachedProviders = new ArrayList<>(providers);
    }

    /** The provider now in use, or null when every provider was tried. */
    public AdsProvider getCurrentProvider() {
        List<AdsProvider> all = getProviders();
        // With three providers, index 2 gives the last one and index 3 gives null.
        return currentProviderIndex < all.size() ? all.get(currentProviderIndex) : null;
    }
}
