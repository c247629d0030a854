/*
 * Maps a row of the pong_url table: a generated key and a url that is unique across the table, so
 * storing the same url twice fails on insert instead of adding a second row.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A url from a push that must be called back ("pong") to confirm the push arrived. */
@DatabaseTable(tableName = PongUrl.TABLE_NAME)
public class PongUrl implements Serializable {

    public static final String TABLE_NAME = "pong_url";
    public static final String COL_URL = "url";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = COL_URL, unique = true)
    private String url;

    public PongUrl() {
    }

    public PongUrl(String url) {
        this.url = url;
    }

    public Long getId() { return id; }
    public String getUrl() { return url; }
}
