/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.queue;

import javax.jms.Message;

/**
 * A message taken here leaves the queue at commit; rollback puts it back at the head.
 */
public class QueuePullTransaction {
    private final QueueManager manager;
    private final String queue;
    private Message message;
    private boolean closed;

    QueuePullTransaction(QueueManager manager, String queue) {
        this.manager = manager;
        this.queue = queue;
    }

    /**
     * The next message, or null at once when the queue is empty.
     */
    public Message getMessage() {
        message = manager.pull(queue);
        return message;
    }

    public void commit() {
        message = null;
        closed = true;
    }

    public void rollback() {
        if (message != null)
            manager.pushBack(queue, message);
        message = null;
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
