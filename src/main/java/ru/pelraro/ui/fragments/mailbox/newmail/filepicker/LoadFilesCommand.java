/*
 * Runs on the executor named "DATABASE". It searches the shared storage breadth-first for the
 * folder whose bucket id equals the command's parameter. It then lists that folder's files through
 * the filter and orders them by modification time.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.os.Environment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Locale;

import ru.pelraro.filemanager.filter.FileTypeFilter;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Lists the files of one folder of the shared storage that pass the filter, newest first. The
 * folder is given by its bucket id as the media store counts it: the hash code of its lower-case
 * path. The result is empty when no such folder is found.
 */
public class LoadFilesCommand extends Command<Integer, ArrayList<File>> {

    /**
     * The search's depth limit: folders eight levels below the storage root are still compared but
     * are not opened.
     */
    private static final int MAX_DEPTH = 8;

    private final FileTypeFilter filter;

    public LoadFilesCommand(int parentFolderId, FileTypeFilter filter) {
        super(parentFolderId);
        this.filter = filter;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected ArrayList<File> onExecute(CommandRunContext runContext) {
        ArrayList<File> result = new ArrayList<>();
        // getParams gives the bucket id passed to the constructor.
        File folder = findFolder(Environment.getExternalStorageDirectory(), getParams());
        if (folder == null) {
            return result;
        }
        // listFiles returns null on an I/O error or when the path is no longer a folder, and the
        // result then stays empty.
        File[] files = folder.listFiles(filter);
        if (files != null) {
            result.addAll(Arrays.asList(files));
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped so the later modification time comes first;
                    // Long.compare avoids the overflow a subtraction could cause.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return result;
    }

    static int bucketId(File folder) {
        // /storage/emulated/0/DCIM and /STORAGE/emulated/0/dcim give the same id. Different
        // folders can also share a hash, and the first one found in breadth-first order wins.
        return folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    private File findFolder(File root, int bucketId) {
        // The two queues advance together: each folder's depth is polled along with it.
        Deque<File> queue = new ArrayDeque<>();
        Deque<Integer> depths = new ArrayDeque<>();
        queue.add(root);
        depths.add(0);
        // The search stops early when the command is cancelled and returns null, just as it does
        // when nothing matches.
        while (!queue.isEmpty() && !isCancelled()) {
            File folder = queue.poll();
            int depth = depths.poll();
            if (bucketId(folder) == bucketId) {
                return folder;
            }
            File[] children = depth < MAX_DEPTH ? folder.listFiles() : null;
            if (children == null) {
                continue;
            }
            for (File child : children) {
                // Folders whose names start with a dot are never searched.
                if (child.isDirectory() && !child.getName().startsWith(".")) {
                    queue.add(child);
                    depths.add(depth + 1);
                }
            }
        }
        return null;
    }
}
