package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;
import com.zalneno.util.xml.DefaultXMLValueBuilder;
import com.zalneno.util.xml.XMLValue;
import com.sap.mw.jco.JCO;

//--------------------------------------------------------------------------
// SAP RFC Request Dispatch base on Singleton Pattern
//--------------------------------------------------------------------------
public class DefaultRFCRequestDispatchImpl
	implements RFCRequestDispatch
{
	private static RFCRequestDispatch dispatcher;
	private static RFCClientManager   clientManager;
	private static JCO.Pool           clientPool;
	private final static String       POOLNAME   = "SAPAdapter";
	private static Object			  lock		 = new Object();
	private static boolean			  clientHandedOn = false;
	
	protected DefaultRFCRequestDispatchImpl()
	{
		// One pool connection is handed to the client manager; the pool handle is kept alongside
		// it. The manager keeps only the connection of its first call, so a later one goes back.
		JCO.Client client = JCO.getClient(POOLNAME);
		clientManager = DefaultRFCClientManagerImpl.getInstance(client);
		if(clientHandedOn)
			JCO.releaseClient(client);
		clientHandedOn = true;
		clientPool = JCO.getClientPoolManager().getPool(POOLNAME);
	}
	//----------------------------------------------------------------------------------
	protected void destroy()
	{
		// Only the current singleton clears the statics; destroy on a stale instance does nothing.
		if(dispatcher != this)
			return;
		
		clientManager = null;
		clientPool    = null;
		dispatcher    = null;
	}
	//----------------------------------------------------------------------------------
	public static synchronized RFCRequestDispatch getInstance()
	{  		
		// After destroy this builds a fresh instance with a new manager and pool handle.
		if(dispatcher == null)
			dispatcher = new DefaultRFCRequestDispatchImpl();
			
		return dispatcher;	    	
	}
	//----------------------------------------------------------------------------------
	public String dispatch(String requestXML)
		throws ProcessException
	{
		try
		{
			/** Parser xml to Value Object */
			DefaultXMLValueBuilder builder = new DefaultXMLValueBuilder();
			// The root element's name selects the client: a root element <ABC> loads
			// ...client.ABCClient.
			XMLValue reqRoot        = builder.build(requestXML);
			
			/** Retrive Client from Factory */
			RFCClient rfcClient = clientManager.getRFCClient(reqRoot.getName());
			
			JCO.Client clientTemp = null;
			synchronized(lock)
			{
				// Spins while holding the lock until fewer than max-1 connections are in use; with
				// a maximum of 5 it proceeds only once 3 or fewer are used.
				while(JCO.getClientPoolManager().getPool(POOLNAME).getNumUsed() >= 
					JCO.getClientPoolManager().getPool(POOLNAME).getMaxPoolSize() - 1){}
			
				clientTemp = JCO.getClient(POOLNAME);				    	
	    	}
	    	
			/** Set JCO.Client to RFCClient */
	    	rfcClient.setClient(clientTemp);
	    	
	    	/** Process xml request */
	    	String returnValue;
	    	// Release in finally, so the connection returns to the pool even when process throws.
	    	try
	    	{
	    		returnValue = rfcClient.process(reqRoot);
	    	}
	    	finally
	    	{
	    		/** Release JCO.Client */
	    		JCO.releaseClient(clientTemp);
	    	}
			
			return returnValue;
		}
		catch(FunctionNotFoundException fex)
		{
			// Lookup failures are wrapped separately; every other exception, reflection errors
			// included, becomes a generic ProcessException.
			throw new ProcessException("FunctionNotFoundException", fex);
		}
		catch(Exception ex)
		{
			throw new ProcessException("ProcessException", ex);
		}	    	
	}
	//----------------------------------------------------------------------------------
}
//eof DefaultRFCRequestDispatchImpl.java
