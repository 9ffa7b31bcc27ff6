/*
 * Stand-in for the SAP system behind JCo, which cannot be had here: it runs in process. Its
 * function library, the structures and the users that may log on are read from the data file
 * sap-system.txt in stubs/. It answers the metadata function modules that BusObjFactory calls
 * (RFCPING, RFC_FUNCTION_SEARCH, RFC_GET_FUNCTION_INTERFACE, RFC_GET_STRUCTURE_DEFINITION_P) and
 * computes two business functions from their imports: STFC_CONNECTION and Z_ORDER_SIMULATE.
 */
package com.sap.mw.jco;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Loads one shared instance lazily on the first get() call from the class-path data file, keeping
 * users under client and upper-cased user name, and structures and functions in file order. logon
 * turns away a host that does not resolve to this machine, or a wrong system number, before it
 * checks the password, so connection errors come ahead of logon errors. getFunctionTemplate turns
 * a module's param rows into import, export and table metadata, laying structure fields out at
 * aligned offsets. execute dispatches on the function name and fills the given function's
 * parameter lists in place, or throws a JCo or ABAP exception.
 */
final class SapSystem {

    private static SapSystem instance;

    String sysid, release, sysnr;
    /** client/USER to password */
    private Map users = new HashMap();
    /** structure name to its fields, each {name, ABAP type, length, decimals} */
    private Map structures = new LinkedHashMap();
    private Map functions = new LinkedHashMap();

    /** A function module of the library; params are {class, name, type, length, decimals, optional, default, text}. */
    static class Module {
        String name, group, text;
        List params = new ArrayList();
    }

    static synchronized SapSystem get() {
        if (instance == null)
            instance = new SapSystem("/sap-system.txt");
        return instance;
    }

