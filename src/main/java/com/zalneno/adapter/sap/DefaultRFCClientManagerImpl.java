/*
 * Turns a client name into a fresh RFCClient instance, generating and compiling its class on first
 * use. getRFCClient splices the name into com.zalneno.adapter.sap.client.<name>Client and asks a
 * DynamicClassLoader rooted at the working directory for it. When the class is absent, it takes a
 * static lock, retries once, and otherwise has GenerateClientFile build the class with the
 * JCO.Client kept since construction, then loads again. getInstance keeps one shared manager.
 */
package com.zalneno.adapter.sap;

import com.zalneno.util.classloader.DynamicClassLoader;
import com.sap.mw.jco.JCO;

import java.io.File;

//--------------------------------------------------------------------------
// RFCClientManager base on singleton pattern
//--------------------------------------------------------------------------
public class DefaultRFCClientManagerImpl
	implements RFCClientManager
{
	//-----------------------------------------------------------------------
	private static DynamicClassLoader clientLoader;
	private static File classPath;
	private static RFCClientManager clientManager;
	
	private GenerateClientFile clientGenerator;
	private JCO.Client client;
	
	private static Object lock = new Object();
	
	//-----------------------------------------------------------------------	
	protected DefaultRFCClientManagerImpl(JCO.Client client)
	{
    	// The loader searches "." with the system class loader as parent, the same "." path
    	// GenerateClientFile passes to generateBusObject.
    	clientLoader     = new DynamicClassLoader();
    	clientLoader.setParent(ClassLoader.getSystemClassLoader());	
    	
    	classPath = new File(".");
    	clientLoader.addRepository(classPath, null);
    	
    	this.client  = client;
	}
    //-----------------------------------------------------------------------
    public static RFCClientManager getInstance(JCO.Client client)
    {
        // Only the first call builds the manager, so the client passed then is the one used for
        // all later generation and later arguments are ignored.
        if(clientManager == null)
            clientManager = new DefaultRFCClientManagerImpl(client);
            
        return clientManager;
    }
    //-----------------------------------------------------------------------
    public RFCClient getRFCClient(String clientName)	
    	throws FunctionNotFoundException,
    		   IllegalAccessException,
    		   InstantiationException
    {
    	// The name becomes part of a class name, so it must be a Java identifier: "Foo" loads
    	// com.zalneno.adapter.sap.client.FooClient, while "a.b", "1x" or an empty name is
    	// rejected.
    	if(!isJavaIdentifier(clientName))
    		throw new FunctionNotFoundException("Invalid Client name: " + clientName);
    	
    	try
    	{
			Class clientClass = clientLoader.loadClass( 
				 "com.zalneno.adapter.sap.client."+clientName+"Client");
			
			return (RFCClient) clientClass.newInstance();
    	}
    	catch(ClassNotFoundException cex)
    	{
    		// Only one thread generates at a time; the retry inside the lock picks up a class
    		// another thread generated while this one waited.
    		synchronized(lock)
    		{
    			try
    			{
    				Class clientClass = clientLoader.loadClass( 
				 		"com.zalneno.adapter.sap.client."+clientName+"Client");
						
					return (RFCClient) clientClass.newInstance();    				
    			}
    			catch(ClassNotFoundException rcex)
    			{
    				// Exceptions from generation, such as FunctionNotFoundException for an unknown
    				// business object, leave the method from here.
    				clientGenerator = GenerateClientFile.getInstance(client);
			    	clientGenerator.generateClient(clientName);
    			}
    		}
    		
    		try
    		{
				Class clientClass = clientLoader.loadClass( 
				 		"com.zalneno.adapter.sap.client."+clientName+"Client");
						
				return (RFCClient) clientClass.newInstance();
    		}
    		catch(ClassNotFoundException rcex)
    		{
    			throw new FunctionNotFoundException("Could not load Client class.", rcex);
    		}	    		    	
    	}
    }
    //-----------------------------------------------------------------------
    private static boolean isJavaIdentifier(String name)
    {
    	if(name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)))
    		return false;
    	for(int i = 1; i < name.length(); i++)
    	{
    		if(!Character.isJavaIdentifierPart(name.charAt(i)))
    			return false;
    	}
    	return true;
    }
    //-----------------------------------------------------------------------

}
//eof DefaultRFCClientManagerImpl.java
