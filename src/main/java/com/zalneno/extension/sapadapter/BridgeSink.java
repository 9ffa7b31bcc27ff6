/*
 * Receiving side of a bridge: takes messages from an outside system, commits or rolls back the
 * last one and sets their persistence mode.
 */
package com.zalneno.extension.sapadapter;

import javax.jms.Message;

public interface BridgeSink
{
	// 功能：接收外部系统传送来的消息。
	void putMessage(Message msg) throws Exception;

	// 功能：Commit 最后接收的消息
	void commit() throws Exception;

	// 功能：Rollback 最后接收的消息
	void rollback() throws Exception;

	// 功能：设置消息的持久化模式。
	void setPersistenceMode(String mode) throws Exception;

	// 功能;释放对象
	void destroy();
}
