/*
 * Names the mail database file, its version and the entity classes whose tables it holds. On
 * upgrade it drops every table and creates them again. getTablesConfig hands other code the same
 * list that getTableClasses gives to the base onCreate, so one list governs creating, dropping and
 * listing tables. Every stored row is lost on any version upgrade.
 */
package ru.pelraro.database.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.entities.AdsCard;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.LocalNotificationFilter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.data.entities.OrderItemImpl;
import ru.pelraro.data.entities.PongUrl;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.UndoOperation;
import ru.pelraro.data.entities.sync.PendingSyncAction;
import ru.pelraro.database.helper.DatabaseHelper;
import ru.pelraro.logic.pushfilters.PushFilterEntity;
import ru.pelraro.logic.pushfilters.PushGroupFilterEntity;

/**
 * The helper of the mail database that OrmContentProvider ("com.my.mailbox.content") owns;
 * OpenHelperManager creates it from the string resource "open_helper_classname".
 */
public class MailDatabaseHelper extends DatabaseHelper {

    /**
     * Name of the SQLite database file.
     */
    public static final String DATABASE_NAME = "mailbox.db";
    /**
     * Raising this number makes onUpgrade run on existing databases, which empties every table in
     * the list.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Wrapped as unmodifiable, so callers of getTablesConfig cannot add or remove tables. Tables
     * are created in this order, and a new entity gets no table unless its class is added here.
     */
    private static final List<Class<?>> TABLES = Collections.unmodifiableList(Arrays.<Class<?>>asList(
            MailboxProfile.class,
            Alias.class,
            MailBoxFolder.class,
            MailThread.class,
            MailThreadRepresentation.class,
            MetaThread.class,
            MailMessage.class,
            MailMessageContent.class,
            Attach.class,
            AttachLink.class,
            AttachCloud.class,
            AttachCloudStock.class,
            AttachMoney.class,
            Filter.class,
            LocalNotificationFilter.class,
            RecentMailboxSearch.class,
            OrderItemImpl.class,
            Contact.class,
            PongUrl.class,
            AdvertisingBanner.class,
            AdvertisingParameters.class,
            AdvertisingUrl.class,
            AdsCard.class,
            AdsProvider.class,
            BannersContent.class,
            PushFilterEntity.class,
            PushGroupFilterEntity.class,
            SendMessagePersistParamsImpl.class,
            UndoOperation.class, PendingSyncAction.class));

    public MailDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /** The entity classes of the mail database's tables. */
    public static List<Class<?>> getTablesConfig() {
        // The same list the helper creates and drops, so callers see exactly the tables this
        // database holds.
        return TABLES;
    }

    @Override
    protected List<Class<?>> getTableClasses() {
        return TABLES;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> clazz : TABLES) {
                // The true argument ignores errors, so a table that does not exist in the old
                // database does not stop the upgrade.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
        } catch (SQLException e) {
            throw new android.database.SQLException("Unable to drop tables", e);
        }
        // Recreates every table empty from the same list. For example, an upgrade from version 1
        // to 2 leaves all thirty tables without rows.
        onCreate(database, connectionSource);
    }
}
