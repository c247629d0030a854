package ru.pelraro.ui.attachmentsgallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.AttachLocator;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.share.MailFileProvider;

/**
 * Opens an attachment of a mail: shows a spinner on black while the file downloads from the
 * server into the mail's folder (DownloadAttachesCommand, through the data manager), then hands
 * it to the app the user picks to view its type. A file already there is opened at once.
 */
public class AttachmentGalleryActivity extends AppCompatActivity implements MailContentService.MapListener {

    /** Where the tapped thumbnail stood in the window, and its visible part. */
    public static class PreviewInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int startX;
        public int startY;
        public int width;
        public int height;
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    private AttachInformation attach;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.BLACK);
        content.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(content);

        attach = ((AttachHolder) getIntent().getSerializableExtra("visible_attachments")).getAttach();
        String account = getIntent().getStringExtra("mail_account");
        String mailId = getIntent().getStringExtra("mail_id");
        folder = AttachLocator.getMailFolder(this, account, mailId);
        if (AttachLocator.isAttachDownloaded(this, account, mailId, getIntent().getStringExtra("from"), attach)) {
            openFile(new File(folder, attach.getFullName()));
            return;
        }
        try {
            CommonDataManager.getInstance(this).saveAttachments(Collections.singletonList(attach), account, mailId,
                    Uri.fromFile(folder), null, callback -> callback.call(this));
        } catch (AccessibilityException e) {
            onError();
        }
    }

    @Override
    public void onAttachesSaved(Map<?, ?> saved) {
        Object file = saved.get(attach.getFullName());
        if (file instanceof File) {
            openFile((File) file);
        } else {
            onError();
        }
    }

    @Override
    public void onAttachNotFound() {
        onError();
    }

    @Override
    public void onError() {
        Toast.makeText(this, com.my.mail.R.string.mailview_attach_not_loaded, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void openFile(File file) {
        String type = attach.getContentType() == null ? "*/*" : attach.getContentType();
        try {
            startActivity(new AttachIntentFactory(this, type).createOpenIntent(MailFileProvider.getUri(this, file)));
            setResult(Activity.RESULT_OK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, com.my.mail.R.string.mailview_attach_no_viewer, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
