/*
 * Shows a generic file page for an attachment: an extension icon, file details and an action
 * button over a resource background colour. Its enter and exit animations move an extension icon
 * drawable between the list item's icon position and the page's icon position. For cloud
 * attachments they also move a cloud badge, and both the clip and root layouts start collapsed.
 * The visibility methods switch between download progress, finished content, empty-file warning
 * and error states. Selecting the page turns immersive mode on.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.filemanager.preview.FlavorHostResolver;
import ru.pelraro.logic.content.AttachHelper;
import ru.pelraro.logic.content.AttachIconInfo;
import ru.pelraro.ui.fragments.adapter.AttachIconResolver;

public class UnknownFileFragment extends AttachBaseFragment {

    /**
     * Stays null unless the attachment is a cloud or cloud-stock one; every use checks it for
     * null.
     */
    private Drawable cloudDrawable;
    /**
     * Set in createAnimationDrawables and dereferenced without a check by the animators and
     * applyAnimationBounds.
     */
    private Drawable iconDrawable;

    private View unknownFileIconContainer;

    private View attachIcon;

    @Override
    protected int getLayoutId() {
        return com.my.mail.R.layout.attach_unknown_page;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        unknownFileIconContainer = view.findViewById(com.my.mail.R.id.unknown_file_icon_container);
        attachIcon = view.findViewById(com.my.mail.R.id.attachment_attach_icon);
    }

    @Override
    protected Drawable createThumbnailDrawable() {
        return getResources().getDrawable(getAttachInformation().getIconRes());
    }

    @Override
    protected int getBackgroundColor() {
        Context context = getContext();
        // Falls back to white when the fragment has no context, for example once it is detached.
        return context == null ? Color.WHITE : ContextCompat.getColor(context, com.my.mail.R.color.bg);
    }

    @Override
    public int getAttachType() {
        return attachTypes.file();
    }

    @Override
    protected List<Drawable> createAnimationDrawables() {
        List<Drawable> drawables = super.createAnimationDrawables();

        iconDrawable = createIconDrawable();
        drawables.add(iconDrawable);

        if (AttachHelper.isCloud(getAttach()) || AttachHelper.isCloudStock(getAttach())) {
            cloudDrawable = getContext().getDrawable(com.my.mail.R.drawable.ic_attach_cloud);
            drawables.add(cloudDrawable);
        }

        return drawables;
    }

    @Override
    protected void showLoadingView() {
        setVisible(true, getDownloadProgressView(), getDownloadStatusView(), getCancelButton());
        setVisible(false, getActionButton(), getUnsupportedView(), getDetailsView(), getErrorView(), getEmptyWarningView());
        onViewStateChanged();
    }

    @Override
    protected void showContentView() {
        setVisible(false, getErrorView(), getDownloadProgressView(), getDownloadStatusView(), getCancelButton(), getEmptyWarningView());
        onViewStateChanged();
        setVisibleAnimated(true, getFileInfoView(), getActionButton());
        onContentViewShown();
    }

    @Override
    protected void showEmptyAttachWarning() {
        setVisible(true, getEmptyWarningView(), getFileInfoView());
        setVisible(false, getDownloadProgressView(), getDownloadStatusView(), getUnsupportedView(), getCancelButton(), getDetailsView(), getErrorView());
        onViewStateChanged();
    }

    @Override
    protected List<Animator> createExitAnimators(Rect from, Rect to) {
        // On exit, the cloud badge moves from its current bounds to the top-left of the thumbnail
        // rect from. The icon moves to a square centred at the top of from. Bounds are copied
        // because getBounds returns the drawable's own Rect.
        List<Animator> animatorList = new ArrayList<>(super.createExitAnimators(from, to));

        if (cloudDrawable != null) {
            Rect cloudIconRect = getCloudIconRect(from);
            Rect rect = new Rect(cloudDrawable.getBounds());
            animatorList.add(createBoundsAnimator(cloudDrawable, rect, cloudIconRect, getEnterDuration()));
        }

        Rect iconRect = getAttachIconRect(from);
        Rect rect = new Rect(iconDrawable.getBounds());
        animatorList.add(createBoundsAnimator(iconDrawable, rect, iconRect, getExitDuration()));

        return animatorList;
    }

    @Override
    protected Rect getThumbnailRect() {
        int[] coordinates = new int[2];
        ((View) getPreviewView().getParent()).getLocationOnScreen(coordinates);

        int[] coordinatesInWindow = new int[2];
        unknownFileIconContainer.getLocationInWindow(coordinatesInWindow);

        int x = (coordinatesInWindow[0] - coordinates[0]);
        int w = unknownFileIconContainer.getWidth();

        int y = (coordinatesInWindow[1] - coordinates[1]);
        int h = unknownFileIconContainer.getHeight();

        return new Rect(x, y, w + x, h + y);
    }

    @Override
    protected List<Animator> createEnterAnimators(Rect from, Rect to) {
        List<Animator> animatorList = new ArrayList<>(super.createEnterAnimators(from, to));

        // The cloud badge moves from the top-left of from to the top-left of to. The icon moves
        // from the list item's icon square to the page icon rect.
        if (cloudDrawable != null) {
            animatorList.add(createBoundsAnimator(cloudDrawable, getCloudIconRect(from), getCloudIconRect(to), getEnterDuration()));
        }

        animatorList.add(createBoundsAnimator(iconDrawable, getAttachIconRect(from), getTextIconRect(to), getEnterDuration()));

        return animatorList;
    }

    @Override
    protected void setErrorState(boolean isShowMenu) {
        setVisible(true, getErrorView(), getFileInfoView());
        setVisible(false, getDownloadProgressView(), getDownloadStatusView(), getUnsupportedView(), getCancelButton(), getDetailsView(), getEmptyWarningView());
        onViewStateChanged();
    }

    @Override
    protected void prepareViewsToShow(Bundle savedInstanceState, View rootView) {
        setVisibleAnimated(true, getFileInfoView());
        super.prepareViewsToShow(savedInstanceState, rootView);
    }

    @SuppressLint("NewApi")
    @Override
    protected void prepareAnimation() {
        super.prepareAnimation();
        // After the base preparation, both the root and clip layouts are clipped to the collapsed
        // rect.
        getRootLayout().setClipBounds(getCollapsedRect());
        getClipLayout().setClipBounds(getCollapsedRect());
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        setVisible(false, getPreviewView());
    }

    @Override
    protected void onExitAnimationStart() {
        super.onExitAnimationStart();
        // The preview, hidden once the enter animation ends, returns for the exit while the icon
        // container hides and file info fades out.
        unknownFileIconContainer.setVisibility(View.INVISIBLE);
        getPreviewView().setVisibility(View.VISIBLE);
        fadeOut(getFileInfoView());
    }

    @Override
    protected void onEnterAnimationStart() {
        super.onEnterAnimationStart();
        getFileInfoView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void applyAnimationBounds(Rect newRect) {
        super.applyAnimationBounds(newRect);

        // The cloud badge takes the whole rect, while the icon takes the page icon rect derived
        // from it.
        if (cloudDrawable != null) {
            cloudDrawable.setBounds(newRect);
        }

        iconDrawable.setBounds(getTextIconRect(newRect));
    }

    private Drawable createIconDrawable() {
        int iconRes = getAttachInformation().getExtensionIconRes();
        if (iconRes == 0) {
            // No icon for this extension: render the default extension view into a bitmap
            View defaultExtensionIcon = getThumbnailItemView().findViewById(com.my.mail.R.id.preview_default_extension);
            defaultExtensionIcon.setVisibility(View.VISIBLE);
            // The default extension view must already be laid out with a nonzero size, since
            // Bitmap.createBitmap rejects a zero width or height. Its current look is captured
            // once.
            Bitmap bitmap = Bitmap.createBitmap(defaultExtensionIcon.getWidth(), defaultExtensionIcon.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            defaultExtensionIcon.draw(canvas);
            return new BitmapDrawable(getResources(), bitmap);
        } else {
            return getContext().getDrawable(iconRes);
        }
    }

    /**
     * Fixed dimension-resource size, anchored at the top-left corner of from.
     */
    private Rect getCloudIconRect(Rect from) {
        int width = getResources().getDimensionPixelSize(com.my.mail.R.dimen.attach_gallery_cloud_icon_width);
        int height = getResources().getDimensionPixelSize(com.my.mail.R.dimen.attach_gallery_cloud_icon_height);
        return new Rect(from.left, from.top, from.left + width, from.top + height);
    }

    /**
     * A square whose side equals the list item's icon height, centred horizontally at the top of
     * from. Example: from 300 wide and an icon height of 100 give offsetX 100, so the rect spans
     * from.left + 100 to from.right - 100.
     */
    private Rect getAttachIconRect(Rect from) {
        int attachmentIconHeight = getThumbnailItemView().findViewById(com.my.mail.R.id.attachment_icon).getHeight();

        int offsetX = Math.round((from.width() - attachmentIconHeight) / 2f);

        return new Rect(from.left + offsetX, from.top, from.right - offsetX, from.top + attachmentIconHeight);
    }

    /**
     * Centres the page's icon horizontally at the top of to, sized to the icon view. When no
     * preview exists for the file name, it is moved down by the top-margin dimension.
     */
    private Rect getTextIconRect(Rect to) {
        int offsetX = Math.round((to.width() - attachIcon.getWidth()) / 2f);

        Rect bounds = new Rect(to.left + offsetX, to.top, to.right - offsetX, to.top + attachIcon.getHeight());

        if (!FlavorHostResolver.hasPreview(AttachHelper.getAttachName(getContext(), getAttach()), getLifecycleActivity())) {
            bounds.offset(0, getResources().getDimensionPixelSize(com.my.mail.R.dimen.attach_gallery_icon_top_margin));
        }

        return bounds;
    }

    private AttachIconInfo getAttachInformation() {
        // Builds a new resolver and resolves from the attachment name on every call, so icon info
        // is never cached.
        return new AttachIconResolver().resolve(AttachHelper.getAttachName(getContext(), getAttach()), getLifecycleActivity());
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Selecting this page enters immersive mode when the host's effect is not immersed; an
        // already immersed effect is left alone.
        if (getGalleryHost() != null && getGalleryHost().getImmerseEffect() != null
                && !getGalleryHost().getImmerseEffect().isImmersed()) {
            getGalleryHost().toggleImmerse();
        }
    }
}
