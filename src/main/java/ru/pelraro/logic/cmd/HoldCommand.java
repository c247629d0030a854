/*
 * Blocks an executor thread on a one-shot latch until release() or cancel() opens it. The command
 * takes no params, and its result is always null.
 */
package ru.pelraro.logic.cmd;

import java.util.concurrent.CountDownLatch;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Keeps the executor it runs on busy until release() is called, so work queued behind it waits
 * for some outside work to end. Cancelling the command releases it as well.
 */
public class HoldCommand extends Command<Void, Void> {

    private final CountDownLatch released = new CountDownLatch(1);

    public HoldCommand() {
        super(null);
    }

    public void release() {
        released.countDown();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Opens the latch so that an onExecute already waiting returns instead of keeping the
        // executor busy.
        release();
    }

    @Override
    protected Void onExecute(CommandRunContext runContext) {
        try {
            released.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the executor and stops waiting early.
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
