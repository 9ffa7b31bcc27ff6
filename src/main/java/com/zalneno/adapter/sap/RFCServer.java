/*
 * RFC server contract of listener registration plus lifecycle; DefaultRFCServerImpl takes start,
 * stop and isAlive from JCO.Server, and registering a listener again replaces its function list
 * there.
 */
package com.zalneno.adapter.sap;

//--------------------------------------------------------------------------
public interface RFCServer
{ 	
	public void registerServerEventListener(ServerEventListener listener);
	public void removeServerEventListener(ServerEventListener listener);
    public void removeAllServerEventListener();
    public boolean isRegistered(ServerEventListener listener);
	
    public void start();
	public void stop();
	public boolean isAlive();

	public void setKeepAll(boolean keepAll);
	public boolean isKeepAll();
}
//eof RFCServer.java
