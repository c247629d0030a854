/*
 * Contract for a boolean switch that gates whether an experiment's action runs.
 */
package ru.pelraro.logic.experiment;

interface FlagCondition {

    boolean isEnabled();

}
