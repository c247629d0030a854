/*
 * Declares a Parcelable set of callbacks that is first attached to an activity and a receiver,
 * then told of resume, new intents and destroy.
 */
package ru.pelraro.auth.webview;

import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import ru.pelraro.auth.MessageReceiver;

public interface LifecycleDelegate extends Parcelable {
    void attach(FragmentActivity activity, MessageReceiver callback);
    void onResume();
    void handleIntent(Intent intent);
    void onDestroy();
}
