/*
 * Produces and compiles Java source for a named client class. generateClient has the BusObjFactory
 * explore the named business object and generate a class <name>Client in package
 * com.zalneno.adapter.sap.client with "." as its path argument, then compiles the result with a
 * compiler set to GBK encoding and the running class path. One generator is shared through
 * getInstance, and its factory, client and compiler are static.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.sap.busobjfactory.BusObjFactory;
import com.zalneno.adapter.sap.busobjfactory.BusObject;
import com.zalneno.adapter.sap.busobjfactory.BusObjectFactoryException;
import com.zalneno.util.compiler.JavaCompiler;
import com.zalneno.util.compiler.SunJavaCompiler;
import com.sap.mw.jco.JCO;

//--------------------------------------------------------------------------
public class GenerateClientFile
{
	private static BusObjFactory busobjFactory;
	private static JCO.Client  client;
	private static GenerateClientFile generator;
	private static JavaCompiler compiler;
	
	/**
	 * Client, factory and compiler are stored statically. A setup exception is printed and thrown
	 * on, so getInstance caches no half-built instance and tries again on its next call.
	 */
	protected GenerateClientFile(JCO.Client client)
	{
		try
		{
			GenerateClientFile.client = client;
			busobjFactory = new BusObjFactory(client);
			compiler = new SunJavaCompiler();
			compiler.setEncoding("GBK");
			compiler.setClasspath(System.getProperty("java.class.path"));
			compiler.setMsgOutput(System.out);
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
			throw new IllegalStateException("Client generator setup failed: " + e.getMessage(), e);
		}
	}
	
	/**
	 * The client argument takes effect only when no generator exists yet;
	 * DefaultRFCClientManagerImpl calls this only inside its lock.
	 */
	public static GenerateClientFile getInstance(JCO.Client client)
	{
		if(generator == null)
		generator = new GenerateClientFile(client);
		
		return generator;
	}
	
	public void generateClient(String clientName)
		throws FunctionNotFoundException
	{
		// Same identifier rule as the client manager, since the name is spliced into a class name:
		// "Foo" yields FooClient and "a.b" is rejected.
		if(!isJavaIdentifier(clientName))
			throw new FunctionNotFoundException("Invalid Client name: " + clientName);
		
		try
		{
			busobjFactory.setLanguage("E");
			BusObject bo = busobjFactory.exploreBusObject(clientName);
			String javaFiles = busobjFactory.generateBusObject(bo, clientName+"Client", "com.zalneno.adapter.sap.client", ".");

			/** compile client java file */
			compiler.compile(javaFiles);
		}
		catch(BusObjectFactoryException bex)
		{
			throw new FunctionNotFoundException("Function NotFound Exception.", bex);
		}
	}
	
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
}
//eof GenerateClientFile.java
