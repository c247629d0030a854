/*
 * Keeps the advertisement info and the show flag only in its arguments bundle, so both survive
 * recreation of the fragment. activate reads them back, logs them, and ends the fragment through
 * finish. finish runs its work once: it removes the fragment while it is added and tells the
 * activity, if the activity implements Callback. shouldShow just reads the ads setting.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.pelraro.data.cmd.database.InterstitialAdvertisingContentInfo;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * A headless fragment that hosts a full-screen advertisement (interstitial) for a place of the
 * app. The activity that adds it with {@link #show} calls {@link #activate()} once the fragment is
 * attached; the fragment then shows its advertisement, if one has loaded and it is to be shown at
 * once, and when that is over it removes itself and tells the activity through {@link Callback}.
 * This build has no ad network, so no advertisement ever loads and the fragment finishes as soon
 * as it is activated, showing nothing.
 */
@LogConfig(logLevel = Level.D, logTag = "InterstitialsFragment")
public class InterstitialsFragment extends Fragment {

    private static final Log LOG = Log.getLog(InterstitialsFragment.class);

    public static final String TAG = "INTERSTITIAL";

    /**
     * Argument keys; activate reads them back with the same names.
     */
    private static final String ARG_CONTENT_INFO = "interstitial_content_info";
    private static final String ARG_SHOW_WHEN_READY = "interstitial_show_when_ready";

    /** Told when the interstitial is over (shown and closed, or none to show). */
    public interface Callback {
        void onInterstitialFinished();
    }

    /** A screen that shows an interstitial when the user leaves it, if one is ready then. */
    public interface Host {
    }

    /**
     * Set by the first finish, so a second call neither removes the fragment again nor tells the
     * activity twice.
     */
    private boolean mFinished;

    /** Whether interstitials are shown to the user at all. */
    public static boolean shouldShow(Context context) {
        return BaseSettingsActivity.isAdsEnabled(context);
    }

    /**
     * Adds the fragment for the advertisement {@code info} to {@code activity};
     * {@code showWhenReady} shows it as soon as it is activated and loaded.
     */
    public static void show(FragmentActivity activity, InterstitialAdvertisingContentInfo info, boolean showWhenReady) {
        Bundle args = new Bundle();
        // Stored as Serializable so the info survives in the arguments bundle when the fragment is
        // recreated.
        args.putSerializable(ARG_CONTENT_INFO, info);
        args.putBoolean(ARG_SHOW_WHEN_READY, showWhenReady);
        InterstitialsFragment fragment = new InterstitialsFragment();
        fragment.setArguments(args);
        // Allowing state loss lets show work even after the activity has saved its state; in that
        // case the added fragment may be missing after a restore.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the advertisement if it has loaded; false when there is none to show (this build loads
     * none), and the host goes on at once.
     */
    public boolean showIfReady() {
        return false;
    }

    public void activate() {
        // requireArguments throws if the fragment was not made through show.
        Bundle args = requireArguments();
        InterstitialAdvertisingContentInfo info = (InterstitialAdvertisingContentInfo) args.getSerializable(ARG_CONTENT_INFO);
        LOG.d("Activated for " + info.getLocation().getType() + " (show when ready: "
                + args.getBoolean(ARG_SHOW_WHEN_READY) + "): no advertisement loaded");
        // With no advertisement loaded, the fragment finishes at once whatever the show flag says.
        finish();
    }

    private void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // The activity is read before the removal, so the callback below still reaches it.
        FragmentActivity activity = getActivity();
        // Only an added fragment has a parent manager to remove it from; getParentFragmentManager
        // throws otherwise.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        // An activity that does not implement Callback is not told at all.
        if (activity instanceof Callback) {
            ((Callback) activity).onInterstitialFinished();
        }
    }
}
