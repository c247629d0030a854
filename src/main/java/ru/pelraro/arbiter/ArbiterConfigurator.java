/*
 * configure restarts the given arbiter only when isStopped reports it stopped, which also
 * resubmits the commands held since stop; a running arbiter is left alone.
 */
package ru.pelraro.arbiter;

/**
 * Makes the arbiter ready to run the requests of a sign-in: a stopped arbiter (after a logout) is
 * started again.
 */
public class ArbiterConfigurator {

    private final RequestArbiter arbiter;

    public ArbiterConfigurator(RequestArbiter arbiter) {
        this.arbiter = arbiter;
    }

    public void configure() {
        if (arbiter.isStopped()) {
            arbiter.restart();
        }
    }
}
