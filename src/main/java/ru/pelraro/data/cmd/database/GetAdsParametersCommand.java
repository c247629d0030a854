/*
 * Reads every row of the advertising-parameters table with no filter; the result's list holds all
 * the rows and its count is their number, 0 for an empty table.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.AdvertisingParameters;

/** Reads the stored advertising parameters (the result's item is the first of them). */
public class GetAdsParametersCommand extends DatabaseCommandBase<Void, AdvertisingParameters, String> {

    public GetAdsParametersCommand(Context context) {
        super(context, AdvertisingParameters.class, null);
    }

    @Override
    protected SendersResult<AdvertisingParameters, String> request(Dao<AdvertisingParameters, String> dao) throws SQLException {
        return DbCommandHelper.ofList(dao.queryForAll());
    }
}
