package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.adapter.ReadEmailAdAdapter;

/**
 * Listens to the banner bound above or below a message: this one to the top banner.
 */
public class TopBannerListener implements ReadEmailAdAdapter.Listener {
}
