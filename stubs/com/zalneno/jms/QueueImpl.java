/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.jms;

import org.apache.activemq.command.ActiveMQQueue;

/**
 * The router's queue destination, on ActiveMQ's.
 */
public class QueueImpl extends ActiveMQQueue {

    public QueueImpl(String name) {
        super(name);
    }
}
