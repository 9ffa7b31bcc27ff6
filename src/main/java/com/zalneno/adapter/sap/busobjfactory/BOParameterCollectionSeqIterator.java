/*
 * Walks a BOParameterCollection by position from 0 upward: next reads getObject at pos and then
 * advances it, and hasNext asks size on every call, so the walk ends once pos reaches the size at
 * that moment.
 */
package com.zalneno.adapter.sap.busobjfactory;

import java.util.Iterator;

/**
* BOParameterCollection Iterator - Insertion Order
*/
final class BOParameterCollectionSeqIterator implements Iterator{
	int pos = 0;
	BOParameterCollection bopc;
	
	public BOParameterCollectionSeqIterator(BOParameterCollection bopc){
		this.bopc = bopc;
	}
	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext(){
		return pos < bopc.size();
	}
	
	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		return bopc.getObject(pos++);
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove(){
	}
}
