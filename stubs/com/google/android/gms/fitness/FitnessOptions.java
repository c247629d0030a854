/*
 * Stand-in for Google Fit's FitnessOptions (com.google.android.gms:play-services-fitness, which no
 * registry here serves): the kinds of fitness data that the app asks to read, as the Google sign-in
 * extension (a real play-services-auth type) whose scopes GoogleSignIn asks the user for and checks.
 */
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;

    private final List<Scope> scopes;

    private FitnessOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return new ArrayList<>(scopes);
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        /** Steps are activity data, distance is location data: each kind needs its read scope. */
        public Builder addDataType(DataType type, int access) {
            // The access argument is ignored and every scope is a read scope, whereas Google Fit
            // asks for write scopes on ACCESS_WRITE.
            Scope scope = new Scope(type == DataType.TYPE_DISTANCE_DELTA
                    ? "https://www.googleapis.com/auth/fitness.location.read"
                    : "https://www.googleapis.com/auth/fitness.activity.read");
            if (!scopes.contains(scope)) scopes.add(scope);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
