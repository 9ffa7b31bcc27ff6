package com.zalneno.util.sourcecode;

//--------------------------------------------------------------------------
// One line of a Javadoc comment: plain text, or a tag with its text
//--------------------------------------------------------------------------
public class DocProperty
{
	private String tag;
	private String text;

	private DocProperty(String tag, String text)
	{
		this.tag  = tag;
		this.text = text;
	}

	public static DocProperty create(String text)
	{
		return new DocProperty(null, text);
	}

	/**
	 * Written as "@tag text"; the tag may be given with or without its '@'.
	 */
	public static DocProperty create(String tag, String text)
	{
		return new DocProperty(tag.startsWith("@") ? tag : "@" + tag, text);
	}

	public String toString()
	{
		if(tag == null)
			return text;
		return tag + " " + text;
	}
}
//eof DocProperty.java
