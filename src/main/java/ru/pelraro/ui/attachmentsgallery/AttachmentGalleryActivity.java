/*
 * Hosts a single attachment page: onCreate reads the AttachHolder, account and mail id from the
 * intent, picks the page type and adds it, and later the page is found again by its container id.
 * The immersion effect comes from that page on first request and is bound to this activity once.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.utils.immerse.ImmerseEffect;

/**
 * Shows an attachment of a mail on its gallery page: an image on ImageFragment, any other file on
 * UnknownFileFragment (the pages' own attach types). The page downloads the file from the server
 * into the mail's folder (DownloadAttachesCommand, through the data manager) and offers to open it
 * in another app. The screen owns the immersion that the page asks for.
 */
public class AttachmentGalleryActivity extends AppCompatActivity implements AttachFragment.GalleryHost {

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

    private ImmerseEffect immerseEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(com.my.mail.R.id.attach_gallery_page);
        setContentView(content);

        // Only on a fresh start; after recreation the fragment manager restores the page itself,
        // so it is not rebuilt from the intent.
        if (savedInstanceState == null) {
            AttachHolder holder = (AttachHolder) getIntent().getSerializableExtra("visible_attachments");
            AttachInformation attach = holder.getAttach();
            // Only a content type starting with image/ opens ImageFragment, e.g. image/png; a null
            // type or application/pdf opens UnknownFileFragment.
            boolean image = attach.getContentType() != null && attach.getContentType().startsWith("image/");
            AttachBaseFragment page = AttachBaseFragment.withAttach(image ? new ImageFragment() : new UnknownFileFragment(),
                    holder, getIntent().getStringExtra("mail_account"), getIntent().getStringExtra("mail_id"));
            // commitNow adds the page synchronously, so it is attached before onPageSelected is
            // called.
            getSupportFragmentManager().beginTransaction().replace(com.my.mail.R.id.attach_gallery_page, page).commitNow();
            page.onPageSelected();
        }
    }

    private GalleryPageFragment getPage() {
        Fragment page = getSupportFragmentManager().findFragmentById(com.my.mail.R.id.attach_gallery_page);
        return page instanceof GalleryPageFragment ? (GalleryPageFragment) page : null;
    }

    @Override
    public ImmerseEffect getImmerseEffect() {
        GalleryPageFragment page = getPage();
        // The page's effect is taken, bound and cached once; later calls return the cached one,
        // and null while no page exists yet.
        if (immerseEffect == null && page != null) {
            immerseEffect = page.getImmerseEffect();
            immerseEffect.bind(this);
        }
        return immerseEffect;
    }

    @Override
    public void toggleImmerse() {
        ImmerseEffect effect = getImmerseEffect();
        if (effect != null) {
            effect.toggle();
        }
    }

    /** Nothing on this screen holds the immersion: the page may always change it. */
    @Override
    public boolean isImmerseLocked() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The page gets the back press first; only when it declines, or no page exists, does the
        // activity handle it.
        GalleryPageFragment page = getPage();
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
