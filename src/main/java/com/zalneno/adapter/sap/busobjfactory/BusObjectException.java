package com.zalneno.adapter.sap.busobjfactory;

/**
* Object Type to hold one ABAP exception of a function module.
*/
public final class BusObjectException {
	private String name;
	private String description;

	public BusObjectException(String name, String description){
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
