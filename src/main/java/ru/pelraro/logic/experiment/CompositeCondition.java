/*
 * Matches when either condition matches; || short-circuits, so the second is not evaluated once
 * the first matches. Nesting composites joins any number of values.
 */
package ru.pelraro.logic.experiment;

/**
 * Joins the expected values added one by one to a builder: it matches when any of them matches.
 */
class CompositeCondition implements ExperimentCondition {

    private final ExperimentCondition first;
    private final ExperimentCondition second;

    CompositeCondition(ExperimentCondition first, ExperimentCondition second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isMatching() {
        return first.isMatching() || second.isMatching();
    }
}
