/*
 * Wires a SimpleAdapter to two queues. startup builds the adapter from the configuration,
 * registers a sender as its listener, and gives a receiver the adapter, while shutdown unwinds
 * these pieces.
 */
package com.zalneno.extension.simple;

import com.zalneno.adapter.simple.SimpleAdapter;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.SwiftletException;

public class QueueManager {
	private SimpleAdapter simpleAdapter;
	private SimpleQueueSender queueSender;
	private SimpleQueueReceiver queueReceiver;
	/**
	 * Assumes startup completed, since a null field throws NullPointerException here; the sender
	 * is detached before the adapter disconnects.
	 */
	protected void shutdown() throws SwiftletException {
		simpleAdapter.removeListener(queueSender);
		simpleAdapter.disconnect();
		simpleAdapter=null;
		queueSender.shutdown();
		queueSender=null;
		queueReceiver.shutdown();
		queueReceiver=null;
	}
	protected void startup(Configuration config) throws SwiftletException {
		simpleAdapter=new SimpleAdapter((String)config.getProperty("adaptername").getValue());
		// A missing period value yields null, which is passed to connect unchanged.
		Long period=(Long)config.getProperty("period").getValue();
		simpleAdapter.connect(period);
		
		queueSender=new SimpleQueueSender((String)config.getProperty("sendqueue").getValue());
		queueSender.startup(config);
		simpleAdapter.registerListener(queueSender);
		queueReceiver=new SimpleQueueReceiver((String)config.getProperty("receivequeue").getValue());
		queueReceiver.setAdapter(simpleAdapter);
		queueReceiver.startup(config);
	}
	
}
