/*
 * Tests BusObjFactory over one JCo client that is connected once before all tests and disconnected
 * after them. The tests cover searching function modules by name pattern and group, exploring a
 * single module, and sorting its parameter rows into imports, exports, structures, tables and
 * exceptions. They also cover generating Java sources, compiling and running them, and reading
 * BAPI return rows. BOParameter's ABAP type mapping and FileBuffer.calcName are checked on their
 * own. Each test builds a fresh BusObjFactory on the shared client, so the connection is the only
 * state that tests share.
 */
package com.zalneno.adapter.sap.busobjfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.zalneno.adapter.sap.RFCClient;
import com.zalneno.util.compiler.SunJavaCompiler;
import com.zalneno.util.sourcecode.FileBuffer;
import com.zalneno.util.xml.DefaultXMLValueBuilder;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the generator's jobs rest on, against the SAP stand-in.
 */
class BusObjFactoryTest {
    /**
     * Shared by every test and handed to each BusObjFactory constructor, so logon must have run
     * before any test uses it.
     */
    static JCO.Client connection;

    @BeforeAll
    static void logon() {
        // Created and connected once for the class; if connect throws here, JUnit fails every test
        // in the class before any of them runs.
        connection = JCO.createClient("000", "DEMO", "welcome", "EN", "localhost", "00");
        connection.connect();
    }

    @AfterAll
    static void logoff() {
        connection.disconnect();
    }

    /**
     * Walks the collection's sequence iterator and keeps only the names, so assertions compare
     * sets that ignore order and collapse repeated names.
     */
    static Set<String> names(BusObjFactory bof) {
        Set<String> names = new HashSet<>();
        for (Iterator it = bof.getBusObjectCollection().getSeqIterator(); it.hasNext();)
            names.add(((BusObject) it.next()).getName());
        return names;
    }

    @Test
    void searchDefaultsFillTheMissingPatternWithAStar() throws Exception {
        // An empty name with a null group finds nothing, while a null name with the lower-case
        // group "srfc" lists the four modules of that group.
        BusObjFactory bof = new BusObjFactory(connection);
        bof.exploreBusObjects("", null);
        assertEquals(0, bof.getBusObjectCollection().size());

        bof.exploreBusObjects(null, "srfc");
        assertEquals(Set.of("RFCPING", "STFC_CONNECTION", "STFC_CONNECTION_BACK", "STFC_PERFORMANCE"), names(bof));

        // A fresh factory, so the collection holds only this pattern search's hits.
        bof = new BusObjFactory(connection);
        // The lower-case pattern matches both STFC_CONNECTION names but not STFC_PERFORMANCE, so
        // case is ignored and the star matches any tail.
        bof.exploreBusObjects("stfc_conn*", "");
        assertEquals(Set.of("STFC_CONNECTION", "STFC_CONNECTION_BACK"), names(bof));

        // NO_FUNCTION_FOUND is an empty result; earlier results stay
        bof.exploreBusObjects("NOTHING*", "");
        assertEquals(2, bof.getBusObjectCollection().size());
    }

    @Test
    void exploreOneNeedsANameThatMatchesExactlyOneModule() throws Exception {
        BusObjFactory bof = new BusObjFactory(connection);
        // A lower-case exact name is accepted, and the returned BusObject carries the module's
        // group.
        BusObject bo = bof.exploreBusObject("stfc_connection");
        assertEquals("SRFC", bo.getGroup());
        // A pattern with several matches fails with the FOUND_TOOMANY_FUNCTION message, a null
        // name fails before any remote call, and an unknown name wraps the remote AbapException as
        // the cause.
        assertEquals("FOUND_TOOMANY_FUNCTION", assertThrows(BusObjectFactoryException.class, () -> bof.exploreBusObject("STFC*")).getMessage());
        assertEquals("Please fill the FuntionName", assertThrows(BusObjectFactoryException.class, () -> bof.exploreBusObject(null)).getMessage());
        Throwable cause = assertThrows(BusObjectFactoryException.class, () -> bof.exploreBusObject("NOPE")).getCause();
        assertEquals("NO_FUNCTION_FOUND", ((JCO.AbapException) cause).getKey());
    }

