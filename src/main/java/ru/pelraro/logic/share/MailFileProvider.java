/*
 * Turns an app file into a URI another app can open: getUri builds a content URI under this
 * provider's authority when the platform requires content URIs, and otherwise a plain file URI.
 */
package ru.pelraro.logic.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import ru.pelraro.utils.SdkUtils;

/**
 * Shares the app's files (attachments, saved files) with other apps. Its authority is the package
 * name plus ".mailfileprovider"; the shared directories are in res/xml/mail_file_paths.xml.
 */
public class MailFileProvider extends FileProvider {

    /**
     * FileProvider.getUriForFile finds the provider by this string, so it must match the authority
     * declared for this provider.
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + ".mailfileprovider";
    }

    /** A content:// URI of this provider where content URIs are required, else a file:// URI. */
    public static Uri getUri(Context context, File file) {
        if (SdkUtils.isContentUriRequired()) {
            // The file must lie under one of the configured shared directories, otherwise
            // getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }
}
