/*
 * Shows the attachment picker as a full-screen dialog: an actions list, a horizontal thumbnail
 * strip, and a switcher whose second child showSelectionInfo brings in and resetIfSingleItem takes
 * away. onCreateView binds the views, builds the presenter from a factory found through Locator,
 * calls onShow and restoreState on it, and then creates both adapters around it. The fragment is
 * passed to the presenter for three arguments and implements its picker-view, host and
 * state-provider interfaces, so presenter decisions come back as calls here. Button taps and
 * touches above the picker go to the presenter. finishWithResult stores a callback that
 * PickerDialog runs once the slide-out animation ends or the dialog is dismissed at once.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.my.mail.R;

import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.AbstractAccessDialog;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxPresenterFactory;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.delegate.FilePickerDelegate;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.CommonUtils;
import ru.pelraro.utils.Locator;

/**
 * Implements the picker view, result view, host and state-provider roles in one object, so the
 * presenter can reach all of them through this fragment.
 */
@LogConfig(logLevel = Level.D, logTag = "FilePickerFragment")
public class FilePickerFragment extends AbstractAccessDialog implements FilePickerPresenter.PickerView,
        PickerResultView, FilePickerPresenter.Host,
        FilePickerPresenter.StateInfoProvider {

    private static final Log log = Log.getLog(FilePickerFragment.class);

    private ViewGroup buttonsContainer;
    private TextView selectionInfo;
    private Button attachButton;
    private Button cancelButton;
    private View gradientView;
    private AnimatedViewSwitcher switcher;

    private View pickerContainer;
    /**
     * Window background whose alpha is animated. showWithAnimation brings it from 0 up to the 0xB4
     * alpha it is created with, and PickerDialog.dismiss takes it back to 0. It is one shared
     * instance, so both animations act on what the user sees behind the picker.
     */
    private ColorDrawable backgroundDrawable = new ColorDrawable(0xB4000000);
    /**
     * Filled in initThumbnails and read by PickerSmoothScroller to leave room around a thumbnail
     * it scrolls to.
     */
    private int thumbnailSpacing;
    private int thumbnailHalfMinWidth;
    private View windowView;
    private RecyclerView thumbnailsList;
    private ThumbnailsAdapter thumbnailAdapter;
    private LinearLayoutManager thumbnailsLayoutManager;
    /**
     * Set in finishWithResult and consumed by PickerDialog.invokeDismissCallback, which clears it,
     * so each stored callback runs at most once.
     */
    private PickerResultView.DismissCallback resultCallback;
    private FilePickerPresenter presenter;

    /**
     * Returns this fragment, the same object the presenter receives as its state-info provider.
     */
    @Keep FilePickerPresenter.StateInfoProvider getStateInfoProvider() {
        return this;
    }

    /**
     * With full storage access the strip has no top margin; otherwise it takes the
     * filepicker_thumbnails_top_margin dimension.
     */
    private void updateThumbnailsMargin(boolean b) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thumbnailsList.getLayoutParams();
        params.topMargin = b ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.filepicker_thumbnails_top_margin);
    }

    /**
     * Starts the container shifted down by its own measured height, so it must run after
     * measurement. That is why playEntranceOnPreDraw calls it. The slide-up and the background
     * fade to alpha 0xB4 then run together over 200 ms.
     */
    private void showWithAnimation(View containerView) {
        containerView.setTranslationY(containerView.getMeasuredHeight());
        backgroundDrawable.setAlpha(0);

        AnimatorSet showAnimator = new AnimatorSet();
        ObjectAnimator picker = ObjectAnimator.ofFloat(containerView, View.TRANSLATION_Y, 0);
        ObjectAnimator background = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0xB4);
        showAnimator.setDuration(200);
        showAnimator.playTogether(picker, background);
        showAnimator.start();
    }

    /**
     * Used as the switcher's child-0 animator. It slides the gradient down by its measured height
     * over 300 ms, keeping it visible while it moves and making it invisible when the animation
     * ends or is cancelled.
     */
    private Animator createHideAnimator() {
        ObjectAnimator hideGradientAnimator = ObjectAnimator.ofFloat(gradientView, View.TRANSLATION_Y, gradientView.getMeasuredHeight());
        hideGradientAnimator.setDuration(300);
        hideGradientAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
        hideGradientAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                gradientView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gradientView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                gradientView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });

        return hideGradientAnimator;
    }

    /**
     * Picks a single-column list only in portrait on screens whose smallest width is under 600dp.
     * A landscape phone, or a 720dp tablet in either orientation, gets a two-column grid.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        Configuration configuration = getResources().getConfiguration();
        boolean both = (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) && (configuration.smallestScreenWidthDp < 600);
        return both ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 2);
    }

    private FilePickerPresenter createPresenter() {
        Context context = getContext();
        // The target fragment must be a BaseMailboxFragment, or the cast throws. The delegate
        // wraps it together with this fragment.
        return Locator.from(context).locate(MailboxPresenterFactory.class).createFilePickerPresenter(new FilePickerDelegate(((BaseMailboxFragment) getTargetFragment()), this), this, this, this);
    }

    /**
     * Used as the switcher's child-1 animator. It slides the buttons container up from its
     * measured height over 100 ms while fading it in over 150 ms.
     */
    private Animator createShowAnimator() {
        AnimatorSet actionAnimationSet = new AnimatorSet();

        ObjectAnimator actionsTimeUp = ObjectAnimator.ofFloat(buttonsContainer, View.TRANSLATION_Y, buttonsContainer.getMeasuredHeight(), 0);
        actionsTimeUp.setDuration(100);
        actionsTimeUp.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator actionsFadeIn = ObjectAnimator.ofFloat(buttonsContainer, View.ALPHA, 0, 1);
        actionsFadeIn.setDuration(150);

        actionAnimationSet.playTogether(actionsTimeUp, actionsFadeIn);
        return actionAnimationSet;
    }

    private void initActionsList(View view) {
        RecyclerView actionsList = (RecyclerView) view.findViewById(R.id.actions_list);
        actionsList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        actionsList.setHasFixedSize(true);
        // The adapter receives the presenter, so initActionsList must run after createPresenter in
        // onCreateView.
        actionsList.setAdapter(new ActionsAdapter(getContext(), presenter, this));
        actionsList.setLayoutManager(createLayoutManager());
    }

    private void initButtons() {
        // Attach does not dismiss directly; the presenter decides and ends the dialog through
        // finishWithResult.
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter.cancel();
            }
        });
    }

    private void initThumbnails() {
        SimpleItemAnimator thumbnailAnimator = (SimpleItemAnimator) thumbnailsList.getItemAnimator();
        // Change animations are off, so updateItem calls made by updateThumbnailSelection redraw
        // items in place instead of cross-fading them.
        thumbnailAnimator.setSupportsChangeAnimations(false);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.filepicker_thumbnails_spacing);
        // Half the minimum thumbnail width, added beside a target in
        // PickerSmoothScroller.calculateDxToMakeVisible.
        thumbnailHalfMinWidth = getResources().getDimensionPixelSize(R.dimen.thumbnail_min_width) / 2;
        thumbnailAdapter = new ThumbnailsAdapter(getContext(), presenter);
        thumbnailsList.setAdapter(thumbnailAdapter);
        // Keeps up to 15 spare views for the R.layout.thumbnail_item view type, so long horizontal
        // scrolls can reuse more views before inflating new ones.
        thumbnailsList.getRecycledViewPool().setMaxRecycledViews(R.layout.thumbnail_item, 15);
        thumbnailsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbnailsList.setLayoutManager(thumbnailsLayoutManager);
    }

    /**
     * Only completely visible items count as in view, so a partly clipped thumbnail still triggers
     * a scroll. When no item is completely visible, both lookups return -1, and every valid
     * position counts as out of view.
     */
    private boolean isOutOfView(int position) {
        int firstVisiblePos = thumbnailsLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePos = thumbnailsLayoutManager.findLastCompletelyVisibleItemPosition();
        return position < firstVisiblePos || position > lastVisiblePos;
    }

    /**
     * The argument keys set here are read back by hasMoneyAttaches, isScheduledMessage, getLogin
     * and getMessageType.
     */
    public static FilePickerFragment newInstance(String login, boolean hasMoneyAttaches, boolean isScheduledMessage, String mailType) {
        FilePickerFragment fragment = new FilePickerFragment();
        Bundle args = new Bundle();
        args.putString("extra_login", login);
        args.putBoolean("extra_has_money_attaches", hasMoneyAttaches);
        args.putBoolean("extra_scheduled_message", isScheduledMessage);
        args.putString("extra_mail_type", mailType);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateOverScroll(boolean b) {
        int overScrollMode = b ? RecyclerView.OVER_SCROLL_ALWAYS : RecyclerView.OVER_SCROLL_NEVER;
        thumbnailsList.setOverScrollMode(overScrollMode);
    }

    /**
     * Waits for the first pre-draw so measured heights exist. The animators are built there
     * because they capture those heights. The listener removes itself, so this runs only once per
     * view. The slide-in plays only on a first show, not when the fragment is recreated from saved
     * state.
     */
    private void playEntranceOnPreDraw(final View view, final boolean isFirstShow) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                switcher.setChildAnimator(1, createShowAnimator());
                switcher.setChildAnimator(0, createHideAnimator());
                if (isFirstShow) {
                    showWithAnimation(view);
                }
                return true;
            }
        });
    }

    /**
     * Bolds everything after the first comma. For "2 files, 4.5 MB" the comma is at index 7, so
     * bolding starts at 8 and covers " 4.5 MB". With no comma, indexOf gives -1, the start becomes
     * 0, and the whole text is bold.
     */
    private CharSequence boldAfterComma(String info) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(info);
        int startPos = info.indexOf(",") + 1;
        ssb.setSpan(new StyleSpan(Typeface.BOLD), startPos, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void showThumbnails(List<ThumbnailViewModel> thumbnails) {
        // Overscroll is enabled only when there is at least one thumbnail.
        updateOverScroll(!thumbnails.isEmpty());
        thumbnailAdapter.setThumbnails(thumbnails);
    }

    @Override
    public boolean isPermissionRequestable(Permission permission) {
        return !permission.cannotBeRequested(getLifecycleActivity());
    }

    @Override
    public boolean hasMoneyAttaches() {
        return getArguments().getBoolean("extra_has_money_attaches");
    }

    @Override
    public void finishWithResult(Intent result, PickerResultView.DismissCallback callback) {
        if (result != null) {
            sendResult(Activity.RESULT_OK, result);
        }
        resultCallback = callback;
        dismissAllowingStateLoss();

    }

    @Override
    public void showPermissionError(Permission permission) {
        String appName = getString(R.string.app_label_mail);
        // The permission's description string is a format string that receives the app label.
        String message = String.format(getString(permission.getDescription()), appName);
        Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void scrollToThumbnail(int position) {
        // The item is focused first, and a smooth scroll starts only when the item is not already
        // completely visible.
        thumbnailAdapter.focusItem(position);
        if (isOutOfView(position)) {
            RecyclerView.SmoothScroller smoothScroller = new PickerSmoothScroller(getContext(), position);
            thumbnailsLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public boolean isScheduledMessage() {
        return getArguments().getBoolean("extra_scheduled_message");
    }

    @Override
    public String getLogin() {
        return getArguments().getString("extra_login");
    }

    @Override
    public String getMessageType() {
        return getArguments().getString("extra_mail_type");
    }

    @Override
    public void resetIfSingleItem() {
        if (switcher.getCurrentChild() == 1) {
            switcher.switchChild();
        }
    }

    @Override
    public void requestPermission(Permission permission) {
        List<Permission> permissionsToRequest = Collections.singletonList(permission);
        // Every request uses the GET_EXTERNAL_STORAGE_PERMISSION request code, whatever permission
        // is passed, and onRequestPermissionsResult forwards only that code.
        requestPermissions(Permission.permissionsToNames(getContext(), permissionsToRequest), RequestCode.GET_EXTERNAL_STORAGE_PERMISSION.id());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses PickerDialog, so dismissal, touch handling and window setup follow the inner class.
        return new PickerDialog(getLifecycleActivity(), R.style.PickerDialogWindow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_picker, container, false);
        windowView = view.findViewById(R.id.file_picker_window_view);
        // Lays content out under the system bars; together with fitsSystemWindows the view still
        // gets the bar insets as padding.
        windowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        windowView.setFitsSystemWindows(true);
        switcher = (AnimatedViewSwitcher) view.findViewById(R.id.attach_dialog);
        buttonsContainer = (ViewGroup) view.findViewById(R.id.buttons_container);
        gradientView = view.findViewById(R.id.transparent_gradient);
        pickerContainer = view.findViewById(R.id.file_picker_container);
        selectionInfo = (TextView) view.findViewById(R.id.selection_info);
        attachButton = (Button) view.findViewById(R.id.attach_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        thumbnailsList = (RecyclerView) view.findViewById(R.id.thumbnails_list);
        // The presenter is created before initActionsList and initThumbnails because both adapters
        // are built around it.
        presenter = createPresenter();
        presenter.onShow();
        presenter.restoreState(savedInstanceState);
        // The animated drawable becomes the full-window background, so its alpha animation dims
        // everything behind the picker.
        windowView.setBackgroundDrawable(backgroundDrawable);
        boolean isFirstShow = savedInstanceState == null;
        playEntranceOnPreDraw(pickerContainer, isFirstShow);
        initActionsList(view);
        initThumbnails();
        initButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down before the fragment's own view teardown.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == RequestCode.GET_EXTERNAL_STORAGE_PERMISSION.id()) {
            presenter.onPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the same bundle that onCreateView later hands to
        // presenter.restoreState.
        presenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateThumbnailSelection(int position) {
        thumbnailAdapter.updateItem(position);
    }

    @Override
    public void onStorageAccessChanged(boolean hasFullAccess) {
        updateOverScroll(!hasFullAccess);
        updateThumbnailsMargin(hasFullAccess);
        thumbnailAdapter.setStorageAccess(hasFullAccess);
    }

    @Override
    public void showSelectionInfo(SelectionSummary selectionInfo) {
        // Switches to child 1 only when child 0 is current, so repeated calls just refresh the
        // text.
        if (switcher.getCurrentChild() == 0) {
            switcher.switchChild();
        }
        Resources resources = getResources();
        String itemsCount = resources.getQuantityString(R.plurals.selected_file_plural, selectionInfo.getTotalItems(), selectionInfo.getTotalItems());
        String filesSize = CommonUtils.formatFileSize(getContext(), selectionInfo.getTotalSize());

        // Commas in the formatted size become dots, so any comma that boldAfterComma finds can
        // only come from the count text.
        String infoText = itemsCount + " " + filesSize.replace(',', '.');
        CharSequence info = boldAfterComma(infoText);
        this.selectionInfo.setText(info);
    }

    /**
     * The dialog window behind the picker. Dismissal animates the picker out before closing, and a
     * press above the picker is sent to the presenter.
     */
    private class PickerDialog extends Dialog {

        public PickerDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        private void invokeDismissCallback() {
            if (resultCallback != null) {
                resultCallback.onDismissed();
                resultCallback = null;
            }
        }

        /**
         * Exceptions thrown while dismissing are caught and logged at debug level, so the
         * animation-end path cannot crash.
         */
        private void safeDismiss() {
            try {
                super.dismiss();
            } catch (Exception e) {
                log.d("safeDismiss", e);
            }
        }

        @Override
        public void dismiss() {
            // With no activity, or during a configuration change, the dialog closes at once
            // without animating. Otherwise the picker slides down by its height while the
            // background fades to alpha 0 over 150 ms, and the callback and the real dismiss run
            // only when the animation ends.
            if ((getLifecycleActivity() == null) || getLifecycleActivity().isChangingConfigurations()) {
                invokeDismissCallback();
                safeDismiss();
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator pickerAnimator = ObjectAnimator.ofFloat(pickerContainer, View.TRANSLATION_Y, pickerContainer.getMeasuredHeight());
                ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0x0);
                animatorSet.playTogether(pickerAnimator, backgroundAnimator);
                animatorSet.setDuration(150);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        invokeDismissCallback();
                        safeDismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.start();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window fills the screen, pinned to the top-left with no system dim, because
            // backgroundDrawable does the dimming. It draws the system bar backgrounds and keeps
            // the soft keyboard hidden.
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.LEFT | Gravity.TOP;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wlp.dimAmount = 0.f;
                window.setAttributes(wlp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A press above the picker's top edge asks the presenter to finish and consumes the
            // event. Any other touch returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < pickerContainer.getY()) {
                presenter.finish();
                return true;
            }
            return false;
        }

        @Override
        public void setContentView(View view) {
            // Any content view set without explicit params is forced to MATCH_PARENT in both
            // directions.
            setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Smooth scroller for the thumbnail strip. It is aimed at the position given at construction
     * and runs three times slower than the default.
     */
    private class PickerSmoothScroller extends LinearSmoothScroller {

        PickerSmoothScroller(Context context, int position) {
            super(context);
            setTargetPosition(position);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Returning null with no attached children stops the scroll. Otherwise the direction
            // is -1 when the target is before the first attached child, and +1 otherwise.
            if (getChildCount() == 0) {
                return null;
            }
            final int firstChildPos = thumbnailsLayoutManager.getPosition(thumbnailsLayoutManager.getChildAt(0));
            final int direction = targetPosition < firstChildPos ? -1 : 1;
            return new PointF(direction, 0);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The base value is milliseconds per pixel, so multiplying it by 3 makes each pixel
            // take three times as long.
            return super.calculateSpeedPerPixel(displayMetrics) * 3;
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }
            // Widens the target by the spacing plus half a minimum thumbnail width on each side,
            // so some room is left beside it. A left edge at or past 0 is treated as 0. Say the
            // spacing is 8, the half width is 40, the view spans 500 to 700, and the box spans 0
            // to 600: start is 0 and end is 748. For a scroll toward the end this gives 600 - 748
            // = -148 pixels.
            final int start = view.getLeft() >= 0 ? 0 : view.getLeft()
                    - thumbnailSpacing - thumbnailHalfMinWidth;
            final int end = view.getRight() + thumbnailSpacing + thumbnailHalfMinWidth;
            final int boxStart = layoutManager.getPaddingLeft();
            final int boxEnd = layoutManager.getWidth() - layoutManager.getPaddingRight();
            return calculateDtToFit(start, end, boxStart, boxEnd, snapPreference);
        }
    }
}
