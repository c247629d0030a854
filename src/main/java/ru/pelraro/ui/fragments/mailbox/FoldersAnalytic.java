/*
 * Gathers drawer and folder state and reports it as analytics events through the application
 * context. Drawer open and expand events read the unread counter from the section view at call
 * time, format it as a badge string and send it with the adapter's item count. The folders-visible
 * event combines the ad setting, the current folder's name and the item count. The clear-bin,
 * clear-spam and header-click events pass no data.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FoldersDataSource;
import ru.pelraro.logic.content.FoldersRepository;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.drawer.folders.FolderSectionView;
import ru.pelraro.ui.fragments.adapter.DrawerFoldersAdapter;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

public class FoldersAnalytic {
    private final Context context;
    private final DrawerFoldersAdapter adapter;
    private final FolderSectionView unreadCounter;
    private final CommonDataManager dataManager;
    private final FoldersDataSource account;

    public FoldersAnalytic(Context context, DrawerFoldersAdapter adapter, FolderSectionView unreadCounter, CommonDataManager dataManager, FoldersDataSource account) {
        this.context = context;
        this.adapter = adapter;
        this.unreadCounter = unreadCounter;
        this.dataManager = dataManager;
        this.account = account;
    }

    private int getAdapterCount() {
        return adapter.getCount();
    }

    private String formatBadgeCount(Integer badgeCount) {
        // badgeCount must not be null, because the comparison unboxes it; 42 becomes "42", while
        // 100 or 250 become "99+".
        return (badgeCount < 100) ? String.valueOf(badgeCount) : "99+";
    }

    private String getFolderName() {
        FoldersRepository folders = dataManager.getFoldersRepository();
        // Looks up the repository's current folder id for this account, passing null as the second
        // ContentHolder argument, and returns null when no folder matches.
        MailBoxFolder folder = folders.getFolder(new ContentHolder(account, null), folders.getCurrentFolderId());
        return folder != null ? folder.getName() : null;
    }

    private Integer getUnreadCount() {
        return unreadCounter.getCounterValue();
    }

    private boolean isAdmanEnabled() {
        // Ads count as enabled only when both the user setting and the adman_enable resource flag
        // are true.
        return BaseSettingsActivity.isAdsEnabled(context) && context.getResources().getBoolean(R.bool.adman_enable);
    }

    private void notifyDrawerExpanded(Integer badgeCount) {
        MailAppDependencies.analytics(getContext()).sendOnDrawerExpanded(getAdapterCount(), formatBadgeCount(badgeCount));
    }

    private void notifyDrawerOpened(Integer badgeCount) {
        MailAppDependencies.analytics(getContext()).sendOnDrawerOpened(getAdapterCount(), formatBadgeCount(badgeCount));
    }

    public Context getContext() {
        // Every analytics call goes through the application context rather than the context passed
        // to the constructor.
        return context.getApplicationContext();
    }

    public void notifyClearBinFinished() {
        MailAppDependencies.analytics(getContext()).onClearBinActionFinished();
    }

    public void notifyClearSpamFinished() {
        MailAppDependencies.analytics(getContext()).onClearSpamActionFinished();
    }

    public void onDrawerExpanded() {
        notifyDrawerExpanded(getUnreadCount());
    }

    public void notifyDrawerHeaderClick() {
        MailAppDependencies.analytics(getContext()).onDrawerHeaderClick();
    }

    public void onDrawerOpened() {
        notifyDrawerOpened(getUnreadCount());
    }

    public void notifyFoldersVisible() {
        MailAppDependencies.analytics(getContext()).onFoldersBecomeVisible(isAdmanEnabled(), getFolderName(), getAdapterCount());
    }
}
