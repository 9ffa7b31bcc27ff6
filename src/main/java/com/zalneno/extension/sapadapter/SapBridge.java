/*
 * Keeps the link between the broker and an SAP system. It builds a DefaultSAPAdapterImpl from the
 * swiftlet's configuration and connects it. Around that adapter it wires two message paths. One
 * carries SAP server RFC events into a local queue or topic. The other takes request messages from
 * a local queue or topic, runs them through the adapter, and routes replies and failures to
 * separate destinations. startup builds and destroy tears down, both synchronized on the bridge;
 * when a retry interval is set, a repeating timer rebuilds everything with destroy then startup
 * whenever the adapter is missing, disconnected or reports the server not alive.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.adapter.sap.DefaultSAPAdapterImpl;
import com.zalneno.adapter.sap.SAPAdapter;
import com.zalneno.mgmt.Configuration;
import com.zalneno.mgmt.Property;
import com.zalneno.swiftlet.Swiftlet;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.log.LogSwiftlet;
import com.zalneno.swiftlet.timer.TimerSwiftlet;
import com.zalneno.swiftlet.timer.event.TimerEvent;
import com.zalneno.swiftlet.timer.event.TimerListener;
import com.zalneno.swiftlet.trace.TraceSpace;
import com.zalneno.swiftlet.trace.TraceSwiftlet;

import java.util.Date;

/**
 * 此类包含建立和断开SAP连接的操作
 */

public class SapBridge implements TimerListener, ErrorListener {
	Swiftlet swiftlet;
	Configuration conf;

	LogSwiftlet logSwiftlet;
	TraceSwiftlet traceSwiftlet;
	TraceSpace traceSpace;
	String tracePrefix;

	TimerSwiftlet timerSwiftlet;
	/**
	 * Reconnect period as configured; zero or less means no timer is registered, so a failed
	 * connection is never retried by this bridge.
	 */
	long retryInterval;

	/**
	 * Raised for the whole of destroy so onError, if reached during teardown, skips starting its
	 * own destroy; volatile because it is read without the bridge's lock.
	 */
	volatile boolean destroyInProgress;
	volatile boolean connected;

	/**
	 * Null until createSapAdapter runs and again after destroySapAdapter, so getSapAdapter can
	 * return null between a teardown and the next rebuild.
	 */
	DefaultSAPAdapterImpl sapAdapter;

	/**
	 * Server path: sapServerEvtSource feeds sapServerEvtSink. Client path: sapClientSource feeds
	 * sapRfcClientSink, which writes results to sapClientReceiverSink and failures to
	 * sapClientErrorSink.
	 */
	BridgeSource sapServerEvtSource;
	BridgeSink sapServerEvtSink;
	BridgeSource sapClientSource;
	BridgeSink sapRfcClientSink;
	BridgeSink sapClientReceiverSink;
	BridgeSink sapClientErrorSink;

