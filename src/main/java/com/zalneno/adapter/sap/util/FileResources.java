/*
 * Loads an image icon by name from a fixed resource folder and returns null when no such resource
 * exists.
 */
package com.zalneno.adapter.sap.util;

import java.io.InputStream;

import javax.swing.ImageIcon;

public class FileResources
{
	/**
	 * Resolved from the class loader's root, so it has no leading slash.
	 */
	String resourcepath = "com/zalneno/adapter/sap/tools/image/";

	public FileResources()
	{
	}

	public ImageIcon getIcon(String name)
	{
		byte bytes[] = null;
		try
		{
			InputStream is = getClass().getClassLoader().getResourceAsStream(resourcepath + name);
			if (is == null) return null;
			bytes = new byte[is.available()];
			is.read(bytes, 0, bytes.length);
			is.close();
		} catch (Throwable throwable)
		{
			throwable.printStackTrace();
		}
		return new ImageIcon(bytes, name);
	}
}
