/*
 * Copies the ids of the male and female gender button drawables from the app's R; the class cannot
 * be instantiated.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The pictures that the registration form sets. */
public final class DrawableResources {
    public static final int gender_male_button = R.drawable.gender_male_button;
    public static final int gender_female_button = R.drawable.gender_female_button;

    private DrawableResources() {
    }
}
