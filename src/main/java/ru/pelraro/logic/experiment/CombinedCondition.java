/*
 * Matches only when both conditions match; && short-circuits, so the added condition is not
 * evaluated once the base fails.
 */
package ru.pelraro.logic.experiment;

/**
 * The base condition of an experiment together with its added conditions: both must match.
 */
class CombinedCondition implements ExperimentCondition {

    private final ExperimentCondition base;
    private final ExperimentCondition condition;

    CombinedCondition(ExperimentCondition base, ExperimentCondition condition) {
        this.base = base;
        this.condition = condition;
    }

    @Override
    public boolean isMatching() {
        return base.isMatching() && condition.isMatching();
    }
}
