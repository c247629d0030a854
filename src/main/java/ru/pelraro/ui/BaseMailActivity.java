/*
 * Sets up the mail screens: updateOrientation locks phones to portrait and lets tablets rotate,
 * and ChangeAccountAccessEvent runs the pending access checks for an account before a screen turns
 * to it, completing the event only when they pass.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.impl.PendingAccessChecker;

/** The base of the mail screens. */
public class BaseMailActivity extends AccessActivity {

    /**
     * Mail screens keep to portrait on phones; on tablets, where the screens stand side by side,
     * they follow the device.
     */
    public static void updateOrientation(Activity activity) {
        activity.setRequestedOrientation(SlideStackActivity.isTablet(activity.getResources())
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Checks, when a screen turns to an account, that the account may be shown (signed in, pin). */
    public static class ChangeAccountAccessEvent extends FragmentAccessEvent<AccessCallBackHolder, BannersLoadHandler> {

        /**
         * A fixed id lets a serialized event still be read back.
         */
        private static final long serialVersionUID = 1L;

        public ChangeAccountAccessEvent(AccessCallBackHolder holder) {
            super(holder);
        }

        @Override
        protected BannersLoadHandler getCallHandler(AccessCallBackHolder holder) {
            // Each call makes a new handler; the holder itself is not used for it.
            return new BannersLoadHandler();
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // If the checker throws AccessibilityException, access exits before onEventComplete,
            // so the event stays uncompleted and the exception goes to the caller.
            new PendingAccessChecker<>(getOwnerOrThrow().getContext(), getDataManagerOrThrow())
                    .withAccessCallBack(contentHolder)
                    .performChecks();
            onEventComplete();
        }
    }
}
