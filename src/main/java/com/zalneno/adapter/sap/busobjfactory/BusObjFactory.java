/*
 * Reads the interface of an SAP remote function module over a JCo connection and writes Java
 * source files that call that module. setConnection checks the partner release and builds a
 * repository over the connection. exploreBusObject and exploreBusObjects use RFC_FUNCTION_SEARCH
 * to find modules, and the second one fills a shared collection. generateBusObject then runs
 * initBusObject, initStructures and generateCode in that order: the first two load parameters and
 * dictionary fields into a BusObject, and the third turns them into a client class, an RFM class,
 * and one class per structure and per table. isBapiReturnCodeSuccessful records the first failing
 * message in the public type, code and message fields.
 */
package com.zalneno.adapter.sap.busobjfactory;

import com.zalneno.util.sourcecode.DocContent;
import com.zalneno.util.sourcecode.DocProperty;
import com.zalneno.util.sourcecode.FileBuffer;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds one connection, its repository, its logon language and its partner release, and uses them
 * both to query module metadata and to drive FileBuffer and DocContent when emitting source text.
 * setConnection is private and only the constructor calls it, so an instance stays bound to the
 * connection it was built with until reset is called.
 */
public class BusObjFactory {

    static boolean done = false;
    /**
     * Set by setConnection only after the release check passes, and set back to null by reset.
     * Every remote call made by this class, including searches, interface reads, structure reads
     * and the ping, runs through it.
     */
    private JCO.Client connection = null;
    /**
     * Built over the connection in setConnection. createFunction reads function templates from it,
     * so it must be set before any search, interface read or generation step.
     */
    private IRepository repository;
    /**
     * Partner release string read from the connection. processStructure compares it as a string
     * with "40B" to choose which structure definition module to call.
     */
    private String sapRelease;
    /**
     * Sent as LANGUAGE to the search and interface modules. reset sets it to "E", setConnection
     * then takes the connection's logon language, and setLanguage can replace it later.
     */
    private String language;

    /**
     * Collection keyed by function name that exploreBusObjects adds to. setConnection creates it
     * and reset sets it to null, so exploreBusObjects needs a successful setConnection with no
     * reset afterwards.
     */
    BusObjectCollection boc = null;

    /**
     * Names of the .java files written by the current generateBusObject call, in write order: the
     * client class, the RFM class, then one file per structure and one per table. It is cleared at
     * the start of every generateBusObject call, so it lists only the latest run.
     */
    Vector generateFileList = null;

    /**
     * Ends the expression that the generated response wraps around each exported value, so that
     * "&", "<" and ">" in a value are written as entities and the response stays well-formed XML.
     */
    private static final String XML_ESCAPED = ").replace(\"&\", \"&amp;\").replace(\"<\", \"&lt;\").replace(\">\", \"&gt;\")";

    // -- Return Type
    public static int RETURN_TYPE_SUCCESS = 100;
    public static int RETURN_TYPE_ERROR = 101;
    public static int RETURN_TYPE_WARNING = 102;
    public static int RETURN_TYPE_INFO = 103;
    public static int RETURN_TYPE_ABORT = 104;

    // ---------------------
    // Fields
    // ---------------------
    public int type = RETURN_TYPE_SUCCESS;
    /**
     * isBapiReturnCodeSuccessful copies code and message from the failing RETURN structure or from
     * the first failing table row. Neither they nor type are cleared when a later call succeeds,
     * so they keep the values of the last failure.
     */
    public String code = "";
    public String message = "";

    /**
     * setConnection runs first and throws on a null connection or a release below the check, in
     * which case no instance is returned. The file list is created only after the connection has
     * been accepted.
     */
    public BusObjFactory(JCO.Client conn) throws BusObjectFactoryException {
        setConnection(conn);

        generateFileList = new Vector();
    }

    /**
     * Short alias used inside the long generator expressions. It returns exactly what
     * convertFirstCharToUpper returns.
     */
    private String cFCTU(String str){
    	return convertFirstCharToUpper(str);
    }
    
    /**
     * Builds accessor suffixes by upper-casing the first character and lower-casing the rest, so
     * "CUSTOMER_NO" becomes "Customer_no" and "matnr" becomes "Matnr", giving setCustomer_no and
     * getMatnr. The argument must hold at least one character, because substring(0,1) on an empty
     * string throws StringIndexOutOfBoundsException.
     */
    private String convertFirstCharToUpper(String str){
    	return new StringBuffer().append(str.toUpperCase().substring(0,1)).append(str.toLowerCase().substring(1,str.length())).toString();
    }

