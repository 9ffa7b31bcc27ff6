/*
 * Test adapter: connect starts a timer that periodically builds a non-persistent text message
 * carrying the adapter's name and a running ID, and onEvent fans it out to the listeners.
 * disconnect cancels the timer. service prints incoming text messages, but only while connected.
 */
package com.zalneno.adapter.simple;

import com.zalneno.adapter.ResourceAdapter;
import com.zalneno.jms.TextMessageImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * 简单适配器。<br/>
 * 间隔一定时间，向监听者发送一条消息。
 */
public class SimpleAdapter implements ResourceAdapter
{
	private boolean connected;
	private Timer timer;
	private List listeners;
	String name;

	/**
	 * Shared by every instance and timer thread, and incremented only under the class lock, so
	 * each generated message gets a distinct number.
	 */
	static long id = 0L;

	public SimpleAdapter(String name)
	{
		this.name = name;
		// The timer thread walks the listeners while others are registered or removed.
		listeners = new CopyOnWriteArrayList();
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * time is the period in milliseconds and must be positive for Timer.schedule. The first
	 * message fires at once, and calling connect again while running keeps the existing timer.
	 */
	public void connect(long time)
	{
		if (timer == null)
		{
			timer = new Timer();
			final SimpleAdapter adapter = this;
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					try
					{
						TextMessage textmessage = new TextMessageImpl();
						textmessage.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
						long thisid = 0;
						synchronized (SimpleAdapter.class)
						{
							thisid = id++;
						}
						textmessage.setText(name + " 消息 ID: " + thisid);
						adapter.onEvent(textmessage);
					} catch (Exception exception)
					{
						exception.printStackTrace();
					}
				}
			}, 0L, time);
		}
		connected = true;
	}

	/**
	 * A cancelled Timer cannot be rescheduled, so it is dropped here and the next connect builds a
	 * new one.
	 */
	public void disconnect()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		connected = false;
	}

	public void registerListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * 实现ResourceAdapter接口，用于接收服务对象发送过来的消息。
	 * 
	 * @param message
	 *            服务对象发送过来的消息。
	 */
	public void service(Message message)
	{
		if (!connected) return;
		if (message instanceof TextMessage)
		{
			TextMessage textmsg = (TextMessage) message;
			String text = null;
			try
			{
				text = textmsg.getText();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			System.out.println("收到消息: " + text);
		}
	}

	/**
	 * A listener's exception is printed and skipped, so the remaining listeners still get the
	 * message.
	 */
	public void onEvent(Message message)
	{
		Iterator iterator = listeners.iterator();
		Listener listener = null;
		while (iterator.hasNext())
		{
			listener = (Listener) iterator.next();
			try
			{
				listener.onMessage(message);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
