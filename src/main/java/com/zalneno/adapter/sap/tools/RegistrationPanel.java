/*
 * Builds a panel where a license key can be pasted from the clipboard or typed, then submitted to
 * the composer, which stores it and reports its state back. The "Update Key" button is enabled
 * only while the key text area is non-empty. Each key release in the text area, and each paste,
 * re-checks that rule. A submit passes the text to composer.updateLicense, refreshes the status
 * line from the composer's license getters, then clears the text area and disables the button
 * again. The status label reads "Status: in process" until checkStatus is first called.
 */
package com.zalneno.adapter.sap.tools;

import com.zalneno.adapter.sap.security.License;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class RegistrationPanel implements ActionListener, KeyListener, Serializable {
    private JComposer composer = null;
    private GridBagLayout licenseGridbag = new GridBagLayout();
    private JPanel completePanel;

    private int   heightMaximized;
    private int   widthMaximized;
    public  int   currentHeight;

    private JLabel    labelTitle;
    private JTextArea labelText;
    private JLabel    labelStatus;
    private JLabel    labelLicense;
    private JTextArea textareaLicense;
    private JButton   buttonPaste;
    private JButton   buttonUpdate;
    JScrollPane textAreaScroll;

    /**
     * Lays out eight grid rows in one column: title, help text, spacer, status, spacer, caption,
     * key area, and a last row with the two buttons side by side. The finished panel is exposed
     * through getContentPanel.
     */
    public RegistrationPanel(JComposer composer) {
        this.composer = composer;

        labelTitle = new JLabel("Import License Key");
        labelTitle.setFont(new Font(labelTitle.getFont().getName(), Font.BOLD, labelTitle.getFont().getSize()));
        labelLicense = new JLabel("License key received by email");
        labelText = new JTextArea("Welcome to the Acme product registration section.\n"+
                                  "Please paste the temporary or permanent license key,\n"+
                                  "received by email, to the designated area and press 'Update Key'.\n\n"+
                                  "Refer to 'readme.html' for more information on how to obtain a license key\n"+
                                  "if you did not download SAP Adapter from our Website.");
        labelText.setEditable(false);
        labelText.setFont(labelLicense.getFont());
        // The help text is a read-only text area, so it can wrap across lines. Giving it the title
        // label's font and background makes it look like a label.
        labelText.setBackground(labelTitle.getBackground());
        labelStatus = new JLabel("Status: in process");
        labelStatus.setFont(labelTitle.getFont());

        labelTitle.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        labelText.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
        labelLicense.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        labelStatus.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        // The area holds 5 rows by 50 columns. The scroll pane is pinned to 400x130 at minimum and
        // preferred size, so long pasted keys scroll instead of stretching the panel.
        textareaLicense = new JTextArea(5, 50);
        textareaLicense.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
        textAreaScroll = new JScrollPane(textareaLicense);
        Dimension dimensionLicense = new Dimension(400, 130);
        textAreaScroll.setMinimumSize(dimensionLicense);
        textAreaScroll.setPreferredSize(dimensionLicense);
        // Each key release re-runs the non-empty check in keyReleased, so typing or deleting
        // toggles "Update Key".
        textareaLicense.addKeyListener(this);

        buttonPaste  = new JButton("Clipboard Paste");
        buttonUpdate = new JButton("Update Key");

        buttonPaste.setActionCommand("paste");
        buttonPaste.addActionListener(this);
        buttonUpdate.setActionCommand("update");
        buttonUpdate.addActionListener(this);
        // Starts disabled because the key area starts empty, which matches the rule that
        // keyReleased keeps.
        buttonUpdate.setEnabled(false);

        JPanel filler1 = new JPanel();
        filler1.setSize(0,5);
        JPanel filler2 = new JPanel();
        filler2.setSize(0,5);

        GridBagConstraints c = JComposer.createNewGridBagConstraints(0, 0);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(labelTitle, c);
        c = JComposer.createNewGridBagConstraints(0, 1);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(labelText, c);
        c = JComposer.createNewGridBagConstraints(0, 2);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(filler1, c);
        c = JComposer.createNewGridBagConstraints(0, 3);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(labelStatus, c);
        c = JComposer.createNewGridBagConstraints(0, 4);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(filler2, c);
        c = JComposer.createNewGridBagConstraints(0, 5);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(labelLicense, c);
        c = JComposer.createNewGridBagConstraints(0, 6);
        c.gridwidth  = GridBagConstraints.REMAINDER;
        licenseGridbag.setConstraints(textAreaScroll, c);
        // The two buttons take columns 0 and 1 of row 7. Every row above spans the remaining
        // width.
        licenseGridbag.setConstraints(buttonPaste,  JComposer.createNewGridBagConstraints(0, 7));
        licenseGridbag.setConstraints(buttonUpdate, JComposer.createNewGridBagConstraints(1, 7));

        completePanel = new JPanel();
        completePanel.setLayout(licenseGridbag);
        completePanel.setBorder(new TitledBorder("Registration"));
        completePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        // Minimum, maximum and preferred size are all set to the composer's tab dimension, so the
        // layout cannot grow or shrink this panel.
        completePanel.setMinimumSize (composer.getDimensionTabPanels());
        completePanel.setMaximumSize (composer.getDimensionTabPanels());
        completePanel.setPreferredSize (composer.getDimensionTabPanels());

        completePanel.add(labelTitle);
        completePanel.add(labelText);
        completePanel.add(labelStatus);
        completePanel.add(labelLicense);
        completePanel.add(textAreaScroll);
        completePanel.add(buttonPaste);
        completePanel.add(buttonUpdate);

    }


  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("paste")) {
      try {
        // Reads the system clipboard through the composer's frame toolkit.
        Clipboard cp = composer.frame.getToolkit().getSystemClipboard();
        Transferable t = cp.getContents(composer.frame);
        // Clipboard content without a string flavor leaves the text area unchanged.
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
          String cpText = (String) t.getTransferData(DataFlavor.stringFlavor);
          textareaLicense.setText(cpText);
        }
        // A synthetic key event runs the same enable check as typing. keyReleased ignores the
        // event's fields, so the dummy source and zero codes do not matter.
        keyReleased(new KeyEvent(new JButton(), 0, 0, 0, 0));
      } catch (Exception ex) {
      }
    } else if(e.getActionCommand().equals("update")) {
      // After the composer takes the key, checkStatus shows the outcome. The area is cleared and
      // the button disabled so a second click cannot resubmit the same text.
      composer.updateLicense(textareaLicense.getText());
      checkStatus();
      textareaLicense.setText("");
      buttonUpdate.setEnabled(false);
    }
  }


  /**
   * Maps the composer's license status to colour and text. A valid permanent license shows in
   * blue; every other state shows in red. For a valid temporary license with 12 days left, the
   * text reads "...expires in 12 days". A status matching none of the four constants leaves the
   * label unchanged.
   */
  public void checkStatus() {
    if(composer.getLicStatus() == JComposer.LIC_VALID) {
      if(composer.getLicType().equals(License.PERM)) {
        labelStatus.setForeground(Color.blue);
        labelStatus.setText("Status: permanent license for '" + composer.getLicId() + "'");
      } else {
        labelStatus.setForeground(Color.red);
        labelStatus.setText("Status: temporary license for '" + composer.getLicId() + "' expires in " + composer.getLicDaysLeft() + " days");
      }
    } else if(composer.getLicStatus() == JComposer.LIC_NOFILE){
      labelStatus.setForeground(Color.red);
      labelStatus.setText("Status: product not registered");
    } else if(composer.getLicStatus() == JComposer.LIC_INVALID) {
      labelStatus.setForeground(Color.red);
      labelStatus.setText("Status: license key is invalid");
    } else if(composer.getLicStatus() == JComposer.LIC_EXPIRED) {
      labelStatus.setForeground(Color.red);
      labelStatus.setText("Status: license key has expired");
    }

  }


  /**
   * Returns the same panel instance built in the constructor on every call.
   */
  public JPanel getContentPanel() {
    return completePanel;
  }


  public void keyPressed(KeyEvent event) {

  }


  /**
   * The only rule is length greater than zero, so whitespace alone enables the button.
   */
  public void keyReleased(KeyEvent event) {
    if (textareaLicense.getText().length() > 0) {
      buttonUpdate.setEnabled(true);
    } else {
      buttonUpdate.setEnabled(false);
    }
  }


  public void keyTyped(KeyEvent event) {

  }

  public static void main(String[] args) {

  }
}
