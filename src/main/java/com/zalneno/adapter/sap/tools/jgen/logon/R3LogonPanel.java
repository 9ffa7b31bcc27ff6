/*
 * Builds a Swing logon form for an SAP system and drives the JCo connection that a JComposer keeps
 * in its shared connection field. The constructor creates and sizes the fields and places six of
 * them, with their labels and the Connect and Disconnect buttons, in a grid. It wraps that grid, a
 * read-only notice and a row of minimize and maximize buttons in one bordered panel, which
 * getContentPanel returns. Key releases recompute whether Connect is enabled, and actionPerformed
 * creates or drops the connection, then updates the border, buttons, field editing and the
 * composer's compose tab. The minimize and maximize buttons hide or show the form and resize the
 * panel through recalculateSizes, using the size stored by setSize.
 */
package com.zalneno.adapter.sap.tools.jgen.logon;

import com.zalneno.adapter.sap.tools.JComposer;
import com.sap.mw.jco.JCO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own action and key listener for all fields and buttons, so every state change
 * goes through actionPerformed and keyReleased.
 */
public class R3LogonPanel implements ActionListener,KeyListener,Serializable{

  /**
   * Holds the live JCo client; this panel writes composer.connection on connect, on failure and on
   * disconnect, and reads it for isConnected and the button states.
   */
  private JComposer composer = null;
  /**
   * Constraints are registered per component on this layout before the components are added to the
   * panel, and that registration decides each one's row and column.
   */
  private GridBagLayout textGridbag = new GridBagLayout();

  private JPanel completePanel,textGridbagPanel;

  /**
   * Full-size height and width of the outer panel, recorded by setSize and applied by
   * recalculateSizes.
   */
  private int heightMaximized,widthMaximized;

  /**
   * Height last applied by recalculateSizes; it stays 0 until minimize or maximize is first
   * pressed.
   */
  public int currentHeight;
  /**
   * Shared by all instances and read in the constructor for the size buttons' dimensions, so both
   * must be loaded before any panel is built.
   */
  public static ImageIcon iconMinimize,iconMaximize;

  private JLabel labelClient,labelUser,labelPassword,labelLanguage,labelHostname,labelSystemnumber,
                 labelMessageserver,labelSystemname,labelGroupname;
  private JTextArea textareaCopyright;
  private JTextField textfieldClient,textfieldUser,textfieldLanguage,
                     textfieldHostname,textfieldSystemnumber,textfieldMessageserver,
                     textfieldSystemname,textfieldGroupname;
  private JPasswordField textfieldPassword;
  private JButton buttonConnect,buttonDisconnect,buttonMinimize,buttonMaximize;

