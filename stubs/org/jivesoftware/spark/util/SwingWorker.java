/* Stand-in for Spark's SwingWorker (Spark is not served by any registry): construct() on a thread, finished() on the EDT. */
package org.jivesoftware.spark.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {

    public abstract Object construct();

    public void finished() {
    }

    public void start() {
        Thread thread = new Thread(() -> {
            construct();
            SwingUtilities.invokeLater(this::finished);
        }, "SwingWorker");
        thread.setDaemon(true);
        thread.start();
    }
}
