/*
 * Runs the sign-in experiment in two places: adding marker query parameters to a URI, and choosing
 * how a login activity retries. Both paths build the same named experiment with one expected-value
 * condition, so they read the same stored flag. Each branch is a Runnable that either appends
 * parameters or logs analytics and calls a retry method.
 */
package ru.pelraro.logic.experiment;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.ui.auth.MailRuLoginActivity;

public class LoginExperiment {

    private void runExperiment(Context context, Runnable experimentAction, Runnable defaultAction) {
        // Passing the application context means the builder and its flag storage hold that context
        // rather than the activity. A new Experiment is built and run on each call.
        Experiment.builder(context.getApplicationContext())
                .setName("Experiment_simple_signin")
                .addCondition("hotmail")
                .setDefaultAction(defaultAction)
                .setExperimentAction(experimentAction)
                .run();
    }

    public void appendExperimentParams(Context context, Uri.Builder builder) {
        // Either branch appends the same two parameters and differs only in the boolean. The
        // experiment branch adds ExperimentID=Experiment_simple_signin&isExperiment=true.
        runExperiment(context, new AddParamAction(builder, true), new AddParamAction(builder, false));
    }

    public void apply(MailRuLoginActivity activity) {
        runExperiment(activity, new ExperimentAction(activity), new DefaultAction(activity));
    }

    private static class DefaultAction extends ActivityAction {

        DefaultAction(MailRuLoginActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            // Logs false to analytics before retrying. This mirrors ExperimentAction, which logs
            // true and uses the intent-based retry.
            MailAppDependencies.analytics(mActivity.getApplicationContext()).experimentSimpleSignin(false);
            mActivity.retryLogin();
        }
    }

    private static class ExperimentAction extends ActivityAction {

        ExperimentAction(MailRuLoginActivity outerClass) {
            super(outerClass);
        }

        @Override
        public void run() {
            MailAppDependencies.analytics(mActivity.getApplicationContext()).experimentSimpleSignin(true);
            mActivity.retryLoginWithIntent();
        }
    }

    private abstract static class ActivityAction implements Runnable {
        MailRuLoginActivity mActivity;

        ActivityAction(MailRuLoginActivity outerClass) {
            mActivity = outerClass;
        }

        Context getContext() {
            return mActivity;
        }
    }

    private static class AddParamAction implements Runnable {

        private Uri.Builder mBuilder;
        private boolean mIsExperiment;

        AddParamAction(Uri.Builder builder, boolean isExperiment) {
            mBuilder = builder;
            mIsExperiment = isExperiment;
        }

        @Override
        public void run() {
            mBuilder.appendQueryParameter("ExperimentID", "Experiment_simple_signin");
            mBuilder.appendQueryParameter("isExperiment", String.valueOf(mIsExperiment));
        }
    }
}
