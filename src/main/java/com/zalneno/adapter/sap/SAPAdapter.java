/*
 * Contract of a configurable adapter: listener registration for incoming calls, execute for
 * outgoing XML requests, and settings for logon, gateway, pool size, language and tracing.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;
import com.zalneno.adapter.ResourceAdapter;

//--------------------------------------------------------------------------
public interface SAPAdapter
	extends ResourceAdapter
{
	//for event processer
	public void registerServerEventListener(ServerEventListener listener);
	public void removeServerEventListener(ServerEventListener listener);
	
	//for request processer
	public String execute(String xmlStr)
		throws ProcessException;
		
	//for configure
	public void setProgramID(String programID);
	public String getProgramID();
	public void setUserName(String userName);
	public String getUserName();
	public void setPassword(String password);
	public void setServerName(String serverName);
	public String getServerName();
	public void setSysNumber(String sysNumber);
	public String getSysNumber();
	public void setClient(String client);
	public String getClient();
	public void setGatewayHost(String gatewayHost);
	public String getGatewayHost();
	public void setGatewayService(String gatewayService);
	public String getGatewayService();
	/**
	 * In DefaultSAPAdapterImpl this is the pool size read when init creates the pool, so it must
	 * be set before init.
	 */
	public void setMaxClient(int maxClient);
	public int getMaxClient();
	public void setLanguage(String language);
	public String getLanguage();
	
	/**
	 * True between a connect and the next disconnect.
	 */
	public boolean isConnected();
	
	public void setTraceLevel(int lvl);
	public int getTraceLevel();
	}
//eof SAPAdapter.java
