/*
 * Runs the JDK's javac in-process with the set encoding, classpath and source paths, sending its
 * messages and errors to the chosen stream, System.out by default.
 */
package com.zalneno.util.compiler;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

//--------------------------------------------------------------------------
// JavaCompiler on the JDK's own compiler
//--------------------------------------------------------------------------
public class SunJavaCompiler
	implements JavaCompiler
{
	private String encoding;
	private String classpath;
	private PrintStream out = System.out;

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setClasspath(String classpath)
	{
		this.classpath = classpath;
	}

	public void setMsgOutput(PrintStream out)
	{
		this.out = out;
	}

	public void compile(String files)
	{
		List args = new ArrayList();
		if(encoding != null)
		{
			args.add("-encoding");
			args.add(encoding);
		}
		if(classpath != null)
		{
			args.add("-classpath");
			args.add(classpath);
		}
		// Trimmed and split on runs of spaces: " A.java  B.java" gives A.java and B.java, so a
		// path that contains a space is split too.
		args.addAll(Arrays.asList(files.trim().split(" +")));

		// Null when running on a JRE, which has no compiler.
		javax.tools.JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if(javac == null)
		{
			out.println("No Java compiler available: run on a JDK");
			return;
		}
		javac.run(null, out, out, (String[])args.toArray(new String[args.size()]));
	}
}
//eof SunJavaCompiler.java
