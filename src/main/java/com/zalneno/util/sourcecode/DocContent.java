/*
 * Collects DocProperty lines, and write emits them as one Javadoc block with every line indented
 * by the same number of tabs through FileBuffer.appln.
 */
package com.zalneno.util.sourcecode;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------------
// A Javadoc comment written into a FileBuffer at a given indentation
//--------------------------------------------------------------------------
public class DocContent
{
	private FileBuffer buffer;
	private int tabs;
	private List properties = new ArrayList();

	private DocContent(FileBuffer buffer, int tabs)
	{
		this.buffer = buffer;
		this.tabs   = tabs;
	}

	public static DocContent create(FileBuffer buffer, int tabs)
	{
		return new DocContent(buffer, tabs);
	}

	public void addProperty(DocProperty property)
	{
		properties.add(property);
	}

	public void write()
	{
		buffer.appln(tabs, "/**");
		for(int i = 0; i < properties.size(); i++)
			buffer.appln(tabs, " * " + properties.get(i));
		buffer.appln(tabs, " */");
	}
}
//eof DocContent.java
