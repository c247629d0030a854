/*
 * Holds the scheduler given to its constructor and returns that same instance on every call; it
 * creates nothing itself.
 */
package ru.pelraro.march.internal.work;

/**
 * {@link WorkComponent} over a scheduler made by {@link WorkManagerFactory}.
 */
public class WorkManagerComponent implements WorkComponent {

    private final WorkScheduler mWorkScheduler;

    public WorkManagerComponent(WorkScheduler workScheduler) {
        mWorkScheduler = workScheduler;
    }

    @Override
    public WorkScheduler getWorkScheduler() {
        return mWorkScheduler;
    }
}
