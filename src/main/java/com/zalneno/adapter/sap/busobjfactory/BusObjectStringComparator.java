package com.zalneno.adapter.sap.busobjfactory;

import java.io.Serializable;
import java.util.Comparator;

final class BusObjectStringComparator implements Comparator, Serializable {
	/**
	 * Plain String ordering, which is case-sensitive. Non-String keys throw ClassCastException.
	 */
	public int compare(Object obj1, Object obj2){
		return(((String)obj1).compareTo((String)obj2));
	}
}