    private SapSystem(String resource) {
        InputStream in = SapSystem.class.getResourceAsStream(resource);
        if (in == null)
            throw new IllegalStateException("SAP system stand-in: data file " + resource + " not on the class path");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List fields = null;
            Module module = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() == 0 || line.startsWith("#"))
                    continue;
                String[] cols = line.split("\\|", -1);
                if (cols[0].equals("system")) {
                    sysid = cols[1];
                    release = cols[2];
                    sysnr = cols[3];
                } else if (cols[0].equals("user")) {
                    users.put(cols[1] + "/" + cols[2].toUpperCase(), cols[3]);
                } else if (cols[0].equals("structure")) {
                    fields = new ArrayList();
                    structures.put(cols[1], fields);
                } else if (cols[0].equals("field")) {
                    fields.add(new String[] { cols[1], cols[2], cols[3], cols[4] });
                } else if (cols[0].equals("function")) {
                    module = new Module();
                    module.name = cols[1];
                    module.group = cols[2];
                    module.text = cols[3];
                    functions.put(module.name, module);
                } else if (cols[0].equals("param")) {
                    module.params.add(new String[] { cols[1], cols[2], cols[3], cols[4], cols[5], cols[6], cols[7], cols[8] });
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("SAP system stand-in: cannot read " + resource + ": " + e);
        }
    }

    // ------------------------------------------------------------------ logon

    void logon(JCO.Client client) {
        if (!isThisMachine(client.ashost) || !sysnr.equals(client.sysnr))
            throw new JCO.Exception(JCO.ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
                    "Connect to SAP gateway failed: partner " + client.ashost + " system number " + client.sysnr + " not reached");
        String password = (String) users.get(client.client + "/" + (client.user == null ? "" : client.user.toUpperCase()));
        if (password == null || !password.equals(client.passwd))
            throw new JCO.Exception(JCO.ERROR_LOGON_FAILURE, "RFC_ERROR_LOGON_FAILURE", "Name or password is incorrect. Please re-enter");
    }

    private static boolean isThisMachine(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ interfaces

    private static int type(String abapType) {
        String codes = "CNDTIbsFPXgy";
        int[] types = { JCO.TYPE_CHAR, JCO.TYPE_NUM, JCO.TYPE_DATE, JCO.TYPE_TIME, JCO.TYPE_INT, JCO.TYPE_INT1, JCO.TYPE_INT2,
                JCO.TYPE_FLOAT, JCO.TYPE_BCD, JCO.TYPE_BYTE, JCO.TYPE_STRING, JCO.TYPE_XSTRING };
        int i = abapType.length() == 1 ? codes.indexOf(abapType) : -1;
        return i < 0 ? JCO.TYPE_INVALID : types[i];
    }

    /**
     * Where a field of that type starts at or after offset: as in the SAP dictionary, integers and
     * floats are aligned to their size, which leaves gaps in a structure.
     */
    private static int aligned(int offset, String abapType) {
        int size = abapType.equals("I") ? 4 : abapType.equals("F") ? 8 : abapType.equals("s") ? 2 : 1;
        return (offset + size - 1) / size * size;
    }

    private JCO.MetaData structureMeta(String name) {
        List fields = (List) structures.get(name);
        JCO.MetaData meta = new JCO.MetaData(name);
        int offset = 0;
        for (int i = 0; i < fields.size(); i++) {
            String[] f = (String[]) fields.get(i);
            int length = Integer.parseInt(f[2]);
            offset = aligned(offset, f[1]);
            meta.addInfo(f[0], type(f[1]), length, offset, Integer.parseInt(f[3]), 0, null);
            offset += length;
        }
        meta.setTabLength(offset);
        return meta;
    }

    JCO.FunctionTemplate getFunctionTemplate(String name) {
        Module module = (Module) functions.get(name);
        if (module == null)
            return null;
        JCO.MetaData imports = new JCO.MetaData(name), exports = new JCO.MetaData(name), tables = new JCO.MetaData(name);
        for (int i = 0; i < module.params.size(); i++) {
            String[] p = (String[]) module.params.get(i);
            int flags = p[5].equals("X") ? JCO.OPTIONAL_PARAMETER : 0;
            JCO.MetaData target = p[0].equals("I") ? imports : p[0].equals("E") ? exports : p[0].equals("T") ? tables : null;
            if (target == null)
                continue;
            if (structures.containsKey(p[2])) {
                JCO.MetaData meta = structureMeta(p[2]);
                int kind = p[0].equals("T") ? JCO.TYPE_TABLE : JCO.TYPE_STRUCTURE;
                target.addInfo(p[1], kind, meta.getTabLength(), -1, 0, null, p[7], flags, meta, null);
            } else {
                target.addInfo(p[1], type(p[2]), Integer.parseInt(p[3]), -1, Integer.parseInt(p[4]), p[6], p[7], flags, null, null);
            }
        }
        return new JCO.FunctionTemplate(name, imports, exports, tables);
    }

    // ------------------------------------------------------------------ execution

    void execute(JCO.Function function, String user) {
        String name = function.getName();
        if (!functions.containsKey(name))
            throw new JCO.Exception(JCO.ERROR_SYSTEM_FAILURE, "FU_NOT_FOUND", "Function module " + name + " not found");
        JCO.ParameterList in = function.getImportParameterList();
        JCO.ParameterList out = function.getExportParameterList();
        JCO.ParameterList tables = function.getTableParameterList();

        if (name.equals("RFC_FUNCTION_SEARCH"))
            searchFunctions(in.getString("FUNCNAME"), in.getString("GROUPNAME"), tables.getTable("FUNCTIONS"));
        else if (name.equals("RFC_GET_FUNCTION_INTERFACE"))
            functionInterface(in.getString("FUNCNAME"), tables.getTable("PARAMS"));
        else if (name.equals("RFC_GET_STRUCTURE_DEFINITION_P"))
            structureDefinition(in.getString("TABNAME"), tables.getTable("FIELDS"));
        else if (name.equals("STFC_CONNECTION")) {
            out.setValue(in.getString("REQUTEXT"), "ECHOTEXT");
            out.setValue("SAP R/3 Rel. " + release + "   Sysid: " + sysid + "   User: " + user, "RESPTEXT");
        } else if (name.equals("Z_ORDER_SIMULATE"))
            simulateOrder(in.getStructure("HEADER"), out.getStructure("TOTALS"), tables.getTable("ITEMS"));
    }

    private static Pattern pattern(String glob) {
        StringBuffer regex = new StringBuffer();
        String[] parts = glob.split("\\*", -1);
        for (int i = 0; i < parts.length; i++)
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        return Pattern.compile(regex.toString());
    }

    private void searchFunctions(String funcPattern, String groupPattern, JCO.Table result) {
        Pattern funcs = pattern(funcPattern.trim().toUpperCase()), groups = pattern(groupPattern.trim().toUpperCase());
        result.deleteAllRows();
        for (Iterator it = functions.values().iterator(); it.hasNext();) {
            Module m = (Module) it.next();
            if (funcs.matcher(m.name).matches() && groups.matcher(m.group).matches()) {
                result.appendRow();
                result.setValue(m.name, "FUNCNAME");
                result.setValue(m.group, "GROUPNAME");
                result.setValue(m.text, "STEXT");
            }
        }
        if (result.getNumRows() == 0)
            throw new JCO.AbapException("NO_FUNCTION_FOUND", "No function module matches " + funcPattern + " in group " + groupPattern);
    }

    private void functionInterface(String name, JCO.Table params) {
        Module module = (Module) functions.get(name.trim());
        if (module == null)
            throw new JCO.AbapException("FU_NOT_FOUND", "Function module " + name + " not found");
        params.deleteAllRows();
        for (int i = 0; i < module.params.size(); i++) {
            String[] p = (String[]) module.params.get(i);
            boolean isStructure = structures.containsKey(p[2]);
            params.appendRow();
            params.setValue(p[0], "PARAMCLASS");
            params.setValue(p[1], "PARAMETER");
            params.setValue(isStructure ? p[2] : "", "TABNAME");
            params.setValue(p[0].equals("X") ? "" : isStructure ? (p[0].equals("T") ? "h" : "u") : p[2], "EXID");
            params.setValue(i + 1, "POSITION");
            params.setValue(isStructure ? structureMeta(p[2]).getTabLength() : p[3].length() == 0 ? 0 : Integer.parseInt(p[3]), "INTLENGTH");
            params.setValue(p[4].length() == 0 ? "0" : p[4], "DECIMALS");
            params.setValue(p[6], "DEFAULT");
            params.setValue(p[7], "PARAMTEXT");
            params.setValue(p[5], "OPTIONAL");
        }
    }

    private void structureDefinition(String name, JCO.Table result) {
        List fields = (List) structures.get(name.trim());
        if (fields == null)
            throw new JCO.AbapException("TABLE_NOT_ACTIVE", "Structure " + name + " is not active");
        result.deleteAllRows();
        int offset = 0;
        for (int i = 0; i < fields.size(); i++) {
            String[] f = (String[]) fields.get(i);
            offset = aligned(offset, f[1]);
            result.appendRow();
            result.setValue(name.trim(), "TABNAME");
            result.setValue(f[0], "FIELDNAME");
            result.setValue(i + 1, "POSITION");
            result.setValue(offset, "OFFSET");
            result.setValue(f[2], "INTLENGTH");
            result.setValue(f[3], "DECIMALS");
            result.setValue(f[1], "EXID");
            offset += Integer.parseInt(f[2]);
        }
    }

    /**
     * Each item's amount is quantity times price; the totals count the items and add up quantity
     * and amount.
     */
    private void simulateOrder(JCO.Structure header, JCO.Structure totals, JCO.Table items) {
        if (items.getNumRows() == 0)
            throw new JCO.AbapException("NO_ITEMS", "The order has no items");
        int quantity = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < items.getNumRows(); i++) {
            items.setRow(i);
            items.setValue(items.getBigDecimal("PRICE").multiply(new BigDecimal(items.getInt("QUANTITY"))), "AMOUNT");
            quantity += items.getInt("QUANTITY");
            amount = amount.add(items.getBigDecimal("AMOUNT"));
        }
        totals.setValue(header.getString("ORDER_ID"), "ORDER_ID");
        totals.setValue(header.getString("CUSTOMER"), "CUSTOMER");
        totals.setValue(items.getNumRows(), "ITEM_COUNT");
        totals.setValue(quantity, "QUANTITY");
        totals.setValue(amount, "AMOUNT");
        totals.setValue(header.getString("CURRENCY"), "CURRENCY");
    }
}
