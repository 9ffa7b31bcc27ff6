/*
 * Lets the user search by function module and function group, pick one result row, and generate
 * Java code for it into a chosen package and directory. "Explore" creates a BusObjFactory on
 * composer.connection, queries it with the two search fields, and installs a BusObjectModel in the
 * table. "Compose" reads the selected row's BusObject from that model and has a fresh factory
 * generate code, listing the returned files in a dialog. The Compose button is re-evaluated after
 * each action event, each key release in a text field, and each table click. It is enabled only
 * when class name, package and target directory are non-empty and a row is selected. Both
 * operations run synchronously inside the action handler, with a wait cursor and disabled inputs.
 */
package com.zalneno.adapter.sap.tools.jgen.compose;

import com.zalneno.adapter.sap.busobjfactory.BusObjFactory;
import com.zalneno.adapter.sap.busobjfactory.BusObject;
import com.zalneno.adapter.sap.busobjfactory.BusObjectFactoryException;
import com.zalneno.adapter.sap.busobjfactory.BusObjectModel;
import com.zalneno.adapter.sap.tools.JComposer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ComposePanel implements ActionListener, KeyListener, MouseListener
{

  private JComposer composer = null;

  private GridBagLayout searchGridbag = new GridBagLayout();
  private GridBagLayout composeGridbag = new GridBagLayout();
  private GridBagLayout completeGridbag = new GridBagLayout();

  private JPanel searchPanel;
  private JPanel composePanel;
  private JPanel completePanel;

  private JLabel labelFuncModule;
  private JLabel labelFuncGroup;
  private JLabel labelClassName;
  private JLabel labelPackage;
  private JLabel labelTargetDir;

  private JTextField textfieldFuncModule;
  private JTextField textfieldFuncGroup;
  private JTextField textfieldClassName;
  private JTextField textfieldPackage;
  private JTextField textfieldTargetDir;

  private JButton buttonExplore;
  private JButton buttonCompose;
  private JButton buttonChooseTargetDir;

  TableModel dataModel;
  Vector data = new Vector();
  private JTable tableView;
  private JScrollPane scrollpane;

  private String targetDir = "";
  private String pack = "";

  /**
   * Builds three sub-panels stacked in one column: the search fields with Explore, the result
   * table, and the generation fields with Compose. Every listener is this object.
   */
  public ComposePanel(JComposer composer)
  {
    this.composer = composer;


    labelFuncModule = new JLabel("Functionmodule:");
    labelFuncGroup = new JLabel("Functiongroup:");
    labelClassName = new JLabel("Classname:");
    labelPackage = new JLabel("Package:");
    labelTargetDir = new JLabel("Targetdir:");

    labelFuncModule.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    labelFuncGroup.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    labelClassName.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    labelPackage.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    labelTargetDir.setAlignmentX(JLabel.LEFT_ALIGNMENT);

    textfieldFuncModule = new JTextField();
    textfieldFuncGroup = new JTextField();
    textfieldClassName = new JTextField();
    textfieldPackage = new JTextField();
    textfieldTargetDir = new JTextField();

    textfieldFuncModule.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    textfieldFuncGroup.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    textfieldClassName.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    textfieldPackage.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    textfieldTargetDir.setAlignmentX(JTextField.LEFT_ALIGNMENT);

    // Fixed sizes are applied as minimum, maximum and preferred, so the grid layout keeps each
    // field at exactly this width.
    Dimension dimensionFuncModule = new Dimension(270, 20);
    Dimension dimensionGroup = new Dimension(270, 20);
    Dimension dimensionClassName = new Dimension(170, 20);
    Dimension dimensionPackage = new Dimension(270, 20);
    Dimension dimensionTargetDir = new Dimension(400, 20);

    textfieldFuncModule.setMinimumSize(dimensionFuncModule);
    textfieldFuncModule.setMaximumSize(dimensionFuncModule);
    textfieldFuncModule.setPreferredSize(dimensionFuncModule);
    // Pressing Enter in a field fires actionPerformed with this command. It matches none of the
    // three branches but still runs the trailing focus and Compose checks.
    textfieldFuncModule.setActionCommand("textfieldFuncModule");
    textfieldFuncModule.addActionListener(this);
    textfieldFuncModule.addKeyListener(this);

    textfieldFuncGroup.setMinimumSize(dimensionGroup);
    textfieldFuncGroup.setMaximumSize(dimensionGroup);
    textfieldFuncGroup.setPreferredSize(dimensionGroup);
    textfieldFuncGroup.setActionCommand("textfieldFuncGroup");
    textfieldFuncGroup.addActionListener(this);
    textfieldFuncGroup.addKeyListener(this);

    textfieldClassName.setMinimumSize(dimensionClassName);
    textfieldClassName.setMaximumSize(dimensionClassName);
    textfieldClassName.setPreferredSize(dimensionClassName);
    textfieldClassName.setActionCommand("textfieldClassName");
    textfieldClassName.addActionListener(this);
    textfieldClassName.addKeyListener(this);

    textfieldPackage.setMinimumSize(dimensionPackage);
    textfieldPackage.setMaximumSize(dimensionPackage);
    textfieldPackage.setPreferredSize(dimensionPackage);
    textfieldPackage.setActionCommand("textfieldPackage");
    textfieldPackage.addActionListener(this);
    textfieldPackage.addKeyListener(this);

    textfieldTargetDir.setMinimumSize(dimensionTargetDir);
    textfieldTargetDir.setMaximumSize(dimensionTargetDir);
    textfieldTargetDir.setPreferredSize(dimensionTargetDir);
    textfieldTargetDir.setActionCommand("textfieldTargetDir");
    textfieldTargetDir.addActionListener(this);
    textfieldTargetDir.addKeyListener(this);

    buttonExplore = new JButton("Explore");
    buttonCompose = new JButton("Compose");
    buttonChooseTargetDir = new JButton("...");

    buttonExplore.setActionCommand("b_explore");
    buttonExplore.addActionListener(this);
    buttonCompose.setActionCommand("b_compose");
    buttonCompose.addActionListener(this);
    // Disabled until the enable condition holds, because there is no selection or generation input
    // at start.
    buttonCompose.setEnabled(false);

    buttonChooseTargetDir.setActionCommand("b_chooseTargetDir");
    buttonChooseTargetDir.addActionListener(this);
    Dimension dimensionChooseTargetDir = new Dimension(30, 20);
    buttonChooseTargetDir.setMinimumSize(dimensionChooseTargetDir);
    buttonChooseTargetDir.setMaximumSize(dimensionChooseTargetDir);
    buttonChooseTargetDir.setPreferredSize(dimensionChooseTargetDir);

    Dimension dimensionScrollpane = new Dimension(650, 150);
    tableView = new JTable();
    tableView.setShowHorizontalLines(false);
    tableView.setShowVerticalLines(false);
    tableView.getTableHeader().setReorderingAllowed(true);
    tableView.setColumnSelectionAllowed(false);
    tableView.setRowSelectionAllowed(true);
    // With single selection, getSelectedRow identifies exactly one BusObject for composeRFMs.
    tableView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With auto-resize off, the widths set in exploreRFMs are kept, and wider content scrolls
    // horizontally instead of being squeezed.
    tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tableView.setRowHeight(14);
    tableView.addMouseListener(this);

    JScrollPane scrollpane = new JScrollPane(tableView);
    scrollpane.setMinimumSize(dimensionScrollpane);
    scrollpane.setPreferredSize(dimensionScrollpane);

    // A 200-pixel strut in column 2 of both search rows keeps space to the right of the search
    // fields.
    Component horStrut = Box.createHorizontalStrut(200);

    searchGridbag.setConstraints(labelFuncModule, JComposer.createNewGridBagConstraints(0, 0));
    searchGridbag.setConstraints(textfieldFuncModule, JComposer.createNewGridBagConstraints(1, 0));
    searchGridbag.setConstraints(horStrut, JComposer.createNewGridBagConstraints(2, 0));

    searchGridbag.setConstraints(labelFuncGroup, JComposer.createNewGridBagConstraints(0, 1));
    searchGridbag.setConstraints(textfieldFuncGroup, JComposer.createNewGridBagConstraints(1, 1));
    searchGridbag.setConstraints(horStrut, JComposer.createNewGridBagConstraints(2, 1));

    GridBagConstraints c = JComposer.createNewGridBagConstraints(0, 2);
    c.gridwidth  = GridBagConstraints.REMAINDER;
    searchGridbag.setConstraints(buttonExplore, c);

    searchPanel = new JPanel();
    searchPanel.setLayout(searchGridbag);
    searchPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    searchPanel.add(labelFuncModule);
    searchPanel.add(labelFuncGroup);
    searchPanel.add(textfieldFuncModule);
    searchPanel.add(textfieldFuncGroup);
    searchPanel.add(buttonExplore);
    searchPanel.add(horStrut);


    composeGridbag.setConstraints(labelClassName, JComposer.createNewGridBagConstraints(0, 0));
    composeGridbag.setConstraints(textfieldClassName, JComposer.createNewGridBagConstraints(1, 0));
    composeGridbag.setConstraints(labelPackage, JComposer.createNewGridBagConstraints(0, 1));
    composeGridbag.setConstraints(textfieldPackage, JComposer.createNewGridBagConstraints(1, 1));
    composeGridbag.setConstraints(labelTargetDir, JComposer.createNewGridBagConstraints(0, 2));
    composeGridbag.setConstraints(textfieldTargetDir, JComposer.createNewGridBagConstraints(1, 2));
    composeGridbag.setConstraints(buttonChooseTargetDir, JComposer.createNewGridBagConstraints(2, 2));
    c = JComposer.createNewGridBagConstraints(0, 3);
    c.gridwidth  = GridBagConstraints.REMAINDER;
    composeGridbag.setConstraints(buttonCompose, c);

    composePanel = new JPanel();
    composePanel.setLayout(composeGridbag);
    composePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    composePanel.add(buttonCompose);
    composePanel.add(labelClassName);
    composePanel.add(labelPackage);
    composePanel.add(textfieldClassName);
    composePanel.add(textfieldPackage);
    composePanel.add(labelTargetDir);
    composePanel.add(textfieldTargetDir);
    composePanel.add(buttonChooseTargetDir);

    // Row 1, the table, fills both directions. The search and compose panels keep their preferred
    // sizes.
    completeGridbag.setConstraints(searchPanel, JComposer.createNewGridBagConstraints(0, 0));
    c = JComposer.createNewGridBagConstraints(0, 1);
    c.fill   = GridBagConstraints.BOTH;
    completeGridbag.setConstraints(scrollpane, c);
    completeGridbag.setConstraints(composePanel, JComposer.createNewGridBagConstraints(0, 2));

    completePanel = new JPanel();
    completePanel.setLayout(completeGridbag);
    completePanel.setBorder(new TitledBorder("Explore RFMs and Generate Java Code"));
    completePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    completePanel.setMinimumSize (composer.getDimensionTabPanels());
    completePanel.setMaximumSize (composer.getDimensionTabPanels());
    completePanel.setPreferredSize (composer.getDimensionTabPanels());

    completePanel.add(searchPanel);
    completePanel.add(scrollpane);
    completePanel.add(composePanel);


  }

  public void actionPerformed(ActionEvent e)
  {

    if (e.getActionCommand().equals("b_chooseTargetDir"))
    {
      // The chooser opens at the path currently in the field. A cancel or a null selection leaves
      // the field unchanged.
      JFileChooser chooser = new JFileChooser(textfieldTargetDir.getText());
      chooser.setDialogTitle("Choose Target Directory");
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int option = chooser.showOpenDialog(this.getContentPanel());
      if (option == JFileChooser.APPROVE_OPTION)
      {
        if (chooser.getSelectedFile() != null)
        {
          textfieldTargetDir.setText(chooser.getSelectedFile().toString());
        }
      }
    }

    if (e.getActionCommand().equals("b_explore"))
    {
      // Inputs are disabled before the blocking call and re-enabled after it.
      // enableTextfields(true) also enables Compose unconditionally, which the check at the end of
      // this method then corrects.
      enableTextfields(false);
      composer.waitCursor(true);
      exploreRFMs();
      composer.waitCursor(false);
      enableTextfields(true);
    }

    if (e.getActionCommand().equals("b_compose"))
    {
      enableTextfields(false);
      composer.waitCursor(true);
      composeRFMs();
      composer.waitCursor(false);
      enableTextfields(true);
    }
    // Focus moves to Explore when a module name is present. If Compose becomes enabled below, it
    // takes the focus instead, because that request comes later.
    if (textfieldFuncModule.getText().length() > 0) buttonExplore.requestFocus();
    if ( ( textfieldClassName.getText().length() > 0) &&
         ( textfieldPackage.getText().length() > 0) &&
         ( textfieldTargetDir.getText().length() > 0) &&
         ( tableView.getSelectedRow() != -1)
       )
    {
        buttonCompose.setEnabled(true);
        buttonCompose.requestFocus();
    }
    else
    {
        buttonCompose.setEnabled(false);
    }

  }

  /**
   * Does nothing when no row is selected. Otherwise it relies on the table model being the
   * BusObjectModel that exploreRFMs installed. A factory failure is reported to the composer's
   * output and standard output, with no dialog.
   */
  private void composeRFMs()
  {
    try
    {

        int selRow = tableView.getSelectedRow();
        if (selRow == -1) return ;
        BusObject       bo     = ((BusObjectModel)tableView.getModel()).getBusObject(selRow);
        BusObjFactory   bof    = new BusObjFactory(composer.connection);
        // Uses the same language code "E" as exploreRFMs.
        bof.setLanguage("E");
        composer.printLine("Generating Code for " + bo.getName() + " ...");
        String locString = "\nGenerating code successful\n     Generated Java Files:\n";
        // The text returned by the factory follows the header line in the dialog.
        // The factory separates the file names by spaces; the dialog shows one name a line.
        locString = locString + bof.generateBusObject(bo, textfieldClassName.getText(), textfieldPackage.getText(), textfieldTargetDir.getText()).replace(' ', '\n');
        JOptionPane.showMessageDialog(null, locString, "SAP Adapter", JOptionPane.INFORMATION_MESSAGE);
        composer.printLine("Generating Code for " + bo.getName() + " successful");

      }

    catch (BusObjectFactoryException bofEx)
    {
      composer.printLine("Generating Code for RFM failed");
      System.out.println("Generating Code for RFM failed: " + bofEx.getMessage());
    }
  }

  /**
   * Toggles both search fields and both buttons, then repaints their bounds at once so the change
   * is visible before the blocking work starts in the same handler.
   */
  private void enableTextfields(boolean enable)
  {
    textfieldFuncModule.setEditable(enable);
    textfieldFuncGroup.setEditable(enable);
    buttonExplore.setEnabled(enable);
    buttonCompose.setEnabled(enable);
    completePanel.paintImmediately(textfieldFuncModule.getBounds());
    completePanel.paintImmediately(textfieldFuncGroup.getBounds());
    completePanel.paintImmediately(buttonExplore.getBounds());
    completePanel.paintImmediately(buttonCompose.getBounds());
  }

  /**
   * Uses the factory's collection size to choose the model. With 3 hits, the table shows those 3
   * rows and "3 RFMs found" is printed. With 0 hits, an empty BusObjectModel replaces the
   * factory-backed one and "NO RFMs found" is printed.
   */
  private void exploreRFMs()
  {
    try
    {
        BusObjectModel model = null;

        composer.printLine("Searching for RFMs ...");
        BusObjFactory bof = new BusObjFactory(composer.connection);
        bof.setLanguage("E");
        bof.exploreBusObjects(textfieldFuncModule.getText(),textfieldFuncGroup.getText());
        model = new BusObjectModel(bof);
        if (bof.getBusObjectCollection().size() > 0)
        {
          composer.printLine(bof.getBusObjectCollection().size() + " RFMs found");
        }
        else
        {
          model = new BusObjectModel();
          composer.printLine("NO RFMs found");
        }
        // setModel rebuilds the table columns, so the column widths must be set after it, not
        // before.
        tableView.setModel(model);
        tableView.repaint();
        // The columns get widths of 250, 270 and 150. Each index must exist in the new model, or
        // getColumn fails.
        setColumnWidth(0, 250);
        setColumnWidth(1, 270);
        setColumnWidth(2, 150);
        tableView.revalidate();
    }

    catch (BusObjectFactoryException bofEx)
    {
      composer.printLine("Searching for RFMs failed");
      System.out.println("Searching for RFMs failed: " + bofEx.getMessage());
    }
  }

  public JPanel getContentPanel(){
    return completePanel;
  }

  public void keyPressed(KeyEvent event)
  {

  }

  /**
   * Only the three generation fields and the table selection count. Typing in the search fields
   * re-checks but cannot change the result by itself.
   */
  public void keyReleased(KeyEvent event)
  {
    if( ( textfieldClassName.getText().length() > 0) &&
        ( textfieldPackage.getText().length() > 0) &&
        ( textfieldTargetDir.getText().length() > 0) &&
        ( tableView.getSelectedRow() != -1)
    )
    {
      buttonCompose.setEnabled(true);
    }
    else
    {
       buttonCompose.setEnabled(false);
    }

  }

  public void keyTyped(KeyEvent event)
  {

  }

  /**
   * A click on the table re-evaluates Compose from class name, package, target directory and
   * selection.
   */
  public void mouseClicked(MouseEvent me)
  {
    if( ( textfieldClassName.getText().length() > 0) &&
        ( textfieldPackage.getText().length() > 0) &&
        ( textfieldTargetDir.getText().length() > 0) &&
        ( tableView.getSelectedRow() != -1)
    )
    {
      buttonCompose.setEnabled(true);
    }
    else
    {
       buttonCompose.setEnabled(false);
    }
  }

  public void mouseEntered(MouseEvent event)
  {

  }

  public void mouseExited(MouseEvent event)
  {

  }

  public void mousePressed(MouseEvent event)
  {
  }

  public void mouseReleased(MouseEvent event)
  {

  }

  /**
   * Sets the preferred width and the current width so the column takes the new size at once. col
   * must be a valid index in the current column model.
   */
  public void setColumnWidth(int col, int width)
  {
    TableColumnModel columnModel = tableView.getColumnModel();
    TableColumn      tableColumn = columnModel.getColumn(col);
    tableColumn.setPreferredWidth(width);
    tableColumn.setWidth(width);
  }

  /**
   * The text field, not the stored pack value, is what composeRFMs reads.
   */
  public void setPackage(String pack)
  {
    textfieldPackage.setText(pack);
    this.pack = pack;
  }

  public void setTargetDirectory(String targetDir)
  {
    // A null directory becomes empty, so the field's length checks see 0 rather than failing.
    if (targetDir == null) targetDir = "";
    textfieldTargetDir.setText(targetDir);
    this.targetDir = targetDir;
  }

}
