/*
 * Each card row points to its provider by a foreign key, indexed so that a provider's cards can be
 * found quickly.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** One card of a carousel banner (AdsProvider.Type.RB_SERVER_CAROUSEL). */
@DatabaseTable(tableName = AdsCard.TABLE_NAME)
public class AdsCard implements Serializable {

    public static final String TABLE_NAME = "ads_card";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    /**
     * ORMLite stores only the provider's id here. A card read from the database gets a provider
     * object with just its id filled unless that object is refreshed.
     */
    @DatabaseField(columnName = "provider", foreign = true, index = true)
    private AdsProvider provider;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "image_url")
    private String imageUrl;

    @DatabaseField(columnName = "url")
    private String url;

    /**
     * No-argument constructor for ORMLite, which uses it to build rows read from the table.
     */
    public AdsCard() {
    }

    public Long getId() { return id; }
    public AdsProvider getProvider() { return provider; }
    public void setProvider(AdsProvider provider) { this.provider = provider; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
