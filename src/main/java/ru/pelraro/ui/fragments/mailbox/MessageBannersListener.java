/*
 * Receiver for message banner events: showing pack and interactive banners for a loaded message,
 * hiding them, toggling their visibility, and being told that a message has loaded.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;

public interface MessageBannersListener {

    void showBanners(MailMessageContent item, BannersContent packBanners, BannersContent interactiveCubeBanners);

    void hideBanners();

    void setBannersVisible(boolean isFolderFilterVisible);

    void onMessageLoaded();
}
