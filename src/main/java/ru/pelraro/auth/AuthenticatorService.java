/*
 * Creates one MailAccountAuthenticator with the service and gives every bind its binder, so the
 * account manager always talks to that single instance.
 */
package ru.pelraro.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Gives the system's account manager the app's {@link MailAccountAuthenticator}. */
public class AuthenticatorService extends Service {

    private MailAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new MailAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
