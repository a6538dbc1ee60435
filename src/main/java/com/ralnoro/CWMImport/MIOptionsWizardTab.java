/*
 * Shows the options of the chosen bridge as a table for an import or export wizard, with the
 * selected option's description in a read-only text area below. doDataExchange rebuilds the table
 * through the inner model whenever the wizard's BRIDGE differs from LASTBRIDGE, and it installs
 * combo or password editors row by row. validateData reads the bridge options again, checks each
 * row's value against them and writes IMPORTVALUES and OPTIONS into the wizard data. onBack
 * records the current bridge as LASTBRIDGE, so going back and forward with the same bridge keeps
 * the edited rows. The wizard dialog is shared through m_wizard and through the keyed wizard data.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.TableCellEditorManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIOptionsWizardTab
  extends WsDescriptionWizardTab
  implements ListSelectionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Stored as the fifth entry of each model row to mark whether the value column gets the password
   * editor and renderer.
   */
  public static String OPTIONTYPE_DEFAULT = "DEFAULT";
  public static String OPTIONTYPE_PASSWORD = "PASSWORD";
  
  protected int m_type;
  protected cOptionsTableModel m_optionsModel;
  protected WATable m_optionsTable;
  protected String m_bridge;
  protected JScrollPane m_pane;
  protected WAWizardDialog m_wizard;
  protected JScrollPane m_docPane;
  protected JTextArea m_text;
  protected JLabel m_mandatoryLabel;
  private static WAdminResource m_bundle = WAdminResource.getBundle(MIOptionsWizardTab.class);
  
  /**
   * Values for m_type. They choose the IMPORT or EXPORT option set, the help topic and which
   * wizard data key holds the file path.
   */
  public static int EXPORT = 0;
  public static int IMPORT = 1;
  
  public MIOptionsWizardTab(int type)
  {
    super(m_bundle.getString("MIOptionsWizardTab.Description.txt"));
    this.m_type = type;
    
    // _initialize creates the components that _layoutWidgets adds, so this order is required.
    _initialize();
    _layoutWidgets();
  }
  








  /**
   * On load (bSaveToModel false), this refreshes the rows, description and editors from the wizard
   * data. On both paths it then switches help to change analysis when the ChangeAnalysis flag is
   * true. The save path reads m_wizard, so a load must have set it first.
   */
  @SuppressWarnings("unchecked")
