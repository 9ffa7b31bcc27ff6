/*
 * Drives DefaultSAPAdapterImpl end to end against an SAP system at localhost and a gateway on
 * GATEWAY_PORT: connect and reconnect, XML requests answered through generated client classes, bad
 * requests, and inbound calls fanned out to listeners. Later tests check pieces alone: ByteHex,
 * the listener bookkeeping of DefaultRFCServerImpl, client name rules, and DynamicClassLoader
 * picking up a freshly compiled class. One adapter, built in connect, is shared by all tests, so
 * each test leaves it connected.
 */
package com.zalneno.adapter.sap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.zalneno.adapter.ProcessException;
import com.zalneno.adapter.sap.util.ByteHex;
import com.zalneno.util.classloader.DynamicClassLoader;
import com.zalneno.util.compiler.SunJavaCompiler;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The adapter's jobs through DefaultSAPAdapterImpl as the bridge swiftlet uses it, against the SAP
 * stand-in and its gateway on this machine, then the rules they rest on.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DefaultSAPAdapterImplTest {
    /**
     * Given to the adapter as its gateway service and opened directly by the inbound-call test.
     */
    static final int GATEWAY_PORT = 3311;
    DefaultSAPAdapterImpl adapter;

    /** A listener that queues the events it gets. */
    static class Recorder implements ServerEventListener {
        /**
         * A mutable list, or null, so a test can change what a registered listener handles and
         * register it again.
         */
        final ArrayList functions;
        /**
         * A blocking queue lets tests wait for an event with a timeout instead of sleeping.
         */
        final LinkedBlockingQueue<RFCServerEvent> events = new LinkedBlockingQueue<>();

        Recorder(String... functions) {
            this.functions = functions == null ? null : new ArrayList(Arrays.asList(functions));
        }

        public ArrayList getHandleFunctions() {
            return functions;
        }

        public void process(RFCServerEvent event) {
            events.add(event);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * PER_CLASS allows this non-static BeforeAll and gives every test the same instance, hence the
     * same adapter.
     */
    @BeforeAll
    void connect() {
        adapter = new DefaultSAPAdapterImpl();
        adapter.setServerName("localhost");
        adapter.setSysNumber("00");
        adapter.setClient("000");
        adapter.setUserName("DEMO");
        adapter.setPassword("welcome");
        adapter.setGatewayHost("localhost");
        adapter.setGatewayService(String.valueOf(GATEWAY_PORT));
        adapter.setProgramID("TEST");
        adapter.init();
        adapter.connect();
    }

    @AfterAll
    void destroy() {
        adapter.destroy();
    }

    @Test
    void connectStartsTheRfcServerAndReconnectReplacesIt() throws Exception {
        assertTrue(adapter.isConnected());
        assertTrue(adapter.isServerAlive());
        // Kept to prove that disconnect stopped this server and that connect made a new one.
        RFCServer old = (RFCServer) field(adapter, "server");

        adapter.disconnect();
        assertFalse(adapter.isConnected());
        assertFalse(adapter.isServerAlive());
        assertFalse(old.isAlive());

        adapter.connect();
        assertTrue(adapter.isConnected());
        assertTrue(adapter.isServerAlive());
        assertNotSame(old, field(adapter, "server"));

        // Each reconnect once left one more pool connection in use, until dispatch spun for ever.
        for (int round = 0; round < 2; round++) {
            adapter.disconnect();
            adapter.connect();
        }
        // Run on another thread so a dispatch that never returns ends the test through the 20
        // second timeout on get instead of hanging it.
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> {
            try {
                return adapter.execute("<STFC_CONNECTION><REQUTEXT>round</REQUTEXT></STFC_CONNECTION>");
            } catch (ProcessException e) {
                throw new CompletionException(e);
            }
        });
        try {
            assertTrue(answer.get(20, TimeUnit.SECONDS).contains("<ECHOTEXT>round</ECHOTEXT>"));
        } finally {
            // A dispatch still spinning ends once its pool is gone, instead of holding up the build.
            if (!answer.isDone())
                JCO.removeClientPool("SAPAdapter");
        }
    }

    @Test
    void executeReturnsTheResponseThroughAGeneratedClient() throws Exception {
        String response = adapter.execute("<STFC_CONNECTION><REQUTEXT>hello</REQUTEXT></STFC_CONNECTION>");
        assertTrue(response.contains("<STFC_CONNECTION.Response><ECHOTEXT>hello</ECHOTEXT>"), response);
        assertTrue(response.contains("<RESPTEXT>SAP R/3 Rel. 46C   Sysid: NSP   User: DEMO</RESPTEXT>"), response);
        // Paths are relative to the working directory; both the client and the function class must
        // exist after the first call.
        File clientClass = new File("com/zalneno/adapter/sap/client/STFC_CONNECTIONClient.class");
        assertTrue(clientClass.isFile());
        assertTrue(new File("com/zalneno/adapter/sap/client/STFC_CONNECTION.class").isFile());
        // Compared after the second call: an unchanged time shows the generated client was reused,
        // not written again.
        long written = clientClass.lastModified();

        response = adapter.execute("<STFC_CONNECTION><REQUTEXT>again</REQUTEXT></STFC_CONNECTION>");
        assertTrue(response.contains("<ECHOTEXT>again</ECHOTEXT>"), response);
        assertEquals(written, clientClass.lastModified());

        // Escaped XML characters must come back escaped the same way in the echo.
        response = adapter.execute("<STFC_CONNECTION><REQUTEXT>a&amp;b&lt;c&gt;</REQUTEXT></STFC_CONNECTION>");
        assertTrue(response.contains("<ECHOTEXT>a&amp;b&lt;c&gt;</ECHOTEXT>"), response);
    }

    @Test
    void executeFillsStructuresAndTablesAndReturnsEveryRow() throws Exception {
        String response = adapter.execute("<Z_ORDER_SIMULATE><HEADER><ORDER_ID>4711</ORDER_ID><CUSTOMER>ACME</CUSTOMER>"
                + "<CURRENCY>EUR</CURRENCY></HEADER><ITEMS><item><MATNR>M-01</MATNR><QUANTITY>2</QUANTITY><PRICE>10.50</PRICE></item>"
                + "<item><MATNR>M-02</MATNR><QUANTITY>3</QUANTITY><PRICE>1.25</PRICE></item></ITEMS></Z_ORDER_SIMULATE>");
        // Totals traced from the items: quantity 2 + 3 = 5, amount 2 × 10.50 + 3 × 1.25 = 21.00 +
        // 3.75 = 24.75; the order id comes back padded with zeros to ten digits.
        assertTrue(response.contains("<TOTALS><ORDER_ID>0000004711</ORDER_ID><CUSTOMER>ACME</CUSTOMER><ITEM_COUNT>2</ITEM_COUNT>"
                + "<QUANTITY>5</QUANTITY><AMOUNT>24.75</AMOUNT><CURRENCY>EUR</CURRENCY></TOTALS>"), response);
        assertTrue(response.contains("<ITEMS><item><MATNR>M-01</MATNR><QUANTITY>2</QUANTITY><PRICE>10.50</PRICE><AMOUNT>21.00</AMOUNT></item>"
                + "<item><MATNR>M-02</MATNR><QUANTITY>3</QUANTITY><PRICE>1.25</PRICE><AMOUNT>3.75</AMOUNT></item></ITEMS>"), response);
    }

    @Test
    void badRequestsEndInProcessException() {
        // A tag with a hyphen cannot name a function and an unknown name is not found; both must
        // surface as ProcessException caused by FunctionNotFoundException.
        for (String request : new String[] { "<A-B/>", "<NO_SUCH_FUNCTION><X>1</X></NO_SUCH_FUNCTION>" }) {
            ProcessException e = assertThrows(ProcessException.class, () -> adapter.execute(request));
            assertInstanceOf(FunctionNotFoundException.class, e.getCause(), request);
        }
        // Unclosed XML also ends in ProcessException; its cause is not checked.
        assertThrows(ProcessException.class, () -> adapter.execute("<STFC_CONNECTION><REQUTEXT>"));
    }

    @Test
    void inboundCallsReachTheListenersOfTheirFunction() throws Exception {
        // "*" asks for every function; the RFC_PING listener must get nothing from this call.
        Recorder all = new Recorder("*"), stfc = new Recorder("STFC_CONNECTION"), other = new Recorder("RFC_PING");
        for (Recorder r : List.of(all, stfc, other))
            adapter.registerServerEventListener(r);
        try (Socket socket = new Socket("localhost", GATEWAY_PORT)) {
            OutputStream out = socket.getOutputStream();
            // The request reaches the gateway as one line ending in a newline.
            out.write("<STFC_CONNECTION><REQUTEXT>x</REQUTEXT></STFC_CONNECTION>\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            for (Recorder r : List.of(all, stfc)) {
                RFCServerEvent event = r.events.poll(10, TimeUnit.SECONDS);
                assertEquals("STFC_CONNECTION", event.getMessage());
                assertTrue(((String) event.getEventData()).contains("<STFC_CONNECTION><REQUTEXT>x</REQUTEXT>"));
            }
            // 500 ms of silence is taken as proof that the non-matching listener was skipped.
            assertEquals(null, other.events.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            // Removed in finally so these recorders do not catch the calls of later tests.
            for (Recorder r : List.of(all, stfc, other))
                adapter.removeServerEventListener(r);
        }
    }

    @Test
    void byteHexConvertsBothWaysAndRefusesBadText() {
        // Hex digits are read in either case and written in upper case; FF becomes the signed byte
        // -1.
        assertArrayEquals(new byte[] { 10, -1 }, ByteHex.convert("0aFF"));
        assertEquals("0AFF", ByteHex.convert(new byte[] { 10, -1 }));
        // An odd length and a non-hex digit are both refused.
        assertThrows(IllegalArgumentException.class, () -> ByteHex.convert("ABC"));
        assertThrows(IllegalArgumentException.class, () -> ByteHex.convert("0G"));
    }

    @Test
    void listenersRegisterForAllOrPerFunctionAndRemovalDropsEmptyEntries() throws Exception {
        // A server object used only for its bookkeeping; its private fields are read by
        // reflection.
        DefaultRFCServerImpl server = new DefaultRFCServerImpl("localhost", "0", "RULES", null);
        Map functions = (Map) field(server, "functions");
        List handleAll = (List) field(server, "handleAll");
        Recorder wildcard = new Recorder("*", "A"), ab = new Recorder("A", "B"), a = new Recorder("A"), none = new Recorder((String[]) null);
        for (Recorder r : List.of(wildcard, ab, a, none))
            server.registerServerEventListener(r);
        // The wildcard goes only into handleAll although it also names A; ab and a share the A
        // entry in registration order.
        assertEquals(List.of(wildcard), handleAll);
        assertEquals(List.of(ab, a), functions.get("A"));
        // A listener with a null function list still counts as registered.
        assertTrue(server.isRegistered(none));

        // Registering again with a changed list moves ab: it leaves A, and B, which held only ab,
        // is dropped as empty.
        ab.functions.clear();
        ab.functions.add("C");
        server.registerServerEventListener(ab);
        assertEquals(List.of(a), functions.get("A"));
        assertFalse(functions.containsKey("B"));
        // Removing a empties A, so that entry goes too and only C remains.
        server.removeServerEventListener(a);
        assertEquals(List.of("C"), new ArrayList(functions.keySet()));

        // A call of C reaches the wildcard and ab, but neither a, now removed, nor none.
        server.handleRequest(new JCO.Function("C", null, null, null));
        assertEquals("C", wildcard.events.poll(5, TimeUnit.SECONDS).getMessage());
        assertEquals("C", ab.events.poll(5, TimeUnit.SECONDS).getMessage());
        assertTrue(a.events.isEmpty() && none.events.isEmpty());
    }

    @Test
    void clientNamesMustBeJavaIdentifiers() {
        RFCClientManager manager = DefaultRFCClientManagerImpl.getInstance(null);
        // A leading digit, a dot and the empty name are each refused with the message checked
        // here.
        for (String name : new String[] { "1AB", "A.B", "" })
            assertEquals("Invalid Client name: " + name, assertThrows(FunctionNotFoundException.class, () -> manager.getRFCClient(name)).getMessage());
    }

    @Test
    void dynamicClassLoaderFindsAClassWrittenAfterAMiss() throws Exception {
        File dir = Files.createTempDirectory("loader").toFile();
        DynamicClassLoader loader = new DynamicClassLoader();
        loader.setParent(ClassLoader.getSystemClassLoader());
        loader.addRepository(dir, null);
        // loadClass keeps no record of this miss, so the same name is searched again further down.
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("gen.Later"));

        File source = new File(dir, "gen/Later.java");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "package gen; public class Later implements java.util.function.Supplier<Object> {"
                + " public Object get() { return new Helper(); } } class Helper {}");
        SunJavaCompiler compiler = new SunJavaCompiler();
        compiler.setClasspath(System.getProperty("java.class.path"));
        // Without -d, javac writes Later.class and Helper.class into gen beside the source, where
        // the loader looks.
        compiler.compile(source.getPath());

        Class later = loader.loadClass("gen.Later");
        // The parent cannot find gen.Later, so this loader defines it itself.
        assertEquals(loader, later.getClassLoader());
        Object helper = ((Supplier) later.getDeclaredConstructor().newInstance()).get();
        // Helper is resolved through Later's defining loader, so it comes from the same directory.
        assertEquals(loader, helper.getClass().getClassLoader());
    }
}
