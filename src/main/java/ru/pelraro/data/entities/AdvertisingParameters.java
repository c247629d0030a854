/*
 * Keeps one account's advertising settings as an ORMLite row, one row per account because the
 * account name is the primary key.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** The advertising settings the server gave the account. */
@DatabaseTable(tableName = AdvertisingParameters.TABLE_NAME)
public class AdvertisingParameters implements Serializable {

    public static final String TABLE_NAME = "advertising_parameters";
    public static final String COL_ACCOUNT = "account";

    /**
     * Being the id, the account decides which row a save touches: a second object for the same
     * account writes over the first instead of adding a row.
     */
    @DatabaseField(columnName = COL_ACCOUNT, id = true)
    private String account;

    @DatabaseField(columnName = "ads_enabled")
    private boolean adsEnabled;

    /** Seconds between banner reloads. */
    @DatabaseField(columnName = "reload_interval")
    private long reloadInterval;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows; the fields are then
     * filled from the columns.
     */
    public AdvertisingParameters() {
    }

    public AdvertisingParameters(String account) {
        this.account = account;
    }

    public String getAccount() { return account; }
    public boolean isAdsEnabled() { return adsEnabled; }
    public void setAdsEnabled(boolean adsEnabled) { this.adsEnabled = adsEnabled; }
    public long getReloadInterval() { return reloadInterval; }
    public void setReloadInterval(long reloadInterval) { this.reloadInterval = reloadInterval; }
}
