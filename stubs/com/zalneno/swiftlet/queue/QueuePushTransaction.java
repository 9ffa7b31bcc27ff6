/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.queue;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;

/**
 * Messages put here reach the queue at commit; rollback drops them.
 */
public class QueuePushTransaction {
    private final QueueManager manager;
    private final String queue;
    private final List messages = new ArrayList();
    private boolean closed;

    QueuePushTransaction(QueueManager manager, String queue) {
        this.manager = manager;
        this.queue = queue;
    }

    public void putMessage(Message message) {
        messages.add(message);
    }

    public void commit() {
        manager.commit(queue, messages);
        closed = true;
    }

    public void rollback() {
        messages.clear();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