  public R3LogonPanel(JComposer composer){
    this.composer = composer;

    labelClient = new JLabel("Client:");
    labelUser = new JLabel("User:");
    labelPassword = new JLabel("Password:");
    labelLanguage = new JLabel("Language:");
    labelHostname = new JLabel("Hostname:");
    labelSystemnumber = new JLabel("Systemnumber:");
    labelMessageserver = new JLabel("Messageserver:");
    labelSystemname = new JLabel("Systemname:");
    labelGroupname = new JLabel("Groupname:");

    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("SAP Adapter Version 1.0");
    stringBuffer.append("; ");
    stringBuffer.append("Copyright  (c)  2002, Example Corp.");
    stringBuffer.append("; ");
    stringBuffer.append("All rights reserved");
    stringBuffer.append("\n");
    stringBuffer.append("Warning: this computer program is protected by copyright law and international treaties. Unauthorized reproduction or distribution");
    stringBuffer.append("\n");
    stringBuffer.append("of this program, or any portion of it, may result in severe civil and criminal penalties and will be procecuted to the maximum extent.");
    stringBuffer.append("\n");
    stringBuffer.append("SAP Adapter are the trade-marks of Example Corp.");
    // The notice uses the label's font family two points smaller, so a 12 point label font gives a
    // 10 point notice. Copying the label's background makes the read-only area look like plain
    // text.
    Font copyRightFont = new Font(labelClient.getFont().getName(),Font.PLAIN,labelClient.getFont().getSize()-2);
    textareaCopyright = new JTextArea(stringBuffer.toString());
    textareaCopyright.setEditable(false);
    textareaCopyright.setFont(copyRightFont);
    textareaCopyright.setBackground(labelClient.getBackground());

    labelClient.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelUser.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelPassword.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelLanguage.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelHostname.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelSystemnumber.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelMessageserver.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelSystemname.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelGroupname.setAlignmentX(Component.LEFT_ALIGNMENT);

    textareaCopyright.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Column counts are only an initial width hint; the fixed sizes set further down replace it.
    textfieldClient = new JTextField(3);
    textfieldUser = new JTextField(12);
    textfieldPassword = new JPasswordField(8);
    textfieldPassword.setEchoChar('#');
    textfieldLanguage = new JTextField(2);
    textfieldHostname = new JTextField(20);
    textfieldSystemnumber = new JTextField(2);
    textfieldMessageserver = new JTextField(20);
    textfieldSystemname = new JTextField(3);
    textfieldGroupname = new JTextField(12);

    textfieldClient.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldUser.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldPassword.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldPassword.setEchoChar('#');
    textfieldLanguage.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldHostname.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldSystemnumber.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldMessageserver.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldSystemname.setAlignmentX(Component.LEFT_ALIGNMENT);
    textfieldGroupname.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Each field gets one Dimension as its minimum, maximum and preferred size, so the grid can
    // neither stretch nor shrink it. The message server size copies the hostname's 140 by 20.
    Dimension dimensionClient = new Dimension(30,20);
    Dimension dimensionUser = new Dimension(90,20);
    Dimension dimensionPassword = new Dimension(60,20);
    Dimension dimensionLanguage = new Dimension(25,20);
    Dimension dimensionHostname = new Dimension(140,20);
    Dimension dimensionSystemnumber = new Dimension(25,20);
    Dimension dimensionMessageserver = new Dimension(dimensionHostname);
    Dimension dimensionSystemname = new Dimension(45,20);
    Dimension dimensionGroupname = new Dimension(60,20);

    textfieldClient.setMinimumSize(dimensionClient);
    textfieldClient.setMaximumSize(dimensionClient);
    textfieldClient.setPreferredSize(dimensionClient);
    // Every field's action command starts with "textfield", so actionPerformed treats Enter in any
    // field alike. The key listener re-checks Connect on each key release.
    textfieldClient.setActionCommand("textfieldClient");
    textfieldClient.addActionListener(this);
    textfieldClient.addKeyListener(this);

    textfieldUser.setMinimumSize(dimensionUser);
    textfieldUser.setMaximumSize(dimensionUser);
    textfieldUser.setPreferredSize(dimensionUser);
    textfieldUser.setActionCommand("textfieldUser");
    textfieldUser.addActionListener(this);
    textfieldUser.addKeyListener(this);

    textfieldPassword.setMinimumSize(dimensionPassword);
    textfieldPassword.setMaximumSize(dimensionPassword);
    textfieldPassword.setPreferredSize(dimensionPassword);
    textfieldPassword.setActionCommand("textfieldPassword");
    textfieldPassword.addActionListener(this);
    textfieldPassword.addKeyListener(this);

    textfieldLanguage.setMinimumSize(dimensionLanguage);
    textfieldLanguage.setMaximumSize(dimensionLanguage);
    textfieldLanguage.setPreferredSize(dimensionLanguage);
    textfieldLanguage.setActionCommand("textfieldLanguage");
    textfieldLanguage.addActionListener(this);
    textfieldLanguage.addKeyListener(this);

    textfieldHostname.setMinimumSize(dimensionHostname);
    textfieldHostname.setMaximumSize(dimensionHostname);
    textfieldHostname.setPreferredSize(dimensionHostname);
    textfieldHostname.setActionCommand("textfieldHostname");
    textfieldHostname.addActionListener(this);
    textfieldHostname.addKeyListener(this);

    textfieldSystemnumber.setMinimumSize(dimensionSystemnumber);
    textfieldSystemnumber.setMaximumSize(dimensionSystemnumber);
    textfieldSystemnumber.setPreferredSize(dimensionSystemnumber);
    textfieldSystemnumber.setActionCommand("textfieldSystemnumber");
    textfieldSystemnumber.addActionListener(this);
    textfieldSystemnumber.addKeyListener(this);

    textfieldMessageserver.setMinimumSize(dimensionMessageserver);
    textfieldMessageserver.setMaximumSize(dimensionMessageserver);
    textfieldMessageserver.setPreferredSize(dimensionMessageserver);
    textfieldMessageserver.setActionCommand("textfieldMessageserver");
    textfieldMessageserver.addActionListener(this);
    textfieldMessageserver.addKeyListener(this);

    textfieldSystemname.setMinimumSize(dimensionSystemname);
    textfieldSystemname.setMaximumSize(dimensionSystemname);
    textfieldSystemname.setPreferredSize(dimensionSystemname);
    textfieldSystemname.setActionCommand("textfieldSystemname");
    textfieldSystemname.addActionListener(this);
    textfieldSystemname.addKeyListener(this);

    textfieldGroupname.setMinimumSize(dimensionGroupname);
    textfieldGroupname.setMaximumSize(dimensionGroupname);
    textfieldGroupname.setPreferredSize(dimensionGroupname);
    textfieldGroupname.setActionCommand("textfieldGroupname");
    textfieldGroupname.addActionListener(this);
    textfieldGroupname.addKeyListener(this);

    buttonConnect = new JButton("Connect");
    buttonDisconnect = new JButton("Disconnect");

    buttonConnect.setActionCommand("connect");
    buttonConnect.addActionListener(this);
    buttonDisconnect.setActionCommand("disconnect");
    buttonDisconnect.addActionListener(this);
    // With no live connection, as usual at start-up, this leaves both buttons disabled; the
    // keyReleased call at the end of the constructor then settles Connect.
    setButtonEnabling();

    buttonMinimize = new JButton(iconMinimize);
    buttonMinimize.setActionCommand("minimize");
    buttonMinimize.addActionListener(this);
    // Sizing the button to exactly its icon keeps the size buttons no larger than their images.
    Dimension minDim = new Dimension(iconMinimize.getIconWidth(),iconMinimize.getIconHeight());
    buttonMinimize.setMinimumSize(minDim);
    buttonMinimize.setMaximumSize(minDim);
    buttonMinimize.setPreferredSize(minDim);

    buttonMaximize = new JButton(iconMaximize);
    buttonMaximize.setActionCommand("maximize");
    buttonMaximize.addActionListener(this);
    Dimension maxDim = new Dimension(iconMaximize.getIconWidth(),iconMaximize.getIconHeight());
    buttonMaximize.setMinimumSize(maxDim);
    buttonMaximize.setMaximumSize(maxDim);
    buttonMaximize.setPreferredSize(maxDim);

    // row 0
    textGridbag.setConstraints(labelHostname,
                               JComposer.createNewGridBagConstraints(
                               0,0));
    textGridbag.setConstraints(textfieldHostname,
                               JComposer.createNewGridBagConstraints(
                               1,0));
    // row 1
    textGridbag.setConstraints(labelSystemnumber,
                               JComposer.createNewGridBagConstraints(
                               0,1));
    textGridbag.setConstraints(textfieldSystemnumber,
                               JComposer.createNewGridBagConstraints(
                               1,1));
    // row 2
    textGridbag.setConstraints(labelClient,
                               JComposer.createNewGridBagConstraints(
                               0,2));
    textGridbag.setConstraints(textfieldClient,
                               JComposer.createNewGridBagConstraints(
                               1,2));
    // row 3
    textGridbag.setConstraints(labelUser,
                               JComposer.createNewGridBagConstraints(
                               0,3));
    textGridbag.setConstraints(textfieldUser,
                               JComposer.createNewGridBagConstraints(
                               1,3));
    // row 4
    textGridbag.setConstraints(labelPassword,
                               JComposer.createNewGridBagConstraints(
                               0,4));
    textGridbag.setConstraints(textfieldPassword,
                               JComposer.createNewGridBagConstraints(
                               1,4));
    // row 5
    textGridbag.setConstraints(labelLanguage,
                               JComposer.createNewGridBagConstraints(
                               0,5));
    textGridbag.setConstraints(textfieldLanguage,
                               JComposer.createNewGridBagConstraints(
                               1,5));
    // row 6
    textGridbag.setConstraints(buttonConnect,
                               JComposer.createNewGridBagConstraints(
                               0,6));
    textGridbag.setConstraints(buttonDisconnect,
                               JComposer.createNewGridBagConstraints(
                               1,6));

    // Only the six required fields, their labels, a filler and the two buttons go into the grid;
    // the filler has no constraints registered, so the layout's defaults apply to it.
    textGridbagPanel = new JPanel();
    textGridbagPanel.setLayout(textGridbag);

    textGridbagPanel.add(labelClient);
    textGridbagPanel.add(labelUser);
    textGridbagPanel.add(labelPassword);
    textGridbagPanel.add(labelLanguage);
    textGridbagPanel.add(labelHostname);
    textGridbagPanel.add(labelSystemnumber);
    textGridbagPanel.add(textfieldClient);
    textGridbagPanel.add(textfieldUser);
    textGridbagPanel.add(textfieldPassword);
    textGridbagPanel.add(textfieldLanguage);
    textGridbagPanel.add(textfieldHostname);
    textGridbagPanel.add(textfieldSystemnumber);
    JPanel filler = new JPanel();
    filler.setSize(0,20);
    textGridbagPanel.add(filler);
    textGridbagPanel.add(buttonConnect);
    textGridbagPanel.add(buttonDisconnect);

    // The outer panel puts the grid in the center, the notice below and the size buttons above,
    // pinned to the composer's tab-panel size.
    completePanel = new JPanel();
    completePanel.setLayout(new BorderLayout());
    // The border title serves as the connection status and is replaced on connect and disconnect.
    completePanel.setBorder(new TitledBorder("Logon Status: Disconnected"));
    completePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    completePanel.setMinimumSize(composer.getDimensionTabPanels());
    completePanel.setMaximumSize(composer.getDimensionTabPanels());
    completePanel.setPreferredSize(composer.getDimensionTabPanels());
    // Maximizing restores this size.
    setSize(composer.getDimensionTabPanels().height,composer.getDimensionTabPanels().width);
    completePanel.add(textGridbagPanel,BorderLayout.CENTER);
    completePanel.add(textareaCopyright,BorderLayout.SOUTH);
    // The minimize and maximize buttons sit above the form, which they fold away and show again.
    JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    sizePanel.add(buttonMinimize);
    sizePanel.add(buttonMaximize);
    completePanel.add(sizePanel,BorderLayout.NORTH);

    // A synthetic key event runs the Connect check once, so the button matches the empty fields,
    // or an already live composer connection, from the start. The throwaway button exists only
    // because an event needs a non-null source.
    keyReleased(new KeyEvent(new JButton(),0,0,0,0));

  }

/**
 * Connect and disconnect change the shared connection, a field command moves focus, and minimize
 * or maximize fold the form. The textfield test starts a separate if, so its else branch runs for
 * every command that is not a field command.
 */
public void actionPerformed(ActionEvent e){
  if (e.getActionCommand().equals("connect")){
    // The busy cursor covers the blocking createClient and connect calls and is cleared after
    // success or after either caught JCO exception.
    composer.waitCursor(true);
    try {
      if (composer.connection == null)
        composer.printLine("Connecting ...");
      // Passes client, user, password, language, hostname and system number in that order; the
      // message server, system name and group name fields are not passed.
      composer.connection = JCO.createClient(  textfieldClient.getText(),
                                               textfieldUser.getText(),
                                               textfieldPassword.getText(),
                                               textfieldLanguage.getText(),
                                               textfieldHostname.getText(),
                                               textfieldSystemnumber.getText());
      // connect to SAP
      composer.connection.connect();
      // Buttons are updated only after connect returns, so a live connection disables Connect and
      // enables Disconnect. The fields then turn read-only and gray, and the compose tab is
      // enabled.
      setButtonEnabling();
      composer.printLine("Connection established");
      completePanel.setBorder(new TitledBorder("Logon Status: Connected to " + textfieldHostname.getText()));
      enableTextfields(false);
      composer.enableComposeTab(true);
    }
    catch (JCO.AbapException aex){
      aex.printStackTrace(System.out);
      composer.connection = null;
      composer.printLine("Connection failed");
    }
    catch (JCO.Exception ex) {
      ex.printStackTrace(System.out);
      composer.connection = null;
      composer.printLine("Connection failed");
    }
    composer.waitCursor(false);
  }
  else if (e.getActionCommand().equals("disconnect")){
    // Does nothing without a connection. Afterwards setButtonEnabling disables both buttons and
    // enableTextfields clears the password, so Connect returns only once the password is typed
    // again.
    if (composer.connection != null){
      composer.connection.disconnect();
      composer.connection = null;
      setButtonEnabling();
      composer.printLine("Disconnected");
      completePanel.setBorder(new TitledBorder("Logon Status: Disconnected"));
      enableTextfields(true);
      composer.enableComposeTab(false);
    }
  }
  // Enter in a field moves focus to Connect when all six required fields are non-empty, the same
  // test keyReleased uses but without the connection check. It moves focus only and does not press
  // the button.
  if (e.getActionCommand().startsWith("textfield")){
    if (textfieldHostname.getText().length() > 0 &&
              textfieldSystemnumber.getText().length() > 0 &&
              textfieldClient.getText().length() > 0 &&
              textfieldUser.getText().length() > 0 &&
              textfieldPassword.getText().length() > 0 &&
              textfieldLanguage.getText().length() > 0){
      buttonConnect.requestFocus();
    }
  }
  else if (e.getActionCommand().equals("maximize") || e.getActionCommand().equals("minimize")){
    boolean visibility;
    if (e.getActionCommand().equals("maximize"))
      visibility = true;
    else
      visibility = false;
    visibleContainers(visibility);
    recalculateSizes(visibility);
  }
}

/**
 * Locks and grays the fields while connected and unlocks them after disconnect. Unlocking clears
 * the password, so a reconnect needs it retyped. Locking gives the password field the user field's
 * border so the two read-only fields match.
 */
private void enableTextfields(boolean enable){
  textfieldClient.setEditable(enable);
  textfieldUser.setEditable(enable);
  textfieldPassword.setEditable(enable);
  textfieldPassword.setEditable(enable);
  textfieldLanguage.setEditable(enable);
  textfieldHostname.setEditable(enable);
  textfieldSystemnumber.setEditable(enable);
  textfieldMessageserver.setEditable(enable);
  textfieldSystemname.setEditable(enable);
  textfieldGroupname.setEditable(enable);
  Color color;
  if (enable)
    color = Color.white;
  else
    color = Color.lightGray;
  textfieldClient.setBackground(color);
  textfieldUser.setBackground(color);
  textfieldPassword.setBackground(color);
  textfieldPassword.setBackground(color);
  textfieldLanguage.setBackground(color);
  textfieldHostname.setBackground(color);
  textfieldSystemnumber.setBackground(color);
  textfieldMessageserver.setBackground(color);
  textfieldSystemname.setBackground(color);
  textfieldGroupname.setBackground(color);
  if (enable)
    textfieldPassword.setText("");
  else
    textfieldPassword.setBorder(textfieldUser.getBorder());
}

/**
 * Returns the composer's shared client, which is null before connecting, after a failed connect
 * and after disconnect.
 */
public JCO.Client getConnection(){
  return composer.connection;
}

public JPanel getContentPanel(){
  return completePanel;
}

public boolean isConnected(){
  // A non-null client may no longer be alive, so liveness is asked of JCo rather than inferred
  // from the field.
  return composer.connection == null ? false: composer.connection.isAlive();
}

/**
 * Only key release matters; press and typed events are ignored.
 */
public void keyPressed(KeyEvent keyEvent){};
/**
 * Connect is enabled exactly when no connection is live and hostname, system number, client, user,
 * password and language are all non-empty. The three message server fields are not checked.
 */
public void keyReleased(KeyEvent keyEvent){
  if (!isConnected() &&
            textfieldHostname.getText().length() > 0 &&
            textfieldSystemnumber.getText().length() > 0 &&
            textfieldClient.getText().length() > 0 &&
            textfieldUser.getText().length() > 0 &&
            textfieldPassword.getText().length() > 0 &&
            textfieldLanguage.getText().length() > 0)
    buttonConnect.setEnabled(true);
  else
    buttonConnect.setEnabled(false);
}
public void keyTyped(KeyEvent keyEvent){};

/**
 * Shows the panel alone in a packed frame, backed by a new composer.
 */
public static void main(String[] args){
  R3LogonPanel r3Logon = new R3LogonPanel(new JComposer());
  JFrame frame = new JFrame("Logon");
  frame.getContentPane().add(r3Logon.getContentPanel());
  frame.pack();
  frame.show();
}

/**
 * Width is always widthMaximized; both values start at the composer's tab size, and setSize
 * changes them. Minimized height is the icon height plus 30, so a 16 pixel icon gives 46.
 */
public void recalculateSizes(boolean maximized){
  if (maximized)
    currentHeight = heightMaximized;
  else
    currentHeight = iconMinimize.getIconHeight() + 30;

  // determine dimension objects
  Dimension dim = new Dimension(widthMaximized,currentHeight);

  // Minimum, maximum and preferred all get the same size so the parent layout keeps exactly this
  // height; setSize applies it at once.
  completePanel.setMinimumSize(dim);
  completePanel.setMaximumSize(dim);
  completePanel.setPreferredSize(dim);
  completePanel.setSize(dim);
}

/**
 * When connected, only Disconnect is enabled. Otherwise both are disabled, and keyReleased enables
 * Connect once the six required fields are filled.
 */
private void setButtonEnabling(){

  if (composer.connection != null && composer.connection.isAlive()){
    buttonDisconnect.setEnabled(true);
    buttonConnect.setEnabled(false);
  }
  else {
    buttonConnect.setEnabled(false);
    buttonDisconnect.setEnabled(false);
  }
}

/**
 * Records the size that maximize returns to; it does not resize the panel itself.
 */
public void setSize(int height, int width){
  heightMaximized = height;
  widthMaximized = width;
}

/**
 * Fills the form with sample logon values and blanks the password and the three message server
 * fields.
 */
private void setTextFieldDefaults(){
  textfieldClient.setText("200");
  textfieldUser.setText("demouser");
  textfieldPassword.setText("");
  textfieldLanguage.setText("en");
  textfieldHostname.setText("sap.example");
  textfieldSystemnumber.setText("00");
  textfieldMessageserver.setText("");
  textfieldSystemname.setText("");
  textfieldGroupname.setText("");
}

/**
 * Hides or shows all labels, text fields and the Connect and Disconnect buttons. The notice and
 * the size buttons stay visible, so a folded panel can be expanded again.
 */
private void visibleContainers(boolean visible){
  labelClient.setVisible(visible);
  labelUser.setVisible(visible);
  labelPassword.setVisible(visible);
  labelLanguage.setVisible(visible);
  labelHostname.setVisible(visible);
  labelSystemnumber.setVisible(visible);
  labelMessageserver.setVisible(visible);
  labelSystemname.setVisible(visible);
  labelGroupname.setVisible(visible);

  textfieldClient.setVisible(visible);
  textfieldUser.setVisible(visible);
  textfieldPassword.setVisible(visible);
  textfieldPassword.setVisible(visible);
  textfieldLanguage.setVisible(visible);
  textfieldHostname.setVisible(visible);
  textfieldSystemnumber.setVisible(visible);
  textfieldMessageserver.setVisible(visible);
  textfieldSystemname.setVisible(visible);
  textfieldGroupname.setVisible(visible);

  buttonConnect.setVisible(visible);
  buttonDisconnect.setVisible(visible);
}

}
