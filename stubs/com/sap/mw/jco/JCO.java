/*
 * Stand-in for SAP's JCo library (com.sap.mw.jco), which cannot be had here. It holds only the
 * members that this project and the client classes that BusObjFactory generates call. Clients log
 * on to and execute function modules in SapSystem, the in-process stand-in for the SAP system,
 * whose function library is the data file sap-system.txt in stubs/. JCO.Server stands in for the
 * SAP gateway: it takes inbound calls as text lines on a local port.
 */
package com.sap.mw.jco;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class JCO {

    public static final int TYPE_INVALID = -1;
    public static final int TYPE_CHAR = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_BCD = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_BYTE = 4;
    public static final int TYPE_TABLE = 5;
    public static final int TYPE_NUM = 6;
    public static final int TYPE_FLOAT = 7;
    public static final int TYPE_INT = 8;
    public static final int TYPE_INT2 = 9;
    public static final int TYPE_INT1 = 10;
    public static final int TYPE_STRUCTURE = 17;
    public static final int TYPE_STRING = 29;
    public static final int TYPE_XSTRING = 30;

    public static final int IMPORT_PARAMETER = 1;
    public static final int EXPORT_PARAMETER = 2;
    public static final int OPTIONAL_PARAMETER = 4;

    // error groups of JCO.Exception
    static final int ERROR_COMMUNICATION = 102;
    static final int ERROR_LOGON_FAILURE = 103;
    static final int ERROR_SYSTEM_FAILURE = 104;
    static final int ERROR_RESOURCE = 106;
    static final int ERROR_CONVERSION = 122;
    static final int ERROR_ABAP_EXCEPTION = 123;
    static final int ERROR_FIELD_NOT_FOUND = 127;

    private static int traceLevel = 0;
    private static final Map pools = new HashMap();
    private static final PoolManager poolManager = new PoolManager();

    /**
     * Only stores the level; nothing in this stub writes trace output, whereas JCo writes traces
     * for levels above zero.
     */
    public static void setTraceLevel(int level) {
        traceLevel = level;
    }

    public static int getTraceLevel() {
        return traceLevel;
    }

    public static Client createClient(String client, String user, String passwd, String lang, String ashost, String sysnr) {
        return new Client(client, user, passwd, lang, ashost, sysnr);
    }

    public static Structure createStructure(IMetaData metaData) {
        return new Structure(metaData);
    }

    public static Table createTable(IMetaData metaData) {
        return new Table(metaData);
    }

    public static void addClientPool(String name, int maxConnections, String client, String user, String passwd, String lang, String ashost, String sysnr) {
        synchronized (pools) {
            if (pools.containsKey(name))
                throw new Exception(ERROR_RESOURCE, "JCO_ERROR_RESOURCE", "Pool " + name + " already exists");
            pools.put(name, new Pool(name, maxConnections, new String[] { client, user, passwd, lang, ashost, sysnr }));
        }
    }

    public static void removeClientPool(String name) {
        Pool pool;
        synchronized (pools) {
            pool = (Pool) pools.remove(name);
        }
        if (pool != null)
            pool.close();
    }

    /**
     * A connected client of the pool; it counts as used until releaseClient.
     */
    public static Client getClient(String poolName) {
        Pool pool = poolManager.getPool(poolName);
        if (pool == null)
            throw new Exception(ERROR_RESOURCE, "JCO_ERROR_RESOURCE", "Pool " + poolName + " does not exist");
        return pool.acquire();
    }

    public static void releaseClient(Client client) {
        if (client != null && client.pool != null)
            client.pool.release(client);
    }

    public static PoolManager getClientPoolManager() {
        return poolManager;
    }

    /**
     * A repository whose look-ups go through a client of the named pool.
     */
    public static IRepository createRepository(String name, String poolName) {
        return new Repository(name, poolName);
    }

    // ------------------------------------------------------------------ exceptions

    public static class Exception extends RuntimeException {
        private int group;
        private String key;

        public Exception(int group, String key, String message) {
            super(message);
            this.group = group;
            this.key = key;
        }

        public int getGroup() {
            return group;
        }

        public String getKey() {
            return key;
        }

        public String toString() {
            return getClass().getName() + ": (" + group + ") " + key + ": " + getMessage();
        }
    }

    /**
     * An exception that the function module raised; its key is the exception's name.
     */
    public static class AbapException extends Exception {

        public AbapException(String key, String message) {
            super(ERROR_ABAP_EXCEPTION, key, message);
        }

        public AbapException(String key) {
            this(key, key);
        }
    }

    public static class ConversionException extends Exception {

        public ConversionException(String message) {
            super(ERROR_CONVERSION, "JCO_ERROR_CONVERSION", message);
        }
    }

    // ------------------------------------------------------------------ meta data

    static class Field {
        String name;
        int type;
        int length;
        int offset;
        int decimals;
        int flags;
        MetaData tabMeta;
    }

    public static class MetaData implements IMetaData {
        private String name;
        private List fields = new ArrayList();
        private int tabLength;

        public MetaData(String name) {
            this.name = name;
        }

        /**
         * A field of a structure or table.
         */
        public void addInfo(String name, int type, int length, int offset, int decimals, int flags, IMetaData tabMeta) {
            Field field = new Field();
            field.name = name;
            field.type = type;
            field.length = length;
            field.offset = offset;
            field.decimals = decimals;
            field.flags = flags;
            field.tabMeta = (MetaData) tabMeta;
            fields.add(field);
        }

        /**
         * A parameter of a parameter list; default and description are not kept.
         */
        public void addInfo(String name, int type, int length, int offset, int decimals, String defaultValue, String description, int flags, IMetaData tabMeta, Object extendedMeta) {
            addInfo(name, type, length, offset, decimals, flags, tabMeta);
        }

        public void setTabLength(int tabLength) {
            this.tabLength = tabLength;
        }

        public int getTabLength() {
            return tabLength;
        }

        public String getName() {
            return name;
        }

        public int getFieldCount() {
            return fields.size();
        }

        Field field(int index) {
            return (Field) fields.get(index);
        }

        int indexOf(String fieldName) {
            for (int i = 0; i < fields.size(); i++) {
                if (field(i).name.equals(fieldName))
                    return i;
            }
            return -1;
        }
    }

    // ------------------------------------------------------------------ records

    /**
     * Field values of one row, typed by the meta data; setValue converts what it is given to the
     * field's type and the getters convert the field's value to what they return.
     */
    public static abstract class Record {
        protected MetaData metaData;
        protected Object[] values;

        Record(IMetaData metaData) {
            this.metaData = metaData == null ? new MetaData("") : (MetaData) metaData;
        }

        Object[] current() {
            return values;
        }

        Object[] newRow() {
            Object[] row = new Object[metaData.getFieldCount()];
            for (int i = 0; i < row.length; i++) {
                Field f = metaData.field(i);
                if (f.type == TYPE_STRUCTURE)
                    row[i] = new Structure(f.tabMeta == null ? new MetaData(f.name) : f.tabMeta);
                else if (f.type == TYPE_TABLE)
                    row[i] = new Table(f.tabMeta == null ? new MetaData(f.name) : f.tabMeta);
                else
                    row[i] = convert(null, f);
            }
            return row;
        }

        int index(String name) {
            int i = metaData.indexOf(name);
            if (i < 0)
                throw new Exception(ERROR_FIELD_NOT_FOUND, "JCO_ERROR_FIELD_NOT_FOUND", "Field " + name + " not a member of " + metaData.getName());
            return i;
        }

        boolean hasField(String name) {
            return metaData.indexOf(name) >= 0;
        }

        public String getName() {
            return metaData.getName();
        }

        public int getFieldCount() {
            return metaData.getFieldCount();
        }

        public Object getValue(String name) {
            return current()[index(name)];
        }

        public void setValue(Object value, String name) {
            int i = index(name);
            current()[i] = convert(value, metaData.field(i));
        }

        public String getString(String name) {
            int i = index(name);
            return text(current()[i], metaData.field(i).type);
        }

        public int getInt(String name) {
            return toBigDecimal(getValue(name), name).intValue();
        }

        public double getDouble(String name) {
            return toBigDecimal(getValue(name), name).doubleValue();
        }

        public BigDecimal getBigDecimal(String name) {
            return toBigDecimal(getValue(name), name);
        }

        public Date getDate(String name) {
            return toDate(getValue(name), "yyyyMMdd");
        }

        public Date getTime(String name) {
            return toDate(getValue(name), "HHmmss");
        }

        public byte[] getByteArray(String name) {
            Object value = getValue(name);
            if (value instanceof byte[])
                return (byte[]) value;
            return hexToBytes(getString(name));
        }

        public Structure getStructure(String name) {
            Object value = getValue(name);
            if (!(value instanceof Structure))
                throw new ConversionException("Field " + name + " is not a structure");
            return (Structure) value;
        }

        public Table getTable(String name) {
            Object value = getValue(name);
            if (!(value instanceof Table))
                throw new ConversionException("Field " + name + " is not a table");
            return (Table) value;
        }

        /**
         * One element per field, named as the field; a structure nests its fields and a table has
         * one item element per row.
         */
        public String toXML() {
            return toXML(current());
        }

        String toXML(Object[] row) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < row.length; i++) {
                Field f = metaData.field(i);
                buf.append('<').append(f.name).append('>');
                if (row[i] instanceof Record)
                    buf.append(((Record) row[i]).toXML());
                else
                    buf.append(escape(text(row[i], f.type)));
                buf.append("</").append(f.name).append('>');
            }
            return buf.toString();
        }
    }

    public static class Structure extends Record {

        Structure(IMetaData metaData) {
            super(metaData);
            values = newRow();
        }
    }

    public static class ParameterList extends Record {

        public ParameterList(IMetaData metaData) {
            super(metaData);
            values = newRow();
        }
    }

    /**
     * Rows with a row pointer; the field getters and setValue work on the current row.
     */
    public static class Table extends Record {
        private List rows = new ArrayList();
        private int row = -1;

        Table(IMetaData metaData) {
            super(metaData);
        }

        Object[] current() {
            if (row < 0 || row >= rows.size())
                throw new Exception(ERROR_SYSTEM_FAILURE, "JCO_ERROR_ILLEGAL_ROW", "No current row in table " + getName());
            return (Object[]) rows.get(row);
        }

        public int getNumRows() {
            return rows.size();
        }

        public int getNumColumns() {
            return getFieldCount();
        }

        public void appendRow() {
            rows.add(newRow());
            row = rows.size() - 1;
        }

        public void insertRow(int pos) {
            rows.add(pos, newRow());
            row = pos;
        }

        public void deleteRow(int pos) {
            rows.remove(pos);
            if (row >= rows.size())
                row = rows.size() - 1;
        }

        public void deleteAllRows() {
            rows.clear();
            row = -1;
        }

        public void setRow(int pos) {
            row = pos;
        }

        public int getRow() {
            return row;
        }

        public void firstRow() {
            row = rows.isEmpty() ? -1 : 0;
        }

        public void lastRow() {
            row = rows.size() - 1;
        }

        public boolean nextRow() {
            if (row + 1 >= rows.size())
                return false;
            row++;
            return true;
        }

        public boolean previousRow() {
            if (row <= 0)
                return false;
            row--;
            return true;
        }

        public String toXML() {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < rows.size(); i++)
                buf.append("<item>").append(toXML((Object[]) rows.get(i))).append("</item>");
            return buf.toString();
        }
    }

    // ------------------------------------------------------------------ conversion

    static Object convert(Object value, Field f) {
        try {
            switch (f.type) {
            case TYPE_CHAR:
            case TYPE_STRING: {
                String s = value == null ? "" : text(value, value instanceof Date ? TYPE_DATE : TYPE_STRING);
                return f.type == TYPE_CHAR && f.length > 0 && s.length() > f.length ? s.substring(0, f.length) : s;
            }
            case TYPE_NUM: {
                String s = value == null ? "" : text(value, TYPE_STRING).trim();
                if (!s.matches("[0-9]*") || (f.length > 0 && s.length() > f.length))
                    throw new ConversionException("Cannot convert '" + s + "' to NUM of length " + f.length + " in field " + f.name);
                StringBuffer padded = new StringBuffer(s);
                while (padded.length() < f.length)
                    padded.insert(0, '0');
                return padded.toString();
            }
            case TYPE_INT:
            case TYPE_INT1:
            case TYPE_INT2:
                return new Integer(toBigDecimal(value, f.name).intValue());
            case TYPE_FLOAT:
                return new Double(toBigDecimal(value, f.name).doubleValue());
            case TYPE_BCD:
                return toBigDecimal(value, f.name).setScale(f.decimals, RoundingMode.HALF_UP);
            case TYPE_DATE:
                return toDate(value, "yyyyMMdd");
            case TYPE_TIME:
                return toDate(value, "HHmmss");
            case TYPE_BYTE:
            case TYPE_XSTRING: {
                byte[] bytes = value == null ? new byte[0] : value instanceof byte[] ? (byte[]) ((byte[]) value).clone() : hexToBytes(text(value, TYPE_STRING));
                if (f.type == TYPE_BYTE && bytes.length < f.length) {
                    byte[] padded = new byte[f.length];
                    System.arraycopy(bytes, 0, padded, 0, bytes.length);
                    return padded;
                }
                return bytes;
            }
            default:
                if (value == null)
                    return null;
                throw new ConversionException("Cannot set a value to field " + f.name);
            }
        } catch (NumberFormatException e) {
            throw new ConversionException("Cannot convert '" + value + "' for field " + f.name);
        }
    }

    static String text(Object value, int type) {
        if (value == null)
            return "";
        if (value instanceof Date)
            return new SimpleDateFormat(type == TYPE_TIME ? "HHmmss" : "yyyyMMdd").format((Date) value);
        if (value instanceof byte[]) {
            StringBuffer hex = new StringBuffer();
            byte[] bytes = (byte[]) value;
            for (int i = 0; i < bytes.length; i++)
                hex.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
            return hex.toString().toUpperCase();
        }
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        if (value instanceof Record)
            throw new ConversionException("Cannot convert " + ((Record) value).getName() + " to a string");
        return value.toString();
    }

    static BigDecimal toBigDecimal(Object value, String name) {
        if (value == null)
            return BigDecimal.ZERO;
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Number)
            return new BigDecimal(value.toString());
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
            } catch (NumberFormatException e) {
                throw new ConversionException("Cannot convert '" + s + "' to a number in field " + name);
            }
        }
        throw new ConversionException("Cannot convert " + value.getClass().getName() + " to a number in field " + name);
    }

    /**
     * Blank text and all-zero dates are the initial value, null.
     */
    static Date toDate(Object value, String pattern) {
        if (value == null || value instanceof Date)
            return (Date) value;
        String s = text(value, TYPE_STRING).trim();
        if (s.matches("0*"))
            return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(s);
        } catch (ParseException e) {
            throw new ConversionException("Cannot convert '" + s + "' to a date or time (" + pattern + ")");
        }
    }

    static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0)
            throw new ConversionException("Odd number of hex digits: " + hex);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                throw new ConversionException("Not a hex string: " + hex);
            bytes[i] = (byte) (hi * 16 + lo);
        }
        return bytes;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ functions

    public static class Function {
        private String name;
        private ParameterList importParams;
        private ParameterList exportParams;
        private ParameterList tableParams;

        public Function(String name, ParameterList importParams, ParameterList exportParams, ParameterList tableParams) {
            this.name = name;
            this.importParams = importParams;
            this.exportParams = exportParams;
            this.tableParams = tableParams;
        }

        public String getName() {
            return name;
        }

        public ParameterList getImportParameterList() {
            return importParams;
        }

        public ParameterList getExportParameterList() {
            return exportParams;
        }

        public ParameterList getTableParameterList() {
            return tableParams;
        }
    }

    /**
     * The interface of a function module; a parameter list without parameters is null.
     */
    public static class FunctionTemplate {
        private String name;
        private MetaData importMeta, exportMeta, tableMeta;

        FunctionTemplate(String name, MetaData importMeta, MetaData exportMeta, MetaData tableMeta) {
            this.name = name;
            this.importMeta = importMeta;
            this.exportMeta = exportMeta;
            this.tableMeta = tableMeta;
        }

        public Function getFunction() {
            return new Function(name, list(importMeta), list(exportMeta), list(tableMeta));
        }

        private static ParameterList list(MetaData meta) {
            return meta == null || meta.getFieldCount() == 0 ? null : new ParameterList(meta);
        }
    }

    // ------------------------------------------------------------------ clients

    public static class Attributes {
        private String partnerRelease;

        Attributes(String partnerRelease) {
            this.partnerRelease = partnerRelease;
        }

        public String getPartnerRelease() {
            return partnerRelease;
        }
    }

    public static class Client {
        String client, user, passwd, lang, ashost, sysnr;
        Pool pool;
        private volatile boolean alive;

        Client(String client, String user, String passwd, String lang, String ashost, String sysnr) {
            this.client = client;
            this.user = user;
            this.passwd = passwd;
            this.lang = lang;
            this.ashost = ashost;
            this.sysnr = sysnr;
        }

        /**
         * Logs on to the SAP system; a wrong user or password is a logon failure, a host or system
         * number that does not name it a communication error.
         */
        public void connect() {
            SapSystem.get().logon(this);
            alive = true;
        }

        /**
         * Only clears the flag, since this stub's client holds no connection; JCo's disconnect
         * closes the RFC connection to the SAP system.
         */
        public void disconnect() {
            alive = false;
        }

        public boolean isAlive() {
            return alive;
        }

        /**
         * Runs the function module in the SAP system with the function's import and table values;
         * the row pointer of each table is on its first row afterwards.
         */
        public void execute(Function function) {
            checkAlive();
            SapSystem.get().execute(function, user.toUpperCase());
            ParameterList tables = function.getTableParameterList();
            for (int i = 0; tables != null && i < tables.getFieldCount(); i++)
                ((Table) tables.current()[i]).firstRow();
        }

        public Attributes getAttributes() {
            checkAlive();
            return new Attributes(SapSystem.get().release);
        }

        public String getLanguage() {
            return lang == null ? "" : lang.toUpperCase();
        }

        void checkAlive() {
            if (!alive)
                throw new Exception(ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION", "Connection to " + ashost + " is not open");
        }
    }

    public static class Pool {
        private String name;
        private int maxPoolSize;
        private String[] logon;
        private List idle = new ArrayList();
        private int numUsed;

        Pool(String name, int maxPoolSize, String[] logon) {
            this.name = name;
            this.maxPoolSize = maxPoolSize;
            this.logon = logon;
        }

        public synchronized int getNumUsed() {
            return numUsed;
        }

        public int getMaxPoolSize() {
            return maxPoolSize;
        }

        synchronized Client acquire() {
            if (numUsed >= maxPoolSize)
                throw new Exception(ERROR_RESOURCE, "JCO_ERROR_RESOURCE", "Pool " + name + " exhausted: " + maxPoolSize + " connections in use");
            Client client = idle.isEmpty() ? createClient(logon[0], logon[1], logon[2], logon[3], logon[4], logon[5]) : (Client) idle.remove(0);
            if (!client.isAlive())
                client.connect();
            client.pool = this;
            numUsed++;
            return client;
        }

        synchronized void release(Client client) {
            numUsed--;
            idle.add(client);
        }

        /**
         * Idle connections are closed; those still in use stay open with their holders.
         */
        synchronized void close() {
            for (int i = 0; i < idle.size(); i++)
                ((Client) idle.get(i)).disconnect();
            idle.clear();
        }
    }

    public static class PoolManager {

        public Pool getPool(String name) {
            synchronized (pools) {
                return (Pool) pools.get(name);
            }
        }
    }

    /**
     * The repository's name is not kept by the stand-in.
     */
    public static class Repository implements IRepository {
        private Client client;
        private String poolName;

        public Repository(String name, Client client) {
            this.client = client;
        }

        Repository(String name, String poolName) {
            this.poolName = poolName;
        }

        public FunctionTemplate getFunctionTemplate(String functionName) {
            if (client != null) {
                client.checkAlive();
            } else {
                releaseClient(getClient(poolName));
            }
            return SapSystem.get().getFunctionTemplate(functionName.toUpperCase());
        }
    }

    // ------------------------------------------------------------------ server

    /**
     * Stands in for a registered RFC server and the SAP gateway in front of it: start() listens on
     * this machine at the gateway service's port (a number, or sapgwNN for 33NN). Each line it
     * receives, <FUNC><PARAM>value</PARAM>...</FUNC>, becomes a function from the repository with
     * those import values (a structure's fields nested in its element) and goes to handleRequest.
     */
    public static class Server {
        private String gwhost, gwserv, progid;
        private IRepository repository;
        private volatile ServerSocket serverSocket;
        private Thread acceptor;

        public Server(String gwhost, String gwserv, String progid, IRepository repository) {
            this.gwhost = gwhost;
            this.gwserv = gwserv;
            this.progid = progid;
            this.repository = repository;
        }

        public void start() {
            try {
                String service = gwserv == null ? "" : gwserv.trim();
                int port = service.startsWith("sapgw") ? 3300 + Integer.parseInt(service.substring(5)) : Integer.parseInt(service);
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName(gwhost));
            } catch (IOException | NumberFormatException e) {
                throw new Exception(ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION", "Cannot register " + progid + " at gateway " + gwhost + "/" + gwserv + ": " + e);
            }
            final ServerSocket socket = serverSocket;
            acceptor = new Thread("JCO.Server " + progid) {
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket connection = socket.accept();
                            Thread reader = new Thread("JCO.Server " + progid + " connection") {
                                public void run() {
                                    serve(connection);
                                }
                            };
                            reader.setDaemon(true);
                            reader.start();
                        } catch (IOException e) {
                            // closed by stop()
                        }
                    }
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }

        /**
         * Closes the port; it is free again once the accepting thread has ended.
         */
        public void stop() {
            try {
                if (serverSocket != null)
                    serverSocket.close();
                if (acceptor != null)
                    acceptor.join(5000);
            } catch (IOException | InterruptedException e) {
            }
        }

        public boolean isAlive() {
            return serverSocket != null && !serverSocket.isClosed();
        }

        protected void handleRequest(Function function) throws java.lang.Exception {
        }

        private void serve(Socket connection) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                for (String line = in.readLine(); line != null && isAlive(); line = in.readLine()) {
                    if (line.trim().length() == 0)
                        continue;
                    try {
                        handleRequest(toFunction(line));
                    } catch (java.lang.Exception e) {
                        System.err.println("JCO.Server " + progid + ": " + e);
                    }
                }
                connection.close();
            } catch (IOException e) {
            }
        }

        private Function toFunction(String line) throws java.lang.Exception {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(line))).getDocumentElement();
            FunctionTemplate template = repository.getFunctionTemplate(root.getTagName());
            if (template == null)
                throw new AbapException("FU_NOT_FOUND", "Function module " + root.getTagName() + " not found");
            Function function = template.getFunction();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element)
                    fill(function.getImportParameterList(), (Element) n);
            }
            return function;
        }

        private static void fill(Record record, Element element) {
            if (record == null || !record.hasField(element.getTagName()))
                throw new ConversionException("No import parameter " + element.getTagName());
            if (record.metaData.field(record.index(element.getTagName())).type != TYPE_STRUCTURE) {
                record.setValue(element.getTextContent(), element.getTagName());
                return;
            }
            Structure structure = record.getStructure(element.getTagName());
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element)
                    fill(structure, (Element) n);
            }
        }
    }
}
