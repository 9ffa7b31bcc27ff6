/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.queue;

import com.zalneno.swiftlet.Swiftlet;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * In-memory queues, created on first use. Every message committed by a sender is printed as
 * "queue NAME: TEXT".
 */
public class QueueManager extends Swiftlet {
    private final Map queues = new HashMap();
    private final PrintStream monitor;

    public QueueManager(PrintStream monitor) {
        this.monitor = monitor;
    }

    /**
     * The second argument, the sender's login, is not used by the stand-in.
     */
    public QueueSender createQueueSender(String queue, Object activeLogin) {
        return new QueueSender(this, queue);
    }

    /**
     * The login and the selector are not used by the stand-in.
     */
    public QueueReceiver createQueueReceiver(String queue, Object activeLogin, Object selector) {
        return new QueueReceiver(this, queue);
    }

    private LinkedList queue(String name) {
        LinkedList queue = (LinkedList) queues.get(name);
        if (queue == null) {
            queue = new LinkedList();
            queues.put(name, queue);
        }
        return queue;
    }

    synchronized void commit(String queue, List messages) {
        for (int i = 0; i < messages.size(); i++) {
            Message message = (Message) messages.get(i);
            monitor.println("queue " + queue + ": " + text(message));
            queue(queue).addLast(message);
        }
    }

    /**
     * Puts a message on a queue without printing it: the topic manager fills subscriptions so.
     */
    public synchronized void deliver(String queue, Message message) {
        queue(queue).addLast(message);
    }

    synchronized Message pull(String queue) {
        return (Message) queue(queue).poll();
    }

    synchronized void pushBack(String queue, Message message) {
        queue(queue).addFirst(message);
    }

    public synchronized void deleteQueue(String queue) {
        queues.remove(queue);
    }

    public static String text(Message message) {
        try {
            return message instanceof TextMessage ? ((TextMessage) message).getText() : String.valueOf(message);
        } catch (Exception e) {
            return String.valueOf(message);
        }
    }
}
