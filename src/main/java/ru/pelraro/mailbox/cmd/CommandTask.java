/*
 * Completes once: complete(), fail() and cancel() all go through finish(), and only the first call
 * made while RUNNING takes effect. Observers registered before that point are queued and told
 * after the latch is released; later ones are told at once. The blocking getters wait on the latch
 * and then report the stored outcome.
 */
package ru.pelraro.mailbox.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * CommandCallbacks of one command run: completed once with a result, an error or a cancellation.
 */
public class CommandTask<T> implements CommandCallbacks<T> {

    private static final int RUNNING = 0;
    private static final int DONE = 1;
    private static final int FAILED = 2;
    private static final int CANCELLED = 3;

    private final Command<?, T> command;
    /**
     * Counted down once, in finish(), so every waiter wakes exactly when the outcome is fixed.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private final List<Registration<T>> observers = new ArrayList<>();
    private int state = RUNNING;
    private T result;
    private Exception error;

    public CommandTask(Command<?, T> command) {
        this.command = command;
    }

    public void complete(T value) {
        finish(DONE, value, null);
    }

    public void fail(Exception e) {
        finish(FAILED, null, e);
    }

    @Override
    public void cancel() {
        if (command != null) {
            command.cancel();
        }
        // The command is told first so its loop can stop; if the task has already finished,
        // finish() ignores the cancel.
        finish(CANCELLED, null, null);
    }

    private void finish(int newState, T value, Exception e) {
        List<Registration<T>> toNotify;
        synchronized (this) {
            // A second completion is ignored: fail() after complete("a") leaves the result "a" and
            // notifies no one again.
            if (state != RUNNING) {
                return;
            }
            state = newState;
            result = value;
            error = e;
            // Observers are copied and cleared under the lock, then notified outside it, so
            // callbacks never run while the lock is held.
            toNotify = new ArrayList<>(observers);
            observers.clear();
        }
        // The latch is released before observers run, so a thread blocked in getOrThrow() does not
        // wait on slow callbacks.
        latch.countDown();
        for (Registration<T> registration : toNotify) {
            notify(registration);
        }
    }

    private void notify(final Registration<T> registration) {
        final int finalState;
        final T finalResult;
        final Exception finalError;
        // The state is fixed once finished, so this read gives the final outcome; the lock makes
        // the plain fields visible to this thread.
        synchronized (this) {
            finalState = state;
            finalResult = result;
            finalError = error;
        }
        registration.target.dispatch(new Runnable() {
            @Override
            public void run() {
                if (finalState == DONE) {
                    registration.callback.onDone(finalResult);
                } else if (finalState == FAILED) {
                    registration.callback.onError(finalError);
                } else {
                    registration.callback.onCancelled();
                }
            }
        });
    }

    @Override
    public CommandCallbacks<T> observe(ObserveTarget target, CommandCallback<? super T> callback) {
        Registration<T> registration = new Registration<>(target, callback);
        boolean completed;
        synchronized (this) {
            // The check and the add happen under one lock, so a registration cannot fall between
            // finish() taking its copy and being told directly.
            completed = state != RUNNING;
            if (!completed) {
                observers.add(registration);
            }
        }
        if (completed) {
            notify(registration);
        }
        return this;
    }

    @Override
    public T getOrThrow() throws InterruptedException, ExecutionException {
        latch.await();
        return report();
    }

    @Override
    public T getOrThrow(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException("Command " + command + " is still running after " + timeout + " " + unit);
        }
        return report();
    }

    @Override
    public T obtainResult() {
        try {
            return getOrThrow();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await() cleared, then reports no result.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | CancellationException e) {
            return null;
        }
    }

    @Override
    public synchronized boolean isDone() {
        return state != RUNNING;
    }

    private synchronized T report() throws ExecutionException {
        // Cancellation outranks the stored fields; a failure wraps the stored error, which may be
        // null, as the cause.
        if (state == CANCELLED) {
            throw new CancellationException("Command " + command + " was cancelled");
        }
        if (state == FAILED) {
            throw new ExecutionException(error);
        }
        return result;
    }

    private static class Registration<T> {
        final ObserveTarget target;
        final CommandCallback<? super T> callback;

        Registration(ObserveTarget target, CommandCallback<? super T> callback) {
            this.target = target;
            this.callback = callback;
        }
    }
}
