package com.zalneno.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

//--------------------------------------------------------------------------
public class DefaultXMLValueBuilder
{
	/**
	 * Parses the text with the JDK parser and returns its root element; malformed XML throws.
	 */
	public XMLValue build(String xml)
		throws Exception
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Parser messages go to the exception only, not to standard error.
		builder.setErrorHandler(null);
		return new XMLValue(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}
}
//eof DefaultXMLValueBuilder.java
