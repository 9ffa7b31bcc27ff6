/*
 * Listens for messages and puts each into one named queue in its own push transaction. startup
 * marks it active and looks up the system queue manager. onMessage stamps the destination when
 * absent, puts and commits, and rolls back on failure. shutdown marks it inactive and closes the
 * sender.
 */
package com.zalneno.extension.simple;

import com.zalneno.adapter.simple.Listener;
import com.zalneno.jms.QueueImpl;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueuePushTransaction;
import com.zalneno.swiftlet.queue.QueueSender;

import javax.jms.Message;
import javax.jms.Queue;

public class SimpleQueueSender implements Listener {
	private com.zalneno.swiftlet.queue.QueueManager queuemanager;
	private String queuename;
	/**
	 * Destination stamped onto messages that arrive without one.
	 */
	private Queue queue;
	private QueueSender sender;
	private boolean started;

	public SimpleQueueSender(String queue) {
		queuename = queue;
		this.queue=new QueueImpl(queuename);
	}

	/**
	 * If creating the sender fails, onMessage creates it for the next message.
	 */
	public void startup(Configuration config) {
		started = true;
		try {
			queuemanager = (com.zalneno.swiftlet.queue.QueueManager) SwiftletManager
					.getInstance().getSwiftlet("sys$queuemanager");
			sender = queuemanager.createQueueSender(queuename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Messages arriving before startup or after shutdown are dropped.
		if (!started) {
			return;
		}
		QueuePushTransaction tx = null;
		try {
			// Retries sender creation when startup's attempt failed; if the queue manager lookup
			// also failed this throws, and the message is lost after the trace is printed.
			if (sender == null) {
				sender = queuemanager.createQueueSender(queuename, null);
			}
			if(msg.getJMSDestination()==null){
				msg.setJMSDestination(queue);
			}
			tx = sender.createTransaction();
			tx.putMessage(msg);
			tx.commit();
		} catch (Exception ex) {
			try {
				if (tx != null && !tx.isClosed()) {
					tx.rollback();
				}
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
			ex.printStackTrace();
		}
	}

	public void shutdown() {
		started = false;
		queuename = null;
		try {
			// A sender that was never created makes this throw; the exception is only printed.
			sender.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sender = null;
	}
}
