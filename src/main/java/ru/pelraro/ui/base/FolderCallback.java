/*
 * Receives folder results: a folder to show, needed permissions, a cancelled folder login, and the
 * start and end of loading.
 */
package ru.pelraro.ui.base;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.Permission;

public interface FolderCallback {
    
    void showPermissions(List<Permission> permissions);

    void showFolder(MailBoxFolder folder);

    void onFolderLoginCancelled(MailBoxFolder folder);

    void showLoading();

    void hideLoading();
}
