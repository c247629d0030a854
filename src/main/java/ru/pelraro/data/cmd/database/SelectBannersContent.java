/*
 * Looks up the single stored BannersContent row for one ad location by matching both its type and
 * its folder id.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.BannersContent;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/** Reads the stored banners of one place (AdLocation); the result's item is null when there are none. */
public class SelectBannersContent extends DatabaseCommandBase<AdLocation, BannersContent, Integer> {

    public SelectBannersContent(Context context, AdLocation location) {
        super(context, BannersContent.class, location);
    }

    @Override
    protected SendersResult<BannersContent, Integer> request(Dao<BannersContent, Integer> dao) throws SQLException {
        // Locations of the same type in different folders are told apart because the folder id is
        // matched too; when several rows match, only the first one the query returns is used.
        return DbCommandHelper.ofItem(dao.queryBuilder().where()
                .eq(BannersContent.COL_LOCATION_TYPE, arg(getParams().getType()))
                .and().eq(BannersContent.COL_FOLDER, arg(getParams().getFolderId()))
                .queryForFirst());
    }
}
