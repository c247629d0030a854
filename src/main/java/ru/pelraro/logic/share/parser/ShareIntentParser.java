package ru.pelraro.logic.share.parser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.cmd.attachments.LocalAttachEntry;
import ru.pelraro.logic.share.NewMailParameters;

/**
 * Reads the files that another app hands over (a picked file's uri, a share's EXTRA_STREAM) as the
 * attachments of new mail parameters: a file uri by its path, any other by the uri.
 */
public final class ShareIntentParser {

    private final Context context;

    private ShareIntentParser(Context context) {
        this.context = context;
    }

    public static ShareIntentParser from(Context context) {
        return new ShareIntentParser(context);
    }

    public NewMailParameters parse(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            uris.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        NewMailParameters.Builder parameters = new NewMailParameters.Builder();
        for (Uri uri : uris) {
            boolean file = ContentResolver.SCHEME_FILE.equals(uri.getScheme());
            parameters.addAttachment(new LocalAttachEntry(file ? null : uri.toString(), file ? uri.getPath() : null,
                    uri.getLastPathSegment(), 0, context.getContentResolver().getType(uri)));
        }
        return parameters.build();
    }
}
