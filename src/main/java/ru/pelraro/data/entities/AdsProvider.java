/*
 * Each provider row belongs to one AdvertisingBanner through an indexed foreign key. It carries
 * its position among that banner's providers, its network type, the placement id used with that
 * network and the disclaimer texts. AdvertisingBanner.getProviders() sorts the rows by order to
 * get the sequence in which they are tried.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ru.pelraro.imageloader.AvatarDownloader;

/** One network that can fill a banner; a banner tries its providers in order. */
@DatabaseTable(tableName = AdsProvider.TABLE_NAME)
public class AdsProvider implements Serializable {

    public static final String TABLE_NAME = "ads_provider";
    public static final String COL_BANNER = "banner";

    public enum Type {
        RB_SERVER,
        RB_SERVER_CAROUSEL,
        MY_TARGET,
        GOOGLE,
        GOOGLE_DFP
    }

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = COL_BANNER, foreign = true, index = true)
    private AdvertisingBanner banner;

    /**
     * The column is named provider_order, as ORDER alone is an SQL keyword; lower values are tried
     * first.
     */
    @DatabaseField(columnName = "provider_order")
    private int order;

    /**
     * ORMLite stores an enum by its constant name by default, so renaming a constant leaves rows
     * holding the old name unmatched.
     */
    @DatabaseField(columnName = "type")
    private Type type;

    @DatabaseField(columnName = "placement_id")
    private String placementId;

    @DatabaseField(columnName = "disclaimer_title")
    private String disclaimerTitle;

    @DatabaseField(columnName = "disclaimer_description")
    private String disclaimerDescription;

    public AdsProvider() {
    }

    /**
     * Leaves the banner null and the order 0 until they are set.
     */
    public AdsProvider(Type type, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    public Long getId() { return id; }
    public AdvertisingBanner getBanner() { return banner; }
    public void setBanner(AdvertisingBanner banner) { this.banner = banner; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public Type getType() { return type; }
    public String getPlacementId() { return placementId; }
    /** No provider's images need a downloader of their own (they are plain addresses): none. */
    public AvatarDownloader getAvatarDownloader() { return null; }
    public String getDisclaimerTitle() { return disclaimerTitle; }
    public void setDisclaimerTitle(String disclaimerTitle) { this.disclaimerTitle = disclaimerTitle; }
    public String getDisclaimerDescription() { return disclaimerDescription; }
    public void setDisclaimerDescription(String disclaimerDescription) { this.disclaimerDescription = disclaimerDescription; }
}
