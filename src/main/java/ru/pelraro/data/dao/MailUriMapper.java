/*
 * Serves as ResourceObservable's default UriMapper, and gives OrmContentProvider the table and
 * MIME types of a uri.
 */
package ru.pelraro.data.dao;

import android.net.Uri;

import java.util.List;

/**
 * Maps a uri of the mail content ("content://com.my.mailbox.content/<table>/...") to the content
 * types of its table: the list type ("vnd.android.cursor.dir/vnd.com.my.mailbox.content.<table>")
 * and the item type ("vnd.android.cursor.item/..."). Other uris concern no content type.
 */
public class MailUriMapper implements ResourceObservable.UriMapper {

    public static final String AUTHORITY = "com.my.mailbox.content";
    /**
     * Both types share this suffix, so for table "mail_message" they differ only in the dir or
     * item prefix.
     */
    private static final String TYPE_SUFFIX = "/vnd." + AUTHORITY + ".";

    public static String dirType(String table) {
        return "vnd.android.cursor.dir" + TYPE_SUFFIX + table;
    }

    public static String itemType(String table) {
        return "vnd.android.cursor.item" + TYPE_SUFFIX + table;
    }

    /** The table a uri names, or null when the uri is not one of the mail content. */
    public static String getTable(Uri uri) {
        if (uri == null || !AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        // Only the first path segment counts: a uri ending in "/mail_message/12" gives
        // "mail_message", and a uri with no path gives null.
        return segments.isEmpty() ? null : segments.get(0);
    }

    @Override
    public String[] getContentTypes(Uri uri) {
        String table = getTable(uri);
        if (table == null) {
            // The empty array makes ResourceObservable notify nobody about uris of other
            // authorities.
            return new String[0];
        }
        return new String[]{dirType(table), itemType(table)};
    }
}
