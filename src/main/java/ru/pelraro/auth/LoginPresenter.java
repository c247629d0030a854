/*
 * Lets the login activity hand its start-up decision to a presenter.
 */
package ru.pelraro.auth;

import android.os.Bundle;

/** Decides what the login activity shows when it starts. */
public interface LoginPresenter {
    void onCreate(Bundle savedInstanceState);
}
