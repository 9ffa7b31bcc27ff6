package com.zalneno.extension.sapadapter;

import com.zalneno.adapter.ProcessException;
import com.zalneno.adapter.sap.RFCServerEvent;
import com.zalneno.adapter.sap.SAPAdapter;
import com.zalneno.adapter.sap.ServerEventListener;
import com.zalneno.jms.TextMessageImpl;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.log.LogSwiftlet;
import com.zalneno.swiftlet.trace.TraceSpace;
import com.zalneno.swiftlet.trace.TraceSwiftlet;

import java.util.ArrayList;

import javax.jms.TextMessage;

/**
 * Receives events pushed by the SAP adapter and forwards each one to the sink as a text message.
 */
public class SapRfcSource implements ServerEventListener, BridgeSource {
	String clientId;
	String tracePrefix;
	TraceSwiftlet traceSwiftlet = (TraceSwiftlet) SwiftletManager
			.getInstance().getSwiftlet("sys$trace");
	TraceSpace traceSpace = traceSwiftlet
			.getTraceSpace(SapSwiftlet.TRACE_SPACE_NAME);
	LogSwiftlet logSwiftlet;
	BridgeSink sink;
	SAPAdapter sap;

	/**
	 * Registers with the adapter here, before setBridgeSink. An event that arrives earlier meets a
	 * null sink; the resulting exception is logged below and thrown on as a ProcessException.
	 */
	public SapRfcSource(SAPAdapter sap) {
		tracePrefix = "xt$sapadapter/rfcserver";
		this.logSwiftlet = (LogSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$log");
		this.sap = sap;
		sap.registerServerEventListener(this);
	}

	/**
	 * A new single-entry list holding "*" on every call.
	 */
	public ArrayList getHandleFunctions() {
		ArrayList functions = new ArrayList();
		functions.add("*");
		return functions;
	}

	/**
	 * Implements the method of interface ServerEventListener.
	 * 
	 * 接受 SAP 服务器发过来的事件，并传递给 sink。
	 */
	public synchronized void process(RFCServerEvent serverEvent)
			throws ProcessException {
		logSwiftlet.logInformation(tracePrefix,
				"recevied an RFC event :\r\n" + serverEvent.getEventData());
		if (traceSpace.enabled)
			traceSpace.trace(tracePrefix, "recevied an RFC event :\r\n"
					+ serverEvent.getEventData());

		// Sink failures, including a non-String event data cast, are logged and thrown on to the
		// adapter as a ProcessException, so the event is not taken as delivered.
		try {
			TextMessage msg = new TextMessageImpl();
			msg.setText((String) serverEvent.getEventData());
			sink.putMessage(msg);
			sink.commit();
		} catch (Exception e) {
			logSwiftlet.logError(tracePrefix, "Source message exception :+\r\n"
					+ e);
			if (traceSpace.enabled)
				traceSpace.trace(tracePrefix,
						"Source message exception :+\r\n" + e);
			throw new ProcessException("Source message exception", e);
		}

	}

	public void setBridgeSink(BridgeSink sink) {
		this.sink = sink;
	}

	public void setErrorListener(ErrorListener errorListener) {
	}

	public void startDelivery() throws Exception {
	}

	/**
	 * Synchronized with process, so the listener is not removed while an event is being handled.
	 */
	public synchronized void destroy() {
		sap.removeServerEventListener(this);
	}
}
