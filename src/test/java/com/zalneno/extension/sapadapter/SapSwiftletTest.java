/*
 * Starts the SAP bridge swiftlet through a Router from a Properties configuration, captures the
 * router's console and System.err, and then sends requests, failing calls and inbound gateway
 * lines, polling the console for the expected output. Each nested class starts one swiftlet in
 * @BeforeAll on its own gateway port and stops it in @AfterAll, so its tests share that running
 * instance and depend on the @Order sequence. The helpers pull and put talk to the queue manager
 * registered in SwiftletManager directly. The last test checks the configuration template without
 * starting anything.
 */
package com.zalneno.extension.sapadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.mw.jco.JCO;
import com.zalneno.adapter.ProcessException;
import com.zalneno.adapter.sap.DefaultRFCServerEventImpl;
import com.zalneno.adapter.sap.DefaultSAPAdapterImpl;
import com.zalneno.adapter.sap.FunctionNotFoundException;
import com.zalneno.jms.TextMessageImpl;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.Router;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueueManager;
import com.zalneno.swiftlet.queue.QueuePushTransaction;
import com.zalneno.swiftlet.topic.TopicManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.DeliveryMode;
import javax.jms.Message;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The SAP bridge swiftlet's jobs as the router stand-in starts it, against the SAP stand-in, then
 * the rules of its sources, SapRfcSink and SapBridge.
 */
class SapSwiftletTest {
    /**
     * The reply asserted for ORDER carries AMOUNT 3.00, which is its QUANTITY 2 times its PRICE
     * 1.50, and ITEM_COUNT 1 for its single item.
     */
    static final String STFC = "<STFC_CONNECTION><REQUTEXT>hi</REQUTEXT></STFC_CONNECTION>";
    static final String ORDER = "<Z_ORDER_SIMULATE><HEADER><ORDER_ID>7</ORDER_ID></HEADER><ITEMS><item><MATNR>A</MATNR>"
            + "<QUANTITY>2</QUANTITY><PRICE>1.50</PRICE></item></ITEMS></Z_ORDER_SIMULATE>";

    /**
     * Both buffers keep growing over all the tests of one nested class, so the tests look for text
     * with contains or count occurrences instead of comparing whole content.
     */
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Captured when the instance is built, before start() replaces System.err, so stop() can put
     * the real stream back.
     */
    PrintStream originalErr = System.err;
    Router router;
    SapSwiftlet swiftlet;

    /**
     * Every endpoint type (request source, reply, error reply and server event) gets the same
     * type, and the port becomes the gateway service that callGateway connects to.
     */
    void start(String type, String password, int port, boolean durable, long retry) throws Exception {
        Properties config = new Properties();
        config.setProperty("swiftlet.class", SapSwiftlet.class.getName());
        config.setProperty("swiftlet.name", "xt$sapadapter");
        config.setProperty("trace", "on");
        String[] values = { "sap-servername", "localhost", "sap-sysnumber", "00", "sap-clientid", "000", "sap-username", "DEMO",
                "sap-password", password, "sap-retryinterval", String.valueOf(retry), "sap-gatewayhost", "localhost",
                "sap-gatewayservice", String.valueOf(port), "rec-msg-durable", String.valueOf(durable), "rfc-cnt-src-type", type,
                "rfc-cnt-rec-type", type, "rfc-cnt-err-rec-type", type, "rfc-svr-rec-type", type, "clientid", "C1", "durablename", "D1" };
        // The array holds name/value pairs, so it steps by two; an odd length would fail with an
        // index out of bounds.
        for (int i = 0; i < values.length; i += 2)
            config.setProperty(values[i], values[i + 1]);
        // Redirected before the router starts so that errors written during startup land in log,
        // where WithWrongPassword looks for them.
        System.setErr(new PrintStream(log, true, "UTF-8"));
        router = new Router(new PrintStream(console, true, "UTF-8"));
        swiftlet = (SapSwiftlet) router.start(config);
    }

    void stop() throws Exception {
        if (router != null)
            router.stop();
        router = null;
        System.setErr(originalErr);
    }

    String console() {
        return console.toString(StandardCharsets.UTF_8);
    }

    String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /**
     * Polls for up to 200 times 100 ms, about 20 seconds, then asserts with the whole console as
     * the failure message.
     */
    void await(String text) throws Exception {
        for (int i = 0; i < 200 && !console().contains(text); i++)
            Thread.sleep(100);
        assertTrue(console().contains(text), console());
    }

