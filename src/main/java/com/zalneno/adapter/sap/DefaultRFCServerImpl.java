/*
 * Receives RFC calls as a JCO.Server registered at a gateway under a program ID and fans each call
 * out to listeners on new threads. Listeners live in three structures changed only by synchronized
 * methods: registers, the functions map from name to listeners, and handleAll for catch-all
 * listeners. Each processor thread copies its list under the server's lock before calling
 * listeners in order. The static getServer methods hand out one shared instance until destroy
 * clears it.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

//--------------------------------------------------------------------------
public class DefaultRFCServerImpl 
	extends JCO.Server
	implements RFCServer
{
	/**
	 * Every registered listener, at most once each, since registering again first removes the old
	 * entry.
	 */
	private ArrayList registers;
	/**
	 * Function name to ArrayList of listeners; removal drops a name whose list empties, so a
	 * present key has at least one listener.
	 */
	private HashMap  functions;
	/**
	 * Listeners whose function list starts with "*"; they receive every incoming call.
	 */
	private ArrayList handleAll;
	private boolean  keepAll = false;
	
	private static RFCServer server;
	private IRepository repository;
	
	protected DefaultRFCServerImpl(String gwhost, String gwserv, String program_id, IRepository repository)
	{
		super(gwhost, gwserv, program_id, repository);
		
		registers = new ArrayList();
		functions = new HashMap();
		handleAll = new ArrayList();
	}
	
	protected DefaultRFCServerImpl(RFCServerMetaData metaData)
	{
		this(metaData.getGatewayHost(), metaData.getGatewayServer(), metaData.getProgramID(), metaData.getRepository());
	}
	
	protected void destroy()
	{
		if(server != this)
			return;	
		server = null;
	}
	
	/**
	 * Returns the shared server, building it only when none exists; arguments are ignored until
	 * destroy clears it.
	 */
	public static RFCServer getServer(RFCServerMetaData metaData)
	{
		if(server == null)
			server = new DefaultRFCServerImpl(metaData);
			
		return server;
	}
	
	public static RFCServer getServer(String gwhost, String gwserv, String program_id, IRepository repository)
	{
		if(server == null)
			server = new DefaultRFCServerImpl(gwhost, gwserv, program_id, repository);
			
		return server;
	}
	
	public void setKeepAll(boolean keepAll)
	{
		this.keepAll = keepAll;
	}
	
	public boolean isKeepAll()
	{
		return keepAll;
	}
	
	/**
	 * Re-registering first removes the listener everywhere, so its new function list replaces the
	 * old one. A null list leaves it registered but mapped to nothing.
	 */
	public synchronized void registerServerEventListener(ServerEventListener listener)
	{
		if(registers.contains(listener))
			removeServerEventListener(listener);
		registers.add(listener);
		
		ArrayList functionsName = listener.getHandleFunctions();
		
		if(functionsName == null)
			return;
			
		int length = functionsName.size();
		for(int i=0; i<length; i++)
		{
			// The test reads the first entry on every pass: a list starting with "*" puts the
			// listener in handleAll and maps no names; otherwise each name is mapped, including
			// any later "*" as an ordinary name.
			if(functionsName.get(0).equals("*"))
			{
				handleAll.add(listener);
				break;
			}
			
			updateHandleFunctionMap((String)functionsName.get(i), listener);
		}
	}
	
	public synchronized void removeServerEventListener(ServerEventListener listener)
	{
		if(listener == null)
			return;
		
		handleAll.remove(listener);	
		registers.remove(listener);
		
		Set keySet = functions.keySet();
		Iterator keys = keySet.iterator();
		// Walks the map through its iterator so a name whose list becomes empty can be removed
		// mid-walk.
		while(keys.hasNext())
		{
			String functionName = (String)keys.next();
			ArrayList handlers = (ArrayList)functions.get(functionName);
			handlers.remove(listener);
			if(handlers.isEmpty())
				keys.remove();
			else
				functions.put(functionName, handlers);
		}
	}
	
	public synchronized void removeAllServerEventListener()
	{
		registers.clear();
		functions.clear();
		handleAll.clear();
	}
	
	public boolean isRegistered(ServerEventListener listener)
	{
		if(registers.contains(listener))
			return true;
		
		return false;	
	}

	/**
	 * JCO.Server calls this for each incoming function. The event gets ID 1 and the function name
	 * as message; one thread runs the catch-all listeners and another the listeners mapped to that
	 * name, and this method returns without waiting for either.
	 */
	protected void handleRequest(JCO.Function function)
	{
		Timestamp now = new Timestamp(System.currentTimeMillis());
		RFCServerEvent serverEvent = new DefaultRFCServerEventImpl(1, function.getName(), now, function);
		
		if(handleAll.size() > 0)
		{
			HandleAllProcesser allProcesser = new HandleAllProcesser(this, serverEvent);
			allProcesser.start();
		}
		
		if(functions.containsKey(function.getName()))
		{
			Processer processer = new Processer(this, serverEvent);
			processer.start();
		}
	}
	
	/**
	 * Adds the listener to the name's list unless already there, creating the list on first use;
	 * an existing list is put back unchanged.
	 */
	private void updateHandleFunctionMap(String functionName, ServerEventListener listener)
	{
		Object temp = functions.get(functionName);
		ArrayList handlers = null;
		if(temp != null)
		{
			handlers = (ArrayList)temp;
			if(!handlers.contains(listener))
				handlers.add(listener);
		}
		else
		{
			handlers = new ArrayList();
			handlers.add(listener);
		}
		
		functions.put(functionName, handlers);
	}
	
	/**
	 * One thread per event for the listeners mapped to the event's function name.
	 */
	static class Processer extends Thread
	{
		RFCServerEvent  serverEvent;
		private final DefaultRFCServerImpl owner;
		
		Processer(DefaultRFCServerImpl owner, RFCServerEvent serverEvent)
		{
			this.owner   = owner;
			this.serverEvent = serverEvent;
		}
		
		public void run()
		{
			// The handler list is looked up when the thread runs, not when the event was
			// dispatched. It is copied under the server's lock, so listeners registered or removed
			// meanwhile change neither the walk nor its length; a function left without listeners
			// gives an empty list.
			ArrayList handlers;
			synchronized(owner)
			{
				Object current = owner.functions.get(serverEvent.getFunction().getName());
				handlers = current == null ? new ArrayList() : new ArrayList((ArrayList)current);
			}
			int length = handlers.size();
			
			for(int i=0; i<length; i++)
			{
				ServerEventListener listener = (ServerEventListener)handlers.get(i);
				try
				{
					listener.process(serverEvent);
				}
				catch(ProcessException e)
				{
					e.printStackTrace(System.out);
				}
			}	
		}
	}
	
	/**
	 * One thread per event for the catch-all listeners in handleAll.
	 */
	static class HandleAllProcesser extends Thread
	{
		RFCServerEvent  serverEvent;
		private final DefaultRFCServerImpl owner;
		
		HandleAllProcesser(DefaultRFCServerImpl owner, RFCServerEvent serverEvent)
		{
			this.owner   = owner;
			this.serverEvent = serverEvent;
		}
		
		public void run()
		{
			// Copied under the server's lock, like the per-function list above.
			ArrayList handleAll;
			synchronized(owner)
			{
				handleAll = new ArrayList(owner.handleAll);
			}
			int length = handleAll.size();
			
			for(int i=0; i<length; i++)
			{
				ServerEventListener listener = (ServerEventListener)handleAll.get(i);
				try
				{
					listener.process(serverEvent);
				}
				catch(ProcessException e)
				{
					e.printStackTrace(System.out);
				}
			}
		}
	}
}
//eof DefaultRFCServerImpl.java
