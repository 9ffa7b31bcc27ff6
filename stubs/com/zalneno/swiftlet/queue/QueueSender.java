/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.queue;

public class QueueSender {
    private final QueueManager manager;
    private final String queue;

    QueueSender(QueueManager manager, String queue) {
        this.manager = manager;
        this.queue = queue;
    }

    public QueuePushTransaction createTransaction() {
        return new QueuePushTransaction(manager, queue);
    }

    public void close() {
    }
}
