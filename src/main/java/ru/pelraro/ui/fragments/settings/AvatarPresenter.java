/*
 * Upload contract between the avatar screen and its presenter; progress and outcome come back
 * through AvatarView.
 */
package ru.pelraro.ui.fragments.settings;

import ru.pelraro.logic.profile.ChangeAvatarResult;

/** Uploads an account's new avatar for its screen. */
public interface AvatarPresenter {

    /** Uploads the picture at the path as the account's avatar; the view hears the progress and the end. */
    void sendAvatar(String login, String path);

    /**
     * Stops the running upload, if there is one.
     */
    void cancelSending();

    interface AvatarView extends AvatarSourceListener {

        void onSendProgress(long done, long total);

        void dismissProgress();

        void onChangeAvatarResult(ChangeAvatarResult result);
    }
}
