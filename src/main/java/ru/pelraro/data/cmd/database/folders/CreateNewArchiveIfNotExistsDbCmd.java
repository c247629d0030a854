/*
 * Ensures an account has an archive folder. Inside a transaction it looks for a folder of the
 * account flagged as archive and inserts the given folder only when none is found.
 */
package ru.pelraro.data.cmd.database.folders;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import com.j256.ormlite.misc.TransactionManager;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailBoxFolder;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Stores the given archive folder unless its account already has an archive folder. The result
 * holds the account's archive folder either way (count 1), or is empty when nothing could be stored.
 */
public class CreateNewArchiveIfNotExistsDbCmd extends DatabaseCommandBase<MailBoxFolder, MailBoxFolder, Long> {

    public CreateNewArchiveIfNotExistsDbCmd(Context context, MailBoxFolder folder) {
        super(context, MailBoxFolder.class, folder);
    }

    @Override
    protected SendersResult<MailBoxFolder, Long> request(final Dao<MailBoxFolder, Long> dao) throws SQLException {
        final MailBoxFolder folder = getParams();
        // Running the check and the insert in one transaction keeps them together; an error thrown
        // inside rolls the insert back and comes out of request as SQLException.
        MailBoxFolder archive = TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<MailBoxFolder>() {
            @Override
            public MailBoxFolder call() throws Exception {
                MailBoxFolder existing = dao.queryBuilder().where()
                        .eq(MailBoxFolder.COL_ACCOUNT, arg(folder.getAccountName()))
                        .and().eq(MailBoxFolder.COL_IS_ARCHIVE, arg(true))
                        .queryForFirst();
                // The existing archive is returned as found, even if its other fields differ from
                // the given folder's.
                if (existing != null) {
                    return existing;
                }
                // A create that reports 0 rows yields null, which is passed to ofItem as the
                // result.
                return dao.create(folder) > 0 ? folder : null;
            }
        });
        return DbCommandHelper.ofItem(archive);
    }
}
