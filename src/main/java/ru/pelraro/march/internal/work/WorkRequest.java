/*
 * An immutable description of background work: the Worker class to create, a unique name, and a
 * constraint. Only the nested Builder creates instances, through the private constructor. build()
 * can be called more than once, and each call gives a new request with the builder's current
 * settings.
 */
package ru.pelraro.march.internal.work;

/**
 * Asks a {@link WorkScheduler} to run a {@link Worker} once its constraints hold. Requests are
 * unique by name: while one is waiting, another of the same name is not queued again.
 */
public final class WorkRequest {

    public enum Constraints {
        NONE,
        /** Runs only while the device has a network connection. */
        NETWORK
    }

    private final Class<? extends Worker> mWorkerClass;
    private final String mUniqueName;
    private final Constraints mConstraints;

    private WorkRequest(Class<? extends Worker> workerClass, String uniqueName, Constraints constraints) {
        mWorkerClass = workerClass;
        mUniqueName = uniqueName;
        mConstraints = constraints;
    }

    public Class<? extends Worker> getWorkerClass() {
        return mWorkerClass;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public Constraints getConstraints() {
        return mConstraints;
    }

    public static class Builder<W extends Worker> {
        private final Class<W> mWorkerClass;
        private final String mUniqueName;
        /**
         * The default is NONE, so a request built without setConstraints does not wait for the
         * network.
         */
        private Constraints mConstraints = Constraints.NONE;

        public Builder(Class<W> workerClass, String uniqueName) {
            mWorkerClass = workerClass;
            mUniqueName = uniqueName;
        }

        public Builder<W> setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return this;
        }

        public WorkRequest build() {
            return new WorkRequest(mWorkerClass, mUniqueName, mConstraints);
        }
    }
}