    @Test
    void paramsRowsAreSortedIntoImportsExportsStructuresTablesAndExceptions() throws Exception {
        BusObjFactory bof = new BusObjFactory(connection);
        // initBusObject fills a BusObject built by hand from name and group alone.
        BusObject stfc = new BusObject("STFC_CONNECTION", "SRFC", "");
        bof.initBusObject(stfc);
        // STFC_CONNECTION has one import REQUTEXT of 255 characters, found under any case, plus
        // two exports and no structures or tables.
        assertEquals(1, stfc.getImportParameterSize());
        assertEquals(BOParameter.TYPE_CHAR, stfc.getImportParameter("requtext").getDataType());
        assertEquals(255, stfc.getImportParameter("REQUTEXT").getInternalLength());
        assertTrue(stfc.getExportParameter("ECHOTEXT").isExport());
        assertEquals(2, stfc.getExportParameterSize());
        assertEquals(0, stfc.getStructureSize() + stfc.getTableSize());

        BusObject order = new BusObject("Z_ORDER_SIMULATE", "ZORD", "");
        bof.initBusObject(order);
        // A second initBusObject on the same object must not add rows again: the counts below stay
        // at two structures and one table.
        bof.initBusObject(order);
        assertEquals(0, order.getImportParameterSize() + order.getExportParameterSize());
        // HEADER is an import structure of type ZORDER_HEAD, TOTALS is an export structure, ITEMS
        // is a table, and the exception NO_ITEMS keeps its text and is found under any case.
        assertEquals(2, order.getStructureSize());
        assertTrue(order.getStructure("HEADER").isImport());
        assertEquals("ZORDER_HEAD", order.getStructure("HEADER").getTableName());
        assertTrue(order.getStructure("TOTALS").isExport());
        assertEquals(BOParameter.TYPE_STRUCTURE, order.getStructure("TOTALS").getDataType());
        assertEquals(1, order.getTableSize());
        assertEquals(BOParameter.TYPE_TABLE, order.getTable("ITEMS").getDataType());
        assertTrue(order.existsException("no_items"));
        assertEquals("The order has no items", order.getException("NO_ITEMS"));

        // A module the system does not know fails with a plain message rather than an empty
        // BusObject.
        assertEquals("Function module not available",
                assertThrows(BusObjectFactoryException.class, () -> bof.initBusObject(new BusObject("NOPE", "", ""))).getMessage());
    }

    @Test
    void generateReturnsEveryWrittenFileInOrder() throws Exception {
        BusObjFactory bof = new BusObjFactory(connection);
        File target = Files.createTempDirectory("gen").toFile();
        BusObject order = bof.exploreBusObject("Z_ORDER_SIMULATE");
        // The package "a.b" becomes the subdirectories a/b under the target directory.
        String dir = target.getPath() + File.separator + "a" + File.separator + "b" + File.separator;
        // The expected order is client class, module class, the two structure classes (HEADER's
        // type, then TOTALS' type), then the table class, each path followed by one space.
        String expected = dir + "OrderClient.java " + dir + "Z_ORDER_SIMULATE.java " + dir + "ZORDER_HEADStructure.java "
                + dir + "ZORDER_SUMStructure.java " + dir + "ZORDER_ITEMTable.java ";
        assertEquals(expected, bof.generateBusObject(order, "OrderClient", "a.b", target.getPath()));
        // a second run lists its own files only
        assertEquals(expected, bof.generateBusObject(order, "OrderClient", "a.b", target.getPath() + File.separator));
        for (String path : expected.trim().split(" "))
            assertTrue(new File(path).isFile(), path);
    }

    @Test
    void generatedExecuteRethrowsAFailedRemoteCall() throws Exception {
        BusObjFactory bof = new BusObjFactory(connection);
        File target = Files.createTempDirectory("gen").toFile();
        SunJavaCompiler compiler = new SunJavaCompiler();
        compiler.setClasspath(System.getProperty("java.class.path"));
        // The space-separated list returned by generateBusObject goes straight to the compiler,
        // with the test classpath so the JCo and adapter classes resolve.
        compiler.compile(bof.generateBusObject(bof.exploreBusObject("STFC_CONNECTION"), "EchoClient", "gen", target.getPath()));
        try (URLClassLoader loader = new URLClassLoader(new URL[] { target.toURI().toURL() })) {
            // The generated client must implement RFCClient and have a no-argument constructor so
            // that it can be loaded from the target directory.
            RFCClient client = (RFCClient) loader.loadClass("gen.EchoClient").getDeclaredConstructor().newInstance();
            // a client that never logged on: the remote call fails with a communication error
            client.setClient(JCO.createClient("000", "DEMO", "welcome", "EN", "localhost", "00"));
            // The JCO.Exception raised by the remote call must reach the caller of process,
            // keeping its key, rather than being caught inside the generated code.
            JCO.Exception e = assertThrows(JCO.Exception.class,
                    () -> client.process(new DefaultXMLValueBuilder().build("<STFC_CONNECTION><REQUTEXT>x</REQUTEXT></STFC_CONNECTION>")));
            assertEquals("JCO_ERROR_COMMUNICATION", e.getKey());
        }
    }

    @Test
    void rowLengthReachesTheEndOfTheLastFieldAcrossGaps() throws Exception {
        // ZORDER_ITEM: MATNR 18 bytes at 0, the integer QUANTITY aligned to 20, PRICE 6 at 24, AMOUNT 8 at 30
        BusObjFactory bof = new BusObjFactory(connection);
        // The summed field lengths would be 36 (18+4+6+8), but the row must reach the end of
        // AMOUNT at 30+8=38, which counts the alignment gap after MATNR.
        File target = Files.createTempDirectory("gap").toFile();
        bof.generateBusObject(bof.exploreBusObject("Z_ORDER_SIMULATE"), "OrderClient", "gap", target.getPath());
        // Generated sources are read as GBK, the same encoding JComposerTest passes to javac.
        String source = new String(Files.readAllBytes(new File(target, "gap/ZORDER_ITEMTable.java").toPath()), "GBK");
        assertTrue(source.contains("metaData.setTabLength(38);"), source);
    }

