/*
 * Fetches every MailboxProfile row with no filter and wraps the rows as a list result; the command
 * takes no parameters.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * Reads every stored account. Reading them through the DAO puts them into its object cache (the
 * mail cache), hence the name.
 */
public class LoadAccountsInMailCacheCmd extends DatabaseCommandBase<Void, MailboxProfile, String> {

    public LoadAccountsInMailCacheCmd(Context context) {
        // The params are null because request never reads them.
        super(context, MailboxProfile.class, null);
    }

    @Override
    protected SendersResult<MailboxProfile, String> request(Dao<MailboxProfile, String> dao) throws SQLException {
        return DbCommandHelper.ofList(dao.queryForAll());
    }
}
