/*
 * Walks a BusObjectCollection by index from 0 up: next reads getObject at pos and then advances
 * it, and hasNext asks size on each call, so it ends once pos reaches the size at that moment.
 */
package com.zalneno.adapter.sap.busobjfactory;

import java.util.Iterator;

/**
* BusObjectCollection Iterator - Insertion Order
*/
final class BusObjectCollectionSeqIterator implements Iterator{
	int pos = 0;
	BusObjectCollection boc;
	
	public BusObjectCollectionSeqIterator(BusObjectCollection boc){
		this.boc = boc;
	}
	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext(){
		return pos < boc.size();
	}
	
	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		return boc.getObject(pos++);
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove(){
	}
}
