/*
 * Sends bridged messages to a named local queue through a sender from the queue manager; puts
 * collect in one push transaction that commit or rollback ends, and the synchronized methods keep
 * a put from interleaving with them.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueueManager;
import com.zalneno.swiftlet.queue.QueuePushTransaction;
import com.zalneno.swiftlet.queue.QueueSender;

import javax.jms.DeliveryMode;
import javax.jms.Message;

/**
 * BridgeSink onto a local queue: messages are put inside a push transaction and reach the queue at
 * commit.
 */
public class LocalQueueBridgeSink implements BridgeSink {
	QueueSender sender;
	QueuePushTransaction tx;
	int deliveryMode = DeliveryMode.PERSISTENT;

	public LocalQueueBridgeSink(String queue) {
		QueueManager queueManager = (QueueManager) SwiftletManager.getInstance()
				.getSwiftlet("sys$queuemanager");
		sender = queueManager.createQueueSender(queue, null);
	}

	public synchronized void putMessage(Message msg) throws Exception {
		// Opened by the first put after a commit or rollback and shared by every later put until
		// the next one.
		if (tx == null)
			tx = sender.createTransaction();
		msg.setJMSDeliveryMode(deliveryMode);
		tx.putMessage(msg);
	}

	public synchronized void commit() throws Exception {
		if (tx != null)
			tx.commit();
		// Reached only when commit does not throw; afterwards the next put opens a new
		// transaction.
		tx = null;
	}

	public synchronized void rollback() throws Exception {
		if (tx != null)
			tx.rollback();
		tx = null;
	}

	// "persistence" gives persistent messages, any other mode non-persistent ones.
	public void setPersistenceMode(String mode) throws Exception {
		deliveryMode = "persistence".equals(mode) ? DeliveryMode.PERSISTENT
				: DeliveryMode.NON_PERSISTENT;
	}

	public synchronized void destroy() {
		try {
			// Pending messages are dropped before the sender closes; a failing rollback is only
			// printed, so the close still happens.
			rollback();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sender.close();
	}
}