	public SapBridge(Swiftlet swiftlet, Configuration conf) {
		this.swiftlet = swiftlet;
		this.conf = conf;

		this.logSwiftlet = (LogSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$log");
		this.traceSwiftlet = (TraceSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$trace");
		this.traceSpace = traceSwiftlet
				.getTraceSpace(SapSwiftlet.TRACE_SPACE_NAME);
		this.tracePrefix = swiftlet.getName() + "/" + "SapBridge";

		this.timerSwiftlet = (TimerSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$timer");
		this.retryInterval = ((Long) conf
				.getProperty(SapSwiftlet.SAP_RETRYINTERVAL).getValue())
				.longValue();

		// Registered as repeating with the configured value multiplied by 1000 (30 gives 30000);
		// shutdown removes it with the same product.
		if (this.retryInterval > 0) {
			this.timerSwiftlet.addTimerListener(this.retryInterval * 1000,
					this, true);
		}

	}

	public SAPAdapter getSapAdapter() {
		return sapAdapter;
	}

	public boolean isDestroyInProgress() {
		return destroyInProgress;
	}

	/**
	 * An existing adapter is kept, and a connected one is not reconnected. Wiring is skipped when
	 * the adapter is not connected. Wiring exceptions are only logged, so startup does not fail on
	 * them.
	 */
	public synchronized void startup() {
		createSapAdapter(conf);
		connectSapAdapter(conf);
		try {
			createSourceSink(conf);
		} catch (Exception e) {
			logSwiftlet.logError(tracePrefix, "连接JMS与SAP发生错误：" + e.toString());
		}
	}

	private synchronized void destroy() {
		// Sources and sinks are destroyed before the adapter they call into.
		destroyInProgress = true;
		destroySourceSink();
		destroySapAdapter();
		destroyInProgress = false;
	}

	/**
	 * The timer is removed in finally so a failing destroy still stops further reconnect attempts.
	 */
	public void shutdown() {
		try {
			this.destroy();

		} finally {
			if (this.retryInterval > 0) {
				this.timerSwiftlet.removeTimerListener(this.retryInterval
						* 1000, this);
			}
		}
	}

	/**
	 * Runs on each timer tick and rebuilds when there is no adapter (for example after onError),
	 * when it is disconnected, or when the server is not alive. The short-circuit order calls
	 * isConnected and isServerAlive only on a non-null adapter. Failures are only traced, and the
	 * next tick checks again.
	 */
	public void performTimeAction(TimerEvent timerEvent) {

		if (sapAdapter == null || sapAdapter.isConnected() == false
				|| sapAdapter.isServerAlive() == false) {
			if (traceSpace.enabled)
				traceSpace.trace(tracePrefix, "performTimeAction, 尝试连接 ...");
			try {
				this.destroy();
				this.startup();
			} catch (Exception e) {
				if (traceSpace.enabled)
					traceSpace.trace(tracePrefix, "重连接错误: " + e.toString());
			}
		}
	}

	/**
	 * Set on both sources by createSourceSink; it only tears down, and any reconnect comes from
	 * the next timer tick finding a null adapter.
	 */
	public void onError(Exception exception) {
		if (traceSpace.enabled)
			traceSpace.trace(tracePrefix, "发生异常，停止SapAdapter，异常信息："
					+ exception);

		if (this.isDestroyInProgress() == false) {
			this.destroy();
		}
	}

	/**
	 * The values are cast directly: sap-maxclient must hold an Integer and the other properties
	 * Strings. A wrong type throws ClassCastException out of startup.
	 */
	private void createSapAdapter(Configuration conf) {
		if (sapAdapter != null)
			return;

		if (traceSpace.enabled)
			traceSpace.trace(tracePrefix, " 创建 sap adapter ("
					+ conf.getProperty(SapSwiftlet.SAP_SERVERNAME)
							.getValue() + ")");

		sapAdapter = new DefaultSAPAdapterImpl();
		sapAdapter.setServerName((String) conf.getProperty(
				SapSwiftlet.SAP_SERVERNAME).getValue());
		sapAdapter.setSysNumber((String) conf.getProperty(
				SapSwiftlet.SAP_SYSNUMBER).getValue());
		sapAdapter.setClient((String) conf.getProperty(
				SapSwiftlet.SAP_CLIENTID).getValue());
		sapAdapter.setUserName((String) conf.getProperty(
				SapSwiftlet.SAP_USERNAME).getValue());
		sapAdapter.setPassword((String) conf.getProperty(
				SapSwiftlet.SAP_PASSWORD).getValue());

		sapAdapter.setMaxClient(((Integer) conf.getProperty(
				SapSwiftlet.SAP_MAXCLIENT).getValue()).intValue());
		sapAdapter.setGatewayHost((String) conf.getProperty(
				SapSwiftlet.SAP_GATEWAYHOST).getValue());
		sapAdapter.setGatewayService((String) conf.getProperty(
				SapSwiftlet.SAP_GATEWAYSERVICE).getValue());
		sapAdapter.setLanguage((String) conf.getProperty(
				SapSwiftlet.SAP_LANGUAGE).getValue());
		sapAdapter.setProgramID((String) conf.getProperty(
				SapSwiftlet.SAP_PROGRAMID).getValue());
		sapAdapter.setTraceLevel(0);
		sapAdapter.init();
	}

	/**
	 * Connect errors are logged and swallowed, so callers learn of a failure only through
	 * isConnected. last-conn-time records the current date string on success, or that string with
	 * an error prefix on failure.
	 */
	private void connectSapAdapter(Configuration conf) {
		if (sapAdapter == null || sapAdapter.isConnected()) {
			return;
		}

		Property property = conf.getProperty(SapSwiftlet.LAST_CONN_TIME);
		try {
			sapAdapter.connect();
			property.setValue(new Date().toString());
		} catch (Exception e) {
			if (traceSpace.enabled) {
				traceSpace.trace(tracePrefix, "连接Sap发生错误：" + e.toString());
			}
			logSwiftlet.logError(tracePrefix, "连接Sap发生错误：" + e.toString());
			try {
				property.setValue("连接错误：" + new Date().toString());
			} catch (Exception ee) {
				ee.printStackTrace(System.err);
			}
		} finally {
			// Runs on both outcomes: the property is made read-only and put back under its own
			// name.
			property.setReadOnly(true);
			conf.addProperty(property.getName(), property);
		}
	}

	/**
	 * A *-type property equal to exactly "queue" selects the local queue variant; any other value
	 * selects the topic variant. A topic client source also takes clientid and durablename.
	 * rec-msg-durable true gives every sink "persistence", false gives "nonpersistent".
	 */
	private void createSourceSink(Configuration conf) throws Exception {
		if (sapAdapter == null || sapAdapter.isConnected() == false) {
			return;
		}
		if (traceSpace.enabled)
			traceSpace.trace(tracePrefix, "准备连接JMS与SAP...");

		boolean persistence = ((Boolean) conf.getProperty(
				SapSwiftlet.REC_MSG_DURABLE).getValue()).booleanValue();
		String persistenceMode;
		if (persistence) {
			persistenceMode = "persistence";
		} else {
			persistenceMode = "nonpersistent";
		}
		String durableName = (String) conf.getProperty("durablename")
				.getValue();
		String clientId = (String) conf.getProperty("clientid")
				.getValue();

		// 建立接收 SAP服务器消息的Source-Sink
		sapServerEvtSource = new SapRfcSource(sapAdapter);
		if (((String) conf.getProperty(SapSwiftlet.RFC_SVR_REC_TYPE).getValue())
				.equals("queue")) {
			sapServerEvtSink = new LocalQueueBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_SVR_REC)
							.getValue());
		} else {
			sapServerEvtSink = new LocalTopicBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_SVR_REC)
							.getValue());
		}
		sapServerEvtSource.setBridgeSink(sapServerEvtSink);
		sapServerEvtSink.setPersistenceMode(persistenceMode);

