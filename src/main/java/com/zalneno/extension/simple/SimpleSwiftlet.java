/*
 * Swiftlet entry point: its configuration template comes from ConfigFactory, and startup and
 * shutdown are delegated to a QueueManager created fresh at each startup.
 */
package com.zalneno.extension.simple;

import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.Swiftlet;
import com.zalneno.swiftlet.SwiftletException;

public class SimpleSwiftlet extends Swiftlet {
	private QueueManager manager;

	public Configuration getConfigurationTemplate() {
		return ConfigFactory.createTemplate();
	}

	protected void shutdown() throws SwiftletException {
		manager.shutdown();
		manager = null;
	}

	protected void startup(Configuration config) throws SwiftletException {
		manager = new QueueManager();
		manager.startup(config);
	}
}
