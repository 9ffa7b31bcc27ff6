/*
 * Each test gets a fresh Router started in @BeforeEach with the simple swiftlet (adapter A, send
 * queue out, receive queue in, period 1000), with System.out redirected into console, and the
 * router is stopped in @AfterEach. Tests read console for the timer's messages on out and for the
 * line printed for each message taken from in. Others build SimpleAdapter, SimpleQueueSender and
 * SimpleQueueReceiver directly against the queue manager registered in SwiftletManager. The last
 * test swaps that queue manager in the manager's private map and restores it in finally.
 */
package com.zalneno.extension.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalneno.adapter.simple.Listener;
import com.zalneno.adapter.simple.SimpleAdapter;
import com.zalneno.jms.TextMessageImpl;
import com.zalneno.mgmt.Configuration;
import com.zalneno.swiftlet.Router;
import com.zalneno.swiftlet.SwiftletManager;
import com.zalneno.swiftlet.queue.QueueManager;
import com.zalneno.swiftlet.queue.QueuePushTransaction;
import com.zalneno.swiftlet.queue.QueueReceiver;
import com.zalneno.swiftlet.queue.QueueSender;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Message;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The simple swiftlet's jobs as the router stand-in starts it, then the rules of SimpleAdapter and
 * of its queue wiring.
 */
class SimpleSwiftletTest {
    /**
     * The router prints into the same stream that replaces System.out, so router output and the
     * adapters' printed lines end up together here.
     */
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream originalOut = System.out;
    Router router;

    @BeforeEach
    void start() throws Exception {
        PrintStream out = new PrintStream(console, true, "UTF-8");
        // Set before the router starts, and it also catches adapters made outside the router:
        // disconnectedAdapterDropsWhatItIsGiven reads their lines from console.
        System.setOut(out);
        Properties config = new Properties();
        config.setProperty("swiftlet.class", SimpleSwiftlet.class.getName());
        config.setProperty("swiftlet.name", "xt$simple");
        config.setProperty("adaptername", "A");
        config.setProperty("sendqueue", "out");
        config.setProperty("receivequeue", "in");
        config.setProperty("period", "1000");
        router = new Router(out);
        router.start(config);
    }

    @AfterEach
    void stop() throws Exception {
        if (router != null)
            router.stop();
        System.setOut(originalOut);
    }

    String console() throws Exception {
        return console.toString("UTF-8");
    }

    List<Long> timerIds() throws Exception {
        List<Long> ids = new ArrayList<>();
        // Collects the numeric id from each timer message the router printed for queue out, in the
        // order they were printed.
        Matcher m = Pattern.compile("queue out: A 消息 ID: (\\d+)").matcher(console());
        while (m.find())
            ids.add(Long.valueOf(m.group(1)));
        return ids;
    }

    static TextMessageImpl text(String text) throws Exception {
        TextMessageImpl message = new TextMessageImpl();
        message.setText(text);
        return message;
    }

    static QueueManager queueManager() {
        return (QueueManager) SwiftletManager.getInstance().getSwiftlet("sys$queuemanager");
    }

    static Message pull(String queue) {
        return queueManager().createQueueReceiver(queue, null, null).createTransaction(false).getMessage();
    }

