/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.topic;

import com.zalneno.swiftlet.Swiftlet;
import com.zalneno.swiftlet.queue.QueueManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Message;

/**
 * Topics on top of the queue manager: each subscription is a queue that receives a copy of what is
 * published. A durable subscription (client id and durable name) stays, and keeps collecting, after
 * its subscriber has gone; a plain one ends with its subscriber. Every published message is printed
 * as "topic NAME: TEXT".
 */
public class TopicManager extends Swiftlet {
    private final QueueManager queueManager;
    private final PrintStream monitor;
    private final Map subscriptions = new HashMap();
    private final Set durables = new HashSet();
    private int counter;

    public TopicManager(QueueManager queueManager, PrintStream monitor) {
        this.queueManager = queueManager;
        this.monitor = monitor;
    }

    /**
     * Returns the queue of the subscription.
     */
    public synchronized String subscribe(String topic, String clientId, String durableName) {
        boolean durable = clientId != null && clientId.length() > 0 && durableName != null && durableName.length() > 0;
        String queue = "tpc$" + topic + "$" + (durable ? clientId + "$" + durableName : "" + counter++);
        List queues = (List) subscriptions.get(topic);
        if (queues == null) {
            queues = new ArrayList();
            subscriptions.put(topic, queues);
        }
        if (!queues.contains(queue))
            queues.add(queue);
        if (durable)
            durables.add(queue);
        return queue;
    }

    public synchronized void unsubscribe(String topic, String queue) {
        if (durables.contains(queue))
            return;
        List queues = (List) subscriptions.get(topic);
        if (queues != null)
            queues.remove(queue);
        queueManager.deleteQueue(queue);
    }

    public synchronized void publish(String topic, List messages) {
        List queues = (List) subscriptions.get(topic);
        for (int i = 0; i < messages.size(); i++) {
            Message message = (Message) messages.get(i);
            monitor.println("topic " + topic + ": " + QueueManager.text(message));
            for (int q = 0; queues != null && q < queues.size(); q++)
                queueManager.deliver((String) queues.get(q), message);
        }
    }
}
