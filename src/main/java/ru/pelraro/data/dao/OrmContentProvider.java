/*
 * Besides querying, inserting, updating and deleting on the table a uri names, it keeps a static
 * map from each of its authorities to the running instance, filled in attachInfo, so
 * getDataBaseHelper can find the provider directly. Writes that change rows call notifyChange for
 * the uri they were given. An id segment narrows any selection to that one row.
 */
package ru.pelraro.data.dao;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The provider of the mail content (authority "com.my.mailbox.content"). It owns the ORMLite
 * database helper, which OpenHelperManager creates from the string resource
 * "open_helper_classname"; everything that reads or writes mail data gets the helper through
 * getDataBaseHelper(). Uris name a table: "content://com.my.mailbox.content/<table>".
 */
public class OrmContentProvider extends ContentProvider {

    /**
     * A ConcurrentHashMap, so lookups from any thread need no lock.
     */
    private static final Map<String, OrmContentProvider> PROVIDERS = new ConcurrentHashMap<>();

    private OrmLiteSqliteOpenHelper helper;

    /** The database helper of the provider registered for the authority. */
    @SuppressWarnings("unchecked")
    public static <H extends OrmLiteSqliteOpenHelper> H getDataBaseHelper(Context context, String authority) {
        OrmContentProvider provider = PROVIDERS.get(authority);
        if (provider == null) {
            // A provider not in the map is looked up through a client. getLocalContentProvider
            // gives an instance only when the provider runs in this process, and null otherwise,
            // which ends in the exception below.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
            if (client != null) {
                try {
                    if (client.getLocalContentProvider() instanceof OrmContentProvider) {
                        provider = (OrmContentProvider) client.getLocalContentProvider();
                    }
                } finally {
                    client.close();
                }
            }
        }
        if (provider == null) {
            throw new IllegalStateException("No OrmContentProvider for authority " + authority);
        }
        // Unchecked cast: asking for a helper type other than the one created gives a
        // ClassCastException at the caller.
        return (H) provider.getHelper();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info != null && info.authority != null) {
            // A provider declared with several authorities gets them as one string separated by
            // semicolons, and each of them maps to this instance.
            for (String authority : info.authority.split(";")) {
                PROVIDERS.put(authority, this);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // The database is not touched here; getHelper() opens it on first use.
        return true;
    }

    /**
     * Synchronized so that concurrent first calls create only one helper per provider.
     */
    public synchronized OrmLiteSqliteOpenHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(getContext());
        }
        return helper;
    }

    private static String requireTable(Uri uri) {
        String table = MailUriMapper.getTable(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The id is the uri's last segment: "/mail_message/12" gives "rowid = 12", joined with AND
        // to any caller's selection. A non-numeric last segment makes parseId throw
        // NumberFormatException.
        String where = "rowid = " + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        return db.query(requireTable(uri), projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        String table = requireTable(uri);
        // More than one path segment means a single row and so the item type; a bare table uri
        // gives the dir type.
        return uri.getPathSegments().size() > 1 ? MailUriMapper.itemType(table) : MailUriMapper.dirType(table);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = getHelper().getWritableDatabase().insert(requireTable(uri), null, values);
        // SQLite's insert returns -1 on failure. In that case null is returned and no one is
        // notified.
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        return uri.buildUpon().appendPath(String.valueOf(rowId)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getHelper().getWritableDatabase().delete(requireTable(uri), withId(uri, selection), selectionArgs);
        // Listeners are notified only when rows actually changed; a zero count stays silent.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getHelper().getWritableDatabase().update(requireTable(uri), values, withId(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
