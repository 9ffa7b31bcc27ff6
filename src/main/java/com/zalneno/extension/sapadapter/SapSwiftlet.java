/*
 * Broker extension that hosts one SapBridge. startup looks up the log, trace and threadpool
 * swiftlets, then creates and starts the bridge with the configuration it is given; shutdown shuts
 * that bridge down. The constants are the property names the bridge reads from that configuration,
 * plus the trace space name used by the bridge, the RFC sink and the RFC source. getSapAdapter and
 * isSapConnected expose the bridge's current adapter.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.adapter.sap.SAPAdapter;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.Swiftlet;
import com.zalneno.swiftlet.SwiftletException;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.log.LogSwiftlet;
import com.zalneno.swiftlet.threadpool.ThreadpoolSwiftlet;
import com.zalneno.swiftlet.timer.TimerSwiftlet;
import com.zalneno.swiftlet.trace.TraceSpace;
import com.zalneno.swiftlet.trace.TraceSwiftlet;

public class SapSwiftlet extends Swiftlet {

	/**
	 * Passed to the adapter's setters, except sap-retryinterval, which the bridge reads as a Long
	 * reconnect period; sap-maxclient is read as an Integer.
	 */
	static final String SAP_SERVERNAME = "sap-servername";
	static final String SAP_SYSNUMBER = "sap-sysnumber";
	static final String SAP_CLIENTID = "sap-clientid";
	static final String SAP_MAXCLIENT = "sap-maxclient";
	static final String SAP_USERNAME = "sap-username";
	static final String SAP_PASSWORD = "sap-password";
	static final String SAP_RETRYINTERVAL = "sap-retryinterval";
	static final String SAP_LANGUAGE = "sap-language";
	static final String SAP_GATEWAYHOST = "sap-gatewayhost";
	static final String SAP_GATEWAYSERVICE = "sap-gatewayservice";
	static final String SAP_PROGRAMID = "sap-programid";
	/**
	 * Boolean choosing the persistence mode given to every bridge sink.
	 */
	static final String REC_MSG_DURABLE = "rec-msg-durable";

	/**
	 * Each *-type property selects a queue when its value is exactly "queue" and a topic
	 * otherwise; the matching name property gives the destination.
	 */
	static final String RFC_CNT_SRC_TYPE = "rfc-cnt-src-type";
	static final String RFC_CNT_SRC = "rfc-cnt-src";
	static final String RFC_CNT_REC = "rfc-cnt-rec";
	static final String RFC_CNT_REC_TYPE = "rfc-cnt-rec-type";
	static final String RFC_CNT_ERR_REC = "rfc-cnt-err-rec"; // rfc调用错误接收
	static final String RFC_CNT_ERR_REC_TYPE = "rfc-cnt-err-rec-type";
	static final String RFC_SVR_REC = "rfc-svr-rec"; // sap服务器传送过来的消息的接收处
	static final String RFC_SVR_REC_TYPE = "rfc-svr-rec-type"; // 接收消息的类型

	/**
	 * Written by SapBridge after each connect attempt and then made read-only.
	 */
	static final String LAST_CONN_TIME = "last-conn-time";
	static final String TRACE_SPACE_NAME = "sapadapter";

	static final String TP_SOURCE_QUEUE = "extension/xt$sapadapter/source/queue";
	static final String TRACE_PREFIX = "xt$sapadapter" + "/";

	static final String TP_TOKEN = "xt$sapadapter" + "/";

	Configuration conf = null;
	LogSwiftlet logSwiftlet = null;
	TraceSwiftlet traceSwiftlet = null;
	TraceSpace traceSpace = null;
	ThreadpoolSwiftlet threadpoolSwiftlet = null;

	TimerSwiftlet timerSwiftlet;
	long retryInterval;

	SapBridge sapBridge;

	public SapSwiftlet() {
		super();
	}

	public Configuration getConfigurationTemplate() {
		return ConfigFactory.createTemplate();
	}

	/**
	 * Requires startup to have run, since sapBridge is dereferenced directly; the adapter returned
	 * is null while the bridge is between a teardown and the next reconnect.
	 */
	public SAPAdapter getSapAdapter() {
		return this.sapBridge.getSapAdapter();
	}

	/**
	 * Checks both levels, so it answers false before startup or while the bridge has no adapter.
	 */
	public boolean isSapConnected() {
		if (sapBridge == null)
			return false;
		SAPAdapter adapter = this.sapBridge.getSapAdapter();

		if (adapter == null)
			return false;
		return adapter.isConnected();
	}

	/**
	 * A failed SAP connection does not fail this startup: the bridge logs it, and its timer
	 * retries only when sap-retryinterval is above zero.
	 */
	protected void startup(Configuration configuration)
			throws SwiftletException {
		conf = configuration;
		this.logSwiftlet = (LogSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$log");
		this.traceSwiftlet = (TraceSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$trace");
		this.traceSpace = traceSwiftlet
				.getTraceSpace(SapSwiftlet.TRACE_SPACE_NAME);
		this.threadpoolSwiftlet = (ThreadpoolSwiftlet) SwiftletManager
				.getInstance().getSwiftlet("sys$threadpool");
		if (traceSpace.enabled)
			traceSpace.trace(getName(), "开始启动 ...");

		startupSapBridge(conf);

		if (traceSpace.enabled)
			traceSpace.trace(getName(), "启动完成.");
	}

	protected void shutdown() throws SwiftletException {
		if (traceSpace.enabled)
			traceSpace.trace(getName(), "开始关闭 ...");
		shutdownSapBridge();
		if (traceSpace.enabled)
			traceSpace.trace(getName(), "关闭完成.");
	}

	private void startupSapBridge(Configuration conf) {
		sapBridge = new SapBridge(this, conf);
		sapBridge.startup();
	}

	/**
	 * Besides tearing down, this also unregisters the bridge's reconnect timer.
	 */
	private void shutdownSapBridge() {
		sapBridge.shutdown();
	}

}
