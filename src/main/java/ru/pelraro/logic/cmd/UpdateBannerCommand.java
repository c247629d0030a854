/*
 * Runs through DatabaseCommandBase with the banner as its params. request passes the banner to
 * dao.update, which writes every column of the row that has the banner's id.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.AdvertisingBanner;

/**
 * Stores the changed state of an ad banner (its position, expiration and current provider); the
 * count is the rows updated.
 */
public class UpdateBannerCommand extends DatabaseCommandBase<AdvertisingBanner, AdvertisingBanner, Long> {

    public UpdateBannerCommand(Context context, AdvertisingBanner banner) {
        super(context, AdvertisingBanner.class, banner);
    }

    @Override
    protected SendersResult<AdvertisingBanner, Long> request(Dao<AdvertisingBanner, Long> dao) throws SQLException {
        // dao.update matches by id, so the count is 1 for a stored banner and 0 when no row has
        // its id.
        return DbCommandHelper.ofCount(dao.update(getParams()));
    }
}