    /**
     * Looks up the name in upper case, so "rfcping" and "RFCPING" find the same template, and
     * returns a fresh function instance whose parameter lists can be filled without touching
     * earlier calls. Any failure during the lookup, including a template that is not found,
     * becomes one BusObjectFactoryException that names the module and carries the cause's message.
     */
    public synchronized JCO.Function createFunction(String fName) throws BusObjectFactoryException {
        try {
            return getRepository().getFunctionTemplate(fName.toUpperCase()).getFunction();
        } catch (Exception ex) {
            throw new BusObjectFactoryException(new StringBuffer().append("RFC Function not found: ").append(fName).append(" - ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Resolves one function name through RFC_FUNCTION_SEARCH with any group and returns a new
     * BusObject holding the module's name, group and short text. The search must return exactly
     * one row; zero rows or several rows raise an exception, so a pattern such as "BAPI*" that
     * matches many modules is rejected here. The result is returned only and is not added to the
     * shared collection.
     */
    public synchronized BusObject exploreBusObject(String functionName) throws BusObjectFactoryException {
        String fName;
        JCO.Function function;
        JCO.Table resultTable;
        BusObject bo = null;
        String func = functionName;

        // A null name is treated like an empty one, and both are rejected before any remote call
        // is made.
        if (func == null) func = "";
        if (func.equals("")) {
            throw new BusObjectFactoryException("Please fill the FuntionName");
        } else {
            function = createFunction("RFC_FUNCTION_SEARCH");

            try {
                // The name is upper-cased and the group is set to "*", so only the name restricts
                // the search.
                function.getImportParameterList().setValue(func.toUpperCase(), "FUNCNAME");
                function.getImportParameterList().setValue("*", "GROUPNAME");
                function.getImportParameterList().setValue(getLanguage(), "LANGUAGE");
                getConnection().execute(function);
                resultTable = function.getTableParameterList().getTable("FUNCTIONS");
                if (resultTable.getNumRows() != 1) {
                    throw new BusObjectFactoryException("FOUND_TOOMANY_FUNCTION");
                }
                // Exactly one row is present at this point, so the loop body runs once on the row
                // that the table points to after execute.
                do {
                    fName = resultTable.getString("FUNCNAME");
                    bo = new BusObject(fName, resultTable.getString("GROUPNAME"), resultTable.getString("STEXT"));
                } while (resultTable.nextRow());

                return bo;
            } catch (JCO.AbapException ex) {
                throw new BusObjectFactoryException(ex);
            } catch (JCO.Exception ex) {
                throw new BusObjectFactoryException(ex);
            } catch (Exception ex) {
                throw new BusObjectFactoryException(ex);
            }
        }
    }

    /**
     * Adds every module that matches both a name pattern and a group pattern to the shared
     * collection, and leaves earlier entries in place. An empty side becomes "*": name
     * "bapi_user*" with no group searches FUNCNAME "BAPI_USER*" in GROUPNAME "*". When both
     * arguments are empty or null, the method returns without contacting the server.
     */
    public synchronized void exploreBusObjects(String functionName, String groupName) throws BusObjectFactoryException {
        JCO.Function function;
        JCO.Table resultTable;
        String fName;
        String func = functionName;
        String group = groupName;

        if (func == null) func = "";
        if (group == null) group = "";
        if (func.equals("") && group.equals(""))
            return;

        if (func.equals("") && !group.equals(""))
            func = "*";

        if (!func.equals("") && group.equals(""))
            group = "*";

        function = createFunction("RFC_FUNCTION_SEARCH");

        try {
            function.getImportParameterList().setValue(func.toUpperCase(), "FUNCNAME");
            function.getImportParameterList().setValue(group.toUpperCase(), "GROUPNAME");
            function.getImportParameterList().setValue(getLanguage(), "LANGUAGE");

            getConnection().execute(function);

            resultTable = function.getTableParameterList().getTable("FUNCTIONS");
            // The row count is checked first because the do-while reads the current row before it
            // advances, which would fail on an empty result table.
            if (resultTable.getNumRows() > 0) {
                do {

                    fName = resultTable.getString("FUNCNAME");
                    // Names already in the collection are skipped, so repeated searches with
                    // overlapping patterns keep the first BusObject stored under each name.
                    if (!boc.exists(fName)) {
                        BusObject bo = new BusObject(fName, resultTable.getString("GROUPNAME"), resultTable.getString("STEXT"));
                        boc.add(bo, bo.getName());
                    }
                } while (resultTable.nextRow());
            }
        } catch (JCO.AbapException ex) {
            // The ABAP exception NO_FUNCTION_FOUND means nothing matched. It is dropped so that
            // the collection just stays unchanged. Every other ABAP exception key is rethrown
            // wrapped.
            if (!ex.getKey().equalsIgnoreCase("NO_FUNCTION_FOUND"))
                throw new BusObjectFactoryException(ex);

        } catch (JCO.Exception ex) {
            throw new BusObjectFactoryException(ex);
        } catch (Exception ex) {
            throw new BusObjectFactoryException(ex);
        }
    }

    /**
     * Reloads the module's interface into bo, reads each structure and table layout, writes all
     * source files below destination, and returns their full paths separated by spaces. The steps
     * depend on this order: initStructures walks the structures and tables that initBusObject
     * created, and generateCode reads the fields that initStructures added. destination must be
     * non-empty, because its last character is read.
     */
    public synchronized String generateBusObject(BusObject bo, String className, String packageName, String destination) throws BusObjectFactoryException {

        // Clearing first keeps file names from an earlier call out of the string returned at the
        // end.
        generateFileList.removeAllElements();

        initBusObject(bo);
        initStructures(bo);
        generateCode(bo, className, packageName, destination);

        String javaFiles = "";

        // Only the first character of the platform separator property is used: '/' on Unix and a
        // backslash on Windows.
        char fileSep = System.getProperty("file.separator").charAt(0); // File path separator in Win32/Unix
        StringBuffer path = new StringBuffer(destination);

        // A separator is added only when destination does not already end with one, so "/out" and
        // "/out/" both become "/out/".
        if (path.charAt(path.length()-1) != fileSep)
            path.append(fileSep);

        // Each dot in the package name becomes a directory level: package "a.b.c" with destination
        // "/out" gives "/out/a/b/c".
        path.append(packageName.replace('.',fileSep));

        // When packageName is empty, the path already ends with a separator and nothing is added.
        // This path must match the one built in generateCode, or the returned paths would not
        // point at the files that were written.
        if (path.charAt(path.length()-1) != fileSep)
            path.append(fileSep);

        // Each entry is followed by a space, including the last: two files give "/out/a/b/C.java
        // /out/a/b/D.java ".
        for (int i=0; i<generateFileList.size(); i++)
            javaFiles = new StringBuffer().append(javaFiles).append(path.toString()).append((String)generateFileList.elementAt(i)).append(" ").toString();

        return javaFiles;
    }

    /**
     * generiere RFM-Client Klasse
     */
    private void generateClient(BusObject bo, String path, String packageName, String className) throws BusObjectFactoryException {
        Iterator imIt;
        Iterator exIt;
        Iterator strIt;
        Iterator tabIt;
        Iterator paraIt;


        // The whole client source is collected in memory. Nothing for this class reaches disk
        // until writeFile at the end of the method.
        FileBuffer buf = new FileBuffer();

        // *** Imports
        buf.appln0Tab(new StringBuffer("package ").append(packageName).append(";").toString());
        buf.appln0Tab("import com.sap.mw.jco.*;");
        buf.appln0Tab("import com.zalneno.adapter.sap.RFCClient;");
        buf.appln0Tab("import com.zalneno.util.xml.XMLValue;"); 
        buf.appln0Tab("import java.util.Date;");
        buf.appln0Tab("import java.math.BigDecimal;");
        buf.appln0Tab("import java.util.Iterator;");
        buf.appln();

        // Each DocContent block is written into buf just before the declaration it documents. Its
        // second argument follows the depth of the appln0Tab, appln1Tab or appln2Tab call that
        // comes next: 0 for the class, 1 for members, 2 inside a static block.
        DocContent doc = DocContent.create(buf, 0);
        doc.addProperty(DocProperty.create("This class represents a client object which makes calls to an RFM"));
        doc.addProperty(DocProperty.create("i.e. the R/3 system."));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("To connect to a R/3 server you must create an object of this class,"));
        doc.addProperty(DocProperty.create("fill in the connection information or customize this class"));
        doc.addProperty(DocProperty.create("in case you want to user connection pooling."));
        doc.addProperty(DocProperty.create("Generated by SAP Adapter 1.0, (c) Copyright Example Vendor Ltd, 2002."));
        doc.addProperty(DocProperty.create("Example Vendor Homepage: www.vendor.example"));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("@version", "1.0 0 January 2002"));
        doc.addProperty(DocProperty.create("@author", "Jane Doe"));

        doc.write();
        // The generated class implements RFCClient. Its process method, written further down,
        // takes a request XMLValue and returns the response string.
        buf.appln0Tab(new StringBuffer("public class ").append(className).append(" implements RFCClient{").toString());
        buf.appln();
         // Parameter mConnection
        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("This object holds all information necessary to establish a connection"));
        doc.addProperty(DocProperty.create("to a remote JCO server, "));
        doc.addProperty(DocProperty.create("i.e. either a SAP system or an external JCO compliant server"));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.Client"));
        doc.write();
        // The generated connection starts as null, and the no-argument constructor leaves it that
        // way, so setClient or another constructor must supply a connection before connect or
        // process is used.
        buf.appln1Tab("JCO.Client mConnection=null;");
        buf.appln();
        // Parameter RFM-Object
        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create(new StringBuffer("This parameter represents the RFM ").append(bo.getName()).toString()));
        doc.write();
        // The generated field is named after the module in lower case, and its type is the RFM
        // class that generateRFMClass writes under the module's own name. For example, module
        // Z_GET_ORDER gives a field z_get_order of type Z_GET_ORDER.
        buf.appln1Tab(new StringBuffer().append(bo.getName()).append(" ").append(bo.getName().toLowerCase()).append("=null;").toString());
        buf.appln();

        // Constructor
        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of an RFM client Object."));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(className).append("() {").toString());
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of an RFM client Object."));
        doc.addProperty(DocProperty.create("@param", "mConnection client object to establish a connection to a remote JCO server"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(className).append("(JCO.Client mConnection) {").toString());
        buf.appln2Tab("this.mConnection = mConnection;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of an RFM client Object and connects to a remote SAP system (no load balancing)"));
        doc.addProperty(DocProperty.create("@param", "client SAP logon client"));
        doc.addProperty(DocProperty.create("@param", "user SAP logon user"));
        doc.addProperty(DocProperty.create("@param", "passwd SAP logon password"));
        doc.addProperty(DocProperty.create("@param", "lang SAP logon language"));
        doc.addProperty(DocProperty.create("@param", "ashost Host name of the application server"));
        doc.addProperty(DocProperty.create("@param", "sysnr SAP system number"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(className).append("(java.lang.String client, java.lang.String user, java.lang.String passwd, java.lang.String lang, java.lang.String ashost, java.lang.String sysnr) {").toString());
        buf.appln2Tab("this.mConnection = JCO.createClient(client, user, passwd, lang, ashost, sysnr);");
        // Only the logon constructor creates the RFM object at construction. The generated process
        // creates a fresh one on every call anyway, so parameter values never carry over from one
        // call to the next.
        buf.appln2Tab(new StringBuffer().append(bo.getName().toLowerCase()).append(" = new ").append(bo.getName()).append("();").toString());
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Sets the mConnection parameter"));
        doc.addProperty(DocProperty.create("@param", "mConnection client object to establish a connection to a remote JCO server"));
        doc.write();
        buf.appln1Tab("public void setClient(JCO.Client mConnection) {");
        buf.appln2Tab("this.mConnection = mConnection;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the mConnection parameter"));
        doc.addProperty(DocProperty.create("@return", "mConnection"));
        doc.write();
        buf.appln1Tab("public JCO.Client getClient() {");
        buf.appln2Tab("return mConnection;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Opens a client connection to the remote system using the current connection parameters"));
        doc.write();
        buf.appln1Tab("public void connect() {");
        // The generated connect and disconnect check isAlive first, so calling either one twice
        // has no extra effect.
        buf.appln2Tab("if(!mConnection.isAlive()) mConnection.connect();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Closes the connection to the remote system"));
        doc.write();
        buf.appln1Tab("public void disconnect() {");
        buf.appln2Tab("if(mConnection.isAlive()) mConnection.disconnect();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Fills import parameter of the RFM, calls the RFM and returns export parameter"));
        doc.write();
        // The generated process method fills every import parameter, import structure and table
        // from the request, then executes the module. It then writes the scalar exports, the
        // export structures and all tables into a response whose root element is the module name
        // followed by ".Response".
        buf.appln1Tab("public String process(XMLValue request_XMLValue) throws Exception {");
        buf.appln();
        buf.appln2Tab(new StringBuffer().append(bo.getName().toLowerCase()).append(" = new ").append(bo.getName()).append("();").toString());
        buf.appln2Tab("");
        buf.appln2Tab("// import parameter");
        imIt = bo.getImportParameterIterator();
        // For each scalar import, the generated code looks for a child element with the
        // parameter's name. If that element is absent, the setter receives the expression from
        // getDataTypeJCOCodeTestValue instead, so a request may leave out any import. The trailing
        // generated comment marks the parameter as mandatory or optional and, when the length is
        // known, adds its internal length in bytes.
        while (imIt.hasNext()) {
            String docu = " // mandatory";
            BOParameter para = (BOParameter) imIt.next();
            if (para.isOptional()) docu = " // optional";
            if (para.getInternalLength() > 0) docu = new StringBuffer(docu).append(", internal length:").append(para.getInternalLength()).append(" bytes").toString();
            buf.appln2Tab(new StringBuffer().append("XMLValue ").append(para.getName()).append("_XMLValue = request_XMLValue.getChild(\"").append(para.getName()).append("\");").toString());
            buf.appln2Tab(new StringBuffer().append("if(").append(para.getName()).append("_XMLValue==null)").toString());
            // For import IV_ID of module Z_X, this emits "z_x.setIv_id(...);" under
            // "if(IV_ID_XMLValue==null)", and the else branch passes the expression from
            // getDataTypeJCOCodeTestXMLValue instead.
            buf.appln4Tab(new StringBuffer().append(bo.getName().toLowerCase()).append(".set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestValue()).append("); ").append(docu).toString());
            buf.appln2Tab("else");
            buf.appln4Tab(new StringBuffer().append(bo.getName().toLowerCase()).append(".set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestXMLValue()).append("); ").append(docu).toString());
        }
        buf.appln();
        strIt = bo.getStructureIterator();
        // Only structures flagged as import are read from the request here; export structures are
        // handled after execute. Each one is reached through the RFM object's getter, and the RFM
        // constructor binds that wrapper to the import parameter list, so the values set here are
        // the ones the call sends.
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter) strIt.next();
            if (str.isImport()) {
                buf.appln2Tab(new StringBuffer("// import structure ").append(str.getTableName()).toString());
                String docu = " // mandatory";
                if (str.isOptional()) docu = new StringBuffer(docu).append(" // optional").toString();
                buf.appln2Tab(new StringBuffer().append(str.getTableName()).append("Structure ").append(str.getName().toLowerCase()).append("Structure = ").append(bo.getName().toLowerCase()).append(".get").append(cFCTU(str.getName())).append("Structure(); ").append(docu).toString());
                buf.appln2Tab(new StringBuffer().append("XMLValue ").append(str.getName()).append("_XMLValue = request_XMLValue.getChild(\"").append(str.getName()).append("\");").toString());
                buf.appln2Tab(new StringBuffer().append("if(").append(str.getName()).append("_XMLValue==null){").toString());
                // The field loop runs twice, each time on a fresh iterator. The first pass fills
                // every field with its test value for the case where the structure element is
                // missing. The second pass reads each field from its own child element and falls
                // back to the test value one field at a time.
                paraIt = str.getStructureParameterIterator();
                while (paraIt.hasNext()){
	                String docuPara = "";
	                BOParameter para = (BOParameter) paraIt.next();
		            if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
	                buf.appln4Tab(new StringBuffer().append(str.getName().toLowerCase()).append("Structure.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestValue()).append("); ").append(docuPara).toString());
                }
                buf.appln2Tab("}else{");
                paraIt = str.getStructureParameterIterator();
                while (paraIt.hasNext()){
	                String docuPara = "";
                	BOParameter para = (BOParameter) paraIt.next();
		            if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
	                buf.appln4Tab(new StringBuffer().append("XMLValue ").append(para.getName()).append("_XMLValue = ").append(str.getName()).append("_XMLValue.getChild(\"").append(para.getName()).append("\");").toString());
	                buf.appln4Tab(new StringBuffer().append("if(").append(para.getName()).append("_XMLValue==null)").toString());
	                buf.appln4Tab(new StringBuffer().append(str.getName().toLowerCase()).append("Structure.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestValue()).append("); ").append(docuPara).toString());
	                buf.appln4Tab("else");
					buf.appln4Tab(new StringBuffer().append(str.getName().toLowerCase()).append("Structure.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestXMLValue()).append("); ").append(docuPara).toString());
                }
                buf.appln2Tab("}");
                buf.appln();
            }
        }
        // Every table is filled from the request. If the table's element is missing, one row of
        // test values is appended. Otherwise one row is appended for each child element named
        // item, and each field of that row is read from the item's child of the same name or falls
        // back to its test value. So a table element holding two item children yields two rows.
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter) tabIt.next();
            // The same buf.calcName result is used as the prefix of the generated table variable
            // in both branches, so the declaration and its later uses agree.
            String tabName = buf.calcName(tab.getName().toLowerCase());
			buf.appln2Tab(new StringBuffer("// mandatory table ").append(tab.getTableName()).toString());
            buf.appln2Tab(new StringBuffer().append(tab.getTableName()).append("Table ").append(tabName).append("Table = ").append(bo.getName().toLowerCase()).append(".get").append(cFCTU(tab.getName())).append("Table();").toString());
            buf.appln2Tab(new StringBuffer().append("XMLValue ").append(tab.getName()).append("_XMLValue = request_XMLValue.getChild(\"").append(tab.getName()).append("\");").toString());
            buf.appln2Tab(new StringBuffer().append("if(").append(tab.getName()).append("_XMLValue==null){").toString());
            buf.appln2Tab(new StringBuffer().append(tabName).append("Table.appendRow();").toString());
            paraIt = tab.getStructureParameterIterator();
            while (paraIt.hasNext()) {
				String docuPara = "";
				BOParameter para = (BOParameter) paraIt.next();
				if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
				buf.appln2Tab(new StringBuffer().append(tabName).append("Table.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestValue()).append("); ").append(docuPara).toString());
			}
            buf.appln2Tab("}else{");
            // The iterator is taken before the generated while loop is emitted. The field
            // statements are therefore written once in the source and run inside that loop for
            // every item.
            paraIt = tab.getStructureParameterIterator();
			buf.appln2Tab(new StringBuffer().append("Iterator ").append(tab.getName()).append("itemIterator=").append(tab.getName()).append("_XMLValue.getChildren(\"item\");").toString());
			buf.appln2Tab(new StringBuffer().append("while(").append(tab.getName()).append("itemIterator.hasNext()){").toString());
			buf.appln4Tab(new StringBuffer().append("XMLValue ").append(tab.getName()).append("item_XMLValue = (XMLValue)").append(tab.getName()).append("itemIterator.next();").toString());
            buf.appln4Tab(new StringBuffer().append(tabName).append("Table.appendRow();").toString());
			while (paraIt.hasNext()){
				String docuPara = "";
				BOParameter para = (BOParameter) paraIt.next();
				if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
                buf.appln4Tab(new StringBuffer().append("XMLValue ").append(para.getName()).append("_XMLValue = ").append(tab.getName()).append("item_XMLValue.getChild(\"").append(para.getName()).append("\");").toString());
                buf.appln4Tab(new StringBuffer().append("if(").append(para.getName()).append("_XMLValue==null)").toString());
	            buf.appln4Tab(new StringBuffer().append(tabName).append("Table.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestValue()).append("); ").append(docuPara).toString());
				buf.appln4Tab("else");
				buf.appln4Tab(new StringBuffer().append(tabName).append("Table.set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeTestXMLValue()).append("); ").append(docuPara).toString());
			}
			buf.appln2Tab("}");
			buf.appln2Tab("}");
            buf.appln();
		}
        // Execution comes after every import and table has been filled and before any export is
        // read. The generated execute rethrows failures, so a response is assembled only after a
        // call that succeeded.
        buf.appln2Tab(new StringBuffer().append(bo.getName().toLowerCase()).append(".execute(mConnection);").toString());
        buf.appln();
        buf.appln2Tab("// export parameter");
        buf.appln2Tab("StringBuffer exportXML =new StringBuffer();");
        // The response starts with an XML declaration that names its encoding, then the root
        // element. Everything appended later sits inside that root.
        buf.appln2Tab("exportXML.append(\"<?xml version=\\\"1.0\\\" encoding=\\\"gb2312\\\"?>\");");
        buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(bo.getName()).append(".Response>\");").toString());
        // Scalar exports are read through the RFM object's getters. Parameters whose type text is
        // TYPE_STRUCTURE are skipped here, just as generateRFMClass writes no scalar getter or
        // export metadata for them.
        exIt = bo.getExportParameterIterator();
        while (exIt.hasNext()) {
            String docu = "";
            BOParameter para = (BOParameter) exIt.next();
            if(!para.getDataTypeJCOCodeText().equals("TYPE_STRUCTURE")){
	            if (para.getInternalLength() > 0) docu = new StringBuffer().append(" // optional, internal length:").append(para.getInternalLength()).append(" bytes").toString();
	            String objName = buf.calcName(para.getName());
				buf.appln2Tab(new StringBuffer().append(para.getDataTypeJCOCodeJavaType()).append(" ").append(objName).append(" = ").append(bo.getName().toLowerCase()).append(".get").append(cFCTU(para.getName())).append("(); ").append(docu).toString());
	            buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(para.getName()).append(">\");").toString());
				// With objName ev_name, this emits
				// exportXML.append(String.valueOf(ev_name).replace("&", "&amp;")...), so the value
				// "A<B" is written as "A&lt;B". The ampersand is replaced first so that the
				// entities produced by the later replacements are not escaped a second time.
				buf.appln2Tab(new StringBuffer().append("exportXML.append(String.valueOf(").append(objName).append(XML_ESCAPED).append(");").toString());
				buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(para.getName()).append(">\");").toString());
			}
        }
        buf.appln();
        // Each export structure becomes one element with one child per field, in the field order
        // stored for that structure by processStructure.
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter) strIt.next();
            if (str.isExport()) {
				buf.appln2Tab(new StringBuffer("// export structure ").append(str.getTableName()).toString());
				buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(str.getName()).append(">\");").toString());
				buf.appln2Tab(new StringBuffer().append(str.getTableName()).append("Structure ").append(str.getName().toLowerCase()).append("Structure = ").append(bo.getName().toLowerCase()).append(".get").append(cFCTU(str.getName())).append("Structure();").toString());
                paraIt = str.getStructureParameterIterator();
                while (paraIt.hasNext()) {
					String docuPara = "";
					BOParameter para = (BOParameter) paraIt.next();
					if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
					String objName = buf.calcName(para.getName().toLowerCase());
					buf.appln2Tab(new StringBuffer().append(para.getDataTypeJCOCodeJavaType()).append(" ").append(objName).append(" = ").append(str.getName().toLowerCase()).append("Structure.get").append(cFCTU(para.getName())).append("(); ").append(docuPara).toString());
					buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(para.getName()).append(">\");").toString());
					buf.appln2Tab(new StringBuffer().append("exportXML.append(String.valueOf(").append(objName).append(XML_ESCAPED).append(");").toString());
					buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(para.getName()).append(">\");").toString());
                }
                buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(str.getName()).append(">\");").toString());
                buf.appln();
            }
        }
        // Every table appears in the response, including tables that only carried input, because
        // table parameters are registered for both directions. A table with no rows yields an
        // empty element.
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter) tabIt.next();
            String tableobjName = buf.calcName(tab.getName().toLowerCase());
			String tableName = cFCTU(tab.getName());
			buf.appln2Tab(new StringBuffer("// optional table ").append(tab.getTableName()).toString());
            buf.appln2Tab(new StringBuffer().append(tab.getTableName()).append("Table ").append(tableobjName).append("Table = ").append(bo.getName().toLowerCase()).append(".get").append(tableName).append("Table();").toString());
            buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(tab.getName()).append(">\");").toString());
            // The loop runs over the rows by index: after execute the row pointer is on the first
            // row, so nextRow would skip it.
            buf.appln2Tab(new StringBuffer().append("for(int ").append(tableobjName).append("Row = 0; ").append(tableobjName).append("Row < ").append(tableobjName).append("Table.getNumRows(); ").append(tableobjName).append("Row++) {").toString());
            // setRow moves the table to the loop index before the field getters run, because those
            // getters read the current row.
            buf.appln3Tab(new StringBuffer().append(tableobjName).append("Table.setRow(").append(tableobjName).append("Row);").toString());
            buf.appln2Tab("exportXML.append(\"<item>\");");
            paraIt = tab.getStructureParameterIterator();
            while (paraIt.hasNext()) {
				String docuPara = "";
				BOParameter para = (BOParameter) paraIt.next();
				if (para.getInternalLength() > 0) docuPara = new StringBuffer(docuPara).append(" // internal length:").append(para.getInternalLength()).append(" bytes").toString();
				String objName = buf.calcName(para.getName().toLowerCase());
				buf.appln3Tab(new StringBuffer().append(para.getDataTypeJCOCodeJavaType()).append(" ").append(objName).append(" = ").append(tableobjName).append("Table.get").append(cFCTU(para.getName())).append("(); ").append(docuPara).toString());
				buf.appln2Tab(new StringBuffer().append("exportXML.append(\"<").append(para.getName()).append(">\");").toString());
				buf.appln2Tab(new StringBuffer().append("exportXML.append(String.valueOf(").append(objName).append(XML_ESCAPED).append(");").toString());
				buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(para.getName()).append(">\");").toString());
            }
			buf.appln2Tab("exportXML.append(\"</item>\");");
            buf.appln2Tab("}");
            buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(tab.getName()).append(">\");").toString());
            buf.appln();
        }
        // The root element is closed after all exports, structures and tables, so the generated
        // response has exactly one top-level element.
        buf.appln2Tab(new StringBuffer().append("exportXML.append(\"</").append(bo.getName()).append(".Response>\");").toString());		
		buf.appln2Tab("return exportXML.toString();");
        buf.appln1Tab("}");
        buf.appln0Tab("}");

        try {
            buf.writeFile(path, new StringBuffer().append(className).append(".java").toString());
        } catch (java.io.IOException ioe) {
            throw new BusObjectFactoryException(ioe);
        }

        // The file name is recorded only after writeFile returns. A failed write leaves the name
        // out and ends generation with the wrapped IOException.
        generateFileList.add(new StringBuffer().append(className).append(".java").toString());
    }

    /**
     * generiere den Java-RFM-Client, die RFM-Klasse sowie je eine Klasse pro Structure und Table (pro Klasse eine Datei)
     */
    private void generateCode(BusObject bo, String className, String packageName, String destination) throws BusObjectFactoryException {
        Iterator strIt;
        Iterator tabIt;


        // Builds the same directory path as generateBusObject: destination with a separator
        // ensured, then the package directories, then a trailing separator.
        char fileSep = System.getProperty("file.separator").charAt(0); // File path separator in Win32/Unix
        StringBuffer path = new StringBuffer(destination);

        if (path.charAt(path.length()-1) != fileSep)
            path.append(fileSep);

        path.append(packageName.replace('.',fileSep));

        if (path.charAt(path.length()-1) != fileSep)
            path.append(fileSep);

        // Files are written in this order: the client, the RFM class, then one class per structure
        // and one per table. The client and the RFM class refer to the structure and table classes
        // only by generated name, so this order does not change any generated text.
        generateClient(bo, path.toString(), packageName, className);
        generateRFMClass(bo, path.toString(), packageName);

        // Classes are written for the structures and tables held directly by bo. Each class covers
        // the plain fields that processStructure stored on that parameter.
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter structure = (BOParameter)strIt.next();
            generateStructure(structure, path.toString(), packageName);
        }

        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter table = (BOParameter)tabIt.next();
            generateTable(table, path.toString(), packageName);
        }
    }

    /**
     * generiere eine Java-Klasse für die SAP-RFM inkl. Zugriff auf Import-, Export- und Table-Parameter und -Structures
     */
    private void generateRFMClass(BusObject bo, String path, String packageName) throws BusObjectFactoryException {
        Iterator imIt;
        Iterator exIt;
        Iterator strIt;
        Iterator tabIt;
       
        // The RFM class takes the module name unchanged as its class name, which is the same type
        // name that generateClient uses for its field.
        String className = bo.getName();

        FileBuffer buf = new FileBuffer();

        buf.appln0Tab(new StringBuffer().append("package ").append(packageName).append(";").toString());
        buf.appln0Tab("import com.sap.mw.jco.*;");
        buf.appln0Tab("import java.util.Date;");
        buf.appln0Tab("import java.math.BigDecimal;");

        DocContent doc = DocContent.create(buf, 0);
        doc.addProperty(DocProperty.create(new StringBuffer("This class represents the RFM object ").append(className).toString()));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("@version", "2.0 01 January 2002"));
        doc.addProperty(DocProperty.create("@author", "John Roe"));
        doc.write();

        buf.appln0Tab(new StringBuffer().append("public class ").append(className).append(" {").toString());
        // fmName is the module name that the generated execute passes to JCO.Function.
        buf.appln1Tab(new StringBuffer().append("private static String fmName=\"").append(bo.getName()).append("\";").toString());
        buf.appln();
        // The three metadata objects are static in the generated class and are filled once in its
        // static block, so all instances share one layout for each parameter list.
        buf.appln1Tab("private static JCO.MetaData importMetaData = new JCO.MetaData(\"\");");
        buf.appln1Tab("private static JCO.MetaData exportMetaData = new JCO.MetaData(\"\");");
        buf.appln1Tab("private static JCO.MetaData tableMetaData = new JCO.MetaData(\"\");");
        buf.appln();
        buf.appln1Tab("protected JCO.ParameterList importParams;");
        buf.appln1Tab("protected JCO.ParameterList exportParams;");
        buf.appln1Tab("protected JCO.ParameterList tableParams;");
        buf.appln();

        // One private wrapper field is declared for each structure and each table. The generated
        // constructor assigns them, and the generated getters return them.
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter)strIt.next();
            buf.appln1Tab(new StringBuffer().append("private ").append(str.getTableName()).append("Structure ").append(str.getName().toLowerCase()).append("Structure;").toString());
        }
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter)tabIt.next();
            buf.appln1Tab(new StringBuffer().append("private ").append(tab.getTableName()).append("Table ").append(tab.getName().toLowerCase()).append("Table;").toString());
        }
        buf.appln();
        buf.appln1Tab("static {");

        doc = DocContent.create(buf, 2);
        doc.addProperty(DocProperty.create("adding parameter"));
        doc.write();

        // Each import becomes an addInfo entry with its JCo type constant, internal length, offset
        // -1 and decimals. Optional imports add JCO.OPTIONAL_PARAMETER to the flag. An optional
        // 10-byte import IV_X produces importMetaData.addInfo("IV_X", JCO.<type>, 10, -1, 0, null,
        // null, JCO.IMPORT_PARAMETER | JCO.OPTIONAL_PARAMETER, null, null).
        imIt = bo.getImportParameterIterator();
        while (imIt.hasNext()) {
            BOParameter para = (BOParameter) imIt.next();
            String flag = "JCO.IMPORT_PARAMETER";
            if (para.isOptional()) flag = new StringBuffer(flag).append(" | JCO.OPTIONAL_PARAMETER").toString();
            buf.appln2Tab(new StringBuffer().append("importMetaData.addInfo(\"").append(para.getName()).append("\", JCO.").append(para.getDataTypeJCOCodeText()).append(", ").append(para.getInternalLength()).append(", -1, ").append(para.getDecimals()).append(", null, null, ").append(flag).append(", null, null);").toString());
        }
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter) strIt.next();
            String strClassName = new StringBuffer().append(str.getTableName()).append("Structure").toString();
            String flag = "JCO.IMPORT_PARAMETER";
            if (str.isOptional()) flag = new StringBuffer(flag).append(" | JCO.OPTIONAL_PARAMETER").toString();
            if (str.isImport()) {
                // A structure entry takes its length from the structure class's metadata through
                // getTabLength, which generateStructure sets to the end of the last field. It also
                // passes that metadata so JCo knows the nested layout. This makes the RFM class
                // depend on the structure classes written in the same package.
                buf.appln2Tab(new StringBuffer().append("importMetaData.addInfo(\"").append(str.getName()).append("\", JCO.").append(str.getDataTypeJCOCodeText()).append(", ((JCO.MetaData)").append(strClassName).append(".getMetaData()).getTabLength(), -1, ").append(str.getDecimals()).append(", null, null, ").append(flag).append(", ").append(strClassName).append(".getMetaData(), null);").toString());
            }
        }	
        buf.appln();
        exIt = bo.getExportParameterIterator();
        while (exIt.hasNext()) {
            BOParameter para = (BOParameter) exIt.next();
            if(!para.getDataTypeJCOCodeText().equals("TYPE_STRUCTURE"))
            	buf.appln2Tab(new StringBuffer().append("exportMetaData.addInfo(\"").append(para.getName()).append("\", JCO.").append(para.getDataTypeJCOCodeText()).append(", ").append(para.getInternalLength()).append(", -1, ").append(para.getDecimals()).append(", null, null, JCO.EXPORT_PARAMETER | JCO.OPTIONAL_PARAMETER, null, null);").toString());
        }
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter) strIt.next();
            String strClassName = new StringBuffer().append(str.getTableName()).append("Structure").toString();
            if (str.isExport()) {
                // Export structures are always registered with JCO.EXPORT_PARAMETER |
                // JCO.OPTIONAL_PARAMETER, whatever the interface says about optionality.
                buf.appln2Tab(new StringBuffer().append("exportMetaData.addInfo(\"").append(str.getName()).append("\", JCO.").append(str.getDataTypeJCOCodeText()).append(", ((JCO.MetaData)").append(strClassName).append(".getMetaData()).getTabLength(), -1, ").append(str.getDecimals()).append(", null, null, JCO.EXPORT_PARAMETER | JCO.OPTIONAL_PARAMETER, ").append(strClassName).append(".getMetaData(), null);").toString());
            }
        }
        buf.appln();
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter)tabIt.next();
            String strClassName = new StringBuffer().append(tab.getTableName()).append("Table").toString();
            // Tables are registered as both import and export, so one table can carry rows in and
            // out. They also get the optional flag when the interface marks them as optional.
            String flag = "JCO.IMPORT_PARAMETER | JCO.EXPORT_PARAMETER";
            if (tab.isOptional()) flag = new StringBuffer(flag).append(" | JCO.OPTIONAL_PARAMETER").toString();
            buf.appln2Tab(new StringBuffer().append("tableMetaData.addInfo(\"").append(tab.getName()).append("\", JCO.").append(tab.getDataTypeJCOCodeText()).append(", ((JCO.MetaData)").append(strClassName).append(".getMetaData()).getTabLength(), -1, ").append(tab.getDecimals()).append(", null, null, ").append(flag).append(", ").append(strClassName).append(".getMetaData(), null);").toString());
        }
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create(new StringBuffer("Creates an instance of an RFM Object ").append(className).toString()));
        doc.write();
        // The generated constructor has no access modifier, so only classes in the same package,
        // such as the generated client, can create the RFM object.
        buf.appln1Tab(new StringBuffer().append(className).append("() {").toString());
        buf.appln2Tab("importParams = new JCO.ParameterList(importMetaData);");
        buf.appln2Tab("exportParams = new JCO.ParameterList(exportMetaData);");
        buf.appln2Tab("tableParams = new JCO.ParameterList(tableMetaData);");
        buf.appln();
        // An import structure's wrapper is bound to the structure inside the import list, and any
        // other structure's wrapper to the one inside the export list. Setters therefore write
        // straight into the list that execute sends, and getters read what execute filled in.
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter) strIt.next();
            if (str.isImport())
            	buf.appln2Tab(new StringBuffer().append(str.getName().toLowerCase()).append("Structure = new ").append(str.getTableName()).append("Structure(").append("getImportParams().getStructure(\"").append(str.getName()).append("\"));").toString());
            else
            	buf.appln2Tab(new StringBuffer().append(str.getName().toLowerCase()).append("Structure = new ").append(str.getTableName()).append("Structure(").append("getExportParams().getStructure(\"").append(str.getName()).append("\"));").toString());
        }
        buf.appln();
        // Table wrappers are bound to the tables inside tableParams, so rows appended before
        // execute are sent and rows returned by the call replace them for reading.
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter) tabIt.next();
            buf.appln2Tab(new StringBuffer().append(tab.getName().toLowerCase()).append("Table = new ").append(tab.getTableName()).append("Table(").append("getTableParams().getTable(\"").append(tab.getName()).append("\"));").toString());
        }
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create(new StringBuffer("Executes the RFM Object ").append(className).toString()));
        doc.addProperty(DocProperty.create("@param", "mConnection client object to establish a connection to a remote JCO server"));
        doc.write();
        buf.appln1Tab("public void execute(JCO.Client mConnection) throws JCO.AbapException, Exception {");
        // The function is built from this object's three lists on every execute, so the values set
        // through the setters and wrappers are the ones sent.
        buf.appln2Tab("JCO.Function fm = new JCO.Function(fmName, importParams, exportParams, tableParams);");
        buf.appln2Tab("try {");
        buf.appln3Tab("mConnection.execute(fm);");
        buf.appln2Tab("}");
        buf.appln2Tab("catch(JCO.AbapException ex) {");

        // For each exception declared by the module, the generated catch throws a plain Exception
        // carrying that exception's description when the key matches, ignoring case. Every branch
        // throws, so the single else is reached only when no key matched, and it throws a new
        // JCO.AbapException with the message. With NOT_FOUND and LOCKED declared, the key "locked"
        // gives an Exception with the description of LOCKED.
        Enumeration e = bo.getExceptionKeys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            BusObjectException boex = (BusObjectException)bo.getExceptionCollection().get(key);
            buf.appln3Tab(new StringBuffer().append("if(ex.getKey().equalsIgnoreCase(\"").append(boex.getName()).append("\")) {").toString());
            buf.appln4Tab(new StringBuffer().append("throw new Exception(\"").append(boex.getDescription()).append("\");").toString());
            buf.appln3Tab("}");
        }
        // When the module declares no exceptions there is no if for an else to follow, so the
        // rethrow is written on its own.
        if (bo.getExceptionCollection().size() > 0) {
            buf.appln3Tab("else {");
            buf.appln4Tab("throw new JCO.AbapException(ex.getMessage());");
            buf.appln3Tab("}");
        } else {
            buf.appln3Tab("throw new JCO.AbapException(ex.getMessage());");
        }
        buf.appln2Tab("}");
        // Any other failure during the generated execute, a communication or conversion error
        // among them, is printed and rethrown, so process builds no response from unset exports.
        buf.appln2Tab("catch(Exception ex) {");
        buf.appln3Tab("ex.printStackTrace();");
        buf.appln3Tab("throw ex;");
        buf.appln2Tab("}");
        buf.appln1Tab("}");
        buf.appln();

        // RFM-Objekt getter und setter Methoden
        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the import ParameterList."));
        doc.addProperty(DocProperty.create("@return", "importParams"));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.ParameterList"));
        doc.write();
        buf.appln1Tab("public JCO.ParameterList getImportParams() {");
        buf.appln2Tab("return importParams;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the export ParameterList."));
        doc.addProperty(DocProperty.create("@return", "exportParams"));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.ParameterList"));
        doc.write();
        buf.appln1Tab("public JCO.ParameterList getExportParams() {");
        buf.appln2Tab("return exportParams;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the table ParameterList."));
        doc.addProperty(DocProperty.create("@return", "tableParams"));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.ParameterList"));
        doc.write();
        buf.appln1Tab("public JCO.ParameterList getTableParams() {");
        buf.appln2Tab("return tableParams;");
        buf.appln1Tab("}");
        buf.appln();

        // The section header is written only when import accessors follow it.
        if (bo.getImportParameterSize() > 0) {
            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create("setter and getter methods for import parameter"));
            doc.write();
            buf.appln();
        }
        // Each import gets a final setter that takes the Java type for its JCo type, and a getter
        // that calls the typed getter named by getDataTypeJCOCodeGetter on the import list. Both
        // use the parameter's SAP name as the key, while the setter's argument uses the
        // lower-cased name.
        imIt = bo.getImportParameterIterator();

        while (imIt.hasNext()) {
            BOParameter para = (BOParameter) imIt.next();
            String docu = " (mandatory, ";
            if (para.isOptional()) docu = " (optional, ";

            // docu reads, for example, " (optional, internal length:10 bytes)" and is appended to
            // the first javadoc line of both the setter and the getter.
            docu = new StringBuffer(docu).append("internal length:").append(para.getInternalLength()).append(" bytes)").toString();

            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer("Sets the value of the import parameter ").append(para.getName()).append(docu).toString()));
            doc.addProperty(DocProperty.create(new StringBuffer().append(para.getName()).append(": ").append(para.getDescription()).toString()));
            doc.addProperty(DocProperty.create("@param", new StringBuffer("the value for the import parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public final void set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeJavaType()).append(" ").append(para.getName().toLowerCase()).append(") throws JCO.ConversionException {").toString());
            buf.appln2Tab(new StringBuffer().append("importParams.setValue(").append(para.getName().toLowerCase()).append(", \"").append(para.getName()).append("\");").toString());
            buf.appln1Tab("}");
            buf.appln();

            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer("Returns the value of the import parameter ").append(para.getName()).append(docu).toString()));
            doc.addProperty(DocProperty.create(new StringBuffer().append(para.getName()).append(": ").append(para.getDescription()).toString()));
            doc.addProperty(DocProperty.create("@return", new StringBuffer("the value of the import parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public final ").append(para.getDataTypeJCOCodeJavaType()).append(" get").append(cFCTU(para.getName())).append("() throws JCO.ConversionException {").toString());
            buf.appln2Tab(new StringBuffer().append("return importParams.").append(para.getDataTypeJCOCodeGetter()).append("(\"").append(para.getName()).append("\");").toString());
            buf.appln1Tab("}");
            buf.appln();
        }
        buf.appln();

        if (bo.getExportParameterSize() > 0) {
            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create("setter and getter methods for export parameter"));
            doc.write();
            buf.appln();
        }
        exIt = bo.getExportParameterIterator();
        while (exIt.hasNext()) {
            BOParameter para = (BOParameter) exIt.next();
            // Export accessors follow the same pattern against exportParams, except that the
            // setter's argument keeps the parameter's original case. Types marked TYPE_STRUCTURE
            // are skipped, as they are in the export metadata.
            if(!para.getDataTypeJCOCodeText().equals("TYPE_STRUCTURE")){
	            String docu = " (mandatory, ";
	            if (para.isOptional()) docu = " (optional, ";
	            docu = new StringBuffer(docu).append("internal length:").append(para.getInternalLength()).append(" bytes)").toString();
	            doc = DocContent.create(buf, 1);
	            doc.addProperty(DocProperty.create(new StringBuffer("Sets the value of the export parameter ").append(para.getName()).append(docu).toString()));
	            doc.addProperty(DocProperty.create(new StringBuffer().append(para.getName()).append(": ").append(para.getDescription()).toString()));
	            doc.addProperty(DocProperty.create("@param", new StringBuffer("the value for the export parameter ").append(para.getName()).toString()));
	            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
	            doc.write();
	            buf.appln1Tab(new StringBuffer().append("public final void set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeJavaType()).append(" ").append(para.getName()).append(") throws JCO.ConversionException {").toString());
	            buf.appln2Tab(new StringBuffer().append("exportParams.setValue(").append(para.getName()).append(", \"").append(para.getName()).append("\");").toString());
	            buf.appln1Tab("}");
	            doc = DocContent.create(buf, 1);
	            doc.addProperty(DocProperty.create(new StringBuffer("Returns the value of the export parameter ").append(para.getName()).append(docu).toString()));
	            doc.addProperty(DocProperty.create(new StringBuffer().append(para.getName()).append(": ").append(para.getDescription()).toString()));
	            doc.addProperty(DocProperty.create("@return", new StringBuffer("the value of the export parameter ").append(para.getName()).toString()));
	            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
	            doc.write();
	            buf.appln1Tab(new StringBuffer().append("public final ").append(para.getDataTypeJCOCodeJavaType()).append(" get").append(cFCTU(para.getName())).append("() throws JCO.ConversionException {").toString());
	            buf.appln2Tab(new StringBuffer().append("return exportParams.").append(para.getDataTypeJCOCodeGetter()).append("(\"").append(para.getName()).append("\");").toString());
	            buf.appln1Tab("}");
	            buf.appln();
			}
        }
        buf.appln();

        if (bo.getStructureSize() > 0) {
            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create("getter methods for import and export structures"));
            doc.write();
            buf.appln();
        }
        // Each structure getter returns the wrapper assigned in the generated constructor, so
        // callers always reach the instance bound to the parameter list rather than a copy.
        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter str = (BOParameter)strIt.next();
            String strName = convertFirstCharToUpper(str.getName());
            String docu = " (mandatory)";

            if (str.isOptional()) docu = " (optional)";

            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer().append("Returns the structure object ").append(str.getName().toLowerCase()).append("Structure of the structure ").append(str.getTableName()).append(docu).toString()));
            doc.addProperty(DocProperty.create(new StringBuffer().append(str.getName()).append(": ").append(str.getDescription()).toString()));
            doc.addProperty(DocProperty.create("@return", new StringBuffer().append("the structure object ").append(str.getName().toLowerCase()).append("Structure of the structure ").append(str.getTableName()).toString()));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public final ").append(str.getTableName()).append("Structure get").append(strName).append("Structure() {").toString());
            buf.appln2Tab(new StringBuffer().append("return ").append(str.getName().toLowerCase()).append("Structure;").toString());
            buf.appln1Tab("}");
        }
        buf.appln();

        if (bo.getTableSize() > 0) {
            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create("getter methods for tables"));
            doc.write();
            buf.appln();
        }
        // Each table getter returns the wrapper bound to tableParams in the generated constructor.
        // The client fills rows through it before execute and reads rows through it afterwards.
        tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter tab = (BOParameter) tabIt.next();
            String strName = convertFirstCharToUpper(tab.getName());
            String docu = " (mandatory)";
            if (tab.isOptional()) docu = " (optional)";
            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer().append("Returns the table object ").append(tab.getName().toLowerCase()).append("Table of the table ").append(tab.getTableName()).append(docu).toString()));
            doc.addProperty(DocProperty.create(new StringBuffer().append(tab.getName()).append(": ").append(tab.getDescription()).toString()));
            doc.addProperty(DocProperty.create("@return", new StringBuffer().append("the table object ").append(tab.getName().toLowerCase()).append("Table of the table ").append(tab.getTableName()).toString()));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public final ").append(tab.getTableName()).append("Table get").append(strName).append("Table() {").toString());
            buf.appln2Tab(new StringBuffer().append("return ").append(tab.getName().toLowerCase()).append("Table;").toString());
            buf.appln1Tab("}");
        }
        buf.appln0Tab("}");

        try {
            buf.writeFile(path, new StringBuffer().append(className).append(".java").toString());
        } catch (java.io.IOException ioe) {
            throw new BusObjectFactoryException(ioe);
        }

        generateFileList.add(new StringBuffer().append(className).append(".java").toString());
    }

    /**
     * generiere eine Java-Klasse für das RFM-Structure Objekt
     */
    private void generateStructure(BOParameter str, String path, String packageName) throws BusObjectFactoryException {
        // *** Imports
        FileBuffer buf = new FileBuffer();

        buf.appln0Tab(new StringBuffer().append("package ").append(packageName).append(";").toString());
        buf.appln0Tab("import com.sap.mw.jco.*;");
        buf.appln0Tab("import java.util.Date;");
        buf.appln0Tab("import java.math.BigDecimal;");
        buf.appln();
        DocContent doc = DocContent.create(buf, 0);
        doc.addProperty(DocProperty.create(new StringBuffer("This class represents the Structure object ").append(str.getTableName()).toString()));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("@version", "1.0 01 January 2002"));
        doc.addProperty(DocProperty.create("@author", "Jane Doe"));
        doc.write();
        buf.appln0Tab(new StringBuffer().append("public class ").append(str.getTableName()).append("Structure {").toString());
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("This object implements the meta data (layout) for the data structure"));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.MetaData"));
        doc.write();
        buf.appln1Tab("private static final JCO.MetaData metaData;");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create(new StringBuffer("This object encapsulates the data structure ").append(str.getTableName()).toString()));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.Structure"));
        doc.write();
        buf.appln1Tab("protected JCO.Structure structure;");
        buf.appln();
        buf.appln1Tab("static {");

        doc = DocContent.create(buf, 2);
        doc.addProperty(DocProperty.create("adding parameter"));
        doc.write();
        // The generated metadata is named after the dictionary structure. Each field is added with
        // its internal length, its dictionary offset and its decimals, so the generated layout
        // repeats the one that processStructure read.
        buf.appln2Tab(new StringBuffer().append("metaData = new JCO.MetaData(\"").append(str.getTableName()).append("\");").toString());
        Iterator paraIt = null;
        int len = 0;
        paraIt = str.getStructureParameterIterator();
        while (paraIt.hasNext()) {
            BOParameter para = (BOParameter) paraIt.next();
            buf.appln2Tab(new StringBuffer().append("metaData.addInfo(\"").append(para.getName()).append("\", JCO.").append(para.getDataTypeJCOCodeText()).append(", ").append(para.getInternalLength()).append(", ").append(para.getOffset()).append(", ").append(para.getDecimals()).append(", 0, null);").toString());
            len = Math.max(len, para.getOffset() + para.getInternalLength());
        }
        // The declared row length is the end of the field that ends last, each field keeping the
        // offset read from the dictionary. For example, fields of 10 bytes at 0 and 4 bytes at 12
        // give setTabLength(16): gaps between fields count as part of the row.
        buf.appln2Tab(new StringBuffer().append("metaData.setTabLength(").append(len).append(");").toString());
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of this structure"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(str.getTableName()).append("Structure() {").toString());
        // The no-argument constructor creates a standalone structure from the static layout. The
        // other constructor wraps a structure taken from a parameter list, which is how the RFM
        // class binds its fields.
        buf.appln2Tab("structure = JCO.createStructure(metaData);");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of this structure"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(str.getTableName()).append("Structure(JCO.Structure structure) {").toString());
        buf.appln2Tab("this.structure = structure;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the MetaData of this structure"));
        doc.addProperty(DocProperty.create("@return", "metaData"));
        doc.write();
        // The RFM class's static block calls getMetaData to size and describe this structure. The
        // static block here fills the metadata completely before any caller can reach it.
        buf.appln1Tab("public static final IMetaData getMetaData() {");
        buf.appln2Tab("return metaData;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the structure object"));
        doc.addProperty(DocProperty.create("@return", "structure object"));
        doc.write();
        buf.appln1Tab("public final JCO.Structure getStructure() {");
        buf.appln2Tab("return structure;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the field count of this structure"));
        doc.addProperty(DocProperty.create("@return", "fieldCount"));
        doc.write();
        buf.appln1Tab("public int getFieldCount() {");
        buf.appln2Tab("return this.structure.getFieldCount();");
        buf.appln1Tab("}");
        buf.appln();

        // Each field gets a final setter and a getter on the wrapped structure, keyed by the
        // field's SAP name. The setter's argument is the lower-cased name and its type is the Java
        // type for the field.
        paraIt = str.getStructureParameterIterator();
        while (paraIt.hasNext()) {
            BOParameter para = (BOParameter) paraIt.next();

            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer("Sets the value of the parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@param", new StringBuffer("the value for the parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public final void set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeJavaType()).append(" ").append(para.getName().toLowerCase()).append(") throws JCO.ConversionException {").toString());
            buf.appln2Tab(new StringBuffer().append("structure.setValue(").append(para.getName().toLowerCase()).append(", \"").append(para.getName()).append("\");").toString());
            buf.appln1Tab("}");
            buf.appln();

            doc = DocContent.create(buf, 1);
            doc.addProperty(DocProperty.create(new StringBuffer("Returns the value of the parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@return", new StringBuffer("the value of the parameter ").append(para.getName()).toString()));
            doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
            doc.write();
            buf.appln1Tab(new StringBuffer().append("public ").append(para.getDataTypeJCOCodeJavaType()).append(" get").append(cFCTU(para.getName())).append("() throws JCO.ConversionException {").toString());
            buf.appln2Tab(new StringBuffer().append("return structure.").append(para.getDataTypeJCOCodeGetter()).append("(\"").append(para.getName()).append("\");").toString());
            buf.appln1Tab("}");
            buf.appln();

        }
        buf.appln0Tab("}");

        try {
            buf.writeFile(path, new StringBuffer().append(str.getTableName()).append("Structure.java").toString());
        } catch (java.io.IOException ioe) {
            throw new BusObjectFactoryException(ioe);
        }

        generateFileList.add(new StringBuffer().append(str.getTableName()).append("Structure.java").toString());
    }

    /**
     * generiere eine Java-Klasse für das RFM Tabellen Objekt
     */
    private void generateTable(BOParameter str, String path, String packageName) throws BusObjectFactoryException {
        FileBuffer buf = new FileBuffer();

        buf.appln0Tab(new StringBuffer().append("package ").append(packageName).append(";").toString());
        buf.appln0Tab("import com.sap.mw.jco.*;");
        buf.appln0Tab("import java.util.Date;");
        buf.appln0Tab("import java.math.BigDecimal;");
        buf.appln();

        DocContent doc = DocContent.create(buf, 0);
        doc.addProperty(DocProperty.create(new StringBuffer("This class represents the Table object of the table structure ").append(str.getTableName()).toString()));
        doc.addProperty(DocProperty.create(""));
        doc.addProperty(DocProperty.create("@version", "2.0 01 January 2002"));
        doc.addProperty(DocProperty.create("@author", "Jane Doe"));
        doc.write();
        buf.appln0Tab(new StringBuffer().append("public class ").append(str.getTableName()).append("Table {").toString());
        buf.appln();
        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("This object implements the meta data (layout) for the data structure"));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.MetaData"));
        doc.write();
        buf.appln1Tab("private static final JCO.MetaData metaData;");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create(new StringBuffer("This object encapsulates the database table ").append(str.getTableName()).toString()));
        doc.addProperty(DocProperty.create("@see", "com.sap.mw.jco.JCO.Table"));
        doc.write();
        buf.appln1Tab("protected JCO.Table table;");
        buf.appln();
        buf.appln1Tab("static {");

        doc = DocContent.create(buf, 2);
        doc.addProperty(DocProperty.create("adding parameter"));
        doc.write();
        // The table layout is built exactly like the structure layout, with the field offsets
        // taken from the dictionary.
        buf.appln2Tab(new StringBuffer().append("metaData = new JCO.MetaData(\"").append(str.getTableName()).append("\");").toString());
        Iterator paraIt = null;
        int len = 0;
        paraIt = str.getStructureParameterIterator();
        while (paraIt.hasNext()) {
            BOParameter para = (BOParameter) paraIt.next();
            buf.appln2Tab(new StringBuffer().append("metaData.addInfo(\"").append(para.getName()).append("\", JCO.").append(para.getDataTypeJCOCodeText()).append(", ").append(para.getInternalLength()).append(", ").append(para.getOffset()).append(", ").append(para.getDecimals()).append(", 0, null);").toString());
            len = Math.max(len, para.getOffset() + para.getInternalLength());
        }
        // The length rule is the same as for structures: the end of the field that ends last. For
        // example, fields of 8, 3 and 20 bytes at 0, 8 and 12 give setTabLength(32).
        buf.appln2Tab(new StringBuffer().append("metaData.setTabLength(").append(len).append(");").toString());
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of this table"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(str.getTableName()).append("Table() {").toString());
        // The no-argument constructor creates an empty standalone table. The other constructor
        // wraps a table from a parameter list, which is what the RFM class passes in.
        buf.appln2Tab("table = JCO.createTable(metaData);");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Creates an instance of this table"));
        doc.write();
        buf.appln1Tab(new StringBuffer().append("public ").append(str.getTableName()).append("Table(JCO.Table table) {").toString());
        buf.appln2Tab("this.table = table;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the MetaData of this structure"));
        doc.addProperty(DocProperty.create("@return", "metaData"));
        doc.write();
        buf.appln1Tab("public static final IMetaData getMetaData() {");
        buf.appln2Tab("return metaData;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the table object"));
        doc.addProperty(DocProperty.create("@return", "table object"));
        doc.write();
        buf.appln1Tab("public final JCO.Table getTable() {");
        buf.appln2Tab("return table;");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the number of columns in the table"));
        doc.write();
        buf.appln1Tab("public int getNumColumns() {");
        buf.appln2Tab("return table.getNumColumns();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the number of rows"));
        doc.write();
        buf.appln1Tab("public int getNumRows() {");
        buf.appln2Tab("return table.getNumRows();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Sets the row pointer to the specified position"));
        doc.write();
        // These methods pass row navigation straight through to JCo. The field accessors written
        // below always read or write the row the pointer is on, so callers must position the
        // pointer first.
        buf.appln1Tab("public void setRow(int pos) {");
        buf.appln2Tab("table.setRow(pos);");
        buf.appln1Tab("}");

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Returns the current position of the row pointer"));
        doc.write();
        buf.appln1Tab("public int getRow() {");
        buf.appln2Tab("return table.getRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Moves the row pointer to the first row"));
        doc.write();
        buf.appln1Tab("public void firstRow() {");
        buf.appln2Tab("table.firstRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Moves the row pointer to the last row"));
        doc.write();
        buf.appln1Tab("public void lastRow() {");
        buf.appln2Tab("table.lastRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Moves the row pointer to the next row"));
        doc.write();
        buf.appln1Tab("public boolean nextRow() {");
        buf.appln2Tab("return table.nextRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Moves the row pointer to the previous row"));
        doc.write();
        buf.appln1Tab("public boolean previousRow() {");
        buf.appln2Tab("return table.previousRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Inserts a new empty row before the specified position"));
        doc.write();
        buf.appln1Tab("public void insertRow(int pos) {");
        buf.appln2Tab("table.insertRow(pos);");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Appends a new row at the end of the table and moves the row pointer such that it points to the newly appended row"));
        doc.write();
        buf.appln1Tab("public void appendRow() {");
        buf.appln2Tab("table.appendRow();");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Deletes the row at the specified position"));
        doc.write();
        buf.appln1Tab("public void deleteRow(int pos) {");
        buf.appln2Tab("table.deleteRow(pos);");
        buf.appln1Tab("}");
        buf.appln();

        doc = DocContent.create(buf, 1);
        doc.addProperty(DocProperty.create("Deletes all rows of table"));
        doc.write();
        buf.appln1Tab("public void deleteAllRows() {");
        buf.appln2Tab("table.deleteAllRows();");
        buf.appln1Tab("}");
        buf.appln();
		
		// Each column gets a final setter and a getter acting on the current row, keyed by the
		// column's SAP name and typed by its JCo type.
		paraIt = str.getStructureParameterIterator();
		while (paraIt.hasNext()) {
			BOParameter para = (BOParameter) paraIt.next();

			doc = DocContent.create(buf, 1);
			doc.addProperty(DocProperty.create(new StringBuffer("Sets the value of the parameter ").append(para.getName()).toString()));
			doc.addProperty(DocProperty.create("@param", new StringBuffer("the value for the parameter ").append(para.getName()).toString()));
			doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
			doc.write();
			buf.appln1Tab(new StringBuffer().append("public final void set").append(cFCTU(para.getName())).append("(").append(para.getDataTypeJCOCodeJavaType()).append(" ").append(para.getName().toLowerCase()).append(") throws JCO.ConversionException {").toString());
			buf.appln2Tab(new StringBuffer().append("table.setValue(").append(para.getName().toLowerCase()).append(", \"").append(para.getName()).append("\");").toString());
			buf.appln1Tab("}");
			buf.appln();

			doc = DocContent.create(buf, 1);
			doc.addProperty(DocProperty.create(new StringBuffer("Returns the value of the import parameter ").append(para.getName()).toString()));
			doc.addProperty(DocProperty.create("@return", new StringBuffer("the value of the parameter ").append(para.getName()).toString()));
			doc.addProperty(DocProperty.create("@exception", "JCO.ConversionException if the value could not be converted"));
			doc.write();
			buf.appln1Tab(new StringBuffer().append("public ").append(para.getDataTypeJCOCodeJavaType()).append(" get").append(cFCTU(para.getName())).append("() throws JCO.ConversionException {").toString());
			buf.appln2Tab(new StringBuffer().append("return table.").append(para.getDataTypeJCOCodeGetter()).append("(\"").append(para.getName()).append("\");").toString());
			buf.appln1Tab("}");
			buf.appln();
		}
        buf.appln0Tab("}");

        try {
            buf.writeFile(path, new StringBuffer().append(str.getTableName()).append("Table.java").toString());
        } catch (java.io.IOException ioe) {
            throw new BusObjectFactoryException(ioe);
        }

        // Recording the file after a successful write keeps the returned list limited to files
        // that exist.
        generateFileList.add(new StringBuffer().append(str.getTableName()).append("Table.java").toString());
    }

    public BusObjectCollection getBusObjectCollection() {
        return boc;
    }

    public JCO.Client getConnection() {
        return connection;
    }

    public String getLanguage() {
        return language;
    }

    public IRepository getRepository() {
        return repository;
    }

    public String getSapRelease() {
        return sapRelease;
    }

    /**
     * Clears bo and refills it from RFC_GET_FUNCTION_INTERFACE, handling each PARAMS row as one
     * parameter or exception. Because the object is cleared first, calling this twice does not
     * duplicate entries. Failures inside createFunction or processBOParameter pass through
     * unchanged, and only ABAP exceptions are translated below.
     */
    public synchronized void initBusObject(BusObject bo) throws BusObjectFactoryException {
        if (bo == null)
            throw new BusObjectFactoryException("BusObject is null for initializing Business Object");

        bo.clear();

        try {
            JCO.Function function = createFunction("RFC_GET_FUNCTION_INTERFACE");

            function.getImportParameterList().setValue(bo.getName(), "FUNCNAME");
            function.getImportParameterList().setValue(getLanguage(), "LANGUAGE");

            getConnection().execute(function);

            JCO.Table paramsTable = function.getTableParameterList().getTable("PARAMS");
            // The row count is checked first because the do-while processes the current row before
            // advancing, which would fail on a module with no parameters.
            if (paramsTable.getNumRows() > 0) {
                do {
                    processBOParameter(paramsTable, bo);
                } while (paramsTable.nextRow());
            }

        } catch (JCO.AbapException ex) {
            // FU_NOT_FOUND and NAMETAB_FAULT get their own messages. Any other ABAP exception key
            // is reported as unknown, and all three cases also print to standard output before
            // throwing.
            if (ex.getKey().equalsIgnoreCase("FU_NOT_FOUND")) {
                System.out.println("AbapException: Function module not available");
                throw new BusObjectFactoryException("Function module not available");
            } else if (ex.getKey().equalsIgnoreCase("NAMETAB_FAULT")) {
                System.out.println("AbapException: Error in opening/editing the NAMETAB");
                throw new BusObjectFactoryException("Error in opening/editing the NAMETAB");
            } else {
                System.out.println("AbapException: UNKNOWN Exception");
                throw new BusObjectFactoryException("UNKNOWN Exception");
            }
        }
    }

    /**
     * Loads the dictionary fields of every structure and every table in bo through
     * processStructure. It relies on initBusObject having created those entries with the TABNAME
     * each row carried.
     */
    private void initStructures(BusObject bo) throws BusObjectFactoryException {
        Iterator strIt;

        if (bo == null) {
            throw new BusObjectFactoryException("BusObject is null for initializing Structures");
        }

        strIt = bo.getStructureIterator();
        while (strIt.hasNext()) {
            BOParameter structure = (BOParameter) strIt.next();
            processStructure(structure);
        }

        Iterator tabIt = bo.getTableIterator();
        while (tabIt.hasNext()) {
            BOParameter table = (BOParameter) tabIt.next();
            processStructure(table);
        }
    }

    /**
     * Reads a BAPI RETURN record, which can be a structure or a table, and returns false when it
     * holds a message whose TYPE is neither empty nor S. On failure it also stores the MESSAGE and
     * CODE fields. A record that is neither a structure nor a table returns true.
     */
    public boolean isBapiReturnCodeSuccessful(JCO.Record RETURN) throws BusObjectFactoryException {
        boolean success = true;

        if (RETURN instanceof JCO.Structure) {
            JCO.Structure structure = (JCO.Structure) RETURN;
            // --- No message ---
            if (structure.getString("TYPE").equals("") || structure.getString("TYPE").equals("S"))
                return true;

            if (structure.getString("TYPE").equals("E"))
                type = RETURN_TYPE_ERROR;
            else if (structure.getString("TYPE").equals("W"))
                type = RETURN_TYPE_WARNING;
            else if (structure.getString("TYPE").equals("I"))
                type = RETURN_TYPE_INFO;
            else if (structure.getString("TYPE").equals("A"))
                type = RETURN_TYPE_ABORT;

            success = false;
            message = structure.getString("MESSAGE");
            code = structure.getString("CODE");
        }

        // In the table case only message and code are set, and type is left unchanged.
        if (RETURN instanceof JCO.Table) {
            JCO.Table table = (JCO.Table) RETURN;
            int rows = table.getNumRows();

            if (rows == 0)
                return true;

            // Rows are scanned in order and the first failing row wins: for TYPE values S, W, E
            // the W row is the one reported, and the scan stops there.
            for (int row = 0; row < rows; row++) {
                table.setRow(row);

                if(!table.getString("TYPE").equals("") && !table.getString("TYPE").equals("S")) {
                    success = false;
                    message = table.getString("MESSAGE");
                    code = table.getString("CODE");
                    break;
                }
            }
        }

        return success;
    }

    /**
     * Returns true only when an RFCPING call completes. Any exception, including a template lookup
     * failure or a lost connection, yields false instead of being thrown.
     */
    public synchronized boolean isConnectionValid() {
        JCO.Function function;

        try {
            function = createFunction("RFCPING");
            getConnection().execute(function);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    private void processBOParameter(JCO.Table row, BusObject bo) throws BusObjectFactoryException {
        BOParameter boParameter = new BOParameter();
        String paramType = row.getString("PARAMCLASS");
        String paramName = row.getString("PARAMETER");
        String tableName = row.getString("TABNAME");
        String fieldName = row.getString("FIELDNAME");
        String dataType = row.getString("EXID");
        row.getInt("POSITION");
        int offset = row.getInt("OFFSET");
        int internalLength = row.getInt("INTLENGTH");
        int decimals = row.getInt("DECIMALS");
        String defaultValue = row.getString("DEFAULT");
        String paramText = row.getString("PARAMTEXT");
        String optional = row.getString("OPTIONAL");

        boParameter.setName(paramName);
        boParameter.setTableName(tableName);
        boParameter.setFieldName(fieldName);

        if (paramType.equals("E")) {
            boParameter.setIsOptional(true);
        }

        // OPTIONAL holds "X" for optional parameters, and any other value counts as mandatory.
        boParameter.setIsOptional(optional.equals("X"));

        boParameter.setDescription(paramText);
        boParameter.setDecimals(decimals);
        boParameter.setDefaultValue(defaultValue);
        boParameter.setInternalLength(internalLength);
        boParameter.setDataType(dataType);
        boParameter.setOffset(offset);
        // A structure keeps its import or export flag so that generateClient and generateRFMClass
        // can tell which parameter list it belongs to. Its data type becomes TYPE_STRUCTURE.
        if ((paramType.equals("I") || paramType.equals("E")) && (dataType.equals("u") || dataType.equals(""))) {
            if (paramType.equals("I"))
                boParameter.setIsImport(true);
            else
                boParameter.setIsExport(true);
            boParameter.setDataType(BOParameter.TYPE_STRUCTURE);
            bo.addStructure(boParameter, paramName);
        } else if ((paramType.equals("I") || paramType.equals("E")) && !(dataType.equals("u") || dataType.equals(""))) {
            if (paramType.equals("I")) {
                boParameter.setIsImport(true);
                bo.addImportParameter(boParameter, paramName);
            } else {
                boParameter.setIsExport(true);
                bo.addExportParameter(boParameter, paramName);
            }
        } else if (paramType.equals("T")) {
            boParameter.setDataType(BOParameter.TYPE_TABLE);
            bo.addTable(boParameter, paramName);
        } else if (paramType.equals("X")) {
            bo.addException(paramName, paramText);
        }
    }

    /**
     * Reads the dictionary fields of the parameter's TABNAME and attaches each field to it as a
     * table, a structure or a plain field, depending on its type. Fields typed as structures or
     * tables are read the same way in turn. Only ABAP exceptions are translated; a failed lookup
     * or a communication error passes through.
     */
    private void processStructure(BOParameter structure) throws BusObjectFactoryException {
        JCO.Function function;
        JCO.Table fieldsTable;
        try {
            BOParameter childStructure = null;
            String functionName = "";
            // Releases are compared as strings: "31H" sorts before "40B" and uses
            // RFC_GET_STRUCTURE_DEFINITION, while "46C" and "620" sort after it and use
            // RFC_GET_STRUCTURE_DEFINITION_P.
            if (getSapRelease().compareTo("40B") < 0) {
                functionName = "RFC_GET_STRUCTURE_DEFINITION";
            } else {
                functionName = "RFC_GET_STRUCTURE_DEFINITION_P";
            }
            function = createFunction(functionName);
            function.getImportParameterList().setValue(structure.getTableName(), "TABNAME");

            getConnection().execute(function);
            fieldsTable = function.getTableParameterList().getTable("FIELDS");
              // The rows are walked by index with setRow, so an empty FIELDS table leaves the
              // parameter without fields and no row is ever read.
              for (int i = 0; i < fieldsTable.getNumRows(); i++) {
                fieldsTable.setRow(i);
                childStructure = new BOParameter();
                childStructure.setName(fieldsTable.getString("FIELDNAME"));
                childStructure.setInternalLength(fieldsTable.getInt("INTLENGTH"));
                childStructure.setDecimals(fieldsTable.getInt("DECIMALS"));
                childStructure.setDataType(fieldsTable.getString("EXID"));
                childStructure.setOffset(fieldsTable.getInt("OFFSET"));

                if (childStructure.getDataType() == BOParameter.TYPE_TABLE) {
                    structure.addTable(childStructure, childStructure.getName());
                } else if (childStructure.getDataType() == BOParameter.TYPE_STRUCTURE) {
                    structure.addStructure(childStructure, childStructure.getName());
                } else {
                    structure.addStructureParameter(childStructure, childStructure.getName());
                }
                // Nested structures and tables are expanded through their own TABNAME read from
                // this row. A child created here has no table name set, so that later lookup uses
                // whatever default BOParameter holds.
                if (childStructure.getDataType() == BOParameter.TYPE_STRUCTURE || childStructure.getDataType() == BOParameter.TYPE_TABLE) {
                    processStructure(childStructure);
                }
            }
        } catch (JCO.AbapException ex) {
            // TABLE_NOT_ACTIVE names the dictionary object that could not be read. Any other ABAP
            // exception key is reported as unknown, and both cases print to standard output before
            // throwing.
            if (ex.getKey().equalsIgnoreCase("TABLE_NOT_ACTIVE")) {
                System.out.println(new StringBuffer().append("AbapException: ").append(structure.getTableName()).append(" - Table does not exist actively").toString());
                throw new BusObjectFactoryException(new StringBuffer().append("Table does not exist actively: ").append(structure.getTableName()).toString());
            } else {
                System.out.println("AbapException: UNKNOWN Eception");
                throw new BusObjectFactoryException("UNKNOWN Exception");
            }
        }
    }

    /**
     * Returns the factory to its unconnected defaults: no connection, no repository, no
     * collection, release "3.1H" and language "E". setConnection calls it first, so a rejected
     * connection leaves these defaults in place.
     */
    public void reset() {
        connection = null;
        repository = null;
        sapRelease = "3.1H";
        boc = null;

        language = "E";
    }

    /**
     * Accepts a connection only when its partner release sorts at or above "31H", then builds the
     * repository and a new empty collection and takes the connection's language. Any failure
     * inside the try, including the release rejection, is rethrown as a BusObjectFactoryException
     * built from the exception's string form.
     */
    private synchronized void setConnection(JCO.Client connection) throws BusObjectFactoryException {
        reset();
        
        if (connection == null) {
            throw new BusObjectFactoryException("Connection parameter is null object");
        }

        try {
            sapRelease = connection.getAttributes().getPartnerRelease();

            // Compared as strings: "46C" passes, while "30F" fails because '0' sorts before '1' at
            // the second character.
            if (sapRelease.compareTo("31H") < 0) {
                this.connection = null;
                throw new BusObjectFactoryException("Supported SAP release is 3.1H and higher");
            }

            this.connection = connection;
            // The repository reads function metadata through this same connection, so
            // createFunction and the calls it prepares share one session.
            repository = new JCO.Repository("InfoPrag", this.connection);

            boc = new BusObjectCollection();

            // The logon language is set last, after the connection and repository are in place. It
            // replaces the "E" default that reset set.
            language = this.connection.getLanguage();
        } catch (Exception ex) {
            throw new BusObjectFactoryException(ex.toString());
        }
    }

    // ---------------------
    // Setters
    // ---------------------
    public void setLanguage(String language) {
        // Replaces the language sent to the search and interface modules from now on. The
        // connection's own logon language is not changed.
        this.language = language;
    }
}
