/* Stand-in for Spark's task engine (Spark is not served by any registry): runs tasks on a thread pool. */
package org.jivesoftware.spark.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskEngine {
    private static final TaskEngine instance = new TaskEngine();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskEngine");
        t.setDaemon(true);
        return t;
    });

    public static TaskEngine getInstance() {
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
