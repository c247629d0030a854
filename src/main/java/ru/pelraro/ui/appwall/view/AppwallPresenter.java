/*
 * Contract between an appwall screen and its presenter. The presenter starts on onStart, binds
 * folder items by index and pushes section items to the view. The view reports its loading state
 * and the account that was chosen.
 */
package ru.pelraro.ui.appwall.view;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.FolderItem;
import ru.pelraro.ui.fragments.adapter.SectionItem;

public interface AppwallPresenter {

    interface AppwallView {
        void showItems(List<? extends SectionItem> items);

        boolean isLoading();

        void onAccountSelected(int uid, String login);
    }

    void onStart();

    void bindItem(FolderItem item, int index);

    void onAccountSelected(int requestCode, String login);
}
