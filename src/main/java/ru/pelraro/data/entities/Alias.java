/*
 * Maps one extra sender address of an account onto a row, with public fields that callers set
 * directly.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** Another address the account may send from. */
@DatabaseTable(tableName = Alias.TABLE_NAME)
public class Alias implements Serializable {

    public static final String TABLE_NAME = "aliases";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_ALIAS = "alias";

    @DatabaseField(columnName = "_id", generatedId = true)
    public Long id;

    /**
     * Account and alias form a unique pair, so one account cannot store the same alias twice, and
     * the account index serves loading all aliases of one account.
     */
    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    public String account;

    @DatabaseField(columnName = COL_ALIAS, uniqueCombo = true)
    public String alias;

    public Alias() {
    }

    public Alias(String account, String alias) {
        this.account = account;
        this.alias = alias;
    }
}