public boolean doDataExchange(boolean bSaveToModel)
    throws MdException
  {
    if (!bSaveToModel)
    {
      this.m_wizard = ((WAWizardDialog)getTopLevelAncestor());
      String last_bridge = (String)this.m_wizard.getWizardData("LASTBRIDGE");
      String bridge = (String)this.m_wizard.getWizardData("BRIDGE");
      
      // Rebuilding only on a bridge change keeps the user's edits when the same bridge is shown
      // again. This relies on onBack having stored LASTBRIDGE.
      if (!bridge.equals(last_bridge))
      {
        this.m_optionsModel.removeData();
        this.m_optionsModel.setupModel(bridge);
        




        this.m_optionsModel.fireTableDataChanged();
      }
      
      // When the first row's display name is File or Directory (case ignored), its value is
      // overwritten with the path that an earlier step stored under ImportFile (import) or
      // m_CWMFilePath (export).
      if ((this.m_optionsModel.getRowCount() != 0) && 
        (((String)this.m_optionsModel.getValueAt(0, 0)).equalsIgnoreCase("File") || 
        ((String)this.m_optionsModel.getValueAt(0, 0)).equalsIgnoreCase("Directory")))
      {





        if (this.m_type == IMPORT) {
            this.m_optionsModel.setValueAt((String)this.m_wizard.getWizardData("ImportFile"), 0, 1);
        }
        else {
            this.m_optionsModel.setValueAt((String)this.m_wizard.getWizardData("m_CWMFilePath"), 0, 1);
        }
          //setup the default value of CWM File

      }
      int selectedRow = this.m_optionsTable.getSelectedRow();
      if (selectedRow >= 0) {
          this.m_text.setText((String)this.m_optionsModel.getValueAt(selectedRow, 2));
      }
      else {
          // With nothing selected, the first row's description is shown, or an empty text when
          // there are no rows.
          this.m_text.setText(this.m_optionsModel.getRowCount() == 0 ? "" : (String)this.m_optionsModel.getValueAt(0, 2));
      }
      
      this.m_text.setCaretPosition(0);
      


      TableCellEditorManager editorManager = new TableCellEditorManager(this.m_optionsTable);
      TableCellRendererManager rendererManager = new TableCellRendererManager(this.m_optionsTable);
      

      ArrayList cellChoices = null;
      Vector comboItems = null;
      
      // Row i of the table matches entry i of the model's choice list, because setupModel adds
      // both together.
      for (int i = 0; i < this.m_optionsTable.getRowCount(); i++)
      {
        cellChoices = this.m_optionsModel.getCellChoices(i);
        comboItems = new Vector();
        for (int j = 0; j < cellChoices.size(); j++)
          comboItems.add(cellChoices.get(j));
        // Only options with two or more possible values get a combo box; others keep the default
        // text editor.
        if (comboItems.size() > 1) {
          editorManager.setEditorAt(i, new DefaultCellEditor(new JComboBox(comboItems)));
        }
        // A password row replaces any combo editor set above. The one renderer instance serves as
        // both the editor's field and the renderer, so the value stays masked while editing.
        if (((String)this.m_optionsModel.getValueAt(i, 4)).equals(OPTIONTYPE_PASSWORD)) {
          PasswordTableCellRenderer pr = new PasswordTableCellRenderer();
          
          editorManager.setEditorAt(i, new DefaultCellEditor(pr));
          rendererManager.setRendererAt(i, pr);
        }
      }
      
      // Both managers are installed on the value column, the only editable one, so each row's own
      // editor or renderer is used there.
      this.m_optionsTable.getColumn(this.m_optionsTable.getColumnName(1)).setCellEditor(editorManager);
      this.m_optionsTable.getColumn(this.m_optionsTable.getColumnName(1)).setCellRenderer(rendererManager);
    }
    
    Boolean changeAnalysis = (Boolean)this.m_wizard.getWizardData("ChangeAnalysis");
    if ((changeAnalysis != null) && (changeAnalysis.booleanValue()))
    {
      setHelpProduct("importca");
      setHelpTopic("mi_options");
    }
    return true;
  }
  



  /**
   * The m_wizard set here is reassigned in doDataExchange from the tab's top-level ancestor once
   * the tab is shown.
   */
  public void _initialize()
  {
    if (this.m_type == IMPORT) {
      setHelpProduct("import");
      setHelpTopic("importwiz_3");
    } else {
      setHelpProduct("export");
      setHelpTopic("exportwiz_3");
    }
    this.m_wizard = ((WAWizardDialog)getTopLevelAncestor());
    this.m_optionsModel = new cOptionsTableModel();
    this.m_optionsTable = new WATable(this.m_optionsModel, false);
    this.m_pane = new JScrollPane(this.m_optionsTable, 
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.m_pane.setPreferredSize(new Dimension(200, 200));
    this.m_optionsTable.getSelectionModel().addListSelectionListener(this);
    // A 5-row, 20-column area that wraps at word boundaries. valueChanged and doDataExchange fill
    // it with the model's description column.
    this.m_text = new JTextArea(5, 20);
    this.m_text.setEditable(false);
    this.m_text.setLineWrap(true);
    this.m_text.setWrapStyleWord(true);
    this.m_text.setFont(UIManager.getFont("TextPane.font"));
    this.m_text.setBorder(new EmptyBorder(2, 2, 2, 2));
    

    this.m_docPane = new JScrollPane(this.m_text, 
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    this.m_mandatoryLabel = new JLabel(m_bundle.getString("MIOptionsWizardTab.Mandatory.txt"));
  }
  
  protected void _layoutWidgets()
  {
    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);
    
    // The table fills horizontally with no extra height, while the
    // description pane below fills both ways.
    add(this.m_pane, new GridBagConstraints(0, 0, 1, 2, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, 
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    // The label sits between the table and the description. Mandatory options show an asterisk
    // before their display name, added in setupModel.
    add(this.m_mandatoryLabel, new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    add(this.m_docPane, new GridBagConstraints(0, 4, 1, 2, 1.0D, 
      1.0D, 
      GridBagConstraints.NORTHWEST, 
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 
      0, 0));
  }
  



  /**
   * Builds IMPORTVALUES (option id to value, in insertion order) and OPTIONS. Returns false with
   * the error shown if the bridge options cannot be loaded. Returns false with a message at the
   * first missing mandatory value or invalid value.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
public boolean validateData()
  {
    // Rows come from getDialogOptions as pairs: the first holds the row's option id, the second
    // its value.
    ArrayList options = getDialogOptions();
    WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
    String bridge = (String)parent.getWizardData("BRIDGE");
    
    NodeList bridgeOptions = null;
    try {
      if (this.m_type == IMPORT) {
        bridgeOptions = MIUtil.getBridgeOptions(bridge, "IMPORT");
      } else {
        bridgeOptions = MIUtil.getBridgeOptions(bridge, "EXPORT");
      }
    } catch (Exception e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    LinkedHashMap optionValues = new LinkedHashMap();
    // With no rows and a single bridge option, only the file or directory path is recorded. A
    // single option that is neither gets no entry.
    if ((options.size() == 0) && (bridgeOptions.getLength() == 1)) {
      for (int j = 0; j < bridgeOptions.getLength(); j++) {
        Element optionElement = (Element)bridgeOptions.item(j);
        String optionId = optionElement.getAttribute("bridgeParameterIdentifier");
        if ((optionId.equalsIgnoreCase("file")) || (optionId.equalsIgnoreCase("directory"))) {
          if (this.m_type == IMPORT) {
            optionValues.put(optionId, (String)this.m_wizard.getWizardData("ImportFile"));
          } else {
            optionValues.put(optionId, (String)this.m_wizard.getWizardData("m_CWMFilePath"));
          }
        }
      }
    }
    
    for (int i = 0; i < options.size(); i++)
    {
      ArrayList option = (ArrayList)options.get(i);
      
      for (int j = 0; j < bridgeOptions.getLength(); j++)
      {
        Element optionElement = (Element)bridgeOptions.item(j);
        String optionId = optionElement.getAttribute("bridgeParameterIdentifier");
        // This runs for every row. Repeated puts of the same id keep its first position in the
        // LinkedHashMap and just refresh the path.
        if ((optionId.equalsIgnoreCase("file")) || (optionId.equalsIgnoreCase("directory"))) {
          if (this.m_type == IMPORT) {
            optionValues.put(optionId, (String)this.m_wizard.getWizardData("ImportFile"));
          } else {
            optionValues.put(optionId, (String)this.m_wizard.getWizardData("m_CWMFilePath"));
          }
        }
        


        // The match ignores case. For example, a row for "Mode" matches the bridge option "mode",
        // and the loop stops at the first match.
        if (((OptionInfo)option.get(0)).getActualValue().equalsIgnoreCase(optionId)) {
          String optionValue = ((OptionInfo)option.get(1)).getActualValue();
          
          // An empty value falls back to the bridge default, except for Encoding, which stays
          // empty and so is only rejected if mandatory.
          if ((!optionId.equals("Encoding")) && 
            (0 == optionValue.length())) {
            optionValue = MIUtil.getDefaultValue(optionElement);
          }
          

          if ((0 == optionValue.length()) && (optionElement.getAttribute("mandatory").equals("true")))
          {
            String opDisplay = optionElement.getAttribute("displayName");
            MessageUtil.displayMessage(this.m_bundle.formatString("MIOptionsWizardTab.Warning.RequiredOption.fmt.txt", opDisplay), JOptionPane.ERROR_MESSAGE);
            
            return false;
          }
          
          if (!MIUtil.checkValue(optionElement, optionValue)) {
            String opDisplay = optionElement.getAttribute("displayName");
            MessageUtil.displayMessage(this.m_bundle.formatString("MIOptionsWizardTab.Warning.InvalidOptionValue.fmt.txt", new Object[] { optionValue, opDisplay }), JOptionPane.ERROR_MESSAGE);
            

            return false;
          }
          
          // Values are stored under the bridge's spelling of the id, not the row's.
          optionValues.put(optionId, optionValue);
          break;
        }
      }
    }
    
    this.m_wizard.replaceWizardData("IMPORTVALUES", optionValues);
    this.m_wizard.replaceWizardData("OPTIONS", options);
    return true;
  }
  
  /**
   * Saving the current bridge here makes doDataExchange skip the rebuild if the same bridge is
   * still chosen when the user returns.
   */
  public void onBack() {
    WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
    String bridge = (String)parent.getWizardData("BRIDGE");
    parent.replaceWizardData("LASTBRIDGE", bridge);
    this.m_wizard.removeWizardData("OPTIONS");
  }
  



  /**
   * Builds one two-element list per row that has a display name. The value pair is the model's
   * OptionInfo for choice rows. For password rows it is a masked display with the real text, and
   * otherwise the text used for both.
   */
  public ArrayList getDialogOptions()
  {
    ArrayList options = new ArrayList();
    for (int i = 0; i < this.m_optionsModel.getRowCount(); i++) {
      if (this.m_optionsModel.getValueAt(i, 0) == null)
      {
        continue;
      }
      ArrayList option = new ArrayList();
      OptionInfo nameInfo = new OptionInfo((String)this.m_optionsModel.getValueAt(i, 0), (String)this.m_optionsModel.getValueAt(i, 3));
      
      option.add(nameInfo);
      
      Object object = this.m_optionsModel.getValueAt(i, 1);
      if ((object instanceof OptionInfo)) {
        option.add(object);
      } else if (((String)this.m_optionsModel.getValueAt(i, 4)).equals(OPTIONTYPE_PASSWORD)) {
        // The masked text replaces the display value only. getActualValue still returns the typed
        // password, which validateData checks and stores.
        OptionInfo oi = new OptionInfo("******", (String)object);
        option.add(oi);
      }
      else {
        OptionInfo oi = new OptionInfo((String)object, (String)object);
        option.add(oi);
      }
      
      options.add(option);
    }
    
    return options;
  }
  


  public void valueChanged(ListSelectionEvent e)
  {
    // The final event of a selection change updates the description; with no row selected the
    // text stays as it was.
    if ((e != null) && (!e.getValueIsAdjusting()) && (this.m_optionsTable.getSelectedRow() >= 0))
    {
      // Column 2 holds the description. The model exposes only two columns to the table, so this
      // value is read from the model and never shown as a cell.
      String desc = (String)this.m_optionsModel.getValueAt(this.m_optionsTable.getSelectedRow(), 2);
      this.m_text.setText(desc);
      this.m_text.setCaretPosition(0);
    }
  }
  







  /**
   * Each row holds five entries: display name, value (an OptionInfo when the default matches a
   * choice, else a string), description, option id and option type. Only the first two are
   * visible. m_cellChoices holds each row's possible values at the same index.
   */
  protected class cOptionsTableModel
    extends WATableModel
  {
    private static final long serialVersionUID = 1L;
    private WAdminResource bundle = WAdminResource.getBundle(cOptionsTableModel.class);
    protected ArrayList m_cellChoices = new ArrayList();
    /**
     * Only the value column can be edited. Because getColumnCount reports 2, the table asks only
     * about columns 0 and 1.
     */
    protected boolean[] m_columnIsEditable = { false, true, false, false 
      
      , false };
    protected boolean[] m_columnIsChoice = { false, false, false
      

      , false, false };
    
    public cOptionsTableModel() {
      this.columnNames.add(this.bundle.getString("cOptionsTableModel.Name.txt"));
      this.columnNames.add(this.bundle.getString("cOptionsTableModel.Value.txt"));
      this.columnNames.add(this.bundle.getString("cOptionsTableModel.Desc.txt"));
    }
    
    public int getColumnCount()
    {
      return 2;
    }
    
    public int getRowCount()
    {
      if (this.data == null) {
        return 0;
      }
      return this.data.size();
    }
    
    public String getColumnName(int col)
    {
      return (String)this.columnNames.get(col);
    }
    
    public String getRowName(int row)
    {
      return String.valueOf(row + 1);
    }
    
    public boolean isCellEditable(int row, int col)
    {
      return this.m_columnIsEditable[col];
    }
    
    public Object getRowValue(int row)
    {
      return String.valueOf(row + 1);
    }
    




    /**
     * Loads the bridge's IMPORT or EXPORT options and appends one row per option. If the lookup
     * throws, the error is shown and no rows are added.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
public void setupModel(String bridge)
    {
      NodeList bridgeOptions = null;
      try {
        if (MIOptionsWizardTab.this.m_type == MIOptionsWizardTab.IMPORT) {
          bridgeOptions = MIUtil.getBridgeOptions(bridge, "IMPORT");
        } else {
          bridgeOptions = MIUtil.getBridgeOptions(bridge, "EXPORT");
        }
      } catch (Exception e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      // With one or two options, rows are built only if one of them is a file or directory option.
      // For example, "file" plus "Mode" yields a row for Mode, but "Mode" plus "Level" yields no
      // rows.
      if (bridgeOptions.getLength() == 1) {
        Element optionElement = (Element)bridgeOptions.item(0);
        String opId = optionElement.getAttribute("bridgeParameterIdentifier");
        if ((!opId.equalsIgnoreCase("file")) && (!opId.equalsIgnoreCase("directory")))
          return;
      }
      if (bridgeOptions.getLength() == 2) {
        Element optionElement = (Element)bridgeOptions.item(0);
        String opId = optionElement.getAttribute("bridgeParameterIdentifier");
        if ((!opId.equalsIgnoreCase("file")) && (!opId.equalsIgnoreCase("directory")))
        {
          Element optionElement2 = (Element)bridgeOptions.item(1);
          String opId2 = optionElement2.getAttribute("bridgeParameterIdentifier");
          if ((!opId2.equalsIgnoreCase("file")) && (!opId2.equalsIgnoreCase("directory")))
            return;
        }
      }
      for (int i = 0; i < bridgeOptions.getLength(); i++) {
        Element optionElement = (Element)bridgeOptions.item(i);
        ArrayList rowData = new ArrayList();
        String opId = optionElement.getAttribute("bridgeParameterIdentifier");
        String mandatory = optionElement.getAttribute("mandatory");
        // On export, an encoding option gets no row; instead its id is added to the wizard data
        // under Encoding.
        if ((MIOptionsWizardTab.this.m_type == MIOptionsWizardTab.EXPORT) && (opId.equalsIgnoreCase("Encoding"))) {
          MIOptionsWizardTab.this.m_wizard.addWizardData("Encoding", opId);
        }
        else if ((MIOptionsWizardTab.this.m_type == MIOptionsWizardTab.EXPORT) && (opId.equalsIgnoreCase("Source model encoding"))) {
          MIOptionsWizardTab.this.m_wizard.addWizardData("Encoding", opId);
        }
        else
        {
          String opDisplay = optionElement.getAttribute("displayName");
          if (mandatory.equals("true"))
            opDisplay = "*" + opDisplay;
          rowData.add(opDisplay);
          
          ArrayList choices = MIUtil.getPossibleValues(optionElement);
          boolean isPassword = MIUtil.isPasswordField(optionElement);
          
          // File and directory options get no row. The display name already added goes into
          // rowData, but that list is never stored.
          if ((opId.equalsIgnoreCase("file")) || (opId.equalsIgnoreCase("directory"))) {
            continue;
          }
          String defaultValue = MIUtil.getDefaultValue(optionElement);
          OptionInfo defaultOption = null;
          // If the default value equals a choice's actual value, that choice object becomes the
          // cell value, so a combo box shows it selected. Otherwise the raw default string is
          // used. For example, choices A and B with default B store B's OptionInfo.
          for (int j = 0; j < choices.size(); j++) {
            OptionInfo option = (OptionInfo)choices.get(j);
            if (option.getActualValue().equals(defaultValue)) {
              defaultOption = option;
            }
          }
          if (defaultOption != null) {
            rowData.add(defaultOption);
          } else {
            rowData.add(defaultValue);
          }
          String desc = optionElement.getAttribute("description");
          rowData.add(desc);
          
          // Data and choices are appended together, which keeps the two lists index-aligned. The
          // id and type are added after the row is stored.
          this.data.add(rowData);
          this.m_cellChoices.add(choices);
          rowData.add(opId);
          if (isPassword) {
            rowData.add(MIOptionsWizardTab.OPTIONTYPE_PASSWORD);
          } else {
            rowData.add(MIOptionsWizardTab.OPTIONTYPE_DEFAULT);
          }
        }
      }
    }
    
    /**
     * Clears both lists together so their indexes stay aligned for getCellChoices.
     */
    public void removeData()
    {
      this.data.clear();
      this.m_cellChoices.clear();
    }
    
    public ArrayList getCellChoices(int row)
    {
      return (ArrayList)this.m_cellChoices.get(row);
    }
  }
  
  /**
   * Shows a cell value as masked text. It is also passed to DefaultCellEditor, which accepts it
   * because JPasswordField is a text field.
   */
  public class PasswordTableCellRenderer
    extends JPasswordField
    implements TableCellRenderer
  {
    private static final long serialVersionUID = 1L;
    
    protected Border normalBorder = new EmptyBorder(1, 1, 1, 1);
    

    public PasswordTableCellRenderer() {}
    

    /**
     * Takes its colours from the table's selection or normal colours, and uses the look-and-feel
     * focus border only on the focused cell. The value must be a String, because the cast fails on
     * an OptionInfo.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (isSelected) {
        setForeground(table.getSelectionForeground());
        setBackground(table.getSelectionBackground());
      }
      else
      {
        setForeground(table.getForeground());
        setBackground(table.getBackground());
      }
      
      if (hasFocus) {
        setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

      }
      else
      {
        setBorder(this.normalBorder);
      }
      
      setText((String)value);
      return this;
    }
  }
}
