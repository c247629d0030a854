/*
 * Shows one image attachment as a gallery page. onPageReady asks the presenter for a display-sized
 * bitmap unless one is already present. The presenter answers through onImageLoaded or
 * onImageLoadFailed, and the kept ImageResult decides which views show. Across configuration
 * changes the result travels in-process inside an ImageBinder. Enter and exit animations morph
 * between the thumbnail's rectangle and the page by animating the clip layout's bounds and a
 * preview drawable. Taps toggle an active immersive effect, and a long press opens a menu routed
 * to presenter actions. These listeners are attached in onResume and removed in onPause or on
 * error.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.BundleCompat;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.dialogs.AttachMenuDialog;
import ru.pelraro.ui.fragments.view.AttachImageView;
import ru.pelraro.ui.fragments.view.ImageTransformerView;
import ru.pelraro.ui.fragments.view.RoundedCornersDrawable;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.immerse.ImmerseEffect;

@LogConfig(logTag = "ImageFragment", logLevel = Level.D)
public class ImageFragment extends AttachBaseFragment implements AttachPresenter.AttachPresenterCallback {

    private static final Log LOG = Log.getLog(ImageFragment.class);

    private AttachImageView imageView;
    private View progressView;
    private View contentLayout;
    private AttachPresenter presenter;
    /**
     * Created in createAnimationDrawables. The enter and exit animators and applyAnimationBounds
     * dereference it, so they rely on that call having happened first.
     */
    private Drawable previewDrawable;
    /**
     * Non-null once an image has been decoded or restored from an ImageBinder. hasImage counts it
     * as an image even before the view's drawable is set.
     */
    private ImageResult imageResult;
    /**
     * Set only by markError and never cleared here. setErrorState combines it with its menu flag
     * to pick the unsupported view over the error view and retry button.
     */
    private boolean hasError;
    /**
     * Not final because clearListeners nulls it. Any later addListeners call then installs no
     * click handler.
     */
    private ImmerseClickListener clickListener = new ImmerseClickListener();
    private final AttachLongClickListener longClickListener = new AttachLongClickListener();

    /**
     * The decode target is the display's full width and height in pixels, passed to the
     * presenter's loadImage by showImageOrContent.
     */
    private ImageSize createImageSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected AttachPresenter getPresenter() {
        return presenter;
    }

    /**
     * Runs on back press and when the view is destroyed. Unlike removeListeners, it also drops the
     * click listener object itself.
     */
    private void clearListeners() {
        getPreviewView().setOnClickListener(null);
        imageView.setOnClickListener(null);
        clickListener = null;
    }

    /**
     * Avoids a second load when the view already holds a bitmap. Otherwise it asks the presenter
     * for an image sized to the screen.
     */
    private void showImageOrContent() {
        if (hasBitmap()) {
            showContentView();
        } else {
            getPresenter().loadImage(createImageSize());
        }
    }

    @Override
    protected void showLoadingView() {
        LOG.d("bitmap. showLoadingView");

        // With an ImageResult already present nothing changes, so a restored image is not replaced
        // by the progress and preview views.
        if (imageResult == null) {
            setVisible(true, getProgressView(), getPreviewView());
            setVisible(false, getImageView(), getFileInfoView(), getEmptyWarningView());
            onViewStateChanged();
        }
    }

    /**
     * Toggles immersion only when the host exists and its effect is active; otherwise the tap does
     * nothing.
     */
    private class ImmerseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AttachFragment.GalleryHost listener = ImageFragment.this.getGalleryHost();
            if (listener != null) {
                ImmerseEffect immerseEffect = listener.getImmerseEffect();
                if (immerseEffect != null && immerseEffect.isActive()) {
                    immerseEffect.toggle();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.my.mail.R.layout.attach_media_page;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        imageView = (AttachImageView) view.findViewById(com.vk.qr.R.id.image);
        progressView = view.findViewById(com.vk.qr.R.id.progress);
        contentLayout = view.findViewById(com.my.mail.R.id.content_layout);
    }

    @Override
    protected void createPresenter(String fileId, String fileName, String accessKey, boolean imagesOnly, AttachHolder attachHolder) {
        presenter = getPresenterFactory().createImagePresenter(this, fileId, fileName, accessKey, imagesOnly, attachHolder);
    }

    @Override
    public boolean onBackPressed() {
        clearListeners();

        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageBinder imageBinder = restoreImageBinder(savedInstanceState);

        if (imageBinder != null) {
            this.imageResult = imageBinder.getImageResult();
        }
    }

    /**
     * A binder under the key that is not an ImageBinder makes the cast fail. That is treated like
     * no saved state, so onPageReady loads the image again.
     */
    private ImageBinder restoreImageBinder(Bundle savedInstanceState) {
        try {
            return savedInstanceState == null ? null : (ImageBinder) BundleCompat.getBinder(savedInstanceState, "bitmap_tag");
        } catch (ClassCastException ex) {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        addListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Activity activity = getLifecycleActivity();

        // The loaded image is handed over in-process through a binder, only across configuration changes
        if (activity != null && activity.isChangingConfigurations()) {
            // Otherwise nothing is saved, imageResult stays null after recreation, and onPageReady
            // requests the image again.
            BundleCompat.putBinder(outState, "bitmap_tag", new ImageBinder(imageResult));
        }
    }

    @Override
    protected void prepareViewsToShow(Bundle savedInstanceState, View rootView) {
        LOG.d("ImageFragment: bitmap. prepareViewsToShow");
        super.prepareViewsToShow(savedInstanceState, rootView);

        // While the enter animation is pending, only the file info view shows. Afterwards the
        // image is shown animated if one exists; otherwise progress and preview show.
        if (isViewReady()) {
            setVisible(isEnterAnimationPending(savedInstanceState), getFileInfoView());
            setVisibleAnimated(!isEnterAnimationPending(savedInstanceState) && hasImage(getImageView()), getImageView());
            setVisible(!isEnterAnimationPending(savedInstanceState) && !hasImage(getImageView()), getProgressView(), getPreviewView());
        }
    }

    @Override
    protected void showEmptyAttachWarning() {
        LOG.d("bitmap. showEmptyAttachWarning");

        // Leaves immersive mode first, unless the host has locked it.
        stopImmerseEffect();

        setVisible(true, getEmptyWarningView());
        setVisible(false, getImageView(), getFileInfoView(), getProgressView(),
                getPreviewView(),
                getDownloadProgressView(),
                getDownloadStatusView(),
                getBottomBar());
    }

    @Override
    protected void setErrorState(boolean isShowMenu) {
        LOG.d("bitmap. setErrorState");
        stopImmerseEffect();

        setVisible(true, getFileInfoView());
        setVisible(false, getEmptyWarningView(),
                getImageView(),
                getProgressView(),
                getPreviewView(),
                getDownloadProgressView(),
                getDownloadStatusView());
        onViewStateChanged();

        // A failure with showMenu true shows the unsupported view and hides error and retry. With
        // showMenu false, or before any failure, the error view and retry button are shown and the
        // unsupported view is left as it was.
        if (hasError && isShowMenu) {
            setVisible(true, getUnsupportedView());
            setVisible(false, getErrorView());
        }

        setVisible(!hasError || !isShowMenu, getErrorView(), getRetryButton());

        // Detaching listeners stops taps and long presses on the hidden image from toggling
        // immersion or opening the menu.
        removeListeners();
    }

    /**
     * Stops only when the host exists, has not locked immersion and the effect is active.
     */
    private void stopImmerseEffect() {
        AttachFragment.GalleryHost listener = getGalleryHost();

        if (listener != null && !listener.isImmerseLocked()) {
            ImmerseEffect immerseEffect = listener.getImmerseEffect();
            if (immerseEffect != null && immerseEffect.isActive()) {
                immerseEffect.stop(true);
            }
        }
    }

    private AttachImageView getImageView() {
        return imageView;
    }

    private View getProgressView() {
        return progressView;
    }

    private class AttachLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The result listener is registered on the child FragmentManager, where the dialog is
            // shown, with this fragment as lifecycle owner. Registering again for the same key on
            // each long press replaces the earlier listener.
            final AttachMenuDialog dialog = new AttachMenuDialog();

            getChildFragmentManager().setFragmentResultListener("attach_result_key", ImageFragment.this,
                    (key, bundle) -> handleMenuResult(key, bundle));

            dialog.show(getChildFragmentManager(), "tag_img_attach_context_menu_dialog");
            return true;
        }

        private void handleMenuResult(String key, Bundle bundle) {
            // A missing option yields -1, which matches no case, so nothing happens.
            final int selectedId = bundle.getInt("option_key", -1);

            handleMenuOption(selectedId);
        }

    }

    /**
     * Option ids from the menu dialog map to presenter actions: 7890 open, 7891 save, 7892 view,
     * 7893 sphere view and 7894 share. Any other id is ignored.
     */
    private void handleMenuOption(int itemId) {
        switch (itemId) {
            case 7890:
                getPresenter().onOpenClick();
                break;
            case 7891:
                getPresenter().onSaveClick();
                break;
            case 7892:
                getPresenter().onViewClick();
                break;
            case 7893:
                getPresenter().onSphereViewClick();
                break;
            case 7894:
                getPresenter().onShareClick();
                break;
        }
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        afterEnterAnimation();
    }

    @Override
    protected void onExitAnimationStart() {
        super.onExitAnimationStart();
        // Hides the content and shows the preview view, whose drawable the exit animators move
        // back toward the thumbnail.
        contentLayout.setVisibility(View.INVISIBLE);
        getPreviewView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // Only a page with no ImageResult yet loads; a restored result triggers no request.
        if (imageResult == null) {
            showImageOrContent();
        }
    }

    /**
     * Fits the thumbnail bitmap inside the preview view, keeping its aspect ratio, and centres it.
     * Example: a 200x100 bitmap in a 1080x1920 view gives scale min(5.4, 19.2) = 5.4 and a size of
     * 1080x540. Then left is 0 and top is (1920 - 540) / 2 = 690, giving Rect(0, 690, 1080, 1230).
     */
    @Override
    protected Rect getThumbnailRect() {
        BitmapDrawable thumbnailDrawable = getThumbnailDrawable();
        int imageWidth = thumbnailDrawable.getBitmap().getWidth();
        int imageHeight = thumbnailDrawable.getBitmap().getHeight();

        float viewWidth = getPreviewView().getWidth();
        float viewHeight = getPreviewView().getHeight();

        float convertScale = Math.min(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight);

        int left = Math.round((viewWidth - Math.round(imageWidth * convertScale)) / 2.f);
        int top = Math.round((viewHeight - Math.round(imageHeight * convertScale)) / 2.f);

        int width = Math.round(imageWidth * convertScale);
        int height = Math.round(imageHeight * convertScale);

        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Reads the thumbnail from the list item's view. For a TransitionDrawable it takes layer 1,
     * the end layer of the cross-fade; any other drawable type fails the cast.
     */
    private BitmapDrawable getThumbnailDrawable() {
        ImageView attachmentThumbnail = (ImageView) getThumbnailItemView().findViewById(com.my.mail.R.id.attachment_thumbnail);

        Drawable sourceImage = attachmentThumbnail.getDrawable();

        if (sourceImage instanceof BitmapDrawable) {
            return (BitmapDrawable) sourceImage;
        } else {
            return (BitmapDrawable) ((TransitionDrawable) sourceImage).getDrawable(1);
        }
    }

    @Override
    protected List<Drawable> createAnimationDrawables() {
        // The preview drawable goes to index 0, ahead of the drawables the base class supplies.
        List<Drawable> drawables = super.createAnimationDrawables();
        previewDrawable = getResources().getDrawable(com.my.mail.R.drawable.preview_animation);
        drawables.add(0, previewDrawable);
        return drawables;
    }

    /**
     * Carries the ImageResult by reference through the Bundle, so the bitmap is not parceled. This
     * works only while the same process holds the saved state, as during a configuration change.
     */
    private static class ImageBinder extends Binder {
        private ImageResult imageResult;

        private ImageResult getImageResult() {
            return imageResult;
        }

        private ImageBinder(final ImageResult imageResult) {
            this.imageResult = imageResult;
        }
    }

    /**
     * Exposes View clip bounds as a property, so ObjectAnimator can interpolate them with
     * AttachFragment.RectEvaluator. getClipBounds and setClipBounds need API 18.
     */
    private static class ClipBoundsProperty extends Property<RelativeLayout, Rect> {

        public ClipBoundsProperty() {
            super(Rect.class, "clipBounds");

        }

        @SuppressLint("NewApi")
        @Override
        public Rect get(RelativeLayout object) {
            return object.getClipBounds();
        }

        @SuppressLint("NewApi")
        @Override
        public void set(RelativeLayout object, Rect value) {
            object.setClipBounds(value);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected List<Animator> createExitAnimators(Rect from, Rect to) {
        // Exit runs the base animators plus three more. The clip moves from its current bounds to
        // the collapsed rect, the preview drawable moves back to from, and the preview's exit
        // alpha animator runs.
        List<Animator> animatorList = new ArrayList<>(super.createExitAnimators(from, to));
        animatorList.add(createClipAnimator(getClipLayout().getClipBounds(), getCollapsedRect(), getExitDuration()));

        // getBounds returns the drawable's own Rect, which the animation keeps changing, so a copy
        // fixes the start value.
        Rect bounds = new Rect(previewDrawable.getBounds());
        animatorList.add(createBoundsAnimator(previewDrawable, bounds, from, getExitDuration()));
        animatorList.add(createExitAlphaAnimator(previewDrawable));

        return animatorList;
    }

    @Override
    protected List<Animator> createEnterAnimators(Rect from, Rect to) {
        // Enter mirrors exit: the clip bounds and the preview drawable both move from the
        // thumbnail rect from to the target rect to over the enter duration.
        List<Animator> animatorList = new ArrayList<>(super.createEnterAnimators(from, to));
        animatorList.add(createClipAnimator(from, to, getEnterDuration()));
        animatorList.add(createBoundsAnimator(previewDrawable, from, to, getEnterDuration()));
        animatorList.add(createEnterAlphaAnimator(previewDrawable));

        return animatorList;
    }

    public ObjectAnimator createClipAnimator(Rect from, Rect to, long duration) {
        ObjectAnimator clipAnimator = ObjectAnimator.ofObject(getClipLayout(), new ClipBoundsProperty(), new AttachFragment.RectEvaluator(), from, to);
        clipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        clipAnimator.setDuration(duration);
        return clipAnimator;
    }

    @SuppressLint("NewApi")
    @Override
    protected void applyAnimationBounds(Rect newRect) {
        super.applyAnimationBounds(newRect);

        getClipLayout().setClipBounds(newRect);
        previewDrawable.setBounds(newRect);
    }

    @Override
    protected void showContentView() {
        // During an animation only the drawable is scheduled and listeners are added. The
        // visibility of progress, preview and image is left untouched.
        LOG.d("bitmap. showContentView " + isAnimating());

        setImageWhenLaidOut();

        if (!isAnimating()) {
            setVisible(!hasImage(getImageView()), getProgressView(), getPreviewView());
            setVisibleAnimated(hasImage(getImageView()), getImageView());
        }
        onViewStateChanged();
        addListeners();
    }

    /**
     * Sets the drawable on the first global layout after this call. This happens only when a
     * result exists and the view has no drawable yet, and the listener removes itself so it runs
     * once.
     */
    private void setImageWhenLaidOut() {
        if (imageResult != null && imageView.getDrawable() == null) {
            //noinspection deprecation
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    imageView.setDrawable(new BitmapDrawable(getResources(), imageResult.getBitmap()), imageResult.getImageInfo());
                }
            });
        }
    }

    /**
     * True only when the view holds a BitmapDrawable with a bitmap; hasImage alone would also
     * accept a pending imageResult.
     */
    public boolean hasBitmap() {
        return hasImage(imageView)
                && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null;
    }

    /**
     * Either a kept ImageResult or a drawable already in the view counts as an image.
     */
    private boolean hasImage(ImageTransformerView imageView) {
        return imageResult != null || (imageView != null && imageView.getDrawable() != null);
    }

    @Override
    protected Drawable createThumbnailDrawable() {
        BitmapDrawable bitmapDrawable = getThumbnailDrawable();
        return new RoundedCornersDrawable(bitmapDrawable.getBitmap(), 0);
    }

    private void removeListeners() {
        getImageView().setOnClickListener(null);
        getImageView().setOnLongClickListener(null);
        getPreviewView().setOnClickListener(null);
    }

    private void addListeners() {
        getImageView().setOnClickListener(clickListener);
        getImageView().setOnLongClickListener(longClickListener);
        getPreviewView().setOnClickListener(clickListener);
    }

    @Override
    public int getAttachType() {
        return attachTypes.image();
    }

    /**
     * From API 24 on, an activity in multi-window mode gets the multi-window effect; every other
     * case gets full screen.
     */
    @Override
    public ImmerseEffect getImmerseEffect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getLifecycleActivity() != null
                && getLifecycleActivity().isInMultiWindowMode()) {
            return ImmerseEffect.multiWindow();
        }
        return ImmerseEffect.fullscreen();
    }

    @Override
    public void onImageLoaded(ImageResult imageResult) {
        // The result is kept before the drawable is set, so hasImage reports true from here on.
        this.imageResult = imageResult;
        getImageView().setDrawable(new BitmapDrawable(getResources(), imageResult.getBitmap()), imageResult.getImageInfo());
        LOG.d("bitmap. postexecute image is set");
    }

    @Override
    public void onImageLoadFailed(boolean showMenu) {
        LOG.d("bitmap. bitmap is null");
        // Order matters: markError sets hasError before setErrorState reads it to choose between
        // the unsupported view and the retry button.
        markError();
        onLoadingFinished();
        setErrorState(showMenu);
    }

    private void markError() {
        hasError = true;
    }

    @Override
    public void restoreImage() {
        if (hasImage(imageView)) {
            imageView.restore();
        }
    }

    @Override
    protected int getBackgroundColor() {
        return Color.BLACK;
    }
}
