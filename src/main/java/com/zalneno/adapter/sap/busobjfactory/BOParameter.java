/*
 * Describes one business object parameter, holding its name, type code, length, decimals, offset,
 * default value and import, export and optional flags, and turns its integer type code into Java
 * source text: JCO getter names, Java type names, constant names, descriptions and test-value
 * expressions. Each text method comes as a pair: the no-argument form passes the object's own
 * dataType to the int form. The int form tests the code against the TYPE_ constants in turn and
 * returns a fallback for codes it does not list. Nested parameters live in three
 * BOParameterCollection instances keyed by upper-cased names, so lookups through the getters
 * ignore the case of the key.
 */
package com.zalneno.adapter.sap.busobjfactory;

import java.util.Iterator;

/**
* Object Type to hold BusinessObject parameters information.
*/
public final class BOParameter {
	//DATA TYPE
	public static int TYPE_BCD = 100;
	public static int TYPE_BYTE = 101;
	public static int TYPE_CHAR = 102;
	public static int TYPE_DATE = 103;
	public static int TYPE_EXCEPTION = 104;
	public static int TYPE_FLOAT = 105;
	public static int TYPE_INT = 106;
	public static int TYPE_INT1 = 107;
	public static int TYPE_INT2 = 108;
	/**
	 * TYPE_INVALID is both the starting dataType and the result of setDataType(String) for any
	 * code it does not recognise.
	 */
	public static int TYPE_INVALID = 109;
	public static int TYPE_NUM = 110;
	public static int TYPE_STRING = 111;
	public static int TYPE_STRUCTURE = 112;
	public static int TYPE_TABLE = 113;
	public static int TYPE_TIME = 114;
	public static int TYPE_XSTRING = 115;

	private String name = "";
	/**
	 * Until a setter runs, the text methods return their fallbacks for this code, such as
	 * "getUNKNOWN", "UNKNOWN" or "...".
	 */
	private int dataType = TYPE_INVALID;
	private String description = "";
	private boolean isOptional = false;
	private boolean isStructure; //field describes a structure?
	private boolean isImport = false; //field is import parameter?
	private boolean isExport = false; //field is export parameter?
	private boolean isTable; //field describes a table?
	private String tableName = "";
	private String fieldName = "";
	private int internalLength = 0;
	private int decimals = 0;
	private int offset = 0;
	private String defaultValue = "";
	/**
	 * Three separate keyed collections: structure fields are added with addStructureParameter,
	 * nested structures with addStructure and tables with addTable, and each of those methods
	 * upper-cases the key.
	 */
	BOParameterCollection structureParameterCollection = new BOParameterCollection();
	BOParameterCollection structureCollection = new BOParameterCollection();
	BOParameterCollection tableCollection = new BOParameterCollection();

	/**
	 * Package-private, so instances are built by code in this package and filled through the
	 * setters.
	 */
	BOParameter() {
	}
	
	/**
	 * Upper-cases the key before both the check and the insert, so "Item" and "ITEM" name the same
	 * entry and the first one added is kept; a null key throws NullPointerException.
	 */
	public void addStructure(BOParameter bop, String key){
		if(!this.structureCollection.exists(key.toUpperCase()))
			this.structureCollection.add(bop, key.toUpperCase());
	}
	
	/**
	 * Has no exists check, but BOParameterCollection.add refuses a key already present and returns
	 * false, which is dropped here, so a duplicate is ignored without notice.
	 */
	public void addStructureParameter(BOParameter bop, String key){
		this.structureParameterCollection.add(bop, key.toUpperCase());
	}
	
