/*
 * Returns every Alias row of every account as a list, with no filter or ordering; the command has
 * no parameters.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.Alias;

/** Reads the sender aliases of all accounts; each alias names its account. */
public class LoadAliasesFromDbCmd extends DatabaseCommandBase<Void, Alias, Long> {

    public LoadAliasesFromDbCmd(Context context) {
        super(context, Alias.class, null);
    }

    @Override
    protected SendersResult<Alias, Long> request(Dao<Alias, Long> dao) throws SQLException {
        return DbCommandHelper.ofList(dao.queryForAll());
    }
}
