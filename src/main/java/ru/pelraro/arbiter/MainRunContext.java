/*
 * Wraps a main-looper Handler as an Executor. Every command is posted rather than run inline, so
 * it runs later even when execute is called on the main thread, and commands run in the order they
 * were posted.
 */
package ru.pelraro.arbiter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor;

/**
 * Runs every command on the main thread, whatever executor it asks for.
 */
public class MainRunContext implements CommandRunContext {

    private final CodeExecutor executor;

    public MainRunContext() {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor = new ExecutorCodeExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    @Override
    public CodeExecutor getExecutor(String name) {
        return executor;
    }
}
