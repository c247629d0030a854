/*
 * Hands out one CodeExecutor per executor name, each backed by its own cached thread pool whose
 * threads are named from the prefix and that name. getExecutor and detachPools are both
 * synchronized on the context, so a name maps to at most one live pool at a time. Subclasses can
 * wrap each pool by overriding createCodeExecutor.
 */
package ru.pelraro.mailbox.cmd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A run context with one thread pool per executor name, created on first use.
 */
public class PoolRunContext implements CommandRunContext {

    private final String prefix;
    protected final Map<String, ExecutorService> pools = new HashMap<>();
    private final Map<String, CodeExecutor> executors = new HashMap<>();

    public PoolRunContext(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public synchronized CodeExecutor getExecutor(String name) {
        CodeExecutor executor = executors.get(name);
        if (executor == null) {
            // Example: prefix "cmd" and name "NETWORK" give threads cmd-NETWORK-1, cmd-NETWORK-2
            // and so on; a cached pool adds threads on demand and reuses idle ones.
            ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory(prefix + "-" + name));
            pools.put(name, pool);
            executor = createCodeExecutor(name, pool);
            executors.put(name, executor);
        }
        return executor;
    }

    protected CodeExecutor createCodeExecutor(String name, ExecutorService pool) {
        return new ExecutorCodeExecutor(pool);
    }

    /**
     * Forgets all pools so that the next request creates fresh ones; the old pools are returned
     * so that the caller can shut them down.
     */
    protected synchronized Map<String, ExecutorService> detachPools() {
        // The copy is taken before clearing, so the caller still receives every pool although both
        // maps are now empty.
        Map<String, ExecutorService> old = new HashMap<>(pools);
        pools.clear();
        executors.clear();
        return old;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger counter = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
            // Daemon threads do not keep the JVM alive when only they remain.
            thread.setDaemon(true);
            return thread;
        }
    }
}
