/*
 * Copies the app's string-array ids, two domain lists and lists of male and female names, into a
 * class that cannot be instantiated.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The string arrays that the registration form reads. */
public final class ArrayRes {
    public static final int domains = R.array.domains;
    public static final int domains_with_internet_ru = R.array.domains_with_internet_ru;
    public static final int male_names = R.array.male_names;
    public static final int female_names = R.array.female_names;

    private ArrayRes() {
    }
}