    /**
     * Scans the stacks of all live threads; startsWith also matches nested and anonymous classes
     * of SimpleQueueReceiver, whose names extend it with a dollar sign.
     */
    static boolean receiverThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().startsWith(SimpleQueueReceiver.class.getName()))
                    return true;
        return false;
    }

    @Test
    void timerMessagesGoToTheSendQueueAboutOnceASecond() throws Exception {
        // With a period of 1000 ms, 2300 ms should give two or three ticks, and the range 2 to 4
        // allows for timing; the ids must run on by one, for example 5, 6, 7.
        Thread.sleep(2300);
        List<Long> ids = timerIds();
        assertTrue(ids.size() >= 2 && ids.size() <= 4, console());
        for (int i = 1; i < ids.size(); i++)
            assertEquals(ids.get(i - 1) + 1, ids.get(i));
    }

    @Test
    void messagesOnTheReceiveQueueArePrinted() throws Exception {
        router.send("queue in hello");
        router.send("queue in 你好 world");
        // Waits up to 30 times 100 ms for the later message; the trailing newline in the checks
        // makes sure the whole text was printed on its line.
        for (int i = 0; i < 30 && !console().contains("收到消息: 你好 world"); i++)
            Thread.sleep(100);
        assertTrue(console().contains("收到消息: hello\n"), console());
        assertTrue(console().contains("收到消息: 你好 world\n"), console());
    }

    @Test
    void shutdownStopsTheTimerAndThePolling() throws Exception {
        assertTrue(receiverThreadAlive());
        router.stop();
        // Set to null so that @AfterEach does not stop the router a second time.
        router = null;
        int sent = timerIds().size();
        // Waiting 1500 ms, longer than the 1000 ms period, would show any tick still running.
        Thread.sleep(1500);
        assertEquals(sent, timerIds().size());
        assertFalse(receiverThreadAlive());
    }

    @Test
    void templateHoldsTheFourPropertiesThatStartupReads() {
        Configuration template = new SimpleSwiftlet().getConfigurationTemplate();
        for (String name : new String[] { "adaptername", "sendqueue", "receivequeue" })
            assertSame(String.class, template.getProperty(name).getType(), name);
        assertSame(Long.class, template.getProperty("period").getType());
        assertEquals(4, template.getProperties().size());
    }

    @Test
    void disconnectedAdapterDropsWhatItIsGiven() throws Exception {
        SimpleAdapter adapter = new SimpleAdapter("B");
        // Messages given before connect and after disconnect must not be printed; checking for
        // dropped also covers dropped too.
        adapter.service(text("dropped"));
        adapter.connect(60000);
        adapter.service(text("taken"));
        adapter.disconnect();
        adapter.service(text("dropped too"));
        assertFalse(console().contains("dropped"));
        assertTrue(console().contains("收到消息: taken"));
    }

    @Test
    void oneListenerFailingDoesNotStopTheOthers() throws Exception {
        SimpleAdapter adapter = new SimpleAdapter("C");
        List<Message> received = new ArrayList<>();
        // The first listener throws, and the second must still get the message.
        adapter.registerListener(message -> {
            throw new IllegalStateException("listener fails");
        });
        adapter.registerListener((Listener) received::add);
        Message message = text("event");
        adapter.onEvent(message);
        assertEquals(List.of(message), received);
    }

    @Test
    void senderDropsMessagesBeforeItsStartup() throws Exception {
        SimpleQueueSender sender = new SimpleQueueSender("early");
        // Nothing may reach the queue before startup, and the first pull must find it empty.
        sender.onMessage(text("too early"));
        assertNull(pull("early"));
        sender.startup(null);
        sender.onMessage(text("in time"));
        Message message = pull("early");
        assertEquals("in time", ((TextMessageImpl) message).getText());
        assertEquals("queue://early", message.getJMSDestination().toString());
        sender.shutdown();
    }

    @Test
    void failedPullIsRolledBack() throws Exception {
        // The message is queued and committed before the receiver starts; the receiver polls for
        // 1.3 seconds with a service that always throws, and the message must still be there after
        // shutdown.
        QueuePushTransaction tx = queueManager().createQueueSender("failing", null).createTransaction();
        tx.putMessage(text("keep me"));
        tx.commit();
        SimpleQueueReceiver receiver = new SimpleQueueReceiver("failing");
        receiver.setAdapter(new SimpleAdapter("D") {
            public void service(Message message) {
                throw new IllegalStateException("service fails");
            }
        });
        receiver.startup(null);
        Thread.sleep(1300);
        receiver.shutdown();
        Thread.sleep(700);
        assertEquals("keep me", ((TextMessageImpl) pull("failing")).getText());
    }

    @Test
    void senderAndReceiverRefusedAtStartupAreCreatedLater() throws Exception {
        // Each entry is removed when it refuses, so only the first create for each named queue
        // fails and later calls pass to the real methods.
        Set<String> refuse = new HashSet<>(List.of("sender late-out", "receiver late-in"));
        QueueManager refusing = new QueueManager(System.out) {
            public QueueSender createQueueSender(String queue, Object login) {
                if (refuse.remove("sender " + queue))
                    throw new IllegalStateException("no queue " + queue);
                return super.createQueueSender(queue, login);
            }

            public QueueReceiver createQueueReceiver(String queue, Object login, Object selector) {
                if (refuse.remove("receiver " + queue))
                    throw new IllegalStateException("no queue " + queue);
                return super.createQueueReceiver(queue, login, selector);
            }
        };
        // SwiftletManager keeps its swiftlets in a private map, so it is read by reflection to
        // install the refusing manager; put returns the one it replaced, which finally puts back.
        Field field = SwiftletManager.class.getDeclaredField("swiftlets");
        field.setAccessible(true);
        Map swiftlets = (Map) field.get(SwiftletManager.getInstance());
        Object original = swiftlets.put("sys$queuemanager", refusing);
        SimpleAdapter adapter = new SimpleAdapter("E");
        SimpleQueueReceiver receiver = new SimpleQueueReceiver("late-in");
        try {
            SimpleQueueSender sender = new SimpleQueueSender("late-out");
            // The first create of late-out is refused here, yet a message sent later must still
            // arrive.
            sender.startup(null);
            sender.onMessage(text("sent late"));
            assertEquals("sent late", ((TextMessageImpl) pull("late-out")).getText());
            sender.shutdown();

            adapter.connect(60000);
            receiver.setAdapter(adapter);
            receiver.startup(null);
            // Creating a sender for late-in is not in the refusal set, so this goes through while
            // the receiver's first create was refused.
            QueuePushTransaction tx = refusing.createQueueSender("late-in", null).createTransaction();
            tx.putMessage(text("received late"));
            tx.commit();
            for (int i = 0; i < 30 && !console().contains("收到消息: received late"); i++)
                Thread.sleep(100);
            assertTrue(console().contains("收到消息: received late"), console());
        } finally {
            receiver.shutdown();
            adapter.disconnect();
            swiftlets.put("sys$queuemanager", original);
        }
    }
}
