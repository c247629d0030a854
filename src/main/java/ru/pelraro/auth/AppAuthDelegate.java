/*
 * startAuth opens an ACTION_VIEW intent for the "extra_url" extra, or for browser_login_url when
 * that extra is absent.
 */
package ru.pelraro.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.my.mail.R;

/** Signs in through the browser: opens the sign-in page named by the extras' "extra_url". */
public class AppAuthDelegate {

    private final Bundle extras;

    public AppAuthDelegate(Bundle extras) {
        // Null extras become an empty Bundle, so startAuth needs no null check and uses the
        // default URL.
        this.extras = extras == null ? new Bundle() : extras;
    }

    public void startAuth(Activity activity) {
        String url = extras.getString("extra_url");
        if (url == null) {
            url = activity.getString(R.string.browser_login_url);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to open the URL, a short toast is shown and the exception goes no
            // further.
            Toast.makeText(activity, R.string.browser_error, Toast.LENGTH_SHORT).show();
        }
    }
}
