/*
 * Assembles an experiment through a fluent builder and picks one of two actions when it runs. The
 * builder gathers a name, both actions and any expected-value conditions. build checks them,
 * creates a random flag persisted under the experiment name, and wraps the conditions with the
 * context. The built Experiment keeps these collaborators fixed, so repeated run calls see the
 * same flag value.
 */
package ru.pelraro.logic.experiment;

import android.content.Context;
import android.text.TextUtils;

// Runs the experimental action only when the stored random flag and the conditions both pass.
public class Experiment {

    private final Runnable fallbackAction;
    private final Runnable experimentAction;
    private final FlagCondition flagCondition;
    private final ExperimentCondition domainCondition;
    private final String experimentName;

    public static ExperimentBuilder builder(Context context) {
        return new ExperimentBuilderImpl(context);
    }

    /**
     * Private, so instances come only from the builder, which has already checked the name and the
     * experiment action and supplied a no-op default.
     */
    private Experiment(String name,
                       Runnable defaultAction,
                       Runnable experimentAction,
                       FlagCondition flagCondition,
                       ExperimentCondition domainCondition) {
        this.fallbackAction = defaultAction;
        this.experimentAction = experimentAction;
        this.flagCondition = flagCondition;
        this.domainCondition = domainCondition;
        experimentName = name;
    }

    public void run() {
        // The && short-circuits: when the flag is off, the domain condition is not evaluated at
        // all and the fallback runs.
        if (flagCondition.isEnabled() && domainCondition.isMatching()) {
            experimentAction.run();
        } else {
            fallbackAction.run();
        }
    }

    private static class ExperimentBuilderImpl extends ExperimentBuilder {

        private Context context;
        private Runnable defaultAction;
        private Runnable experimentAction;
        private String experimentName;

        /**
         * Both start as EmptyCondition. baseCondition is never replaced in this builder, while
         * condition grows with each addCondition call.
         */
        private ExperimentCondition baseCondition = new EmptyCondition();
        private ExperimentCondition condition = new EmptyCondition();

        public ExperimentBuilderImpl(Context context) {
            this.context = context;
        }

        @Override
        public ExperimentBuilder setDefaultAction(Runnable action) {
            defaultAction = action;
            return this;
        }

        @Override
        public ExperimentBuilder setExperimentAction(Runnable action) {
            experimentAction = action;
            return this;
        }

        @Override
        public ExperimentBuilder addCondition(String expectedValue) {
            ExperimentCondition expectedFlag = new MyComCondition(expectedValue);
            // The first call replaces the EmptyCondition outright, and later calls nest. For
            // example addCondition("a"), ("b"), ("c") yields
            // CompositeCondition(CompositeCondition(a, b), c), with each leaf a MyComCondition.
            this.condition = condition instanceof EmptyCondition
                    ? expectedFlag
                    : new CompositeCondition(condition, expectedFlag);
            return this;
        }

        @Override
        public ExperimentBuilder setName(String experimentName) {
            this.experimentName = experimentName;
            return this;
        }

        @Override
        public Experiment build() {
            // TextUtils.isEmpty rejects both null and "", so setName must be called with a
            // non-empty value before build.
            if (TextUtils.isEmpty(experimentName)) {
                throw new IllegalStateException("Please set experiment name");
            }
            if (experimentAction == null) {
                throw new IllegalStateException("Please set experimental action");
            }
            // A missing default becomes a no-op, so run always has a non-null action to call. The
            // assignment stays in the builder and is reused by later builds.
            if (defaultAction == null) {
                defaultAction = new Runnable() {
                    @Override
                    public void run() {
                        // it is no-op
                    }
                };
            }
            // Each build creates a new RandomStoredFlag over the experiment's own stored flag.
            // The flag is read or drawn and saved at this point, not in run().
            return new Experiment(experimentName, defaultAction, experimentAction, new RandomStoredFlag(new ContextFlagStorage(context, experimentName)), new ContextBoundCondition(context, new CombinedCondition(baseCondition, condition)));
        }
    }

    public static abstract class ExperimentBuilder {

        public abstract ExperimentBuilder setName(String experimentName);

        public abstract ExperimentBuilder setDefaultAction(Runnable action);

        public abstract ExperimentBuilder setExperimentAction(Runnable action);

        public abstract ExperimentBuilder addCondition(String expectedValue);

        /**
         * Builds a fresh Experiment on every call, so each run constructs a new flag over the
         * stored value and can throw the same IllegalStateException as build.
         */
        public final void run() {
            build().run();
        }

        public abstract Experiment build();
    }
}
