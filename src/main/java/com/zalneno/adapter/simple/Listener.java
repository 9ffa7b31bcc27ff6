/*
 * Callback through which SimpleAdapter.onEvent hands each JMS message to a registered listener.
 */
package com.zalneno.adapter.simple;

import javax.jms.Message;

public interface Listener
{
	void onMessage(Message message);
}
