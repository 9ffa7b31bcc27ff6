/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: its start. It
 * reads a router configuration file, registers the system swiftlets, starts one swiftlet with the
 * configuration built from its template, runs the console on standard input and shuts the swiftlet
 * down at the end of input.
 */
package com.zalneno.swiftlet;

import com.zalneno.jms.TextMessageImpl;
import com.zalneno.mgmt.Configuration;
import com.zalneno.mgmt.Property;
import com.zalneno.swiftlet.log.LogSwiftlet;
import com.zalneno.swiftlet.queue.QueueManager;
import com.zalneno.swiftlet.queue.QueuePushTransaction;
import com.zalneno.swiftlet.threadpool.ThreadpoolSwiftlet;
import com.zalneno.swiftlet.timer.TimerSwiftlet;
import com.zalneno.swiftlet.topic.TopicManager;
import com.zalneno.swiftlet.trace.TraceSwiftlet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

/**
 * Usage: java com.zalneno.swiftlet.Router CONFIG-FILE. The file names the swiftlet
 * (swiftlet.class, swiftlet.name), turns tracing on or off (trace) and gives the swiftlet's
 * property values by property name. Console lines "queue NAME TEXT" and "topic NAME TEXT" send a
 * text message.
 */
public class Router {
    private final PrintStream out;
    private QueueManager queueManager;
    private TopicManager topicManager;
    private TimerSwiftlet timerSwiftlet;
    private Swiftlet swiftlet;

    public Router(PrintStream out) {
        this.out = out;
    }

    public Swiftlet start(Properties config) throws Exception {
        SwiftletManager manager = SwiftletManager.getInstance();
        queueManager = new QueueManager(out);
        topicManager = new TopicManager(queueManager, out);
        timerSwiftlet = new TimerSwiftlet();
        String trace = config.getProperty("trace", "off").trim();
        manager.addSwiftlet("sys$queuemanager", queueManager);
        manager.addSwiftlet("sys$topicmanager", topicManager);
        manager.addSwiftlet("sys$log", new LogSwiftlet(System.err));
        manager.addSwiftlet("sys$trace", new TraceSwiftlet(trace.equals("on") || trace.equals("true"), System.err));
        manager.addSwiftlet("sys$threadpool", new ThreadpoolSwiftlet());
        manager.addSwiftlet("sys$timer", timerSwiftlet);

        swiftlet = (Swiftlet) Class.forName(config.getProperty("swiftlet.class").trim()).getDeclaredConstructor().newInstance();
        manager.addSwiftlet(config.getProperty("swiftlet.name").trim(), swiftlet);
        Configuration configuration = swiftlet.getConfigurationTemplate();
        for (Iterator it = configuration.getProperties().values().iterator(); it.hasNext();) {
            Property property = (Property) it.next();
            String value = config.getProperty(property.getName());
            if (value != null)
                property.setValue(typed(property.getType(), value.trim()));
        }
        swiftlet.startup(configuration);
        out.println("swiftlet " + swiftlet.getName() + " started");
        return swiftlet;
    }

    static Object typed(Class type, String value) {
        if (type == Integer.class)
            return Integer.valueOf(value);
        if (type == Long.class)
            return Long.valueOf(value);
        if (type == Boolean.class)
            return Boolean.valueOf(value);
        return value;
    }

    /**
     * A console line: "queue NAME TEXT" or "topic NAME TEXT".
     */
    public void send(String line) throws Exception {
        String[] parts = line.trim().split(" ", 3);
        if (parts.length < 2 || !(parts[0].equals("queue") || parts[0].equals("topic"))) {
            out.println("usage: queue NAME TEXT | topic NAME TEXT");
            return;
        }
        TextMessageImpl message = new TextMessageImpl();
        message.setText(parts.length > 2 ? parts[2] : "");
        if (parts[0].equals("queue")) {
            QueuePushTransaction tx = queueManager.createQueueSender(parts[1], null).createTransaction();
            tx.putMessage(message);
            tx.commit();
        } else {
            topicManager.publish(parts[1], Collections.singletonList(message));
        }
    }

    public void stop() throws SwiftletException {
        swiftlet.shutdown();
        timerSwiftlet.shutdown();
        out.println("swiftlet " + swiftlet.getName() + " stopped");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java com.zalneno.swiftlet.Router CONFIG-FILE");
            System.exit(2);
        }
        Properties config = new Properties();
        Reader reader = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8);
        config.load(reader);
        reader.close();

        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Router router = new Router(out);
        router.start(config);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            if (line.trim().length() > 0)
                router.send(line);
        }
        router.stop();
    }
}
