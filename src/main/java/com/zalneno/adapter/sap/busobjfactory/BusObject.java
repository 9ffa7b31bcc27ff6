/*
 * Holds one business object's name, group and description together with its import parameters,
 * export parameters, structures, tables and named exceptions. Parameters go into four
 * BOParameterCollection instances and exceptions into a Hashtable of BusObjectException objects.
 * All of them are keyed by upper-cased names, so add and lookup calls agree whatever case callers
 * use. Only the three-argument constructor creates these containers.
 */
package com.zalneno.adapter.sap.busobjfactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
* Object Type to hold JCO BusinessObject information.
*/
public final class BusObject {
	String name = "";
	String group = "";
	String description = "";
	BOParameterCollection importParameterCollection;
	BOParameterCollection exportParameterCollection;
	BOParameterCollection structureCollection;
	BOParameterCollection tableCollection;
	//Hashtable to hold bo exceptionsCollection (TYPE_EXCEPTION)
	Hashtable exceptionsCollection = null;
	
	/**
	 * Leaves the four collections and exceptionsCollection null, so any add, get, size or clear
	 * call on an object built this way throws NullPointerException.
	 */
	public BusObject(){
	}
	
	public BusObject(String name, String group, String description){
		this.name = name;
		this.group = group;
		this.description = description;
		this.importParameterCollection = new BOParameterCollection();
		this.exportParameterCollection = new BOParameterCollection();
		this.structureCollection = new BOParameterCollection();
		this.tableCollection = new BOParameterCollection();
		this.exceptionsCollection = new Hashtable();
	}
	
	/**
	 * Stores the exception under its upper-cased name and gives the BusObjectException that same
	 * name; Hashtable.put replaces an earlier exception with the same key, whereas the parameter
	 * collections keep the first entry.
	 */
	public void addException(String name, String description){
		BusObjectException boex = new BusObjectException(name.toUpperCase(), description);
		exceptionsCollection.put(name.toUpperCase(), boex);
	}
	
	/**
	 * BOParameterCollection.add refuses a duplicate key and this method drops its false result, so
	 * the first parameter under a key stays.
	 */
	public void addExportParameter(BOParameter bop, String key){
		this.exportParameterCollection.add(bop, key.toUpperCase());
	}
	
	public void addImportParameter(BOParameter bop, String key){
		this.importParameterCollection.add(bop, key.toUpperCase());
	}
	
	public void addStructure(BOParameter bop, String key){
		this.structureCollection.add(bop, key.toUpperCase());
	}
	
	public void addTable(BOParameter bop, String key){
		this.tableCollection.add(bop, key.toUpperCase());
	}
	
	/**
	 * Empties every container but keeps name, group and description.
	 */
	public void clear(){
		this.importParameterCollection.clear();
		this.exportParameterCollection.clear();
		this.structureCollection.clear();
		this.tableCollection.clear();
		this.exceptionsCollection.clear();
	}
	
	public boolean existsException(String key){
		return this.exceptionsCollection.containsKey(key.toUpperCase());
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * The exception must exist, which existsException checks; otherwise get returns null and
	 * calling getDescription on it throws NullPointerException.
	 */
	public String getException(String exceptionID) {
		BusObjectException boex = (BusObjectException)exceptionsCollection.get(exceptionID.toUpperCase());
		return boex.getDescription();
	}
	
	/**
	 * Returns the Hashtable this object holds, not a copy, so changes made through it are seen
	 * here.
	 */
	public Hashtable getExceptionCollection() {
		return this.exceptionsCollection;
	}
	
	/** Returns an enumeration of exceptionsCollection IDs.
	 */
	public Enumeration getExceptionKeys() {
		return exceptionsCollection.keys();
	}
	
	/** Returns an enumeration of the BusObjectException objects.
	 */
	public Enumeration getExceptions() {
		return exceptionsCollection.elements();
	}
	
	public BOParameter getExportParameter(String key){
		return (BOParameter)this.exportParameterCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getExportParameterIterator() {
		return this.exportParameterCollection.getSeqIterator();
	}
	
	public int getExportParameterSize(){
		return this.exportParameterCollection.size();
	}
	
	public String getGroup() {
		return group;
	}
	
	public BOParameter getImportParameter(String key){
		return (BOParameter)this.importParameterCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getImportParameterIterator() {
		return this.importParameterCollection.getSeqIterator();
	}
	
	public int getImportParameterSize(){
		return this.importParameterCollection.size();
	}
	
	public String getName() {
		return name;
	}
	
	public BOParameter getStructure(String key){
		return (BOParameter)this.structureCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getStructureIterator() {
		return this.structureCollection.getSeqIterator();
	}
	
	public int getStructureSize(){
		return this.structureCollection.size();
	}
	
	public BOParameter getTable(String key){
		return (BOParameter)this.tableCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getTableIterator() {
		return this.tableCollection.getSeqIterator();
	}
	
	public int getTableSize(){
		return this.tableCollection.size();
	}
	
	public void setDescription(String string) {
		description = string;
	}
	
	public void setGroup(String string) {
		group = string;
	}
	
	public void setName(String string) {
		name = string;
	}
}
