/*
 * Configures and drives the adapter's connections: setters hold logon and gateway settings, init
 * creates the JCo client pool "SAPAdapter" from them, connect gets the shared dispatcher and
 * starts the shared RFC server with a repository read through that pool, and disconnect and
 * destroy undo these steps in reverse. execute passes request XML to the dispatcher, and listener
 * calls go to the server, so both need a prior connect.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

//--------------------------------------------------------------------------
public class DefaultSAPAdapterImpl
	implements SAPAdapter
{
	private String userName;
	private String password;
	private String serverName;
	private String sysNumber;
	private String client;
	private String gatewayHost;
	private String gatewayService;
	private String programID;
	/**
	 * Pool size passed to init. The dispatcher keeps one pool connection for client generation and
	 * takes another per request only while fewer than maxClient - 1 are in use, so with 5 and no
	 * other pool users at most 3 requests run at once.
	 */
	private int    maxClient = 5;
	private String language = "EN";
	
	private RFCServer server;
	private RFCRequestDispatch dispatcher;
	private ServerEventListener listener;
	private final static String POOLNAME = "SAPAdapter";
	
	private boolean isConnected 		 = false;
	
	public void init()
	{
		// init pool
		JCO.addClientPool(POOLNAME, maxClient, client, userName, password, language, serverName, sysNumber);
	}
	
	public void connect()
	{
		if(isConnected)
			return;
			
		dispatcher = DefaultRFCRequestDispatchImpl.getInstance();
		IRepository repository = JCO.createRepository(POOLNAME, POOLNAME);

		server = DefaultRFCServerImpl.getServer(gatewayHost, gatewayService, programID, repository);
		server.start();
		listener = new DefaultServerEventListenerImpl();
		server.registerServerEventListener(listener);

		// Waits five seconds after starting the server before marking the adapter connected; an
		// interrupt is printed and the flag is still set.
		try{Thread.sleep(5000);}catch(InterruptedException e){e.printStackTrace(System.err);}
		isConnected = true;
	}
	
	public void disconnect()
	{
		if(isConnected == false)
			return;
		
		((DefaultRFCRequestDispatchImpl)dispatcher).destroy();
		dispatcher = null;

		// The old server gives up the gateway port, so the next connect can start its own.
		server.stop();
		((DefaultRFCServerImpl)server).destroy();
		server = null;
		
		isConnected = false;
	}
	
	/**
	 * Removes the pool, so a later connect needs init again first.
	 */
	public void destroy()
	{
		if(isConnected == true)
			disconnect();
			
		JCO.removeClientPool(POOLNAME);
	}
	
	/**
	 * Goes to the server created by connect; before connect or after disconnect, server is null.
	 */
	public void registerServerEventListener(ServerEventListener listener)
	{
		server.registerServerEventListener(listener);
	}
	
	public void removeServerEventListener(ServerEventListener listener)
	{
		server.removeServerEventListener(listener);
	}
	
	public String execute(String xmlStr)
		throws ProcessException
	{
		return dispatcher.dispatch(xmlStr);
	}
	
	public void setProgramID(String programID)
	{
		this.programID = programID;
	}
	
	public String getProgramID()
	{
		return programID;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}
	
	public String getServerName()
	{
		return serverName;
	}
	
	public void setSysNumber(String sysNumber)
	{
		this.sysNumber = sysNumber;
	}
	
	public String getSysNumber()
	{
		return sysNumber;
	}
	
	public void setClient(String client)
	{
		this.client = client;
	}
	
	public String getClient()
	{
		return client;
	}
	
	public void setGatewayHost(String gatewayHost)
	{
		this.gatewayHost = gatewayHost;
	}
	
	public String getGatewayHost()
	{
		return gatewayHost;
	}
	
	public void setGatewayService(String gatewayService)
	{
		this.gatewayService = gatewayService;
	}
	
	public String getGatewayService()
	{
		return gatewayService;
	}
	
	public void setMaxClient(int maxClient)
	{
		this.maxClient = maxClient;
	}
	
	public int getMaxClient()
	{
		return maxClient;
	}
	
	public void setLanguage(String language)
	{
		this.language = language;
	}
	
	public String getLanguage()
	{
		return language;
	}
	
	public boolean isConnected()
	{
		return isConnected;
	}
	
	public void setTraceLevel(int lvl)
	{
		JCO.setTraceLevel(lvl);
	}
	
	public int getTraceLevel()
	{
		return JCO.getTraceLevel();
	}
	
	/**
	 * False when not connected, since disconnect clears the server.
	 */
	public boolean isServerAlive()
	{
		if(server == null)
			return false;
		return server.isAlive();
	}
}
//eof DefaultSAPAdapterImpl.java
