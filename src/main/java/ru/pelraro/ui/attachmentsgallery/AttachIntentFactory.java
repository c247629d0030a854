package ru.pelraro.ui.attachmentsgallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import ru.pelraro.logic.share.MailFileProvider;
import ru.pelraro.utils.SdkUtils;

public class AttachIntentFactory {

    private final Context context;
    private final String mimeType;

    public AttachIntentFactory(Context context) {
        this(context, "*/*");
    }

    public AttachIntentFactory(Context context, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }

    /**
     * A URI without a scheme is treated as a bare filesystem path. Only where SdkUtils reports
     * that content URIs are required is it rewrapped through MailFileProvider; any URI with a
     * scheme passes through unchanged.
     */
    private Uri toShareableUri(Uri uri) {
        if (uri.getScheme() == null && SdkUtils.isContentUriRequired()) {
            File file = new File(uri.getPath());
            uri = MailFileProvider.getUri(context, file);
        }
        return uri;
    }

    public Intent createViewIntent(final Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Read permission lets the receiving app open the content URI this intent carries.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.setDataAndType(toShareableUri(fileUri), mimeType);
        return intent;
    }

    public Intent createViewIntent(final File file) {
        return createViewIntent(MailFileProvider.getUri(context, file));
    }

    /**
     * Unlike createViewIntent, the URI goes into EXTRA_STREAM as given, without the scheme
     * conversion.
     */
    public Intent createShareIntent(final Uri fileUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(mimeType);
        return shareIntent;
    }

    public Intent createShareIntent(final File file) {
        return createShareIntent(MailFileProvider.getUri(context, file));
    }

    /** Opens the file in an app the user chooses among those that view its type. */
    public Intent createOpenIntent(final Uri fileUri) {
        return Intent.createChooser(createViewIntent(fileUri), null);
    }
}
