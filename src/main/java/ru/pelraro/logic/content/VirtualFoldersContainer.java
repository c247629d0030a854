/*
 * A static registry of three folders that exist only in the app. The parallel arrays IDS and NAMES
 * give each id its string resource. addVirtualFolders appends fresh folder objects and remembers
 * them in a shared concurrent map, and getFolder later copies from that map, falling back to an
 * unnamed folder when no list has been built yet.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Folders that exist only in the app: each one is a saved search over the whole mailbox (unread,
 * flagged, with attachments), opened through MailboxSearch.createSearchForVirtualFolder. Their ids
 * lie above the server's system folder range, so they never clash with a real folder.
 */
public final class VirtualFoldersContainer {

    public static final long ID_UNREAD = 600001L;
    public static final long ID_FLAGGED = 600002L;
    public static final long ID_WITH_ATTACHMENTS = 600003L;

    /**
     * IDS and NAMES are parallel: the entry at an index in one belongs to the entry at the same
     * index in the other, so both arrays must grow or shrink together.
     */
    private static final long[] IDS = {ID_UNREAD, ID_FLAGGED, ID_WITH_ATTACHMENTS};
    private static final int[] NAMES = {R.string.virtual_folder_unread, R.string.virtual_folder_flagged,
            R.string.virtual_folder_with_attachments};

    /** The folders last built by addVirtualFolders, so a lookup by id gets the named folder. */
    private static final Map<Long, MailBoxFolder> BUILT = new ConcurrentHashMap<>();

    private VirtualFoldersContainer() {
    }

    /**
     * The given folders followed by the virtual ones when the account may use them; otherwise the
     * given folders alone. The list passed in is not changed.
     */
    public static List<MailBoxFolder> addVirtualFolders(Context context, boolean allowed, List<MailBoxFolder> folders) {
        List<MailBoxFolder> result = new ArrayList<>(folders);
        if (allowed) {
            for (int i = 0; i < IDS.length; i++) {
                MailBoxFolder folder = new MailBoxFolder(context.getString(NAMES[i]), IDS[i]);
                // Indexes continue after the real folders: with 10 given folders, the virtual ones
                // get 10, 11 and 12.
                folder.setIndex(folders.size() + i);
                folder.setSynced(true);
                // Each build replaces the remembered folder, so getFolder reflects the names from
                // the context of the latest build.
                BUILT.put(IDS[i], folder);
                result.add(folder);
            }
        }
        return result;
    }

    /** The name of the virtual folder with this id, from the app's resources; null for any other id. */
    public static String getName(Context context, long folderId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == folderId) {
                return context.getString(NAMES[i]);
            }
        }
        return null;
    }

    public static boolean isVirtualFolderId(long folderId) {
        for (long id : IDS) {
            if (id == folderId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVirtual(long folderId) {
        return isVirtualFolderId(folderId);
    }

    public static boolean isVirtual(MailBoxFolder folder) {
        // A folder without an id is never virtual; the null check avoids unboxing a null Long.
        return folder.getId() != null && isVirtualFolderId(folder.getId());
    }

    /**
     * The virtual folder with this id (a copy), named as it was when the folder list was last
     * built; unnamed if it was never built. Null for an id that is not a virtual folder's.
     */
    public static MailBoxFolder getFolder(long folderId) {
        if (!isVirtualFolderId(folderId)) {
            return null;
        }
        MailBoxFolder built = BUILT.get(folderId);
        if (built != null) {
            // Returns a new folder made from the stored one, never the stored object itself.
            return new MailBoxFolder(built);
        }
        // When no build has happened yet, the folder has the id and the synced flag but a null
        // name.
        MailBoxFolder folder = new MailBoxFolder(null, folderId);
        folder.setSynced(true);
        return folder;
    }
}
