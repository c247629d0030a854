/*
 * Routes back presses through a chain. The activity asks findBackPressedCallback for the current
 * screen, and each default method of that callback hands over to the next, so a screen overrides
 * only the step it needs. The toolbar's home item is always consumed, ending in
 * onToolbarBackClicked when no screen takes it. The device's back instead falls through to
 * AppCompatActivity's handling. The class also sets up the action bar, shows and hides it, and
 * offers a static helper that hides the keyboard.
 */
package ru.pelraro.auth;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.my.mail.R;

/**
 * An activity with the app's toolbar as its action bar. Back, from the toolbar's arrow or the
 * device's key, first goes to the shown screen ({@link #findBackPressedCallback()}); when that
 * screen does not take it, the toolbar's back goes to {@link #onToolbarBackClicked()} and the
 * device's back to the usual handling.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity implements ActionBarHost {

    /**
     * A screen that may take back presses itself. True means the screen handled the press. The
     * toolbar's back asks onToolbarBack, which by default asks isNavigationHandled, then
     * isBackHandled; the device's back asks onHardwareBack, which by default asks onBackPressed,
     * then handleBackPress. A screen overrides whichever of them fits it.
     */
    public interface BackPressedCallback {
        /**
         * Example: a screen that overrides only isBackHandled to return true takes the toolbar's
         * back, but the device's back ends at handleBackPress and is still not taken.
         */
        default boolean onToolbarBack() {
            return isNavigationHandled();
        }

        default boolean isNavigationHandled() {
            return isBackHandled();
        }

        default boolean isBackHandled() {
            return false;
        }

        default boolean onHardwareBack() {
            return onBackPressed();
        }

        default boolean onBackPressed() {
            return handleBackPress();
        }

        default boolean handleBackPress() {
            return false;
        }
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view the decor view's window token is used, so the keyboard is still
        // hidden after focus is lost.
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** The screen that gets back presses first; null when none takes them. */
    protected BackPressedCallback findBackPressedCallback() {
        // By default there is no screen, so back presses go straight to the fallbacks.
        return null;
    }

    /** The toolbar's back when the shown screen did not take it: closes the activity. */
    protected void onToolbarBackClicked() {
        finish();
    }

    /** Makes the layout's toolbar (id "toolbar"), when it has one, the action bar with a back arrow. */
    protected void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // When the layout has no toolbar, the theme's own action bar, if there is one, still
            // gets the back arrow.
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /** The name of this screen in analytics events. */
    public String getAnalyticsName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the arrow that initActionBar enables.
        if (item.getItemId() == android.R.id.home) {
            BackPressedCallback callback = findBackPressedCallback();
            if (callback == null || !callback.onToolbarBack()) {
                onToolbarBackClicked();
            }
            // Consumed whether or not a screen took it, so the framework never handles the home
            // item itself.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        BackPressedCallback callback = findBackPressedCallback();
        if (callback != null && callback.onHardwareBack()) {
            return;
        }
        // Reached only when no screen callback returns true.
        super.onBackPressed();
    }
}
