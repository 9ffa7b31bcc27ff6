package com.zalneno.util.classloader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------------
// Loads classes from .class files under directories, asking the parent first
//--------------------------------------------------------------------------
public class DynamicClassLoader
	extends ClassLoader
{
	private List repositories = new ArrayList();
	private ClassLoader parentLoader;

	public DynamicClassLoader()
	{
		super(null);
	}

	public void setParent(ClassLoader parent)
	{
		this.parentLoader = parent;
	}

	/**
	 * The second argument is not used.
	 */
	public void addRepository(File directory, Object unused)
	{
		repositories.add(directory);
	}

	/**
	 * A class missing on one call is looked up again on the next, so a class file written in
	 * between is found.
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException
	{
		Class c = findLoadedClass(name);
		if(c == null && parentLoader != null)
		{
			try
			{
				c = parentLoader.loadClass(name);
			}
			catch(ClassNotFoundException cex)
			{
			}
		}
		if(c == null)
			c = findClass(name);
		if(resolve)
			resolveClass(c);
		return c;
	}

	protected Class findClass(String name)
		throws ClassNotFoundException
	{
		String path = name.replace('.', File.separatorChar) + ".class";
		for(int i = 0; i < repositories.size(); i++)
		{
			File file = new File((File)repositories.get(i), path);
			if(file.isFile())
			{
				try
				{
					byte[] bytes = Files.readAllBytes(file.toPath());
					return defineClass(name, bytes, 0, bytes.length);
				}
				catch(IOException ioe)
				{
					throw new ClassNotFoundException(name, ioe);
				}
			}
		}
		throw new ClassNotFoundException(name);
	}
}
//eof DynamicClassLoader.java
