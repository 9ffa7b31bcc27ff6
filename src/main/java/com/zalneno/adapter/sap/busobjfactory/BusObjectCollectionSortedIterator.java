package com.zalneno.adapter.sap.busobjfactory;

import java.util.Iterator;
import java.util.Map;

/**
* BusObjectCollection Iterator - Sorted Order
*/
final class BusObjectCollectionSortedIterator implements Iterator{
	Iterator it;
	BusObjectCollection boc;
	
	@SuppressWarnings("unused")
	private BusObjectCollectionSortedIterator(){
		
	}
	
	public BusObjectCollectionSortedIterator(BusObjectCollection boc){
		this.boc = boc;
		// Follows the key order of the TreeMap and looks up each object by its stored index,
		// giving key order instead of insertion order.
		it = boc.keys.entrySet().iterator();
	}
	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext(){
		return it.hasNext();
	}
	
	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		return boc.getObject(((Integer)((Map.Entry)it.next()).getValue()).intValue());
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove(){
	}
}
