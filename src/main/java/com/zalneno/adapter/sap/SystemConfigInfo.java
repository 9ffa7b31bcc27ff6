/*
 * Holds the pool name "SAPAdapter" that the adapter and dispatcher also use literally; main only
 * creates an instance.
 */
package com.zalneno.adapter.sap;

//--------------------------------------------------------------------------
public class SystemConfigInfo
{
	public final static String POOLNAME = "SAPAdapter";
	
	public static void main(String[] args)
	{
		new SystemConfigInfo();
	}
}
//eof SystemConfigInfo.java
