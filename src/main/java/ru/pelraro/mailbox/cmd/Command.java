/*
 * Holds fixed parameters, a result slot and a cancel flag. Subclasses supply onExecute() and may
 * choose another executor by name.
 */
package ru.pelraro.mailbox.cmd;

/**
 * A unit of work with parameters P and result R. execute() picks the executor through
 * selectCodeExecutor() and returns the callbacks that report the result of onExecute().
 */
public abstract class Command<P, R> implements CancellableCommand {

    private final P params;
    /**
     * Volatile so that a result set or a cancel made on one thread is seen on the executor's
     * thread.
     */
    private volatile R result;
    private volatile boolean cancelled;

    public Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // Only raises the flag; work already inside onExecute() goes on unless it checks
        // isCancelled().
        cancelled = true;
    }

    public CommandCallbacks<R> execute(CommandRunContext runContext) {
        return selectCodeExecutor(runContext).execute(this, runContext);
    }

    /**
     * Runs the command on the calling thread and keeps the returned value as its result.
     */
    R runOn(CommandRunContext runContext) {
        // The returned value replaces any result set inside onExecute().
        R value = onExecute(runContext);
        setResult(value);
        return value;
    }

    /**
     * The executor this command runs on; by default the one for computations.
     */
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // Overrides pick other executor names; the context decides which executor a name gives.
        return runContext.getExecutor("COMPUTATION");
    }

    protected abstract R onExecute(CommandRunContext runContext);
}
