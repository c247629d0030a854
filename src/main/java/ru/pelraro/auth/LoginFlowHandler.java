/*
 * Guards a flow Runnable with a running flag, so repeated start() calls run it only once until
 * stop().
 */
package ru.pelraro.auth;

/**
 * Runs the login flow of a login activity once per intent: start() runs it unless a run is in
 * progress, stop() marks the run finished so the next intent may start one again.
 */
public class LoginFlowHandler {

    private final Runnable flow;
    private boolean running;

    public LoginFlowHandler(Runnable flow) {
        this.flow = flow;
    }

    public void start() {
        if (running) {
            return;
        }
        // Set before the flow runs, so a start() from inside the flow is skipped. It stays set if
        // the flow throws.
        running = true;
        flow.run();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
