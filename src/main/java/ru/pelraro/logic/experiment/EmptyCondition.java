/*
 * Always matches, so combining with it leaves the other condition's result unchanged.
 */
package ru.pelraro.logic.experiment;

/**
 * Placeholder for "no condition set": it matches always, so it neither narrows a combined
 * condition nor blocks the experiment on its own.
 */
class EmptyCondition implements ExperimentCondition {

    @Override
    public boolean isMatching() {
        return true;
    }
}
