package com.zalneno.adapter.sap.busobjfactory;

import java.util.Iterator;
import java.util.Map;

/**
* BOParameterCollection Iterator - Sorted Order
*/
final class BOParameterCollectionSortedIterator implements Iterator{
	Iterator it;
	BOParameterCollection bopc;
	
	@SuppressWarnings("unused")
	private BOParameterCollectionSortedIterator(){
		
	}
	
	public BOParameterCollectionSortedIterator(BOParameterCollection bopc){
		this.bopc = bopc;
		// Walks the keys in comparator order and resolves each one through its stored index, so
		// objects come out sorted by key rather than in insertion order.
		it = bopc.keys.entrySet().iterator();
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
		return bopc.getObject(((Integer)((Map.Entry)it.next()).getValue()).intValue());
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove(){
	}
}
