package com.zalneno.adapter.sap.busobjfactory;

import com.zalneno.util.CascadingException;

/**
* Raised by BusObjFactory; the message is what the composer shows.
*/
public class BusObjectFactoryException extends CascadingException {

	public BusObjectFactoryException(String message){
		super(message, null);
	}

	/**
	 * Takes the message of the wrapped exception, so an ABAP exception shows its key.
	 */
	public BusObjectFactoryException(Exception ex){
		super(ex.getMessage(), ex);
	}
}
