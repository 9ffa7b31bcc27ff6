package com.zalneno.util.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//--------------------------------------------------------------------------
// Read-only view of one XML element
//--------------------------------------------------------------------------
public class XMLValue
{
	private Element element;

	public XMLValue(Element element)
	{
		this.element = element;
	}

	public String getName()
	{
		return element.getTagName();
	}

	/**
	 * The first child element of that name, or null when there is none.
	 */
	public XMLValue getChild(String name)
	{
		for(Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node instanceof Element && ((Element)node).getTagName().equals(name))
				return new XMLValue((Element)node);
		}
		return null;
	}

	/**
	 * The child elements of that name in document order.
	 */
	public Iterator getChildren(String name)
	{
		ArrayList children = new ArrayList();
		for(Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node instanceof Element && ((Element)node).getTagName().equals(name))
				children.add(new XMLValue((Element)node));
		}
		return children.iterator();
	}

	/**
	 * The element's text; an element without text gives the default.
	 */
	public String getValue(String defaultValue)
	{
		String text = element.getTextContent();
		if(text == null || text.length() == 0)
			return defaultValue;
		return text;
	}
}
//eof XMLValue.java
