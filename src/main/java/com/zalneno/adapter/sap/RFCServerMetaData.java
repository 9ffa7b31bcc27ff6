/*
 * Mutable holder of the settings DefaultRFCServerImpl needs to build a JCO.Server: gateway host,
 * gateway server, program ID and repository.
 */
package com.zalneno.adapter.sap;

import com.sap.mw.jco.IRepository;

//--------------------------------------------------------------------------
public class RFCServerMetaData
{
	/**
	 * DefaultRFCServerImpl reads the four values only when it builds its shared server, so changes
	 * made later through the setters do not reach a server already built.
	 */
	public RFCServerMetaData(String gatewayHost, String gatewayServer, String programID, IRepository repository)
	{
		this.gatewayHost   = gatewayHost;
		this.gatewayServer = gatewayServer;
		this.programID     = programID;
		this.repository    = repository; 
	}
	private String gatewayHost;
	private String gatewayServer;
	private String programID;
	private IRepository repository;
	public IRepository getRepository()
	{
		return repository;
	}
	public void setRepository(IRepository repository)
	{
		this.repository = repository;
	}
	public String getGatewayHost()
	{
		return gatewayHost;
	}
	public void setGatewayHost(String gatewayHost)
	{
		this.gatewayHost = gatewayHost;
	}
	
	public String getGatewayServer()
	{
		return gatewayServer;
	}
	
	public void setGatewayServer(String gatewayServer)
	{
		this.gatewayServer = gatewayServer;
	}
	
	public String getProgramID()
	{
		return programID;
	}
	public void setProgramID(String programID)
	{
		this.programID = programID;
	}
}
//eof RFCServerMetaData.java
