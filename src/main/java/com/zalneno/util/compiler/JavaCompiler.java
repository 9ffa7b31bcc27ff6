package com.zalneno.util.compiler;

import java.io.PrintStream;

//--------------------------------------------------------------------------
public interface JavaCompiler
{
	public void setEncoding(String encoding);
	public void setClasspath(String classpath);
	/**
	 * Compiler messages are written here.
	 */
	public void setMsgOutput(PrintStream out);
	/**
	 * files holds source paths separated by spaces; class files are written beside their sources.
	 */
	public void compile(String files);
}
//eof JavaCompiler.java
