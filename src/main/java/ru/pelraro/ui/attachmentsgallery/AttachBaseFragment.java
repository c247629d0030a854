/*
 * The lifecycle drives the page. onCreate reads the arguments and builds the presenter through
 * createPresenter. onViewCreated finds the views, hides the state views and marks the view ready,
 * then either posts the enter animation, whose end calls onPageReady, or calls onPageReady at
 * once, which asks the presenter for the content. The presenter answers through the view callbacks
 * at the bottom, which hand over to the subclass's abstract show and state methods. The animations
 * share the animator and thumbnailDrawable fields; thumbnailDrawable is made once per fragment
 * instance and lets back run the exit animation, whose end finishes the activity.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.share.MailFileProvider;
import ru.pelraro.portal.features.Feature;
import ru.pelraro.util.log.Log;
import ru.pelraro.utils.immerse.ImmerseEffect;

/**
 * A gallery page of one attachment of a mail (the arguments name the attachment, the account and
 * the mail). Its presenter gets the file; the page shows the download, then the content (each page
 * kind its own), the empty file warning or the error with a retry. The page's action button opens
 * the file in another app. When the page holds the list's thumbnail of the attachment
 * (getThumbnailItemView), the content grows out of it on entering and shrinks back into it on
 * leaving; otherwise it shows at once.
 */
public abstract class AttachBaseFragment extends AttachFragment implements AttachGalleryPresenter.AttachGalleryViewCallbacks {

    private static final Log LOG = Log.getLog(AttachBaseFragment.class);

    /**
     * Written by withAttach and read back in onCreate, so both must use the same keys.
     */
    private static final String ARG_HOLDER = "attach_holder";
    private static final String ARG_ACCOUNT = "mail_account";
    private static final String ARG_MAIL_ID = "mail_id";

    /** The kinds of pages, as getAttachType() gives them. */
    public static class AttachTypes {
        public int image() {
            return 0;
        }

        public int file() {
            return 1;
        }
    }

    /**
     * onCreate compares getAttachType() with image() to tell the presenter whether this is an
     * image page.
     */
    protected final AttachTypes attachTypes = new AttachTypes();

    private AttachHolder attachHolder;
    private AttachPresenter presenter;
    /**
     * True between onViewCreated and onDestroyView; the posted enter animation and back handling
     * check it.
     */
    private boolean viewReady;
    /**
     * The running enter or exit set; onAnimationEnd sets it back to null.
     */
    private AnimatorSet animator;
    /**
     * Made by createAnimationDrawables and kept with the fragment, not the view. Once it is set,
     * the enter animation does not run again, and back can shrink the drawable into the thumbnail.
     */
    private Drawable thumbnailDrawable;

    /**
     * Set in findViews. findViewById gives null for ids the layout lacks, and the setVisible
     * helpers skip those. The action, retry and cancel buttons get listeners in findViews, though,
     * so every layout needs them.
     */
    private View rootView;
    private View previewView;
    private View fileInfoView;
    private View downloadProgressView;
    private View downloadStatusView;
    private View cancelButton;
    private View actionButton;
    private View retryButton;
    private View unsupportedView;
    private View detailsView;
    private View errorView;
    private View emptyWarningView;
    private View bottomBar;
    private RelativeLayout rootLayout;
    private RelativeLayout clipLayout;

    /** Gives a page the attachment it shows, with the account and the mail that hold it. */
    public static <F extends AttachBaseFragment> F withAttach(F page, AttachHolder holder, String account, String mailId) {
        // Replaces any earlier arguments, so call it before the page is added.
        Bundle args = new Bundle();
        args.putSerializable(ARG_HOLDER, holder);
        args.putString(ARG_ACCOUNT, account);
        args.putString(ARG_MAIL_ID, mailId);
        page.setArguments(args);
        return page;
    }

    /**
     * Must hold the ids that findViews looks up.
     */
    protected abstract int getLayoutId();

    /** The picture that stands for the attachment while the page grows out of the thumbnail. */
    protected abstract Drawable createThumbnailDrawable();

    protected abstract int getBackgroundColor();

    public abstract int getAttachType();

    /** Where the attachment's content stands on the page (the end of the enter animation). */
    protected abstract Rect getThumbnailRect();

    /**
     * These hooks are called from showProgress, showContent and showEmpty, and from the error
     * paths, showRetry and showError, which always pass false to setErrorState.
     */
    protected abstract void showLoadingView();

    protected abstract void showContentView();

    protected abstract void showEmptyAttachWarning();

