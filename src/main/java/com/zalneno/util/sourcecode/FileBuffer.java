package com.zalneno.util.sourcecode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import javax.lang.model.SourceVersion;

//--------------------------------------------------------------------------
// Collects the lines of one generated source file
//--------------------------------------------------------------------------
public class FileBuffer
{
	/**
	 * Generated files are compiled with this encoding (see GenerateClientFile).
	 */
	private final static String ENCODING = "GBK";
	private final static String LINE_SEP = System.getProperty("line.separator");

	private StringBuffer buffer = new StringBuffer();
	/**
	 * Names handed out by calcName, so that each call within this buffer gives a new one.
	 */
	private Set usedNames = new HashSet();

	public void appln()
	{
		buffer.append(LINE_SEP);
	}

	public void appln0Tab(String line)
	{
		appln(0, line);
	}

	public void appln1Tab(String line)
	{
		appln(1, line);
	}

	public void appln2Tab(String line)
	{
		appln(2, line);
	}

	public void appln3Tab(String line)
	{
		appln(3, line);
	}

	public void appln4Tab(String line)
	{
		appln(4, line);
	}

	void appln(int tabs, String line)
	{
		for(int i = 0; i < tabs; i++)
			buffer.append('\t');
		buffer.append(line).append(LINE_SEP);
	}

	/**
	 * A legal local variable name for the given name. Illegal characters become '_', a keyword or
	 * a name already handed out gets a number: "ITAB", then "ITAB1".
	 */
	public String calcName(String name)
	{
		StringBuffer legal = new StringBuffer();
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			legal.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if(legal.length() == 0 || !Character.isJavaIdentifierStart(legal.charAt(0)))
			legal.insert(0, '_');

		String base = legal.toString();
		String result = base;
		for(int n = 1; usedNames.contains(result) || SourceVersion.isKeyword(result); n++)
			result = base + n;
		usedNames.add(result);
		return result;
	}

	/**
	 * Creates the directory when needed and writes the buffer to the file in GBK.
	 */
	public void writeFile(String directory, String fileName)
		throws IOException
	{
		File dir = new File(directory);
		if(!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Could not create directory " + directory);

		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), ENCODING);
		try
		{
			writer.write(buffer.toString());
		}
		finally
		{
			writer.close();
		}
	}
}
//eof FileBuffer.java
