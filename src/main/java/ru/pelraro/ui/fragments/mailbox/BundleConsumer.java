/*
 * Generic over the owner, so one consumer type can serve any kind of screen that attaches it.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

/**
 * Something a screen attaches itself to on creation, passing the state it saved before (null on
 * a fresh start), so that it takes up what it kept there.
 */
public interface BundleConsumer<T> {

    void attach(T owner, Bundle savedState);
}