    protected abstract void setErrorState(boolean isShowMenu);

    /** A page shows with the screen's bars unless it says otherwise. */
    @Override
    public ImmerseEffect getImmerseEffect() {
        return ImmerseEffect.disabled();
    }

    protected AttachPresenter getPresenter() {
        return presenter;
    }

    /**
     * A new factory on each call; it needs an attached context.
     */
    protected AttachPresenterFactory getPresenterFactory() {
        return new AttachPresenterFactory(requireContext());
    }

    /**
     * @param fileId the mail that holds the file
     * @param accessKey the account that may read it
     */
    protected void createPresenter(String fileId, String fileName, String accessKey, boolean imagesOnly, AttachHolder attachHolder) {
        // Subclasses may build another presenter here. The rest of the class calls getPresenter()
        // without a null check, so an override must store one.
        presenter = getPresenterFactory().createFilePresenter(this, fileId, fileName, accessKey, attachHolder);
    }

    protected AttachInformation getAttach() {
        // Valid only once onCreate has read attachHolder.
        return attachHolder.getAttach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // Read before createPresenter, because getAttach() below needs it.
        attachHolder = (AttachHolder) args.getSerializable(ARG_HOLDER);
        createPresenter(args.getString(ARG_MAIL_ID), getAttach().getFullName(), args.getString(ARG_ACCOUNT),
                getAttachType() == attachTypes.image(), attachHolder);
        getPresenter().onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The subclass's colour fills the page behind its content.
        view.setBackgroundColor(getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found before prepareViewsToShow hides them, and viewReady is set before the
        // post that checks it.
        findViews(view);
        prepareViewsToShow(savedInstanceState, view);
        viewReady = true;
        if (isEnterAnimationPending(savedInstanceState)) {
            // Posted so that layout has run, and the thumbnail's window position and the content's
            // rect are measured.
            view.post(this::startEnterAnimation);
        } else {
            // Without an animation the content loads at once; with one, onEnterAnimationEnd loads
            // it.
            onPageReady();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        // Cancelling still notifies onAnimationEnd, so a cancelled enter animation goes on to
        // onEnterAnimationEnd and a cancelled exit finishes the activity.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }

    protected void findViews(View view) {
        rootView = view;
        rootLayout = view.findViewById(com.my.mail.R.id.attach_root_layout);
        clipLayout = view.findViewById(com.my.mail.R.id.attach_clip_layout);
        previewView = view.findViewById(com.my.mail.R.id.attach_preview);
        fileInfoView = view.findViewById(com.my.mail.R.id.attach_file_info);
        downloadProgressView = view.findViewById(com.my.mail.R.id.attach_download_progress);
        downloadStatusView = view.findViewById(com.my.mail.R.id.attach_download_status);
        cancelButton = view.findViewById(com.my.mail.R.id.attach_cancel_button);
        actionButton = view.findViewById(com.my.mail.R.id.attach_action_button);
        retryButton = view.findViewById(com.my.mail.R.id.attach_retry_button);
        unsupportedView = view.findViewById(com.my.mail.R.id.attach_unsupported);
        detailsView = view.findViewById(com.my.mail.R.id.attach_details);
        errorView = view.findViewById(com.my.mail.R.id.attach_error);
        emptyWarningView = view.findViewById(com.my.mail.R.id.attach_empty_warning);
        bottomBar = view.findViewById(com.my.mail.R.id.attach_bottom_bar);

        ((TextView) view.findViewById(com.my.mail.R.id.attach_file_name)).setText(getAttach().getFullName());
        ((TextView) view.findViewById(com.my.mail.R.id.attach_file_size))
                .setText(Formatter.formatShortFileSize(view.getContext(), getAttach().getFileSizeInBytes()));
        // Open and retry go to the presenter; cancel stops it through onDestroy and then shows the
        // retry state.
        actionButton.setOnClickListener(v -> getPresenter().onOpenClick());
        retryButton.setOnClickListener(v -> getPresenter().onRetryClick());
        cancelButton.setOnClickListener(v -> {
            getPresenter().onDestroy();
            showRetry();
        });
    }

    /** Before the state is known: only the file's name and size show. */
    protected void prepareViewsToShow(Bundle savedInstanceState, View rootView) {
        // The preview, file info and bottom bar are not in this list, so they keep the layout's
        // visibility.
        setVisible(false, downloadProgressView, downloadStatusView, cancelButton, actionButton, retryButton,
                unsupportedView, detailsView, errorView, emptyWarningView);
    }

    /** The page can show its content: the presenter gets the file. */
    protected void onPageReady() {
        getPresenter().loadContent();
    }

    /** The gallery shows this page now. */
    public void onPageSelected() {
        // Rebuilds the options menu for this page; there is no activity when the fragment is
        // detached.
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    protected void onViewStateChanged() {
        // Retry shows only alongside a visible error view; subclasses call this after changing the
        // page's state.
        setVisible(errorView != null && errorView.getVisibility() == View.VISIBLE, retryButton);
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    protected void onContentViewShown() {
        setVisible(true, bottomBar);
    }

    protected void onLoadingFinished() {
        // Used both when loading ends and when it is cancelled or fails, through showRetry.
        setVisible(false, downloadProgressView, downloadStatusView, cancelButton);
    }

    protected boolean isViewReady() {
        return viewReady;
    }

    protected boolean isAnimating() {
        // False after an animation ends, since onAnimationEnd clears the field.
        return animator != null && animator.isRunning();
    }

    /** The enter animation is still to run: a first showing with the list's thumbnail at hand. */
    protected boolean isEnterAnimationPending(Bundle savedInstanceState) {
        // A saved state means the page was shown before. A thumbnailDrawable means this instance
        // already prepared the animation, e.g. when the view is recreated from the back stack.
        return savedInstanceState == null && thumbnailDrawable == null && canAnimate();
    }

    private boolean canAnimate() {
        // Needs the thumbnail's position from the list and the thumbnail view inside this page.
        return attachHolder.getPreviewInfo() != null && getThumbnailItemView() != null;
    }

    protected static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                // Alpha goes back to 1, so a view left transparent by fadeOut or a fade-in shows
                // fully; hidden views take no space.
                view.setAlpha(1f);
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void setVisibleAnimated(boolean visible, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Only a view that is not yet visible fades in from 0 over the enter duration, so a
            // repeat call does not restart the fade; hiding is immediate.
            if (visible && view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f).setDuration(getEnterDuration());
            } else if (!visible) {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void fadeOut(View view) {
        // Ends INVISIBLE, so the view keeps its space, and leaves alpha at 0 until setVisible
        // resets it.
        view.animate().alpha(0f).setDuration(getExitDuration()).withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }

    // The views of the page.

    protected View getPreviewView() {
        return previewView;
    }

    protected View getFileInfoView() {
        return fileInfoView;
    }

    protected View getDownloadProgressView() {
        return downloadProgressView;
    }

    protected View getDownloadStatusView() {
        return downloadStatusView;
    }

    protected View getCancelButton() {
        return cancelButton;
    }

    protected View getActionButton() {
        return actionButton;
    }

    protected View getRetryButton() {
        return retryButton;
    }

    protected View getUnsupportedView() {
        return unsupportedView;
    }

    protected View getDetailsView() {
        return detailsView;
    }

    protected View getErrorView() {
        return errorView;
    }

    protected View getEmptyWarningView() {
        return emptyWarningView;
    }

    protected View getBottomBar() {
        return bottomBar;
    }

    protected RelativeLayout getRootLayout() {
        return rootLayout;
    }

    protected RelativeLayout getClipLayout() {
        return clipLayout;
    }

    /** The row of the mail's attachment list that showed this attachment, when the page holds it. */
    protected View getThumbnailItemView() {
        // Null before the view exists, or when the layout has no such item.
        return rootView == null ? null : rootView.findViewById(com.my.mail.R.id.attachment_thumbnail_item);
    }

    // The enter and exit animations between the list's thumbnail and the page.

    protected long getEnterDuration() {
        // Milliseconds, like the exit duration below; subclasses may change both.
        return 300;
    }

    protected long getExitDuration() {
        return 250;
    }

    /** The visible part of the thumbnail, in the page's coordinates. */
    protected Rect getCollapsedRect() {
        // The preview info's left, top, right and bottom are offsets inside the thumbnail. With
        // the thumbnail at (100, 200) and offsets 10, 5, 90 and 75, this gives (110, 205, 190,
        // 275).
        AttachmentGalleryActivity.PreviewInfo info = attachHolder.getPreviewInfo();
        Rect thumbnail = getThumbnailStartRect();
        return new Rect(thumbnail.left + info.left, thumbnail.top + info.top,
                thumbnail.left + info.right, thumbnail.top + info.bottom);
    }

    /** The whole thumbnail, in the page's coordinates. */
    private Rect getThumbnailStartRect() {
        AttachmentGalleryActivity.PreviewInfo info = attachHolder.getPreviewInfo();
        int[] location = new int[2];
        // startX and startY are window coordinates, so the root layout's window position is taken
        // off. A start of (120, 400), a layout at (0, 80) and a size of 200 by 150 give (120, 320,
        // 320, 470).
        rootLayout.getLocationInWindow(location);
        int x = info.startX - location[0];
        int y = info.startY - location[1];
        return new Rect(x, y, x + info.width, y + info.height);
    }

    protected List<Drawable> createAnimationDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        // Storing it stops isEnterAnimationPending from running the animation again and gives
        // onBackPressed a drawable to shrink.
        thumbnailDrawable = createThumbnailDrawable();
        drawables.add(thumbnailDrawable);
        return drawables;
    }

    protected List<Animator> createEnterAnimators(Rect from, Rect to) {
        // Overrides may add animators, such as the alpha ones below; runAnimation plays them all
        // together.
        List<Animator> animators = new ArrayList<>();
        animators.add(createMoveAnimator(from, to, getEnterDuration()));
        return animators;
    }

    protected List<Animator> createExitAnimators(Rect from, Rect to) {
        List<Animator> animators = new ArrayList<>();
        // Starts where the drawable now is and ends on the thumbnail rect passed as from. The
        // bounds are copied because getBounds returns the drawable's own Rect, which setBounds
        // keeps changing.
        animators.add(createMoveAnimator(new Rect(thumbnailDrawable.getBounds()), from, getExitDuration()));
        return animators;
    }

    private Animator createMoveAnimator(Rect from, Rect to, long duration) {
        // The in-between rects come from RectEvaluator, and each step moves the thumbnail
        // drawable.
        ValueAnimator move = ValueAnimator.ofObject(new RectEvaluator(), from, to);
        move.setDuration(duration);
        move.addUpdateListener(animation -> applyAnimationBounds((Rect) animation.getAnimatedValue()));
        return move;
    }

    /**
     * For another overlay drawable: moves its bounds and redraws the root on each step.
     */
    public Animator createBoundsAnimator(Drawable drawable, Rect from, Rect to, long duration) {
        ValueAnimator bounds = ValueAnimator.ofObject(new RectEvaluator(), from, to);
        bounds.setDuration(duration);
        bounds.addUpdateListener(animation -> {
            drawable.setBounds((Rect) animation.getAnimatedValue());
            rootLayout.invalidate();
        });
        return bounds;
    }

    protected Animator createEnterAlphaAnimator(Drawable drawable) {
        // From 255 to 0, so the thumbnail fades out as the page's own content takes its place; the
        // exit runs the reverse.
        return createAlphaAnimator(drawable, 255, 0, getEnterDuration());
    }

    protected Animator createExitAlphaAnimator(Drawable drawable) {
        return createAlphaAnimator(drawable, 0, 255, getExitDuration());
    }

    private Animator createAlphaAnimator(Drawable drawable, int from, int to, long duration) {
        ValueAnimator alpha = ValueAnimator.ofInt(from, to);
        alpha.setDuration(duration);
        alpha.addUpdateListener(animation -> drawable.setAlpha((Integer) animation.getAnimatedValue()));
        return alpha;
    }

    protected void applyAnimationBounds(Rect newRect) {
        // Invalidating the root redraws its overlay with the new bounds.
        thumbnailDrawable.setBounds(newRect);
        rootLayout.invalidate();
    }

    /** Puts the animated drawables over the page. */
    protected void prepareAnimation() {
        // The overlay draws above all of the root's children, so the drawable covers the page
        // during the move.
        for (Drawable drawable : createAnimationDrawables()) {
            rootLayout.getOverlay().add(drawable);
        }
    }

    protected void onEnterAnimationStart() {
    }

    protected void onEnterAnimationEnd() {
        // Drops the moved drawable and any clip set for the animation so the whole page shows,
        // then loads the content.
        rootLayout.getOverlay().clear();
        rootLayout.setClipBounds(null);
        clipLayout.setClipBounds(null);
        onPageReady();
    }

    /** Once in place after the enter animation, the file's details show again. */
    protected void afterEnterAnimation() {
        setVisibleAnimated(true, fileInfoView);
    }

    protected void onExitAnimationStart() {
    }

    private void startEnterAnimation() {
        // The view may be gone by the time the posted call runs.
        if (!isViewReady()) {
            return;
        }
        prepareAnimation();
        Rect from = getThumbnailStartRect();
        // Moves from the thumbnail's place in the list to where the content stands on the page.
        runAnimation(createEnterAnimators(from, getThumbnailRect()), true);
    }

    private void runAnimation(List<Animator> animators, boolean enter) {
        // Replaces the field, so isAnimating and onDestroyView see only the latest set.
        animator = new AnimatorSet();
        animator.playTogether(animators);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (enter) {
                    onEnterAnimationStart();
                } else {
                    onExitAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so isAnimating is false inside the end callbacks.
                animator = null;
                if (enter) {
                    onEnterAnimationEnd();
                } else if (getLifecycleActivity() != null) {
                    getLifecycleActivity().finish();
                }
            }
        });
        animator.start();
    }

    /** Shrinks the page back into the thumbnail, when it grew out of it; false: nothing to do here. */
    @Override
    public boolean onBackPressed() {
        // Returning false lets the caller go back as usual. That happens when there is no view,
        // when the page never grew out of the thumbnail, or when an animation is already running.
        if (!isViewReady() || thumbnailDrawable == null || isAnimating()) {
            return false;
        }
        Rect from = getThumbnailStartRect();
        // Added again because onEnterAnimationEnd cleared the overlay.
        rootLayout.getOverlay().add(thumbnailDrawable);
        runAnimation(createExitAnimators(from, getThumbnailRect()), false);
        return true;
    }

    // What the presenter shows.

    @Override
    public void showProgress() {
        // A new load hides any error and retry left from before.
        setVisible(false, errorView, retryButton);
        showLoadingView();
    }

    @Override
    public void showDownloadProgress(long downloaded, long max) {
        // A percentage, multiplied before dividing so it is not cut to 0: 512 of 2048 bytes gives
        // 25. A max of 0 or less leaves the bar as it is.
        if (downloadProgressView instanceof ProgressBar && max > 0) {
            ((ProgressBar) downloadProgressView).setProgress((int) (downloaded * 100 / max));
        }
        // Both sizes in the platform's short file-size format, joined by " / ".
        if (downloadStatusView instanceof TextView) {
            ((TextView) downloadStatusView).setText(Formatter.formatShortFileSize(requireContext(), downloaded)
                    + " / " + Formatter.formatShortFileSize(requireContext(), max));
        }
    }

    @Override
    public void hideProgress() {
        onLoadingFinished();
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void hideContent() {
        setVisible(false, actionButton, bottomBar);
    }

    @Override
    public void showEmpty() {
        showEmptyAttachWarning();
    }

    @Override
    public void showRetry() {
        // Same as the end of loading, then the error state without the menu.
        onLoadingFinished();
        setErrorState(false);
    }

    @Override
    public void showNoAccess() {
        showErrorRes(com.my.mail.R.string.mailview_attach_not_loaded);
    }

    @Override
    public void showErrorRes(int messageRes) {
        showError(getString(messageRes));
    }

    @Override
    public void showError(String message) {
        // The message shows as a toast, then the page takes its error state without the menu.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        setErrorState(false);
    }

    @Override
    public void showMessage(int message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFeature(Feature feature) {
        // Only logged; the page offers nothing for it.
        LOG.d("Feature offered for the attachment: " + feature);
    }

    @Override
    public void showTitle(String title) {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void setMenuEnabled(boolean forceShow) {
        setHasOptionsMenu(forceShow);
    }

    @Override
    public void setupMenu(Menu menu, boolean showMenu) {
        // Enables or disables every menu item together.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(showMenu);
        }
    }

    @Override
    public void openFile(File file) {
        // The file goes out through MailFileProvider's URI with the attachment's content type.
        startSafely(new AttachIntentFactory(requireContext(), getContentType()).createOpenIntent(MailFileProvider.getUri(requireContext(), file)));
    }

    @Override
    public void shareFile(File file) {
        // Same URI and type, in a chooser with no title.
        startSafely(Intent.createChooser(new AttachIntentFactory(requireContext(), getContentType())
                .createShareIntent(MailFileProvider.getUri(requireContext(), file)), null));
    }

    @Override
    public void saveFile(File file) {
        // Only a toast whose text takes the path of the folder that holds the file.
        Toast.makeText(requireContext(), getString(com.my.mail.R.string.all_attaches_saved, file.getParent()), Toast.LENGTH_SHORT).show();
    }

    private String getContentType() {
        return getAttach().getContentType() == null ? "*/*" : getAttach().getContentType();
    }

    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
            // RESULT_OK is set only when an app was found; otherwise a message says there is no
            // viewer.
            requireActivity().setResult(Activity.RESULT_OK);
        } catch (ActivityNotFoundException e) {
            showMessage(com.my.mail.R.string.mailview_attach_no_viewer);
        }
    }
}
