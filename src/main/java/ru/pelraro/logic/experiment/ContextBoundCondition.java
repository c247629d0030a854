/*
 * Wraps another condition and answers exactly as it does; the constructor swaps the given context
 * for its application context before storing it.
 */
package ru.pelraro.logic.experiment;

import android.content.Context;

/**
 * A condition evaluated for one application context; it holds the application context only, so an
 * experiment built from an activity does not keep the activity.
 */
class ContextBoundCondition implements ExperimentCondition {

    private final Context context;
    private final ExperimentCondition condition;

    ContextBoundCondition(Context context, ExperimentCondition condition) {
        // getApplicationContext is called on the argument, so a null context fails here.
        this.context = context.getApplicationContext();
        this.condition = condition;
    }

    @Override
    public boolean isMatching() {
        return condition.isMatching();
    }
}
