package ru.pelraro.march.internal.work;

import android.content.Context;

/**
 * A piece of background work that a {@link WorkScheduler} runs off the main thread. The
 * scheduler makes it through its public no-argument constructor.
 */
public abstract class Worker {

    /**
     * Does the work.
     *
     * @return whether the work was done
     */
    public abstract boolean doWork(Context context);
}
