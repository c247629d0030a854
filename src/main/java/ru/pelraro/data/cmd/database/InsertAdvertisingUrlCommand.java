/*
 * Writes a batch of advertising urls as new rows in one database transaction and reports how many
 * rows were created. The static factory builds the batch from any collection and tags each url
 * with one action type. request then runs inside the command base, which supplies the DAO for
 * AdvertisingUrl.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingUrl;

/** Keeps tracking urls of one banner action until they are sent; the count is the urls stored. */
public class InsertAdvertisingUrlCommand extends DatabaseCommandBase<List<AdvertisingUrl>, AdvertisingUrl, Long> {

    public InsertAdvertisingUrlCommand(Context context, List<AdvertisingUrl> urls) {
        super(context, AdvertisingUrl.class, urls);
    }

    /** A command that stores the urls marked with the action. */
    public static InsertAdvertisingUrlCommand create(Context context, Collection<AdvertisingUrl> urls, AdsStatistic.ActionType actionType) {
        // Fresh objects are built from the url text alone, so the caller's items keep their own
        // action type and none of their other fields is written.
        List<AdvertisingUrl> marked = new ArrayList<>();
        for (AdvertisingUrl url : urls) {
            AdvertisingUrl copy = new AdvertisingUrl(url.getUrl());
            copy.setActionType(actionType);
            marked.add(copy);
        }
        return new InsertAdvertisingUrlCommand(context, marked);
    }

    @Override
    protected SendersResult<AdvertisingUrl, Long> request(final Dao<AdvertisingUrl, Long> dao) throws SQLException {
        // If a create fails inside the transaction, every row this call already created is rolled
        // back, so the batch is stored whole or not at all.
        int count = TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // dao.create returns the number of rows it inserted, and the loop sums those
                // numbers; an empty list gives a count of 0.
                int created = 0;
                for (AdvertisingUrl url : getParams()) {
                    created += dao.create(url);
                }
                return created;
            }
        });
        return DbCommandHelper.ofCount(count);
    }
}
