/*
 * A single yes-or-no test; the other conditions here combine such tests through isMatching.
 */
package ru.pelraro.logic.experiment;

/**
 * A condition of an experiment: the experimental action runs only while it matches.
 */
interface ExperimentCondition {

    boolean isMatching();
}
