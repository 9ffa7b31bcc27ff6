package com.zalneno.extension.simple;

import com.zalneno.adapter.simple.SimpleAdapter;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueuePullTransaction;
import com.zalneno.swiftlet.queue.QueueReceiver;

import javax.jms.Message;

public class SimpleQueueReceiver {
	com.zalneno.swiftlet.queue.QueueManager queuemanager;
	SimpleAdapter simpleAdapter;
	String queue;
	volatile QueueReceiver receiver;
	volatile boolean started;

	public SimpleQueueReceiver(String queue) {
		this.queue = queue;
	}

	public void setAdapter(SimpleAdapter simpleAdapter) {
		this.simpleAdapter = simpleAdapter;
	}

	/**
	 * If creating the receiver fails, the polling thread creates it on a later pass.
	 */
	public void startup(Configuration config) {
		started = true;
		try {
			queuemanager = (com.zalneno.swiftlet.queue.QueueManager) SwiftletManager
					.getInstance().getSwiftlet("sys$queuemanager");
			receiver = queuemanager.createQueueReceiver(queue, null, null);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		// Polls the queue every 500 ms and hands each message to the adapter
		new Thread() {
			public void run() {
				QueuePullTransaction tx = null;
				while (true) {
					try {
						Thread.sleep(500);
						if (!started)
							break;

						// When no receiver exists, one is created and reading waits for the next
						// pass, 500 ms later. None is created once shutdown has begun.
						if (receiver == null) {
							synchronized (SimpleQueueReceiver.this) {
								if (started)
									receiver = queuemanager.createQueueReceiver(queue,
											null, null);
							}
							continue;
						}

						// Each message gets its own transaction, so a failure in service rolls
						// back only that pull.
						tx = receiver.createTransaction(true);
						Message msg = tx.getMessage();
						simpleAdapter.service(msg);
						tx.commit();
					} catch (Exception ex) {
						// Rollback is skipped for a transaction that is already closed; the loop
						// then goes on polling.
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
			}
		}.start();
	}

	/**
	 * Clearing started makes the polling thread exit when it next wakes, within 500 ms.
	 */
	public synchronized void shutdown() {
		started = false;
		queue = null;
		simpleAdapter = null;
		try {
			receiver.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		receiver = null;
	}

}
