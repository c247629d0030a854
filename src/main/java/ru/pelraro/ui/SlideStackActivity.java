/*
 * Decides tablet layouts from the smallest screen width and sets the slide stack layout as the
 * activity's content. Both static checks read only Resources, so other screens can call them
 * without an instance of this activity. Everything else, including access handling, comes from
 * AccessActivity.
 */
package ru.pelraro.ui;

import android.content.res.Resources;
import android.os.Bundle;

import com.my.mail.R;

/**
 * The app's main screen: it hosts the mailbox screens (the folders, the mail list and the mail
 * being read) in its container. On a tablet they stand side by side as a slide stack, on a phone
 * one at a time. Like every mail screen it shows content only while the current account is
 * signed in.
 */
public class SlideStackActivity extends AccessActivity {

    /** Tablets are the devices whose smaller side is at least 600dp. */
    public static boolean isTablet(Resources resources) {
        // Smallest width does not change with rotation, so a device counts as a tablet in both
        // orientations; exactly 600 counts.
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The screens stand side by side on tablets. */
    public static boolean isSlideStackEnabled(Resources resources) {
        return isTablet(resources);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_stack_activity);
    }
}
