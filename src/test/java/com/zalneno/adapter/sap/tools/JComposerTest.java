/*
 * Drives JComposer's Swing window end to end. One composer is built and shown on the Event
 * Dispatch Thread before all tests and disposed after them, and each test reaches its panels'
 * private fields by reflection to type text and click buttons. Logon enables the compose tab,
 * explore fills a table of modules, compose writes sources that javac must compile, and
 * registration must refuse keys that do not verify. Because the instance is per-class, the
 * connection carries over between tests, so tests that need a known state disconnect first or call
 * ensureConnected. Buttons that open modal dialogs are clicked with invokeLater, and the dialog is
 * then found by polling the open windows.
 */
package com.zalneno.adapter.sap.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalneno.adapter.sap.tools.jgen.logon.R3LogonPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The code generator's jobs through its panels as JComposer joins them, against the SAP stand-in.
 * Runs under a display (xvfb-run).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class JComposerTest {
    /**
     * A single composer serves all tests under the per-class lifecycle. The three panel fields are
     * read once in open().
     */
    JComposer composer;
    Object logon, compose, registration;

    /**
     * Like Runnable, but allowed to throw checked exceptions so that onEdt can carry them back to
     * the test thread.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action on the Event Dispatch Thread and waits for it to finish. An Exception thrown
     * there is kept in a one-element array, because the lambda cannot rethrow it, and is rethrown
     * here so the test fails on its own thread.
     */
    static void onEdt(Action action) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses, and
        // setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static JTextComponent text(Object panel, String name) throws Exception {
        return (JTextComponent) field(panel, name);
    }

    static void click(Object panel, String button) throws Exception {
        // The click runs inside invokeAndWait, so the listener has finished before click returns.
        // A listener that opens a modal dialog would block here, which is why composing uses
        // invokeLater instead.
        onEdt(() -> ((AbstractButton) field(panel, button)).doClick());
    }

    /** Waits for a modal dialog holding a component of that type and returns the component. */
    static <T extends Component> T dialogWith(Class<T> type) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, over showing JDialogs before giving
        // up.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                T found = w instanceof JDialog && w.isShowing() ? find((Container) w, type) : null;
                if (found != null)
                    return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /**
     * Depth-first search that returns the first match in component order, or null when none is
     * found.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @BeforeAll
    void open() throws Exception {
        onEdt(() -> {
            composer = new JComposer();
            composer.frame.setVisible(true);
        });
        // Read after the frame is built, since the panels exist only once the JComposer
        // constructor has run.
        logon = field(composer, "logonPanel");
        compose = field(composer, "composePanel");
        registration = field(composer, "registrationPanel");
    }

    @AfterAll
    void close() throws Exception {
        onEdt(() -> composer.frame.dispose());
    }

    String messages() throws Exception {
        return text(composer, "messageArea").getText();
    }

    JTabbedPane tabs() throws Exception {
        return (JTabbedPane) field(composer, "tabbedPane");
    }

    String logonBorder() throws Exception {
        return ((TitledBorder) ((JPanel) field(logon, "completePanel")).getBorder()).getTitle();
    }

    void connect(String host, String password) throws Exception {
        onEdt(() -> {
            text(logon, "textfieldHostname").setText(host);
            text(logon, "textfieldSystemnumber").setText("00");
            text(logon, "textfieldClient").setText("000");
            text(logon, "textfieldUser").setText("demo");
            text(logon, "textfieldPassword").setText(password);
            text(logon, "textfieldLanguage").setText("EN");
            ((R3LogonPanel) logon).keyReleased(null);
        });
        click(logon, "buttonConnect");
    }

    void ensureConnected() throws Exception {
        // Reuses a connection left by an earlier test and connects only when there is none.
        if (composer.connection == null)
            connect("localhost", "welcome");
        assertNotNull(composer.connection);
    }

    JTable explore(String module, String group) throws Exception {
        ensureConnected();
        onEdt(() -> {
            text(compose, "textfieldFuncModule").setText(module);
            text(compose, "textfieldFuncGroup").setText(group);
        });
        click(compose, "buttonExplore");
        // Read after the click has finished on the Event Dispatch Thread, so the table already
        // holds the search result.
        return (JTable) field(compose, "tableView");
    }

    @Test
    void startOpensOneWindowWithThreeTabsComposeClosedAndNoLicence() throws Exception {
        assertTrue(composer.frame.isShowing());
        JTabbedPane tabs = tabs();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Logon", tabs.getTitleAt(0));
        assertEquals("Registration", tabs.getTitleAt(2));
        // Earlier tests may have left a connection, so the compose tab's enabled state is compared
        // with it rather than with a fixed value.
        assertEquals(composer.connection != null, tabs.isEnabledAt(1));
        assertFalse(new File(JComposer.LICENSE_FILE).exists());
        // A JComposer that is never shown still reads its licence state; with no licence file it
        // reports LIC_NOFILE.
        JComposer fresh = new JComposer();
        assertEquals(JComposer.LIC_NOFILE, fresh.getLicStatus());
        assertEquals("Status: product not registered", ((JLabel) field(field(fresh, "registrationPanel"), "labelStatus")).getText());
    }

    @Test
    void logonOpensTheComposeTabAndLogoffClosesIt() throws Exception {
        // Disconnecting first makes the messages and tab state below depend only on this logon.
        if (composer.connection != null)
            click(logon, "buttonDisconnect");
        connect("localhost", "welcome");
        assertTrue(messages().endsWith("Connection established\n"));
        assertEquals("Logon Status: Connected to localhost", logonBorder());
        assertFalse(text(logon, "textfieldUser").isEditable());
        assertTrue(tabs().isEnabledAt(1));
        // a key released in a locked field leaves Connect off while the connection is live
        onEdt(() -> ((R3LogonPanel) logon).keyReleased(null));
        assertFalse(((AbstractButton) field(logon, "buttonConnect")).isEnabled());

        click(logon, "buttonDisconnect");
        assertTrue(messages().endsWith("Disconnected\n"));
        assertNull(composer.connection);
        assertFalse(tabs().isEnabledAt(1));
        assertEquals("Logon Status: Disconnected", logonBorder());
    }

    @Test
    void wrongPasswordOrForeignHostFailsAndLeavesComposeClosed() throws Exception {
        if (composer.connection != null)
            click(logon, "buttonDisconnect");
        // A wrong password and an unknown host both end with the same message and leave neither a
        // connection nor an open compose tab.
        connect("localhost", "wrong");
        assertTrue(messages().endsWith("Connection failed\n"));
        assertFalse(tabs().isEnabledAt(1));
        connect("sap.example", "welcome");
        assertTrue(messages().endsWith("Connection failed\n"));
        assertNull(composer.connection);
        assertFalse(tabs().isEnabledAt(1));
        assertEquals("Logon Status: Disconnected", logonBorder());
    }

    @Test
    void exploreListsModulesByPatternOrGroup() throws Exception {
        // Row 0 holds the module name, its group and its short text in columns 0 to 2.
        JTable table = explore("STFC*", "");
        assertEquals(3, table.getRowCount());
        assertTrue(messages().endsWith("3 RFMs found\n"));
        assertEquals("STFC_CONNECTION", table.getValueAt(0, 0));
        assertEquals("SRFC", table.getValueAt(0, 1));
        assertEquals("RFC-Test: Connection test", table.getValueAt(0, 2));

        // An empty name with a lower-case group lists that group's two modules.
        table = explore("", "zord");
        assertEquals(2, table.getRowCount());
        assertEquals("Z_ORDER_SIMULATE", table.getValueAt(0, 0));

        table = explore("NOTHING*", "");
        assertEquals(0, table.getRowCount());
        assertTrue(messages().endsWith("NO RFMs found\n"));
    }

    @Test
    void composeWritesClassesThatCompile() throws Exception {
        for (String module : new String[] { "STFC_CONNECTION", "Z_ORDER_SIMULATE" }) {
            File target = Files.createTempDirectory("compose").toFile();
            JTable table = explore(module, "");
            onEdt(() -> {
                table.setRowSelectionInterval(0, 0);
                text(compose, "textfieldClassName").setText("OrderClient");
                text(compose, "textfieldPackage").setText("com.example.sap");
                // The target field is cleared so that the wait loop below can tell when the
                // chooser's pick has arrived.
                text(compose, "textfieldTargetDir").setText("");
            });
            // The chooser is modal, so invokeAndWait would not return until it closed; invokeLater
            // lets the test find it and press approve.
            SwingUtilities.invokeLater(() -> ((AbstractButton) fieldOrNull(compose, "buttonChooseTargetDir")).doClick());
            JFileChooser chooser = dialogWith(JFileChooser.class);
            onEdt(() -> {
                chooser.setSelectedFile(target);
                chooser.approveSelection();
            });
            // Waits up to five seconds for the chosen directory to reach the field after approval.
            for (int i = 0; i < 50 && text(compose, "textfieldTargetDir").getText().isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(target.toString(), text(compose, "textfieldTargetDir").getText());

            SwingUtilities.invokeLater(() -> ((AbstractButton) fieldOrNull(compose, "buttonCompose")).doClick());
            // Composing shows a modal message listing the written files. Its text is kept, and
            // then its window is disposed so the next dialog search does not find it again.
            JOptionPane pane = dialogWith(JOptionPane.class);
            String shown = String.valueOf(pane.getMessage());
            onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());

            File dir = new File(target, "com/example/sap");
            List<String> files = new ArrayList<>();
            for (String name : dir.list()) {
                files.add(new File(dir, name).getPath());
                assertTrue(shown.contains(new File(dir, name).getPath()), shown);
            }
            assertTrue(files.contains(new File(dir, "OrderClient.java").getPath()));
            assertTrue(files.contains(new File(dir, module + ".java").getPath()));
            // Z_ORDER_SIMULATE yields five files (client, module, two structures, one table),
            // while STFC_CONNECTION yields only the client and the module class.
            assertEquals(module.equals("Z_ORDER_SIMULATE") ? 5 : 2, files.size());

            // Sources are written in GBK, so javac needs that encoding, plus the test classpath so
            // the JCo and adapter types resolve. A nonzero return code fails the test and shows
            // the compiler output.
            files.addAll(0, List.of("-encoding", "GBK", "-cp", System.getProperty("java.class.path")));
            ByteArrayOutputStream errors = new ByteArrayOutputStream();
            int rc = ToolProvider.getSystemJavaCompiler().run(null, errors, errors, files.toArray(new String[0]));
            assertEquals(0, rc, errors.toString());
            assertTrue(messages().endsWith("Generating Code for " + module + " successful\n"));
        }
    }

    /**
     * Returns null instead of throwing, so it can be used inside invokeLater lambdas, which cannot
     * throw checked exceptions.
     */
    static Object fieldOrNull(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void registrationRefusesKeysThatDoNotVerify() throws Exception {
        // Free text and a key in the dotted two-part Base64 form must both be refused: the status
        // shows invalid, the composer reports LIC_INVALID, and no licence file is written.
        String forged = Base64.getEncoder().encodeToString("me|PERM|".getBytes()) + "." + Base64.getEncoder().encodeToString(new byte[128]);
        for (String key : new String[] { "not a licence key", forged }) {
            onEdt(() -> {
                text(registration, "textareaLicense").setText(key);
                ((RegistrationPanel) registration).keyReleased(null);
            });
            click(registration, "buttonUpdate");
            assertEquals("Status: license key is invalid", ((JLabel) field(registration, "labelStatus")).getText());
            assertEquals(JComposer.LIC_INVALID, composer.getLicStatus());
            assertFalse(new File(JComposer.LICENSE_FILE).exists());
        }
    }

    @Test
    void clipboardPastePutsTheTextIntoTheKeyAreaAndEnablesUpdate() throws Exception {
        // The clipboard is set on the Event Dispatch Thread. Paste must copy its text into the key
        // area and enable Update as typing would.
        onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("PASTED-KEY"), null));
        click(registration, "buttonPaste");
        assertEquals("PASTED-KEY", text(registration, "textareaLicense").getText());
        assertTrue(((AbstractButton) field(registration, "buttonUpdate")).isEnabled());
    }

    @Test
    void logonPanelMainOpensTheFormInAFrame() throws Exception {
        // main opens its own frame titled "Logon", separate from the composer. It is found among
        // all frames and disposed so it does not stay open.
        onEdt(() -> R3LogonPanel.main(new String[0]));
        Frame logonFrame = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().equals("Logon"))
                logonFrame = f;
        assertNotNull(logonFrame);
        Frame shown = logonFrame;
        onEdt(() -> shown.dispose());
    }
}
