/*
 * from makes a new helper for every call. Each question becomes a Call holding a Callable;
 * withDefault stores the fallback and returns the same Call for chaining, and get runs the
 * Callable through SafeTask, answering with the stored fallback when it fails.
 */
package ru.pelraro.utils.safeutils;

import android.content.Context;

import java.util.concurrent.Callable;

import ru.pelraro.ui.fragments.utils.SafeTask;

/**
 * Asks the system things that may fail on some devices; a failed question gives the default that
 * the caller chose.
 */
public final class SafeUtils {

    private final Context context;

    private SafeUtils(Context context) {
        this.context = context;
    }

    public static SafeUtils from(Context context) {
        return new SafeUtils(context);
    }

    /** Whether the device has the feature (PackageManager.hasSystemFeature). */
    public Call<Boolean> hasSystemFeature(final String feature) {
        return new Call<>(() -> context.getPackageManager().hasSystemFeature(feature));
    }

    /** A question and the answer to give when it fails. */
    public final class Call<T> {
        private final Callable<T> question;
        /**
         * Null until withDefault is called, so a failed get without it answers null.
         */
        private T defaultValue;

        Call(Callable<T> question) {
            this.question = question;
        }

        public Call<T> withDefault(T value) {
            defaultValue = value;
            return this;
        }

        public T get() {
            return SafeTask.with(context).call(question).onError(error -> defaultValue).execute();
        }
    }
}