    /**
     * Sends one newline-terminated line, since the gateway side reads whole lines, and keeps the
     * socket open 200 ms before try-with-resources closes it.
     */
    static void callGateway(int port, String line) throws Exception {
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(200);
        }
    }

    static QueueManager queueManager() {
        return (QueueManager) SwiftletManager.getInstance().getSwiftlet("sys$queuemanager");
    }

    /**
     * Gives null when the queue holds nothing, as SimpleSwiftletTest's
     * senderDropsMessagesBeforeItsStartup relies on with its copy of this helper.
     */
    static Message pull(String queue) {
        return queueManager().createQueueReceiver(queue, null, null).createTransaction(false).getMessage();
    }

    /**
     * Commits straight away so that the message is already on the queue when a source created
     * afterwards starts reading.
     */
    static void put(String queue, Message message) {
        QueuePushTransaction tx = queueManager().createQueueSender(queue, null).createTransaction();
        tx.putMessage(message);
        tx.commit();
    }

    static TextMessageImpl text(String text) throws Exception {
        TextMessageImpl message = new TextMessageImpl();
        message.setText(text);
        return message;
    }

    /** A sink that keeps what it is given, or throws when told to. */
    static class RecordingSink implements BridgeSink {
        /**
         * Filled only when failure is null, so a failing sink records nothing.
         */
        List<Message> messages = new ArrayList<>();
        Exception failure;

        public void putMessage(Message msg) throws Exception {
            if (failure != null)
                throw failure;
            messages.add(msg);
        }

        public void commit() {
        }

        public void rollback() {
        }

        public void setPersistenceMode(String mode) {
        }

        public void destroy() {
        }
    }

    /** An adapter that reports itself connected and answers execute as told. */
    static class ScriptedAdapter extends DefaultSAPAdapterImpl {
        /**
         * Only a ProcessException is thrown from execute; any other exception set here is ignored
         * and the fixed reply is returned.
         */
        Exception failure;

        /**
         * Reports connected whether or not connect was ever called.
         */
        public boolean isConnected() {
            return true;
        }

        /**
         * The request xml is ignored; every successful call yields the same reply text.
         */
        public String execute(String xml) throws ProcessException {
            if (failure instanceof ProcessException)
                throw (ProcessException) failure;
            return "<reply/>";
        }
    }

    /**
     * A retry interval of 3600, against the 1 that WithWrongPassword needs to see retries within
     * 2.5 seconds, keeps the timer from firing on its own here, so
     * onErrorDestroysTheBridgeAndTheTimerBuildsItAgain drives performTimeAction itself. Test 5
     * pulls the reply from test 2 and the event from test 4, and test 9 shuts the swiftlet down.
     */
    @Nested
    @TestInstance(TestInstance.Lifecycle.PER_CLASS)
    @TestMethodOrder(MethodOrderer.OrderAnnotation.class)
    class ByQueue {
        /**
         * Each nested class uses its own port, so one class's gateway never collides with
         * another's, and the last test checks this one is closed.
         */
        static final int PORT = 3321;

        @BeforeAll
        void startSwiftlet() throws Exception {
            start("queue", "welcome", PORT, true, 3600);
        }

        @AfterAll
        void stopSwiftlet() throws Exception {
            stop();
        }

        @Test
        @Order(1)
        void startConnectsTheAdapterAndRecordsTheConnectionTime() throws Exception {
            assertTrue(swiftlet.isSapConnected());
            String time = (String) swiftlet.conf.getProperty("last-conn-time").getValue();
            // The pattern matches the layout of Date.toString, and Locale.US is needed to parse
            // the English day and month names; the time must lie within the last 60 seconds.
            long when = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(time).getTime();
            assertTrue(System.currentTimeMillis() - when < 60000, time);
        }

        @Test
        @Order(2)
        void requestsOnTheQueueAreAnsweredOnTheReplyQueue() throws Exception {
            router.send("queue sapdata " + STFC);
            await("queue sapreceiver: <?xml version=\"1.0\" encoding=\"gb2312\"?><STFC_CONNECTION.Response><ECHOTEXT>hi</ECHOTEXT>");
            router.send("queue sapdata " + ORDER);
            await("<ITEM_COUNT>1</ITEM_COUNT><QUANTITY>2</QUANTITY><AMOUNT>3.00</AMOUNT>");
            assertTrue(console().contains("<ITEMS><item><MATNR>A</MATNR><QUANTITY>2</QUANTITY><PRICE>1.50</PRICE><AMOUNT>3.00</AMOUNT></item></ITEMS>"));
        }

        @Test
        @Order(3)
        void aFailedCallPutsTheRequestOnTheErrorQueue() throws Exception {
            // Splitting with limit -1 gives occurrences plus one, for example 3 parts for 2
            // replies; the same count afterwards shows that the failed call produced no reply.
            int replies = console().split("queue sapreceiver: ", -1).length;
            router.send("queue sapdata <NO_SUCH_FUNCTION/>");
            await("queue saperrreceiver: <NO_SUCH_FUNCTION/>");
            assertEquals(replies, console().split("queue sapreceiver: ", -1).length);
        }

        @Test
        @Order(4)
        void inboundCallsGoToTheEventQueue() throws Exception {
            callGateway(PORT, "<STFC_CONNECTION><REQUTEXT>from SAP</REQUTEXT></STFC_CONNECTION>");
            await("queue sapsvrreceiver: <?xml version=\"1.0\" encoding=\"UTF-8\"?><STFC_CONNECTION><REQUTEXT>from SAP</REQUTEXT>");
        }

        @Test
        @Order(5)
        void durableSettingGivesPersistentRepliesAndEvents() throws Exception {
            // pull takes the first message of each queue: the STFC reply from test 2 and the event
            // from test 4, both sent with rec-msg-durable set to true.
            for (String queue : new String[] { "sapreceiver", "sapsvrreceiver" })
                assertEquals(DeliveryMode.PERSISTENT, pull(queue).getJMSDeliveryMode(), queue);
        }

        @Test
        @Order(6)
        void onErrorDestroysTheBridgeAndTheTimerBuildsItAgain() throws Exception {
            // First, while destroyInProgress is set, onError must leave the adapter alone. Then
            // performTimeAction on a connected bridge must keep the same adapter. A plain onError
            // must drop the adapter and client source and disconnect the adapter. The next timer
            // run must build a new connected adapter, and a new request proves the flow works
            // again.
            SapBridge bridge = swiftlet.sapBridge;
            DefaultSAPAdapterImpl adapter = bridge.sapAdapter;
            bridge.destroyInProgress = true;
            bridge.onError(new Exception("while destroying"));
            assertSame(adapter, bridge.sapAdapter);
            bridge.destroyInProgress = false;

            bridge.performTimeAction(null);
            assertSame(adapter, bridge.sapAdapter);

            bridge.onError(new Exception("sink failed"));
            assertNull(bridge.sapAdapter);
            assertNull(bridge.sapClientSource);
            assertFalse(adapter.isConnected());

            bridge.performTimeAction(null);
            assertNotSame(adapter, bridge.sapAdapter);
            assertTrue(bridge.sapAdapter.isConnected());
            router.send("queue sapdata " + STFC.replace("hi", "rebuilt"));
            await("<ECHOTEXT>rebuilt</ECHOTEXT>");
        }

        @Test
        @Order(7)
        void aSourceWhoseSinkThrowsRollsBackAndTellsItsErrorListener() throws Exception {
            // The message is queued before the source exists. The listener destroys the source and
            // counts down, so the test can check that the delivery thread ends, that the error
            // passed on is the sink's own exception, and that the message is back on the queue.
            put("rules-source", text("request"));
            LocalQueueBridgeSource source = new LocalQueueBridgeSource("test", "rules-source");
            RecordingSink sink = new RecordingSink();
            sink.failure = new Exception("sink down");
            CountDownLatch told = new CountDownLatch(1);
            List<Exception> errors = new ArrayList<>();
            source.setBridgeSink(sink);
            source.setErrorListener(e -> {
                errors.add(e);
                source.destroy();
                told.countDown();
            });
            source.startDelivery();
            assertTrue(told.await(10, TimeUnit.SECONDS));
            // Joined with a 5 second bound so that a thread that keeps running fails the next
            // assertion instead of hanging the test.
            source.deliveryThread.join(5000);
            assertFalse(source.deliveryThread.isAlive());
            assertSame(sink.failure, errors.get(0));
            assertEquals("request", ((TextMessageImpl) pull("rules-source")).getText());
        }

        @Test
        @Order(8)
        void rfcSourceThrowsOnWhenItCannotHandAnEventOn() throws Exception {
            // With no sink set, process must throw a ProcessException; with a sink that throws,
            // the ProcessException must carry the sink's exception as its cause.
            SapRfcSource source = new SapRfcSource(swiftlet.sapBridge.sapAdapter);
            try {
                DefaultRFCServerEventImpl event = new DefaultRFCServerEventImpl(1, "STFC_CONNECTION", new Timestamp(0),
                        new JCO.Function("STFC_CONNECTION", null, null, null));
                assertThrows(ProcessException.class, () -> source.process(event));
                RecordingSink sink = new RecordingSink();
                sink.failure = new Exception("sink down");
                source.setBridgeSink(sink);
                assertSame(sink.failure, assertThrows(ProcessException.class, () -> source.process(event)).getCause());
            } finally {
                source.destroy();
            }
        }

        @Test
        @Order(8)
        void rfcSinkRethrowsCommunicationErrorsAndForwardsOthers() throws Exception {
            // replies and errors are shared by both sinks below, so the checks count what each
            // step added on top of the steps before.
            RecordingSink replies = new RecordingSink(), errors = new RecordingSink();
            // A fresh DefaultSAPAdapterImpl has never connected, so the call is expected to throw.
            assertThrows(Exception.class, () -> new SapRfcSink(new DefaultSAPAdapterImpl(), replies, errors).putMessage(text(STFC)));

            ScriptedAdapter adapter = new ScriptedAdapter();
            SapRfcSink sink = new SapRfcSink(adapter, replies, errors);
            // A bytes message instead of a text message must reach neither sink and throw nothing.
            sink.putMessage(new org.apache.activemq.command.ActiveMQBytesMessage());
            assertTrue(replies.messages.isEmpty() && errors.messages.isEmpty());

            // Group 102 is JCO's communication error group; this failure must come back as the
            // very same exception, with nothing forwarded to the error sink.
            adapter.failure = new ProcessException("ProcessException", new JCO.Exception(102, "JCO_ERROR_COMMUNICATION", "down"));
            assertSame(adapter.failure, assertThrows(ProcessException.class, () -> sink.putMessage(text(STFC))));
            assertTrue(errors.messages.isEmpty());

            // A function that is not found is not thrown; the request message itself goes to the
            // error sink.
            adapter.failure = new ProcessException("FunctionNotFoundException", new FunctionNotFoundException("no"));
            TextMessageImpl request = text(STFC);
            sink.putMessage(request);
            assertEquals(List.of(request), errors.messages);

            adapter.failure = null;
            // replies is still empty at this point, since none of the steps before added to it, so
            // the reply sits at index 0.
            sink.putMessage(text(STFC));
            assertEquals("<reply/>", ((TextMessageImpl) replies.messages.get(0)).getText());
        }

        @Test
        @Order(9)
        void shutdownDestroysSourcesSinksAndAdapter() throws Exception {
            SapBridge bridge = swiftlet.sapBridge;
            // Read before stop(), which leaves sapClientSource null.
            Thread delivery = ((LocalQueueBridgeSource) bridge.sapClientSource).deliveryThread;
            stop();
            assertNull(bridge.sapAdapter);
            assertNull(bridge.sapClientSource);
            assertNull(bridge.sapServerEvtSource);
            assertNull(bridge.sapClientErrorSink);
            assertFalse(delivery.isAlive());
            // After shutdown the client pool named SAPAdapter is gone and nothing listens on the
            // gateway port, so connecting is refused.
            assertNull(JCO.getClientPoolManager().getPool("SAPAdapter"));
            assertThrows(ConnectException.class, () -> new Socket("localhost", PORT).close());
        }
    }

    @Nested
    @TestInstance(TestInstance.Lifecycle.PER_CLASS)
    @TestMethodOrder(MethodOrderer.OrderAnnotation.class)
    class ByTopic {
        static final int PORT = 3322;

        @BeforeAll
        void startSwiftlet() throws Exception {
            // Topic endpoints with rec-msg-durable set to false, so replies are expected to be
            // sent non-persistent.
            start("topic", "welcome", PORT, false, 3600);
        }

        @AfterAll
        void stopSwiftlet() throws Exception {
            stop();
        }

        @Test
        @Order(1)
        void theThreeFlowsRunThroughTopicsWithNonPersistentMessages() throws Exception {
            TopicManager topics = (TopicManager) SwiftletManager.getInstance().getSwiftlet("sys$topicmanager");
            // The subscription is made before the request is sent so that the reply reaches the
            // queue whose name it returns, which pull then reads.
            String replies = topics.subscribe("sapreceiver", null, null);
            router.send("topic sapdata " + STFC);
            await("topic sapreceiver: <?xml version=\"1.0\" encoding=\"gb2312\"?><STFC_CONNECTION.Response><ECHOTEXT>hi</ECHOTEXT>");
            assertEquals(DeliveryMode.NON_PERSISTENT, pull(replies).getJMSDeliveryMode());
            router.send("topic sapdata <NO_SUCH_FUNCTION/>");
            await("topic saperrreceiver: <NO_SUCH_FUNCTION/>");
            callGateway(PORT, "<STFC_CONNECTION><REQUTEXT>event</REQUTEXT></STFC_CONNECTION>");
            // Only the start of the event is checked.
            await("topic sapsvrreceiver: <?xml");
        }

        @Test
        @Order(2)
        void theRequestTopicIsReadThroughADurableSubscription() throws Exception {
            TopicManager topics = (TopicManager) SwiftletManager.getInstance().getSwiftlet("sys$topicmanager");
            LocalQueueBridgeSource source = (LocalQueueBridgeSource) swiftlet.sapBridge.sapClientSource;
            // Subscribing again with client id C1 and durable name D1 yields the queue the source
            // reads, which shows that the source uses that durable subscription. A message
            // published after the source is destroyed still waits on that queue.
            assertEquals(topics.subscribe("sapdata", "C1", "D1"), source.queue);
            source.destroy();
            topics.publish("sapdata", List.of(text("while away")));
            assertEquals("while away", ((TextMessageImpl) pull(source.queue)).getText());
        }
    }

    @Nested
    @TestInstance(TestInstance.Lifecycle.PER_CLASS)
    class WithWrongPassword {

        @Test
        void startupCompletesAndTheTimerRetries() throws Exception {
            // Retry interval 1 with a wrong password; startup must still finish, and the timer
            // must keep trying.
            start("queue", "wrong", 3323, true, 1);
            try {
                // On failure last-conn-time holds an error text instead of a time, and the test
                // checks its fixed prefix.
                assertTrue(((String) swiftlet.conf.getProperty("last-conn-time").getValue()).startsWith("连接错误："));
                assertFalse(swiftlet.isSapConnected());
                assertTrue(log().contains("[ERROR] xt$sapadapter/SapBridge: 连接Sap发生错误："), log());
                Thread.sleep(2500);
                // Splitting with limit -1 gives occurrences plus one, so a length of at least 3
                // means at least two retry lines within the 2.5 seconds.
                assertTrue(log().split("performTimeAction, 尝试连接", -1).length >= 3, log());
            } finally {
                stop();
            }
        }
    }

    @Test
    void templateListsEveryPropertyWithItsDefault() {
        Configuration template = new SapSwiftlet().getConfigurationTemplate();
        // Exactly 23 properties; the listed defaults are checked by equals, so 900L must be a Long
        // and 10 an Integer to match. null means the property has no default.
        assertEquals(23, template.getProperties().size());
        Object[][] defaults = { { "sap-servername", "localhost" }, { "sap-maxclient", 10 }, { "sap-retryinterval", 900L },
                { "sap-language", "zh" }, { "sap-gatewayhost", "localhost" }, { "sap-programid", "SmartWare" },
                { "rfc-cnt-src", "sapdata" }, { "rfc-cnt-rec", "sapreceiver" }, { "rfc-cnt-err-rec", "saperrreceiver" },
                { "rfc-svr-rec", "sapsvrreceiver" }, { "rec-msg-durable", true }, { "sap-sysnumber", null }, { "rfc-cnt-src-type", null } };
        for (Object[] d : defaults)
            assertEquals(d[1], template.getProperty((String) d[0]).getValue(), (String) d[0]);
        assertSame(Long.class, template.getProperty("sap-retryinterval").getType());
        assertSame(Boolean.class, template.getProperty("rec-msg-durable").getType());
    }
}
