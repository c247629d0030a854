/*
 * A single accessor through which code reaches the WorkScheduler instance.
 */
package ru.pelraro.march.internal.work;

/**
 * Gives the app's background work scheduler.
 */
public interface WorkComponent {
    WorkScheduler getWorkScheduler();
}
