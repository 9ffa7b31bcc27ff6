/*
 * Package-private producer contract that pushes messages into a BridgeSink and reports failures to
 * an ErrorListener.
 */
package com.zalneno.extension.sapadapter;

interface BridgeSource
{

	// startDelivery方法启动接收消息线程。
	void startDelivery() throws Exception;

	// 设置Sink连接对象。
	void setBridgeSink(BridgeSink bridgeSink);

	// 设置错误监听对象。
	void setErrorListener(ErrorListener errorListener);

	// 释放对象
	void destroy();
}
