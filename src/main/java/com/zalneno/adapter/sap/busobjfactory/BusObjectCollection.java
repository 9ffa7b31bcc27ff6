package com.zalneno.adapter.sap.busobjfactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
* Thread-Safe Generic Map implementation. Uses an ArrayList to store the objects
* and a SortedMap to map keys to their positions in that list.
*/
public final class BusObjectCollection{
	SortedMap keys;
	List objects;
	
	public BusObjectCollection() {
		super();
		keys = new TreeMap(new BusObjectStringComparator());
		objects = new ArrayList(50);
	}
	
	/**
	 * Refuses an existing key and returns false, keeping the first object. The stored value is the
	 * list index, so the first add maps to 0.
	 */
	public synchronized boolean add(Object obj, String key){
		if(keys.containsKey(key)) return(false);
		objects.add(obj);
		keys.put(key, new Integer(objects.size()-1));
		return(true);
	}
	
	/**
	 * Both structures are cleared together, so no key is left pointing past the end of the list.
	 */
	public synchronized void clear(){
		this.objects.clear();
		this.keys.clear();
	}
	
	/** Existence in this collection does check only the existence of the key
	 * attribute, not the object.
	 */
	public synchronized boolean exists(String key){
		return(keys.containsKey(key));
	}
	
	public synchronized Object getObject(int i){
		return(objects.get(i));
	}
	
	/**
	 * Returns null for an unknown key. Keys are compared exactly, with no case folding.
	 */
	public synchronized Object getObject(String key){
		if(!exists(key)) return(null);
		return(objects.get(((Integer)keys.get(key)).intValue()));
	}
	
	public Iterator getSeqIterator(){
		return(new BusObjectCollectionSeqIterator(this));
	}
	
	public Iterator getSortedIterator() {
		return(new BusObjectCollectionSortedIterator(this));
	}
	
	public synchronized int size() {
		return objects.size();
	}
}
