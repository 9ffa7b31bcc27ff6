/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.queue;

public class QueueReceiver {
    private final QueueManager manager;
    private final String queue;

    QueueReceiver(QueueManager manager, String queue) {
        this.manager = manager;
        this.queue = queue;
    }

    /**
     * The argument (mark a rolled back message redelivered) is not used by the stand-in.
     */
    public QueuePullTransaction createTransaction(boolean markRedelivered) {
        return new QueuePullTransaction(manager, queue);
    }

    public void close() {
    }
}
