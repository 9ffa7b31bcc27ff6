package com.zalneno.adapter.sap.busobjfactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
		// objects come out sorted by key rather than in insertion order. The objects are taken
		// under the collection's lock, so a concurrent add or clear cannot disturb the walk.
		List sorted = new ArrayList();
		synchronized(bopc){
			for(Iterator keys = bopc.keys.values().iterator(); keys.hasNext();)
				sorted.add(bopc.objects.get(((Integer)keys.next()).intValue()));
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
