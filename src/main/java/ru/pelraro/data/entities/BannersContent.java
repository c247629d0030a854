/*
 * Stores the banners of one ad place, keyed uniquely by location type and folder id, with the
 * banners loaded eagerly as a foreign collection. getBanners reads that collection sorted by
 * position unless setBanners has put a detached list in its place. getLocation rebuilds the
 * AdLocation from the two key columns.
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

import ru.pelraro.logic.content.AdvertisingContent;

/** The banners loaded for one place (AdLocation). */
@DatabaseTable(tableName = BannersContent.TABLE_NAME)
public class BannersContent implements Serializable, AdvertisingContent {

    public static final String TABLE_NAME = "banners_content";
    public static final String COL_LOCATION_TYPE = "location_type";
    public static final String COL_FOLDER = "folder_id";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = COL_LOCATION_TYPE, uniqueCombo = true)
    private AdLocation.Type locationType;

    /**
     * Half of the unique key together with the location type; -1 remains when the object is built
     * without a location and is never loaded.
     */
    @DatabaseField(columnName = COL_FOLDER, uniqueCombo = true)
    private long folderId = -1L;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AdvertisingBanner> banners;

    /**
     * Has no column, and transient keeps it out of Java serialization; once it is set, it hides
     * the foreign collection for this object.
     */
    private transient List<AdvertisingBanner> detachedBanners;

    public BannersContent() {
    }

    public BannersContent(AdLocation location) {
        locationType = location.getType();
        folderId = location.getFolderId();
    }

    public Integer getId() { return id; }

    public AdLocation getLocation() {
        return new AdLocation(locationType, folderId);
    }

    /** The banners by position. */
    public List<AdvertisingBanner> getBanners() {
        // A list from setBanners is returned as it is, the same list on every call and in the
        // order it was given, without sorting.
        if (detachedBanners != null) {
            return detachedBanners;
        }
        // An object not loaded by ORMLite has no collection, which gives an empty list; each call
        // copies and sorts anew, so positions 3, 1, 2 come back as 1, 2, 3.
        List<AdvertisingBanner> result = banners == null ? new ArrayList<AdvertisingBanner>() : new ArrayList<>(banners);
        Collections.sort(result, new Comparator<AdvertisingBanner>() {
            @Override
            public int compare(AdvertisingBanner a, AdvertisingBanner b) {
                return Integer.compare(a.getPosition(), b.getPosition());
            }
        });
        return result;
    }

    public void setBanners(List<AdvertisingBanner> banners) {
        // Copies the argument, so later changes to the caller's list do not show here; a null
        // argument throws.
        detachedBanners = new ArrayList<>(banners);
    }
}
