package ru.pelraro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import androidx.fragment.app.Fragment;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.gesture.drag.capture.DragCapturer;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.FastReplyHost;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;
import ru.pelraro.ui.fragments.view.RelativeLayoutPosition;
import ru.pelraro.ui.readmail.ReadMailController;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TypeCasts;

/**
 * A mail screen with a list pane and, on tablets, a message pane beside it; it keeps the selected
 * message, places the reply menu over its content and checks access to the account it shows.
 */
public abstract class TwoPanelActivity extends BaseMailActivity implements BaseReplyMenuFragment.ReplyActionsListener,
        AccessComponent, DialogManager, MessageListHost, DragCapturerHost, TitleHost, ReadMailController,
        FastReplyHost {

    private final DragCapturer dragCapturer = new DragCapturer();

    private AccessCallBackHolder accessCallBackHolder;
    private InteractorAccessor interactorAccessor;
    private HeaderInfo currentHeaderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        interactorAccessor.attach(getAccessCallBackHolder());
        super.onCreate(savedInstanceState);
        // The message pane covers the list only while it holds a message.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            ViewGroup container = getMessageContainer();
            if (container != null && !isTwoPanelMode() && getMailViewFragment() == null) {
                container.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        interactorAccessor.detach();
        super.onDestroy();
    }

    /** The panes' fragments run their access events through this screen. */
    @Override
    public ContentStorage getContentStorage() {
        return hostedContentStorage(this::getAccessCallBackHolder);
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }

    @Override
    public DragCapturer getDragCapturer() {
        return dragCapturer;
    }

    @Override
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean isTwoPane() {
        return isTwoPanelMode();
    }

    @Override
    public int getToolbarHeight() {
        View toolbar = findViewById(R.id.toolbar_layout);
        return toolbar == null ? 0 : toolbar.getHeight();
    }

    @Override
    public void onHomePressed() {
        onBackPressed();
    }

    /** The message pane lies below the toolbar. */
    @Override
    public int getTopPadding(boolean isBlurApplied) {
        return 0;
    }

    /** The loaded message may be replied to: the reply menu follows it. */
    @Override
    public void onMailViewReady(String mailId) {
        updateReplyMenuState();
    }

    @Override
    public void onProtectedMailShown(String messageId) {
    }

    /** The message the fast reply goes to: the selected one. */
    @Override
    public HeaderInfo getHeaderInfo() {
        return getCurrentHeaderInfo();
    }

    @Override
    public boolean isThreadsEnabled() {
        return ThreadPreferenceActivity.isThreadsEnabled(this, getAccessManager().getProfile());
    }

    /** No fast reply is open when the screen starts. */
    @Override
    public boolean isFastReplyExpanded() {
        return false;
    }

    @Override
    public FastReplyParams getFastReplyOptions() {
        return null;
    }

    @Override
    public Bundle getFastReplyState() {
        return null;
    }

    /**
     * Opens the message the list asks for: by the intent its header names, while a screen of the
     * app takes that intent and no message pane stands beside the list; else in the message pane,
     * over the list (Back takes it away).
     */
    @Override
    public void requestMessage(MailViewFragment.GetMessageEvent event) {
        HeaderInfo headerInfo = prepareHeaderInfo(event.getHeaderInfo());
        Intent intent = headerInfo.getViewActivityIntent(this);
        ViewGroup container = getMessageContainer();
        if (container == null || (!isTwoPanelMode() && intent.resolveActivity(getPackageManager()) != null)) {
            startActivity(intent);
            return;
        }
        MailViewFragment fragment = new MailViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_mail_header_info", headerInfo);
        arguments.putBoolean("extra_is_primary_fragment", true);
        fragment.setArguments(arguments);
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .addToBackStack(null)
                .commit();
        getSupportFragmentManager().executePendingTransactions();
        onHeaderInfoSelected(event.getHeaderInfo());
        runFragmentAccessEvent(new MailViewFragment.GetMessageEvent(fragment, headerInfo, false));
    }

    protected abstract BaseReplyMenuFragment createReplyMenuFragment();

    protected abstract RelativeLayoutPosition getRootLayoutPosition();

    protected abstract BaseReplyMenuFragment.Mode getReplyMenuMode();

    /** Whether the screen shows anything that a reply could go to. */
    protected abstract boolean hasContent();

    protected abstract MailsAbstractFragment getMailsFragment();

    protected abstract ViewGroup getMessageContainer();

    protected abstract ViewGroup getFloatingMenuContainer();

    /** A message was selected (or the selection cleared): the reply menu follows it. */
    public void onNewMessageSelected(boolean isSelected) {
        updateReplyMenuState();
    }

    protected void onHeaderInfoSelected(HeaderInfo headerInfo) {
        currentHeaderInfo = prepareHeaderInfo(headerInfo);
        onNewMessageSelected(currentHeaderInfo != null);
    }

    protected HeaderInfo prepareHeaderInfo(HeaderInfo headerInfo) {
        return headerInfo;
    }

    protected HeaderInfo getCurrentHeaderInfo() {
        return currentHeaderInfo;
    }

    @Override
    protected void performAccessCheck() throws AccessibilityException {
        super.performAccessCheck();
        checkAccess();
    }

    /** The screen's own access check after the current account's; none by default. */
    protected void checkAccess() throws AccessibilityException {
    }

    /** The account must be signed in and its folder open to it. */
    protected void checkAccountAccess(String account, long folderId) throws AccessibilityException {
        if (MailboxProfile.isUnauthorized(account, Authenticator.getAccountManager(this))) {
            onAuthAccessDenied(new MailboxProfile(account));
            throw new AccessibilityException("The account " + account + " is not signed in");
        }
        new PendingAccessChecker<>(this, CommonDataManager.getInstance(this))
                .withAccessCallBack(getAccessCallBackHolder())
                .withFolderAccessCheck(folderId)
                .performChecks();
    }

    protected AccessCallBackHolder getAccessCallBackHolder() {
        if (accessCallBackHolder == null) {
            accessCallBackHolder = new AccessCallBackHolder(this, this);
        }
        return accessCallBackHolder;
    }

    protected void dispatchAccessEvent(AccessEvent event) {
        runAccessEvent(event);
    }

    protected MailboxContentOps getAccessManager() {
        return CommonDataManager.getInstance(this).getContentOps();
    }

    protected PortalComponent getAppConfiguration() {
        return Locator.from(this).locate(PortalComponent.class);
    }

    /** Started from outside the app (a notification, a link): nothing of the app lies below it. */
    protected boolean isStartedExternally() {
        return isTaskRoot();
    }

    /** Both panes stand side by side on tablets whose layout holds the message pane. */
    protected boolean isTwoPanelMode() {
        return SlideStackActivity.isTablet(getResources()) && getMessageContainer() != null;
    }

    public MailViewFragment getMailViewFragment() {
        Fragment fragment = getMessageContainer() == null ? null
                : getSupportFragmentManager().findFragmentById(getMessageContainer().getId());
        return fragment instanceof MailViewFragment ? (MailViewFragment) fragment : null;
    }

    protected MailViewContent getMailViewContent() {
        return TypeCasts.castOrNull(getMailViewFragment(), MailViewContent.class);
    }

    protected boolean isMailViewShown() {
        return getMailViewFragment() != null;
    }

    /** The list only takes touches while no message covers it. */
    protected void setThreadListActive(boolean active) {
        MailsAbstractFragment fragment = getMailsFragment();
        if (fragment != null && fragment.getView() != null) {
            fragment.getView().setEnabled(active);
        }
    }

    protected FastReplyMode getDefaultFastReplyMode() {
        return getAccessManager().isAllowed(AccessRule.FAST_REPLY, getApplicationContext())
                ? FastReplyMode.BOTH : FastReplyMode.NONE;
    }

    protected boolean canShowReplyMenu() {
        return hasContent();
    }

    protected BaseReplyMenuFragment getReplyMenuFragment() {
        ViewGroup container = getFloatingMenuContainer();
        Fragment fragment = container == null ? null : getSupportFragmentManager().findFragmentById(container.getId());
        return fragment instanceof BaseReplyMenuFragment ? (BaseReplyMenuFragment) fragment : null;
    }

    /** Shows the reply menu of the current mode while a reply can go somewhere, else removes it. */
    protected void updateReplyMenuState() {
        ViewGroup container = getFloatingMenuContainer();
        if (container == null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        BaseReplyMenuFragment menu = getReplyMenuFragment();
        if (canShowReplyMenu()) {
            if (menu == null || menu.getReplyMode() != getReplyMenuMode()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(container.getId(), createReplyMenuFragment())
                        .commitAllowingStateLoss();
            }
        } else if (menu != null) {
            getSupportFragmentManager().beginTransaction().remove(menu).commitAllowingStateLoss();
        }
    }

    @Override
    public void onFloatingMenuClosed() {
        updateReplyMenuState();
    }

    /** Whether a result of another screen leaves nothing to show here. */
    protected boolean shouldFinishOnResult(RequestCode requestCode, int resultCode, Intent data) {
        return false;
    }

    protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        if (shouldFinishOnResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode > 0 && requestCode <= RequestCode.values().length) {
            handleActivityResult(RequestCode.from(requestCode), resultCode, data);
        }
    }
}
