/*
 * Condition that matches only when its configured value equals "my_com"; nothing else at run time
 * affects the result.
 */
package ru.pelraro.logic.experiment;

class MyComCondition implements ExperimentCondition {

    private final String expectedValue;

    public MyComCondition(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    @Override
    public boolean isMatching() {
        return "my_com".equals(expectedValue);
    }
}
