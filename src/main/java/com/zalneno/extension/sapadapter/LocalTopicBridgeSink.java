/*
 * Publishes bridged messages on a named local topic: put stamps the delivery mode and adds the
 * message to a list, commit publishes the whole list in one call, and rollback and destroy empty
 * it.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.topic.TopicManager;

import java.util.ArrayList;
import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.Message;

/**
 * BridgeSink onto a local topic: the messages put are published together at commit.
 */
public class LocalTopicBridgeSink implements BridgeSink {
	String topic;
	TopicManager topicManager;
	List messages = new ArrayList();
	int deliveryMode = DeliveryMode.PERSISTENT;

	public LocalTopicBridgeSink(String topic) {
		this.topic = topic;
		topicManager = (TopicManager) SwiftletManager.getInstance()
				.getSwiftlet("sys$topicmanager");
	}

	public synchronized void putMessage(Message msg) throws Exception {
		msg.setJMSDeliveryMode(deliveryMode);
		messages.add(msg);
	}

	public synchronized void commit() throws Exception {
		// Runs even with no messages, passing an empty list; if publish throws, the list is kept
		// until a rollback discards it.
		topicManager.publish(topic, messages);
		// A new list rather than clear, so the list just given to publish is not emptied
		// afterwards.
		messages = new ArrayList();
	}

	public synchronized void rollback() throws Exception {
		messages.clear();
	}

	// "persistence" gives persistent messages, any other mode non-persistent ones.
	public void setPersistenceMode(String mode) throws Exception {
		deliveryMode = "persistence".equals(mode) ? DeliveryMode.PERSISTENT
				: DeliveryMode.NON_PERSISTENT;
	}

	public synchronized void destroy() {
		messages.clear();
	}
}
