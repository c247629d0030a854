/*
 * Maps a row of the recent_search table: an account, the searched text and a time. Account and
 * text form a unique pair, so one search text is one row per account, and only its time can change
 * afterwards through setTime.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A search the user ran; the newest ones are offered again. */
@DatabaseTable(tableName = RecentMailboxSearch.TABLE_NAME)
public class RecentMailboxSearch implements Serializable {

    public static final String TABLE_NAME = "recent_search";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_TEXT = "search_text";
    public static final String COL_TIME = "time";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String account;

    @DatabaseField(columnName = COL_TEXT, uniqueCombo = true)
    private String searchText;

    /**
     * The only field with a setter; the account and text that identify the row are set once by the
     * constructor.
     */
    @DatabaseField(columnName = COL_TIME)
    private long time;

    public RecentMailboxSearch() {
    }

    public RecentMailboxSearch(String account, String searchText, long time) {
        this.account = account;
        this.searchText = searchText;
        this.time = time;
    }

    public Integer getId() { return id; }
    public String getAccount() { return account; }
    public String getSearchText() { return searchText; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
