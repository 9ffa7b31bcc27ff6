package com.zalneno.extension.sapadapter;

import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueueManager;
import com.zalneno.swiftlet.queue.QueuePullTransaction;
import com.zalneno.swiftlet.queue.QueueReceiver;

import javax.jms.Message;

/**
 * BridgeSource on a local queue: a delivery thread pulls each message in its own transaction and
 * hands it to the sink. The pull is committed after the sink's commit; when the sink throws it is
 * rolled back, so the message stays on the queue, and the ErrorListener is told.
 */
public class LocalQueueBridgeSource implements BridgeSource {
	// Pause of the delivery thread while the queue is empty, and after a failed delivery.
	static final long POLL_INTERVAL = 100L;
	// Longest wait of destroy for a delivery under way: one that waits for the bridge's lock
	// while the bridge destroys this source must not hold it up for ever.
	static final long JOIN_TIMEOUT = 10000L;

	String tracePrefix;
	String queue;
	QueueReceiver receiver;
	BridgeSink sink;
	ErrorListener errorListener;
	Thread deliveryThread;
	volatile boolean stopped;

	public LocalQueueBridgeSource(String swiftletName, String queue) {
		this.tracePrefix = swiftletName + "/source/" + queue;
		this.queue = queue;
		QueueManager queueManager = (QueueManager) SwiftletManager.getInstance()
				.getSwiftlet("sys$queuemanager");
		receiver = queueManager.createQueueReceiver(queue, null, null);
	}

	public void setBridgeSink(BridgeSink sink) {
		this.sink = sink;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public synchronized void startDelivery() throws Exception {
		deliveryThread = new Thread(tracePrefix) {
			public void run() {
				while (!stopped) {
					if (!deliverOne())
						pause();
				}
			}
		};
		deliveryThread.start();
	}

	/**
	 * Returns false when there was nothing to deliver or the delivery failed.
	 */
	boolean deliverOne() {
		QueuePullTransaction tx = receiver.createTransaction(false);
		Message msg = tx.getMessage();
		if (msg == null) {
			tx.commit();
			return false;
		}
		try {
			sink.putMessage(msg);
			sink.commit();
			tx.commit();
			return true;
		} catch (Exception e) {
			tx.rollback();
			try {
				sink.rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (errorListener != null)
				errorListener.onError(e);
			return false;
		}
	}

	private void pause() {
		try {
			Thread.sleep(POLL_INTERVAL);
		} catch (InterruptedException e) {
			stopped = true;
		}
	}

	/**
	 * Stops the delivery thread and waits a while for the delivery under way; called from that
	 * thread itself (through the ErrorListener) it ends when the current delivery returns.
	 */
	public void destroy() {
		stopped = true;
		Thread thread = deliveryThread;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(JOIN_TIMEOUT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		receiver.close();
	}
}
