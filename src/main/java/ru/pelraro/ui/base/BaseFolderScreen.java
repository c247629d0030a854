/*
 * Contract for a screen that shows a mail folder. It exposes its context, activity, auth
 * controller and content service. It reports whether it is initialized, active and supported by a
 * given activity, and it takes folder, permission and loading updates. It can also look up and add
 * child fragments by tag and handle a cancelled folder login.
 */
package ru.pelraro.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.Permission;

public interface BaseFolderScreen {

    Context getContext();

    FragmentActivity getActivity();

    boolean isInitialized();

    boolean isActive();

    void showFolder(MailBoxFolder folder);

    void showPermissions(List<Permission> permissions);

    void showLoading();

    void hideLoading();

    boolean isSupported(Activity activity);

    void refresh();

    Fragment findFragment(String tag);

    void addFragment(Fragment child, String tag);

    void onFolderLoginCancelled(MailBoxFolder folder);

    AccountManager2 getAuthController();

    MailContentService getDataManager();
}