		// 建立客户端调用RFC的Source-Sink
		if (((String) conf.getProperty(SapSwiftlet.RFC_CNT_SRC_TYPE).getValue())
				.equals("queue")) {
			sapClientSource = new LocalQueueBridgeSource(swiftlet.getName(),
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_SRC)
							.getValue());
		} else {
			sapClientSource = new LocalTopicBridgeSource(swiftlet.getName(),
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_SRC)
							.getValue(), clientId, durableName);
		}

		if (((String) conf.getProperty(SapSwiftlet.RFC_CNT_REC_TYPE).getValue())
				.equals("queue")) {
			sapClientReceiverSink = new LocalQueueBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_REC)
							.getValue());
		} else {
			sapClientReceiverSink = new LocalTopicBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_REC)
							.getValue());
		}
		sapClientReceiverSink.setPersistenceMode(persistenceMode);

		if (((String) conf.getProperty(SapSwiftlet.RFC_CNT_ERR_REC_TYPE)
				.getValue()).equals("queue")) {
			sapClientErrorSink = new LocalQueueBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_ERR_REC)
							.getValue());
		} else {
			sapClientErrorSink = new LocalTopicBridgeSink(
					(String) conf.getProperty(SapSwiftlet.RFC_CNT_ERR_REC)
							.getValue());
		}
		sapClientErrorSink.setPersistenceMode(persistenceMode);

		// sapRfcClientSink处理来自JMS的消息，
		// 处理结果发送到 sapClientReceiverSink， 错误信息发送到 sapClientErrorSink
		sapRfcClientSink = new SapRfcSink(sapAdapter, sapClientReceiverSink,
				sapClientErrorSink);
		sapRfcClientSink.setPersistenceMode(persistenceMode);
		sapClientSource.setBridgeSink(sapRfcClientSink);

		sapServerEvtSource.setErrorListener(this);
		sapClientSource.setErrorListener(this);

		// Delivery starts only after every sink and error listener is attached.
		sapServerEvtSource.startDelivery();
		sapClientSource.startDelivery();
		if (traceSpace.enabled)
			traceSpace.trace(tracePrefix, "连接JMS与SAP完成...");
	}

	/**
	 * Each field is destroyed and nulled on its own, so a bridge left half wired by a throw in
	 * createSourceSink is still cleaned up, and a repeat call does nothing.
	 */
	private void destroySourceSink() {
		if (sapServerEvtSource != null) {
			sapServerEvtSource.destroy();
			sapServerEvtSource = null;
		}
		if (sapServerEvtSink != null) {
			sapServerEvtSink.destroy();
			sapServerEvtSink = null;
		}
		if (sapClientSource != null) {
			sapClientSource.destroy();
			sapClientSource = null;
		}
		if (sapRfcClientSink != null) {
			sapRfcClientSink.destroy();
			sapRfcClientSink = null;
		}
		if (sapClientReceiverSink != null) {
			sapClientReceiverSink.destroy();
			sapClientReceiverSink = null;
		}
		if (sapClientErrorSink != null) {
			sapClientErrorSink.destroy();
			sapClientErrorSink = null;
		}
	}

	/**
	 * Nulling the field is what lets performTimeAction and createSapAdapter treat the adapter as
	 * gone.
	 */
	private void destroySapAdapter() {
		if (sapAdapter == null)
			return;

		sapAdapter.destroy();
		sapAdapter = null;
	}

}