	public void addTable(BOParameter bop, String key){
		if(!this.tableCollection.exists(key.toUpperCase()))
			this.tableCollection.add(bop, key.toUpperCase());
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public String getDataTypeJCOCodeGetter() {
		return getDataTypeJCOCodeGetter(dataType);
	}
	/**
	 * INT, INT1 and INT2 all map to getInt, and CHAR, NUM and STRING all map to getString;
	 * TYPE_INVALID gives "getUNKNOWN", while any unlisted code, TYPE_EXCEPTION included, gives
	 * "UNKNOWN".
	 */
	public String getDataTypeJCOCodeGetter(int dt) {
		if(dt==TYPE_BCD)
			return "getBigDecimal";
		if(dt==TYPE_BYTE)
			return "getByteArray";
		if(dt==TYPE_CHAR)
			return "getString";
		if(dt==TYPE_DATE)
			return "getDate";
		if(dt==TYPE_FLOAT)
			return "getDouble";
		if(dt==TYPE_INT)
			return "getInt";
		if(dt==TYPE_INT1)
			return "getInt";
		if(dt==TYPE_INT2)
			return "getInt";
		if(dt==TYPE_INVALID)
			return "getUNKNOWN";
		if(dt==TYPE_NUM)
			return "getString";
		if(dt==TYPE_STRING)
			return "getString";
		if(dt==TYPE_STRUCTURE)
			return "getStructure";
		if(dt==TYPE_TABLE)
			return "getTable";
		if(dt==TYPE_TIME)
			return "getTime";
		if(dt==TYPE_XSTRING)
			return "getByteArray";
		return "UNKNOWN";
	}
	
	public String getDataTypeJCOCodeJavaType() {
		return getDataTypeJCOCodeJavaType(dataType);
	}
	/**
	 * Gives the Java type that matches the getter above; for example TYPE_TIME pairs getTime with
	 * Date, and TYPE_FLOAT pairs getDouble with double.
	 */
	public String getDataTypeJCOCodeJavaType(int dt) {
		if(dt==TYPE_BCD)
			return "BigDecimal";
		if(dt==TYPE_BYTE)
			return "byte[]";
		if(dt==TYPE_CHAR)
			return "String";
		if(dt==TYPE_DATE)
			return "Date";
		if(dt==TYPE_FLOAT)
			return "double";
		if(dt==TYPE_INT)
			return "int";
		if(dt==TYPE_INT1)
			return "int";
		if(dt==TYPE_INT2)
			return "int";
		if(dt==TYPE_INVALID)
			return "UNKNOWN";
		if(dt==TYPE_NUM)
			return "String";
		if(dt==TYPE_STRING)
			return "String";
		if(dt==TYPE_STRUCTURE)
			return "JCO.Structure";
		if(dt==TYPE_TABLE)
			return "JCO.Table";
		if(dt==TYPE_TIME)
			return "Date";
		if(dt==TYPE_XSTRING)
			return "byte[]";
		return "UNKNOWN";
	}
	
	public String getDataTypeJCOCodeTestValue() {
		return getDataTypeJCOCodeTestValue(dataType);
	}
	
	public String getDataTypeJCOCodeTestXMLValue() {
		return getDataTypeJCOCodeTestXMLValue(dataType);
	}
	
	/**
	 * Builds a source expression that reads the value from a variable named after this parameter
	 * plus "_XMLValue", passing getValue a fallback: for name "QTY", TYPE_INT and an empty
	 * defaultValue the result is Integer.parseInt(QTY_XMLValue.getValue("0")). defaultValue is
	 * placed between quotes as it stands; structure, table, exception and invalid codes give
	 * "...".
	 */
	public String getDataTypeJCOCodeTestXMLValue(int dt) {
		if(dt==TYPE_BCD)
			return "new BigDecimal("+getName()+"_XMLValue.getValue(\"0\"))";
		// Byte types ignore the XML value and allocate internalLength bytes; an internalLength of
		// 16 gives new byte[16].
		if(dt==TYPE_BYTE||dt==TYPE_XSTRING)
			return "new byte["+this.internalLength+"]";
		if(dt==TYPE_CHAR)
			return getName()+"_XMLValue.getValue(\""+this.defaultValue+"\")";
		if(dt==TYPE_DATE||dt==TYPE_TIME)
			return "new Date("+getName()+"_XMLValue.getValue(\" \"))";
		if(dt==TYPE_FLOAT){
			if(!this.defaultValue.equals(""))
				return "Float.parseFloat("+getName()+"_XMLValue.getValue(\""+this.defaultValue+"\"))";
			else
				return "Float.parseFloat("+getName()+"_XMLValue.getValue(\"1.0\"))";
		}
		if(dt==TYPE_INT||dt==TYPE_INT1||dt==TYPE_INT2){
			if(!this.defaultValue.equals(""))
				return "Integer.parseInt("+getName()+"_XMLValue.getValue(\""+this.defaultValue+"\"))";
			else
				return "Integer.parseInt("+getName()+"_XMLValue.getValue(\"0\"))";
		}
		if(dt==TYPE_INVALID)
			return "...";
		if(dt==TYPE_NUM){
			if(!this.defaultValue.equals(""))
				return getName()+"_XMLValue.getValue(\""+this.defaultValue+"\")";
			else
				return getName()+"_XMLValue.getValue(\""+0+"\")";
		}
		if(dt==TYPE_STRING)
			return getName()+"_XMLValue.getValue(\""+this.defaultValue+"\")";
		return "...";
	}
	
	/**
	 * Builds the expression from defaultValue alone. FLOAT and the integer types return the
	 * default text bare, or "1.0" and "0" when it is empty. CHAR, NUM and STRING wrap it in new
	 * String(...); NUM substitutes "0" for an empty default, but CHAR and STRING keep the empty
	 * string.
	 */
	public String getDataTypeJCOCodeTestValue(int dt) {
		if(dt==TYPE_BCD)
			return "new BigDecimal(0)";
		if(dt==TYPE_BYTE||dt==TYPE_XSTRING)
			return "new byte["+this.internalLength+"]";
		if(dt==TYPE_CHAR)
			return "new String(\""+this.defaultValue+"\")";
		if(dt==TYPE_DATE||dt==TYPE_TIME)
			return "new Date()";
		if(dt==TYPE_FLOAT){
			if(!this.defaultValue.equals(""))
				return this.defaultValue;
			else
				return "1.0";
		}
		if(dt==TYPE_INT||dt==TYPE_INT1||dt==TYPE_INT2){
			if(!this.defaultValue.equals(""))
				return this.defaultValue;
			else
				return "0";
		}
		if(dt==TYPE_INVALID)
			return "...";
		if(dt==TYPE_NUM){
			if(!this.defaultValue.equals(""))
				return "new String(\""+this.defaultValue+"\")";
			else
				return "new String(\"0\")";
		}
		if(dt==TYPE_STRING)
			return "new String(\""+this.defaultValue+"\")";
		return "...";
	}
	
	public String getDataTypeJCOCodeText() {
		return getDataTypeJCOCodeText(dataType);
	}
	
	/**
	 * Returns the constant's own name, so generated code can refer to the type by name; unlike the
	 * getter and Java-type maps, it also covers TYPE_EXCEPTION.
	 */
	public String getDataTypeJCOCodeText(int dt) {
		if(dt==TYPE_BCD)
			return "TYPE_BCD";
		if(dt==TYPE_BYTE)
			return "TYPE_BYTE";
		if(dt==TYPE_CHAR)
			return "TYPE_CHAR";
		if(dt==TYPE_DATE)
			return "TYPE_DATE";
		if(dt==TYPE_EXCEPTION)
			return "TYPE_EXCEPTION";
		if(dt==TYPE_FLOAT)
			return "TYPE_FLOAT";
		if(dt==TYPE_INT)
			return "TYPE_INT";
		if(dt==TYPE_INT1)
			return "TYPE_INT1";
		if(dt==TYPE_INT2)
			return "TYPE_INT2";
		if(dt==TYPE_INVALID)
			return "TYPE_INVALID";
		if(dt==TYPE_NUM)
			return "TYPE_NUM";
		if(dt==TYPE_STRING)
			return "TYPE_STRING";
		if(dt==TYPE_STRUCTURE)
			return "TYPE_STRUCTURE";
		if(dt==TYPE_TABLE)
			return "TYPE_TABLE";
		if(dt==TYPE_TIME)
			return "TYPE_TIME";
		if(dt==TYPE_XSTRING)
			return "TYPE_XSTRING";
		return "UNKNOWN";
	}
	
	public String getDataTypeText() {
		return getDataTypeText(dataType);
	}
	
	/**
	 * Returns "Unknown Data Type" for any code outside the sixteen TYPE_ constants.
	 */
	public String getDataTypeText(int dt) {
		if(dt==TYPE_BCD)
			return "Packed BCD number, any length between 1 and 16 bytes.";
		if(dt==TYPE_BYTE)
			return "Raw data, binary, fixed length, zero padded.";
		if(dt==TYPE_CHAR)
			return "1-byte or multibyte character.Fixed sized, blank padded.";
		if(dt==TYPE_DATE)
			return "Date ( YYYYYMMDD ).";
		if(dt==TYPE_EXCEPTION)
			return "ABAP exception.";
		if(dt==TYPE_FLOAT)
			return "Floating point,double precission.";
		if(dt==TYPE_INT)
			return "4-byte integer.";
		if(dt==TYPE_INT1)
			return "1-byte integer.";
		if(dt==TYPE_INT2)
			return "2-byte integer.";
		if(dt==TYPE_INVALID)
			return "The field info does not contain a valid JCO type";
		if(dt==TYPE_NUM)
			return "Digits, fixed size,'0' padded.";
		if(dt==TYPE_STRING)
			return "UTF8 encoded string of variable length.";
		if(dt==TYPE_STRUCTURE)
			return "A heterogeneous structure.";
		if(dt==TYPE_TABLE)
			return "A Table.";
		if(dt==TYPE_TIME)
			return "Time (HHMMSS).";
		if(dt==TYPE_XSTRING)
			return "Byte array of variable length.";
		return "Unknown Data Type";
	}
	
	public int getDecimals() {
		return decimals;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public int getInternalLength() {
		return internalLength;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOffset() {
		return offset;
	}
	
	/**
	 * Returns null when no entry has the upper-cased key, because getObject checks exists first.
	 */
	public BOParameter getStructure(String key){
		return (BOParameter)this.structureCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getStructureIterator() {
		return this.structureCollection.getSeqIterator();
	}
	
	public BOParameter getStructureParameter(String key){
		return (BOParameter)this.structureParameterCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getStructureParameterIterator() {
		return this.structureParameterCollection.getSeqIterator();
	}
	
	public BOParameter getTable(String key){
		return (BOParameter)this.tableCollection.getObject(key.toUpperCase());
	}
	
	public Iterator getTableIterator() {
		return this.tableCollection.getSeqIterator();
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public boolean isExport() {
		return isExport;
	}
	
	public boolean isImport() {
		return isImport;
	}
	
	/**
	 * Derived from isOptional rather than stored, so the two flags can never disagree.
	 */
	public boolean isMandatory() {
		return (!isOptional());
	}
	
	public boolean isOptional() {
		return isOptional;
	}
	
	public void setChildBOParameter(String string) {
	}
	
	/**
	 * Stores the code without checking it against the TYPE_ constants; an unlisted value makes
	 * each text method return its fallback.
	 */
	public void setDataType(int i) {
		dataType = i;
	}
	
	/**
	 * Maps an ABAP type code to the matching TYPE_ constant.
	 */
	public void setDataType(String dc) {
		// Codes match exactly and case-sensitively, so "c" or " C" falls through to TYPE_INVALID,
		// as does any unlisted code, and a null dc throws NullPointerException. No branch yields
		// TYPE_STRUCTURE or TYPE_EXCEPTION; only setDataType(int) can set those.
		if(dc.equals("C")) {
			dataType = TYPE_CHAR;
		} else if(dc.equals("g")) {
			dataType = TYPE_STRING;
		} else if(dc.equals("N")) {
			dataType = TYPE_NUM;
		} else if(dc.equals("D")) {
			dataType = TYPE_DATE;
		} else if(dc.equals("T")) {
			dataType = TYPE_TIME;
		} else if(dc.equals("I")) {
			dataType = TYPE_INT;
		} else if(dc.equals("b")) {
			dataType = TYPE_INT1;
		} else if(dc.equals("s")) {
			dataType = TYPE_INT2;
		} else if(dc.equals("F")) {
			dataType = TYPE_FLOAT;
		} else if(dc.equals("P")) {
			dataType = TYPE_BCD;
		} else if(dc.equals("X")) {
			dataType = TYPE_BYTE;
		} else if(dc.equals("y")) {
			dataType = TYPE_XSTRING;
		} else if(dc.equals("h")) {
			dataType = TYPE_TABLE;
		} else {
			dataType = TYPE_INVALID;
		}
	}
	
	public void setDecimals(int i) {
		decimals = i;
	}
	
	public void setDefaultValue(String string) {
		defaultValue = string;
	}
	
	public void setDescription(String string) {
		description = string;
	}
	
	public void setFieldName(String string) {
		fieldName = string;
	}
	
	public void setInternalLength(int i) {
		internalLength = i;
	}
	
	public void setIsExport(boolean b) {
		isExport = b;
	}
	
	public void setIsImport(boolean b) {
		isImport = b;
	}
	
	/**
	 * @param isOptional The isOptional to set.
	 */
	public void setIsOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}
	
	public void setName(String string) {
		name = string;
	}
	
	public void setOffset(int i) {
		offset = i;
	}
	
	public void setTableName(String string) {
		tableName = string;
	}
}
