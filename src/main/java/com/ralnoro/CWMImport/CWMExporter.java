/*
 * Exports the repository's relational schema metadata to a CWM XML file through a two-tab wizard.
 * initializeWizard caches the dialog and adds a file-choice tab and a finish tab; ExportFileTab
 * stores the chosen path under the "m_CWMFilePath" wizard key. exportMetadata calls getQueryXML,
 * which sends a GetMetadataObjects request for the "REPOSITORY" entry and transforms the reply
 * with a stylesheet loaded through the "PLUGIN" class loader. It then writes the result as UTF-8
 * to that path and rejects the export unless a second stylesheet run over the written file yields
 * exactly "true". The wizard dialog's data map is the shared state, so initializeWizard must run
 * before any method that reads it.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;
import com.ralnoro.workspace.visuals.MetaExporterWizardFinishTab;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * CWMExporter class that defines the basic export method
 * exportMetadata(). The core functionality is implemented by
 * getQueryXML() method which sends an OMA request and transforms
 * the result into CWM XML.
 **/

public class CWMExporter implements MetadataExporterInterface
{

	/**
	 * Returned by both _getBridge and _getBridgeDisplayName; the file tab publishes it under the
	 * "BRIDGE" wizard key.
	 */
	private static String BRIDGE_NAME = "CWM";
	    	
	/**
	 * Assigned only in initializeWizard; setCMRHandle, getCMRHandle, getFinishString, getQueryXML,
	 * exportMetadata and the file tab all read wizard data through it.
	 */
	protected WAWizardDialog m_wizardDialog; 
	protected WATransitionWizardModel m_wizardModel; 

	protected String m_name;
	protected ImageIcon m_icon;
	protected String m_tooltip;
	protected String m_information;
    	protected String m_category;
	/**
	 * Holds the transformed XML from the last getQueryXML call, which exportMetadata writes to
	 * disk.
	 */
	protected String m_queryXML;
	protected String m_result = null;
	protected Tree m_WriteGroup;
	protected boolean m_UseRepositoryPanel;
	protected MdObjectStore m_objectStore;
	protected CMetadata m_repository;
	
	/**
	 * Static, so every exporter instance shares one bundle, looked up through the CWMImporter
	 * class.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(CWMImporter.class); 
	
	/**
	 * Fills name, icon, tooltip and information text from the bundle; m_category is not assigned
	 * in this class, so getCategory returns null unless something else sets it.
	 */
	public CWMExporter()
	{
		m_name			= bundle.getString("CWMExporter.pluginname.txt");
		m_icon			= bundle.getImageIcon("Common.image");
		m_tooltip		= bundle.getString("CWMExporter.ToolTip.txt");
		m_information	= bundle.getString("CWMExporter.InformationDetail.txt");
	}

	public String getDescription()
	{
		return bundle.getString("CWMExporter.ToolTip.txt");
	}

	public void initPlugin()
	{
		// No plugin initialization required at this time
	}

	public void dispose()
	{
		// No plugin cleanup required at this time
	}

	/** get name */
	public String getName()
	{
		return m_name;
	}

	/** setname */
	public void setName(String name)
	{
		this.m_name = name;
	}

	/** Sets whether the repository panel is used */
	public void setUseRepositoryPanel(boolean fIncludePanel)
	{
		m_UseRepositoryPanel = fIncludePanel;
	}

	public void setWriteGroup(Tree treeGroup)
	{
		m_WriteGroup = treeGroup;
	}

	/** Get the bridge name of this plug-in */
	protected String _getBridge()
	{
		return BRIDGE_NAME;
	}

	/** Get the bridge display name of this plug-in, used by Export wizard */
	protected String _getBridgeDisplayName()
	{
		return BRIDGE_NAME;
	}

	/**
	 * The stored entry is what getQueryXML checks to choose between the two DoRequest overloads.
	 */
	public void setCMRHandle(IOMI connection) {
		m_wizardDialog.addWizardData("Connection", connection);
		
	}

