package com.zalneno.extension.sapadapter;

import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.topic.TopicManager;

/**
 * BridgeSource on a local topic: it delivers from the queue of its subscription like a queue source.
 * With a client id and a durable name the subscription is durable and outlives this source.
 */
public class LocalTopicBridgeSource extends LocalQueueBridgeSource {
	String topic;
	String subscriptionQueue;

	public LocalTopicBridgeSource(String swiftletName, String topic,
			String clientId, String durableName) {
		this(swiftletName, topic, ((TopicManager) SwiftletManager.getInstance()
				.getSwiftlet("sys$topicmanager")).subscribe(topic, clientId,
				durableName));
	}

	private LocalTopicBridgeSource(String swiftletName, String topic,
			String subscriptionQueue) {
		super(swiftletName, subscriptionQueue);
		this.topic = topic;
		this.subscriptionQueue = subscriptionQueue;
	}

	public void destroy() {
		super.destroy();
		((TopicManager) SwiftletManager.getInstance().getSwiftlet(
				"sys$topicmanager")).unsubscribe(topic, subscriptionQueue);
	}
}
