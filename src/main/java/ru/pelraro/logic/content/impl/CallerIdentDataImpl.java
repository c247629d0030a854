/*
 * Keeps the Application passed in at construction as its only state.
 */
package ru.pelraro.logic.content.impl;

import android.app.Application;

/**
 * The caller identification's data (the callers it knows), kept for the application.
 */
public class CallerIdentDataImpl {

    private final Application mApp;

    public CallerIdentDataImpl(Application app) {
        mApp = app;
    }
}