	/**
	 * Caches the dialog and model, reads the object store and repository entries, and adds the
	 * "ChooseFileTab" and "Finish" tabs. It then registers the move between them, which
	 * ExportFileTab.onNext triggers by setting the NEXT condition; it always returns true.
	 */
	public boolean initializeWizard(
		WAWizardDialog    wizardDialog,
		WATransitionWizardModel    wizardModel) {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;
		// These two fields are read only once, here; getQueryXML and getFinishString read
		// "REPOSITORY" again from wizard data rather than using m_repository.
		this.m_objectStore = (MdObjectStore) this.m_wizardDialog.getWizardData("OBJECTSTORE");
		this.m_repository = (CMetadata) this.m_wizardDialog.getWizardData ("REPOSITORY");
		ImageIcon image = bundle.getImageIcon("ExportFileTab.image");
		
		m_wizardDialog.addTab(
			bundle.getString("MetadataExporter.Title.txt"), 
			"ChooseFileTab", 
			new ExportFileTab(this, bundle.getString("ExportFileTab.description.txt")),
			"gen_target_location.gif",
			image, false);
			
		image = bundle.getImageIcon("CommonFinishTab.image");
			
		m_wizardDialog.addTab(
			bundle.getString("MetadataExporter.Title.txt"), 
			"Finish",
			new MetaExporterWizardFinishTab(bundle.getString("ExportFinishTab.desc.txt"), this), 
			"gen_summary.gif",
			image, false);

		// Each row is a source tab, a condition name and a target tab, so NEXT on the file tab
		// leads to the finish tab.
		String[][] transitionList = new String[][] {
			{"ChooseFileTab", "NEXT", "Finish"}};
		m_wizardModel = wizardModel;
		wizardModel.addTransitions(transitionList);
		return true;
	}

	public IOMI getCMRHandle()
	{
		return (IOMI) m_wizardDialog.getWizardData("Connection");
	}
	
	public String getInitialTabName() {
		return "ChooseFileTab";
	}
	
	public String[] getLastTabNames() {
		String[] value = {"Finish"};
		return value;
	}

	public Icon getIcon() {
		return m_icon;
	}

	public String getToolTip() {
		return m_tooltip;
	}

	public String getInformation(String pluginname) {
		return m_information;
	}

	public String getCategory() {
		return m_category;
	}
	
	/**
	 * The repository name stays empty when no "REPOSITORY" entry exists or when getName fails
	 * remotely after handleRemoteException runs. The path is null if the file tab has not stored
	 * one yet.
	 */
	public String getFinishString() {
		String finishInfo = null;
		String strReposName = "";
		CMetadata reposObject = (CMetadata) m_wizardDialog.getWizardData ("REPOSITORY");
		if (reposObject != null) {
			try {
				strReposName = reposObject.getName();
			}
			catch (RemoteException e)
			{
				Workspace.handleRemoteException(e);
			}
		}
		String strCWMFilePath = (String) m_wizardDialog.getWizardData("m_CWMFilePath");
		finishInfo = 
			bundle.formatString(
				"CWMExporter.FinishString.fmt.txt", 
				strReposName, 
				strCWMFilePath);
		return finishInfo;
	}

