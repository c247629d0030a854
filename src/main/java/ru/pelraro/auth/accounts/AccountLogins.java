package ru.pelraro.auth.accounts;

import android.app.ActivityThread;
import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.resources.ArrayRes;

/** The login domains of the service's mailboxes (those that its sign-up form offers). */
public final class AccountLogins {

    private AccountLogins() {
    }

    public static List<String> getAll() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(application.getResources().getStringArray(ArrayRes.domains));
    }
}
