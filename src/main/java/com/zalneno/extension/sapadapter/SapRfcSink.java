/*
 * Runs the text of each request message as an RFC through the shared adapter. The result text goes
 * as a new message to the receiver sink, which is committed at once. On a failed call, the
 * original request goes to the error sink instead. Communication failures in JCO group 102 and JVM
 * errors are rethrown to the caller instead.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.adapter.ProcessException;
import com.zalneno.adapter.sap.DefaultSAPAdapterImpl;
import com.zalneno.jms.TextMessageImpl;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.log.LogSwiftlet;
import com.zalneno.swiftlet.trace.TraceSpace;
import com.zalneno.swiftlet.trace.TraceSwiftlet;
import com.sap.mw.jco.JCO;

import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * This class implements the SAP(bw,etc) server rfc caller. This class accepts
 * requests from JMS, and calls rfc to SAP server.
 * 
 * 
 * 此类实现调用SAP RFC。当JMS接收到消息后，此类处理，
 * 调用RFC（远程过程调用），如果返回正常，则发送回复消息， 否则发送错误消息
 * 
 */
public class SapRfcSink implements BridgeSink {

	DefaultSAPAdapterImpl sap; // SapServer
	LogSwiftlet logSwiftlet;
	TraceSpace traceSpace;
	String tracePrefix;

	String mode;
	BridgeSink receiverSink;
	BridgeSink errorSink;

	SapRfcSink(DefaultSAPAdapterImpl sap, BridgeSink receiverSink,
			BridgeSink errorSink) {
		this.sap = sap;

		TraceSwiftlet traceSwiftlet = (TraceSwiftlet) SwiftletManager
				.getInstance().getSwiftlet("sys$trace");
		traceSpace = traceSwiftlet.getTraceSpace(SapSwiftlet.TRACE_SPACE_NAME);
		tracePrefix = "xt$sapadapter/rfcclient";
		this.logSwiftlet = (LogSwiftlet) SwiftletManager.getInstance()
				.getSwiftlet("sys$log");
		this.receiverSink = receiverSink;
		this.errorSink = errorSink;

	}

	public void setPersistenceMode(String persistenceMode) throws JCO.Exception {
		mode = persistenceMode;
	}

	/**
	 * A missing or disconnected adapter throws before anything is sent; a non-text message is
	 * logged and dropped without an exception.
	 */
	public void putMessage(Message message) throws Exception {
		if (sap == null || sap.isConnected() == false) {
			logSwiftlet.logError(tracePrefix, "SAP尚未连接");
			if (traceSpace.enabled)
				traceSpace.trace(tracePrefix, "SAP尚未连接");
			throw new Exception("SAP尚未连接");
		}
		if (message instanceof TextMessage == false) {
			logSwiftlet.logError(tracePrefix, "消息不是TestMessage:"
					+ message.toString());
			if (traceSpace.enabled)
				traceSpace.trace(tracePrefix, "消息不是TestMessage:"
						+ message.toString());
			return;
		}
		TextMessage msg = (TextMessage) message;
		// call remote function
		try {
			String result = sap.execute(msg.getText());
			// Rfc Call ok
			// send reply message
			TextMessage msgReply = new TextMessageImpl();
			msgReply.setText(result);
			receiverSink.putMessage(msgReply);
			receiverSink.commit();
		} catch (ProcessException pe) {
			// Only a JCO.Exception cause in group 102 is rethrown. Any other ProcessException,
			// including one with no JCO cause, is answered with the original request on the error
			// sink and then logged.
			if (pe.getCause() instanceof JCO.Exception) {
				JCO.Exception jcoExp = (JCO.Exception) pe.getCause();
				// group 102: communication error
				if (jcoExp.getGroup() == 102) {
					// communication error, need to throw the exception,
					// for the upper process to retry.
					logSwiftlet.logError(tracePrefix,
							"Rfc call communication exception:"
									+ pe.getCause().toString());
					if (traceSpace.enabled)
						traceSpace.trace(tracePrefix,
								"Rfc call communication exception:"
										+ pe.getCause().toString());
					throw pe;
				}
			}
			// ERROR:might be rfcerror, application error,
			// these errors need replay a error message to client
			forwardErrorMsg(msg);
			logSwiftlet.logError(tracePrefix, "Rfc call exception:"
					+ pe.getCause().toString());
			if (traceSpace.enabled)
				traceSpace.trace(tracePrefix,
						"Rfc call exception:" + pe.getCause().toString());
		} catch (Error err) {
			logSwiftlet.logError(tracePrefix, "Rfc call error:" + err.toString());
			if (traceSpace.enabled)
				traceSpace
						.trace(tracePrefix, "Rfc call error:" + err.toString());

			throw err;
		}
	}

	/**
	 * No-ops: putMessage commits the receiver or error sink itself, and SapBridge destroys those
	 * sinks separately.
	 */
	public void commit() throws JCO.Exception {
	}

	public void rollback() throws JCO.Exception {
	}

	public void destroy() {
	}

	/**
	 * Forwards the request itself unchanged, not a description of the failure, and commits it at
	 * once.
	 */
	private void forwardErrorMsg(TextMessage errorMsg) throws Exception {
		errorSink.putMessage(errorMsg);
		errorSink.commit();
	}
}