	/**
	 * A missing "REPOSITORY" entry makes the getFQID call below throw NullPointerException before
	 * any request is sent. On success the transform output is both stored in m_result and
	 * returned.
	 */
	public String getQueryXML() throws Exception
	{
		String reposid = ((CMetadata) m_wizardDialog.getWizardData ("REPOSITORY")).getFQID();
		// Each template lists, with empty attribute values, the attributes and association
		// elements wanted for that type. A schema therefore expands to its tables, and each table
		// to its columns, unique keys, indexes and foreign keys.
		String query =
			"<GetMetadataObjects>"
				+ "<ReposId>"+ reposid +"</ReposId>"
					+ "<Type>RelationalSchema</Type>"
					+ "<Objects/>"
					+ "<NS>SAS</NS>"
					+ "<Flags>2324</Flags>"
					+ "<Options>"
					+ "<Templates>"
					  + "<PhysicalTable Name=\"\" SASTableName=\"\" TableName=\"\" Desc=\"\" MemberType=\"\" >"
					+ "<Columns/>"
					+ "<UniqueKeys/>"
					+ "<Indexes/>"
					+ "<ForeignKeys/>"
					+ "</PhysicalTable>"
					  + "<Column Name=\"\" Desc=\"\" IsNullable=\"\" SASColumnType=\"\" ColumnType=\"\" ColumnName=\"\" SASColumnLength=\"\" ColumnLength=\"\"></Column>"
					  + "<Index Name=\"\" Desc=\"\" IsUnique=\"\" IndexName=\"\" IsNoMiss=\"\">"
					  + "<Columns/>"
					  + "</Index>"
					  + "<UniqueKey Name=\"\" Desc=\"\" IsPrimary=\"\">"
					  + "<KeyedColumns/>"
					  + "<ForeignKeys/>"
					  + "</UniqueKey>"
					  + "<ForeignKey Name=\"\">"
					  + "<KeyedColumns/>"
					  + "</ForeignKey>"
					  + "<RelationalSchema>"
					  + "<Tables/>"
					  + "</RelationalSchema>"
					+ "</Templates>"
					+ "</Options>"
			+ "</GetMetadataObjects>";

			try
			{
				Document omaDoc = null;
				IOMI connection = (IOMI) m_wizardDialog.getWizardData ("Connection");
				// A stored Connection selects the two-argument DoRequest with false; without one,
				// the single-argument overload is used.
				if (connection != null) {
					omaDoc = 
						Workspace.getMdFactory().getOMIUtil().DoRequest(query, false);
				}
				else {
					omaDoc = Workspace.getMdFactory().getOMIUtil().DoRequest(query);
				}
				String xslfile = "com/ralnoro/CWMImport/res/oma_to_cwm.xsl";
				// The stylesheet is loaded through the class loader of the plugin stored in the wizard
				MetadataExporterInterface plugin = (MetadataExporterInterface) m_wizardDialog.getWizardData ("PLUGIN");
				// getResourceAsStream returns null when the stylesheet is not visible to that
				// loader, and a missing "PLUGIN" entry fails here with NullPointerException.
				InputStream fileStream = plugin.getClass().getClassLoader().getResourceAsStream(xslfile);
				StringWriter outWriter = new StringWriter();
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer(new StreamSource(fileStream));
				
				// The stylesheet receives the current time as its "time" parameter, formatted with
				// SimpleDateFormat's default pattern for the default locale.
				Date time = 
					new Date(System.currentTimeMillis());
				SimpleDateFormat df = 
					new SimpleDateFormat();
				String timestamp = df.format(time);
						
				// Only the first child node of the response document is serialised and fed to the
				// transform.
				String omaString = 
					Workspace.getMdFactory().getUtil().createStringForNode(omaDoc.getFirstChild());
								
				transformer.setParameter("time", timestamp);
				transformer.transform(new StreamSource(new StringReader(omaString)),
						new StreamResult(outWriter));

				m_result = outWriter.toString();
				
				outWriter.close();
				fileStream.close();
			}
			catch (TransformerConfigurationException e)
			{
				// This clause comes before the TransformerException clause because
				// TransformerConfigurationException is its subclass, so configuration failures are
				// rethrown without printing a stack trace.
				throw e;
			}
			catch (TransformerException tex)
			{
				// The trace goes to System.out, and the same exception is rethrown so
				// exportMetadata's caller still sees it.
				tex.printStackTrace(System.out);
				throw tex;
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.out);
				throw ex;
			}
			return m_result;
	}

   /**
	 * Checks whether the given CWM file contains a schema.
	 *
	 * @param cwmfilePath path of the CWM file
	 * @return the result of the schema stylesheet, "true" if the file contains a schema
	 */
	protected String _isSchemaInFile(String cwmfilePath) throws Exception
	{
		// Reads the file back from disk instead of using m_queryXML, so the check covers what was
		// actually written.
		String xslfile = "com/ralnoro/CWMImport/res/schema.xsl";
		MetadataExporterInterface plugin = (MetadataExporterInterface) m_wizardDialog.getWizardData ("PLUGIN");
		InputStream fileStream = plugin.getClass().getClassLoader().getResourceAsStream(xslfile);
		
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer(
				new StreamSource(fileStream));
		StringWriter outWriter = new StringWriter();
		File file = new File(cwmfilePath);
		transformer.transform(new StreamSource(file),
			new StreamResult(outWriter));
		// Returned unchanged; exportMetadata compares it to "true" exactly, so output such as "
		// true" or "false" counts as no schema.
		String inXML = outWriter.toString();
		fileStream.close();
		outWriter.close();
		return inXML;
	}

	/**
	 * Builds the XML, writes it to the stored path and then verifies the written file. Failures
	 * surface as exceptions whose messages are "WriteXMLError" or "NoExportedXML", or as the
	 * underlying transform and I/O exceptions.
	 */
	public void exportMetadata() throws Exception
	{
		// Get the XML string via OMA request
		try {
			m_queryXML = getQueryXML();
		}
		catch (Exception e) {
			throw e;
		}
		
		if (m_queryXML != null)
		{
			String filePath =
				(String) m_wizardDialog.getWizardData("m_CWMFilePath");
			// Creates the file or truncates an existing one; a null stored path throws
			// NullPointerException here.
			FileOutputStream file = new FileOutputStream(filePath);
	
			// must write in UTF-8
			OutputStreamWriter writer = new OutputStreamWriter(file, "UTF8");
			try {
				writer.write(m_queryXML, 0, m_queryXML.length());
			} finally {
				// Closing the writer first flushes its encoded buffer into the file stream, and
				// the finally block runs even when write throws.
				writer.close();
				file.close();
			}
			
			try {
				String isSchema = _isSchemaInFile(filePath);
				Workspace.getDefaultLogger().debug(isSchema);
				// For example, a stylesheet result of "false" raises NoExportedXML, and the file
				// already written stays on disk.
				if (! isSchema.equals("true")) {
					throw new Exception("NoExportedXML");
				}	
			}
			catch (Exception e) {
				throw e;
			}
		}
		else
			throw new Exception("WriteXMLError");
	}
	
	/**
	 * A non-static inner tab, so it uses the outer m_wizardDialog and bundle directly; m_exporter
	 * is used for the bridge name and the MIExporter checks.
	 */
	protected class ExportFileTab extends WsDescriptionWizardTab {
		// dialog components
		protected JLabel m_fileLabel;
		protected WATextField m_fileTextField;
		protected JButton m_fileChooserButton;
		/**
		 * Starts as INPUT_FILE and is recomputed from the exporter each time moveDataToView runs.
		 */
		private int m_inputType = MIExporter.INPUT_FILE;
		protected String m_fileName;
		protected CWMExporter m_exporter;
		public ExportFileTab(CWMExporter exporter, String tabDescription) {
			super(tabDescription);
			m_exporter = exporter;
			_initialize();
			_layoutWidgets();
		}

		//data exchange method.
		//when passing data to view (bSaveToModel false), get data from model
		public boolean doDataExchange(boolean bSaveToModel)
			throws MdException, RemoteException {
			// Only the to-view direction does work: it republishes the bridge, restores a
			// previously stored path into the field and refreshes the widgets. Saving to the model
			// is left to validateData and onBack.
			if (!bSaveToModel) { //move data to view
				String bridge = m_exporter._getBridge();
				m_wizardDialog.replaceWizardData("BRIDGE", bridge);
				setDescription(bundle.getString("ExportFileTab.description.txt"));
				String path = (String) m_wizardDialog.getWizardData("m_CWMFilePath");
				if (path != null) m_fileTextField.setText(path);
				moveDataToView();
			}
			return true;
		}

		public void _initialize() {
			setHelpProduct("export");
			setHelpTopic("exportwiz_2");
	
			m_fileTextField = new WATextField(18);
			m_fileTextField.setToolTipText(bundle.getString("ExportFileTab.ToolTip.txt"));
			m_fileTextField.requestFocus();
	
			String exportItem = bundle.getString("Common.Path.label.txt");
			String exportText = Util.getLabelWithoutMnemonic(exportItem);
			int exportIndex = Util.getDisplayedMnemonicIndex(exportItem);
			m_fileLabel = new JLabel (exportText);
			m_fileLabel.setLabelFor(m_fileTextField);
			if (exportIndex > -1)
			{
				int mnemonic = Util.getDisplayedMnemonic(exportItem);
				m_fileLabel.setDisplayedMnemonic(mnemonic);
				m_fileLabel.setDisplayedMnemonicIndex(exportIndex);
			}
	
			// Starts the chooser in the last export directory; an empty property falls back to the
			// workspace default path, and validateData updates this property.
			String path = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("ImportExport.Path");
	                if (path.length() == 0)
	                    path = Workspace.getWorkspace().getDefaultPath();
			final JFileChooser fc = new JFileChooser (path);
			// Directories must be selectable because an exporter whose input type is INPUT_DIR
			// asks for a directory.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			final Component comp = this;
	
			String item   = bundle.getString("Common.SelectorButton.txt");
			String label = Util.getLabelWithoutMnemonic(item);
			int index = Util.getDisplayedMnemonicIndex(item);
			m_fileChooserButton = new JButton(label);
			if (index > -1)
			{
				int mnemonic = Util.getDisplayedMnemonic(item);
				m_fileChooserButton.setMnemonic(mnemonic);
				m_fileChooserButton.setDisplayedMnemonicIndex(index);
			}
			m_fileChooserButton.setToolTipText(bundle.getString("Common.SelectorTooltip.txt"));
	
			m_fileChooserButton.addActionListener(new ActionListener(){
	
			public void actionPerformed(ActionEvent e){
	
				// Any result other than cancel reads the selected file, and the text field is
				// updated so validateData sees the choice.
				int ret = fc.showSaveDialog(comp);
	
				if (ret != JFileChooser.CANCEL_OPTION){
					File f = fc.getSelectedFile();
	
					if (f != null){
						m_fileName = f.toString();
						m_fileTextField.setText(m_fileName);
					} //if
				} //if
			} //actionPerformed
		});
	}
	
	/**
	 * Row 1 holds the label, the field and the button, with only the field taking extra width. The
	 * blank panel below has weighty 1 and gridwidth and gridheight 0, the REMAINDER value, so it
	 * absorbs the spare space and pins row 1 to the top.
	 */
	protected void _layoutWidgets() {
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
	    gbc.gridy = 1;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.weightx = 0.0;
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.insets = new Insets(5, 0, 0, 0);
	    gbl.setConstraints(m_fileLabel, gbc);
	    add(m_fileLabel);
	
	    gbc = new GridBagConstraints();
	    gbc.gridx = 1;
	    gbc.gridy = 1;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.weightx = 1.0;
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = new Insets(5, 5, 0, 0);
	    gbl.setConstraints(m_fileTextField, gbc);
	    add(m_fileTextField);
	
	    gbc = new GridBagConstraints();
	    gbc.gridx = 2;
	    gbc.gridy = 1;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.weightx = 0.0;
	    gbc.anchor = GridBagConstraints.WEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = new Insets(5, 10, 0, 0);
	    gbl.setConstraints(m_fileChooserButton, gbc);
	    add(m_fileChooserButton);
	
	    JPanel blankPanel = new JPanel();
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 2;
	    gbc.weightx = 1.0;
	    gbc.weighty = 1.0;
	    gbc.gridwidth = 0;
	    gbc.gridheight = 0;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbl.setConstraints(blankPanel, gbc);
	    add(blankPanel);
	}
	
		/**
		 * Reads "BRIDGE" through the top-level dialog. An MIExporter whose bridge has options sets
		 * MIOPTIONS, and every other case sets NEXT, which leads to the finish tab.
		 */
		public void onNext() { //called by the wizard dialog
			// if the exporter is an MIExporter whose bridge has options,
			// continue to the MI options page
			WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
			String bridge = (String) parent.getWizardData("BRIDGE");
			
			if (m_exporter instanceof MIExporter) {
				MIExporter exporter = (MIExporter) m_exporter;
				
				if (exporter.isBridgeOptionsEmpty(bridge))
					setConditionState("NEXT");
				else
					setConditionState("MIOPTIONS");
			} else
				setConditionState("NEXT");
		}
		
		public void onBack() { //called by the wizard dialog
			WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
			// Saves the typed path without validation, so returning to this tab restores it
			// through doDataExchange.
			String path = m_fileTextField.getText();
			parent.replaceWizardData("m_CWMFilePath", path);
		}
		/**
		 * Rejects an empty path unless the input type is INPUT_OTHER, remembers the parent
		 * directory as the next default, checks file versus directory for existing paths and asks
		 * before overwriting. A non-existent path is accepted for any input type and stored under
		 * "m_CWMFilePath".
		 */
		public boolean validateData() {
			String path = m_fileTextField.getText();
			
			// INPUT_OTHER hides the path widgets in moveDataToView, so an empty path is allowed in
			// that mode.
			if (m_inputType != MIExporter.INPUT_OTHER &&
					(path == null || path.trim().equals(""))) {
				MessageUtil.displayMessage(
					bundle.getString("ExportFileTab.EmptyFile.txt"),
					bundle.getString("Common.BadFileTitle.txt"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
			File fl = new File(path);
			if (fl.exists()) { //test if file specified on File Selection Panel exist
				String dir = fl.getParent();
				// A bare name such as "out.xml" has no parent, so the name itself is stored as
				// ImportExport.Path.
				if (dir == null) {
					dir = path;
				}
				appDefaults.setPropertyString("ImportExport.Path", dir);
				if (m_inputType ==  MIExporter.INPUT_DIR) {
					if (!fl.isDirectory()) {
						MessageUtil.displayMessage(
							bundle.getString("FileSelectionPanel.DirectoryNeeded.txt"), 
							bundle.getString("FileSelectionPanel.BadFileTitle.txt"), 
							JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				// An existing directory in INPUT_DIR mode skips this block and is stored at the
				// end; an existing file in INPUT_FILE mode is stored only after the user answers
				// yes.
				if (m_inputType ==  MIExporter.INPUT_FILE) {
					if (fl.isDirectory()) {
				        JOptionPane.showMessageDialog(this,
														bundle.getString("ExportFileTab.DirectoryNotFile.txt"),
														bundle.getString("Common.BadFileTitle.txt"),
														JOptionPane.ERROR_MESSAGE);
						return false;
					}
					
					// ask before overwriting the existing file
					int returnValue = MessageUtil.displayMessage(
						bundle.getString("ExportFileTab.ExistingFile.txt"), 
						bundle.getString("ExportFileTab.ExistingFileTitle.txt"), 
						JOptionPane.WARNING_MESSAGE, 
						JOptionPane.YES_NO_OPTION);
					if (returnValue == JOptionPane.YES_OPTION) {
						m_wizardDialog.replaceWizardData("m_CWMFilePath", path);
						return true;
					} else {
						return false;
					}
				}
			} else {//file specified does not exist
				String dir = fl.getParent();
				if (dir == null) dir = path;
				appDefaults.setPropertyString("ImportExport.Path", dir);				
			}
			m_wizardDialog.replaceWizardData("m_CWMFilePath", path);
			return true;
		}	
		public void moveDataToView() throws MdException, RemoteException {
			// Listening is switched off for the programmatic widget updates below and switched
			// back on at the end.
			setListeningForChanges(false);
			WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
			String bridge = m_exporter._getBridge();
			wizard.replaceWizardData("BRIDGE", bridge);
			
			// Exporters that are not MIExporter always use INPUT_FILE; the result is compared with
			// the MIImporter constants as they stand.
			m_inputType = m_exporter instanceof MIExporter ? ((MIExporter) m_exporter).getInputType() : MIExporter.INPUT_FILE;
			if (m_inputType == MIImporter.INPUT_DIR) {
				m_fileLabel.setVisible(true); 
				m_fileTextField.setVisible(true); 
				m_fileChooserButton.setVisible(true);
				m_fileTextField.setToolTipText (bundle.getString("FileSelectionPanel.Label.DirName.ToolTip.txt"));

				String item   = bundle.getString("FileSelectionPanel.Label.DirName.txt");
				String text = Util.getLabelWithoutMnemonic(item);
				int index 		= Util.getDisplayedMnemonicIndex(item);
				m_fileLabel.setText(text);
				
				if (index > -1)
				{
					int mnemonic = Util.getDisplayedMnemonic(item);
					m_fileLabel.setDisplayedMnemonic(mnemonic);
					m_fileLabel.setDisplayedMnemonicIndex(index);
				}
			}
			
			if (m_inputType == MIImporter.INPUT_FILE) {
				m_fileLabel.setVisible(true); 
				m_fileTextField.setVisible(true); 
				m_fileChooserButton.setVisible(true);
				m_fileTextField.setToolTipText (bundle.getString("FileSelectionPanel.Label.FileName.ToolTip.txt"));

				String item   = bundle.getString("FileSelectionPanel.Label.FileName.txt");
				String text = Util.getLabelWithoutMnemonic(item);
				int index 		= Util.getDisplayedMnemonicIndex(item);
				m_fileLabel.setText(text);
				
				if (index > -1)
				{
					int mnemonic = Util.getDisplayedMnemonic(item);
					m_fileLabel.setDisplayedMnemonic(mnemonic);
					m_fileLabel.setDisplayedMnemonicIndex(index);
				}
			} else if (m_inputType == MIImporter.INPUT_OTHER) {
				m_fileLabel.setVisible(false); 
				m_fileTextField.setVisible(false); 
				m_fileChooserButton.setVisible(false);
			}
			
			setListeningForChanges(true); //allow back to listen for changes
		}	
	}

}
