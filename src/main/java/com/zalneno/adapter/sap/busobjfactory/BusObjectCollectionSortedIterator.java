package com.zalneno.adapter.sap.busobjfactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
		// giving key order instead of insertion order. The objects are taken under the
		// collection's lock, so a concurrent add or clear cannot disturb the walk.
		List sorted = new ArrayList();
		synchronized(boc){
			for(Iterator keys = boc.keys.values().iterator(); keys.hasNext();)
				sorted.add(boc.objects.get(((Integer)keys.next()).intValue()));
		}
		it = sorted.iterator();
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
		return it.next();
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove(){
	}
}