    static JCO.MetaData bapiReturn() {
        // The third and fourth arguments are length and offset, and each offset is the previous
        // offset plus length: TYPE 1 at 0, CODE 5 at 1, MESSAGE 50 at 6.
        JCO.MetaData meta = new JCO.MetaData("BAPIRET2");
        meta.addInfo("TYPE", JCO.TYPE_CHAR, 1, 0, 0, 0, null);
        meta.addInfo("CODE", JCO.TYPE_CHAR, 5, 1, 0, 0, null);
        meta.addInfo("MESSAGE", JCO.TYPE_CHAR, 50, 6, 0, 0, null);
        return meta;
    }

    @Test
    void bapiReturnIsSuccessfulWithoutMessagesOtherThanS() throws Exception {
        BusObjFactory bof = new BusObjFactory(connection);
        JCO.Structure ret = JCO.createStructure(bapiReturn());
        // An empty TYPE and TYPE "S" both count as success.
        assertTrue(bof.isBapiReturnCodeSuccessful(ret));
        ret.setValue("S", "TYPE");
        assertTrue(bof.isBapiReturnCodeSuccessful(ret));
        ret.setValue("E", "TYPE");
        ret.setValue("E001", "CODE");
        ret.setValue("Order locked", "MESSAGE");
        // An "E" row fails, and its type, message and code are copied into the factory's public
        // fields.
        assertFalse(bof.isBapiReturnCodeSuccessful(ret));
        assertEquals(BusObjFactory.RETURN_TYPE_ERROR, bof.type);
        assertEquals("Order locked", bof.message);
        assertEquals("E001", bof.code);

        JCO.Table table = JCO.createTable(bapiReturn());
        // An empty table is successful. With an "S" row and then a "W" row, the check fails on the
        // "W" row, takes its message, and leaves the table positioned on that row, index 1.
        assertTrue(bof.isBapiReturnCodeSuccessful(table));
        table.appendRow();
        table.setValue("S", "TYPE");
        table.appendRow();
        table.setValue("W", "TYPE");
        table.setValue("Price missing", "MESSAGE");
        assertFalse(bof.isBapiReturnCodeSuccessful(table));
        assertEquals("Price missing", bof.message);
        assertEquals(1, table.getRow());
    }

    @Test
    void abapTypeCodesMapToJcoTypesGettersAndJavaTypes() {
        // Each row holds an ABAP type letter, the expected JCO constant name, the getter used in
        // generated code and the Java type. The letter "c" maps to TYPE_INVALID with UNKNOWN
        // placeholders.
        String[][] expected = {
            { "C", "TYPE_CHAR", "getString", "String" }, { "g", "TYPE_STRING", "getString", "String" },
            { "N", "TYPE_NUM", "getString", "String" }, { "D", "TYPE_DATE", "getDate", "Date" },
            { "T", "TYPE_TIME", "getTime", "Date" }, { "I", "TYPE_INT", "getInt", "int" },
            { "b", "TYPE_INT1", "getInt", "int" }, { "s", "TYPE_INT2", "getInt", "int" },
            { "F", "TYPE_FLOAT", "getDouble", "double" }, { "P", "TYPE_BCD", "getBigDecimal", "BigDecimal" },
            { "X", "TYPE_BYTE", "getByteArray", "byte[]" }, { "y", "TYPE_XSTRING", "getByteArray", "byte[]" },
            { "h", "TYPE_TABLE", "getTable", "JCO.Table" }, { "c", "TYPE_INVALID", "getUNKNOWN", "UNKNOWN" },
        };
        for (String[] row : expected) {
            BOParameter para = new BOParameter();
            para.setDataType(row[0]);
            assertEquals(row[1], para.getDataTypeJCOCodeText(), row[0]);
            assertEquals(row[2], para.getDataTypeJCOCodeGetter(), row[0]);
            assertEquals(row[3], para.getDataTypeJCOCodeJavaType(), row[0]);
        }
    }

    @Test
    void calcNameGivesADistinctLegalNameOnEachCall() {
        // The buffer remembers names it has handed out. A repeat gets a different name, a Java
        // keyword gets a numeric suffix, and a leading digit or slashes become underscores:
        // "1/A/B" gives "_1_A_B".
        FileBuffer buf = new FileBuffer();
        String first = buf.calcName("items");
        String second = buf.calcName("items");
        assertEquals("items", first);
        assertNotEquals(first, second);
        assertEquals("class1", buf.calcName("class"));
        assertEquals("_1_A_B", buf.calcName("1/A/B"));
    }
}
