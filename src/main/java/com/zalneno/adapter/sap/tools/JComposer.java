/*
 * Builds the generator's Swing window, with logon, compose and registration tabs over a read-only
 * message log, and keeps the licence state. The constructor reads the licence file before any
 * panel is built, then passes itself to each panel's constructor. updateLicense rechecks a pasted
 * key and writes it to the file only when it is valid and unexpired. main builds and shows the
 * window on the Swing event thread.
 */
package com.zalneno.adapter.sap.tools;

import com.zalneno.adapter.sap.security.License;
import com.zalneno.adapter.sap.tools.jgen.compose.ComposePanel;
import com.zalneno.adapter.sap.tools.jgen.logon.R3LogonPanel;
import com.zalneno.adapter.sap.util.FileResources;
import com.sap.mw.jco.JCO;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The code generator: one window with the logon, compose and registration tabs above a message
 * area. The compose tab is enabled only while a connection is held.
 */
public class JComposer {
    /**
     * Values of licStatus, set by readLicense or checkLicense and read through getLicStatus.
     */
    public static final int LIC_VALID   = 0;
    public static final int LIC_NOFILE  = 1;
    public static final int LIC_INVALID = 2;
    public static final int LIC_EXPIRED = 3;

    /**
     * The licence key file, in the working directory; it is written only for a key that verifies.
     */
    static final String LICENSE_FILE = "license.key";
    /**
     * Index of the Compose tab, which is second because the tabs are added as Logon, Compose,
     * Registration; reordering them means changing this.
     */
    private static final int TAB_COMPOSE = 1;

    public JFrame frame;
    public JCO.Client connection = null;

    private JTabbedPane tabbedPane;
    private JTextArea messageArea;
    private R3LogonPanel logonPanel;
    private ComposePanel composePanel;
    private RegistrationPanel registrationPanel;

    private int licStatus;
    private License license;

    /**
     * Builds the window without showing it; main shows it.
     */
    public JComposer() {
        // The logon panel sizes its buttons from these icons, so they are set before it is built.
        FileResources resources = new FileResources();
        R3LogonPanel.iconMinimize = resources.getIcon("minimize.gif");
        R3LogonPanel.iconMaximize = resources.getIcon("maximize.gif");
        // Runs before the panels are constructed, so licStatus and license are already set when
        // this object is handed to them.
        readLicense();

        frame = new JFrame("SAP Adapter - Java Code Generator");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        messageArea = new JTextArea(6, 60);
        messageArea.setEditable(false);

        logonPanel = new R3LogonPanel(this);
        composePanel = new ComposePanel(this);
        registrationPanel = new RegistrationPanel(this);
        registrationPanel.checkStatus();

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Logon", logonPanel.getContentPanel());
        tabbedPane.addTab("Compose", composePanel.getContentPanel());
        tabbedPane.addTab("Registration", registrationPanel.getContentPanel());
        // Must follow the addTab calls, since setEnabledAt throws for an index that has no tab
        // yet.
        enableComposeTab(false);

        frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        frame.getContentPane().add(new JScrollPane(messageArea), BorderLayout.SOUTH);
        frame.pack();
    }

    public static GridBagConstraints createNewGridBagConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx  = x;
        c.gridy  = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }

    public Dimension getDimensionTabPanels() {
        return new Dimension(720, 420);
    }

    public void printLine(String line) {
        messageArea.append(line + "\n");
        // Moving the caret to the end of the document scrolls the log to the line just added.
        messageArea.setCaretPosition(messageArea.getDocument().getLength());
    }

    public void waitCursor(boolean wait) {
        frame.setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void enableComposeTab(boolean enable) {
        tabbedPane.setEnabledAt(TAB_COMPOSE, enable);
        // A disabled tab can still be the selected one, so the view falls back to Logon at index
        // 0.
        if (!enable && tabbedPane.getSelectedIndex() == TAB_COMPOSE)
            tabbedPane.setSelectedIndex(0);
    }

    // ---------------------------------------------------------------- licence

    private void readLicense() {
        File file = new File(LICENSE_FILE);
        // With no file the status is LIC_NOFILE and license stays null, so the getters give "", ""
        // and 0.
        if (!file.isFile()) {
            licStatus = LIC_NOFILE;
            return;
        }
        try {
            checkLicense(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (IOException e) {
            licStatus = LIC_INVALID;
        }
    }

    private void checkLicense(String key) {
        // The field is replaced whatever the outcome, so the getters describe the last key
        // checked, even a rejected one.
        license = new License(key);
        if (!license.isValid())
            licStatus = LIC_INVALID;
        else if (license.isExpired())
            licStatus = LIC_EXPIRED;
        else
            licStatus = LIC_VALID;
    }

    /**
     * Checks the pasted key; only a valid, unexpired key is saved to the licence file.
     */
    public void updateLicense(String key) {
        checkLicense(key);
        if (licStatus != LIC_VALID)
            return;
        try {
            // Files.write replaces any earlier content, so a new key overwrites the old file.
            Files.write(new File(LICENSE_FILE).toPath(), key.getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the saving failed; licStatus stays LIC_VALID for this session.
            printLine("Saving the license key failed: " + e.getMessage());
        }
    }

    public int getLicStatus() {
        return licStatus;
    }

    public String getLicType() {
        return license == null ? "" : license.getType();
    }

    public String getLicId() {
        return license == null ? "" : license.getId();
    }

    /**
     * Zero also for a permanent licence, whose expiry is null, and when no licence was read.
     */
    public int getLicDaysLeft() {
        return license == null ? 0 : license.getDaysLeft();
    }

    public static void main(String[] args) {
        // invokeLater builds and shows the window on the event dispatch thread instead of the main
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new JComposer().frame.setVisible(true);
            }
        });
    }
}
