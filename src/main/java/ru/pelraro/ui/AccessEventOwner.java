/*
 * Extends AccessOwner with getContext, for events that need a context besides the lifecycle
 * activity.
 */
package ru.pelraro.ui;

import android.content.Context;

/**
 * Whom a screen's access event works for when the event needs the screen's context as well as its
 * activity (the read screen's events check access in that context).
 */
public interface AccessEventOwner extends AccessOwner {

    Context getContext();
}
