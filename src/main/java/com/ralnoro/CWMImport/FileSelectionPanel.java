package com.ralnoro.CWMImport;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FileSelectionPanel extends WsDescriptionWizardTab
{
	/** Class resource bundle from which localized strings are retrieved. */
	
	private static final WAdminResource bundle = WAdminResource.getBundle(FileSelectionPanel.class);

	/** Key for property in application defaults file contining the import file */
	private static final String FileNameKey = "MetadataImporter.FileSelectionPanel.FileName";

	/**
	 * Maximum number of input file names to save in application defaults file
	 */
	private static final int FileNameMax = 8;

	/** Key fpr property in applicatin defaults file containing app server id */
	private static final String AppServerIdKey = "MetadataImporter.FileSelectionPanel.LastAppServerSelected.Id";

	/** Key for property in application defaults file containing app server name */
	private static final String AppServerNameKey = "MetadataImporter.FileSelectionPanel.LastAppServerSelected.Name";

	/** Prompt label displayed next to file combo box. */
	private JLabel m_fileLabel;

	/** Displays a list of previously used files. */
	private WAComboBox m_fileField;

	/** Button to display file browser for selecting input file. */
	private JButton m_browseButton;
	
	protected JLabel m_locationLabel;

	protected WATextField m_locationField;

    protected JButton m_rfsButton;
    
    protected String m_folder;

    protected PathUrl m_Url;
	
	/** The importer being used. */
	private CWMImporter m_importer;
	
	/**
	 * Stays file input until moveDataToView reads the type from the importer.
	 */
	private int m_inputType = MIImporter.INPUT_FILE; // default is an input file

	/** Allows user to choose application server. */
	private JButton m_advancedButton;

	/** Action for displaying app server selection dialog */
	private WsAbstractAction m_advancedAction;

	/** Action for displaying simple browse dialog - no app server selection. */
	private BrowseAction m_browseAction;

	/** Action for choosing the metadata folder location. */
	private RFSAction m_rfsAction;

	/** FQID of remote server or Local */
	private String m_appServerFQID;

	/** Name of remote server or Local */
	private String m_appServerName;

	/** Metadata in which user may be browsing for metadata. */
	private MdObjectStore m_objectStore;

    private ComparisonResultsModel m_comparisonModel;

	/** File chooser for client-based files. */
	private JFileChooser m_fileChooser;

	/** Containing wizard. */
	protected WAWizardDialog m_wizard;
	
	public FileSelectionPanel(CWMImporter importer, WAWizardDialog wizard, MdObjectStore store, ComparisonResultsModel comparisonModel)
	{
		super(bundle.getString("FileSelectionPanel.Description.txt"));
		m_importer = importer;
		m_objectStore = store;

        m_comparisonModel = comparisonModel;

        m_wizard = wizard;

		m_appServerFQID = WsAppServer.getDefaultAppServerFQID();
		try
		{
			m_appServerName = WsAppServer.getDefaultAppServerName();
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		// Both the id and the name must be present. Either being missing or empty, for example
		// because the name lookup above threw, falls back to the local machine.
		if (m_appServerFQID == null || m_appServerFQID.length() == 0
			|| m_appServerName == null || m_appServerName.length() == 0)
		{
			m_appServerFQID = WsAppServerPanel.Local;
			m_appServerName = WsAppServerPanel.Local;
		}

		setHelpProduct("import");
		setHelpTopic("importwiz_loc");

		initialize();
    }
    	
	/**
	 * Initialize components in this panel.
	 */

	public void initialize()
	{
		// Initialize the file name field
		m_fileField = new WAComboBox();
		m_fileField.setEditable(true);
		// The prototype value only sets the combo box width.
		m_fileField.setPrototypeDisplayValue("c:\\documents and settings\\YourName\\data.txt");
		m_fileLabel = WsUIUtilities.createLabelForComponent(m_fileField, bundle.getString("FileSelectionPanel.Label.FileName.txt"));
		m_fileLabel.setToolTipText(bundle.getString("FileSelectionPanel.Label.FileName.ToolTip.txt"));

		m_browseAction = new BrowseAction();
		m_browseButton = new JButton(m_browseAction);

		// Field to dispay location
		m_locationField = new WATextField();
		// Read-only; the location changes only through the RFS button.
		m_locationField.setEditable(false);
		m_locationLabel = WsUIUtilities.createLabelForComponent(
				m_locationField,
				bundle.getString("FileSelectionPanel.Label.LocationName.txt"));
        m_locationLabel.setToolTipText(bundle.getString("FileSelectionPanel.Label.LocationName.ToolTip.txt"));
		m_Url = getDefaultPathUrl();
        m_locationField.setText(m_Url == null ? "" : m_Url.getDisplayPath());

        // Initialize the RFS button
        m_rfsAction = new RFSAction();
        m_rfsButton = new JButton(m_rfsAction);

		// Initialize the advanced button
		m_advancedAction = new AdvancedAction();
		m_advancedButton = new JButton(m_advancedAction);

		// Initialize the file chooser
		m_fileChooser = new JFileChooser();
		m_fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		// Layout the panel
		setLayout( new GridBagLayout());

		add(m_fileLabel, new GridBagConstraints(
			0, 0, 1, 1,
			0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 0), 0, 0));
		add(m_fileField, new GridBagConstraints(
			1, 0, 1, 1,
            1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 0, 0), 0, 0));
		add(m_browseButton, new GridBagConstraints(
			2, 0, 1, 1,
			0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 0), 0, 0));

		add(m_locationLabel, new GridBagConstraints(
				0, 1, 1, 1,
				0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		add(m_locationField, new GridBagConstraints(
				1, 1, 1, 1,
				1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		add(m_rfsButton, new GridBagConstraints(
				2, 1, 1, 1,
				0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		// The filler panel takes all extra space, keeping the rows at the top and the advanced
		// button at the bottom right.
		add(new JPanel(), new GridBagConstraints(
			0, 2, 3, 1,
			1, 1,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_advancedButton, new GridBagConstraints(
			2, 3, 1, 1,
			0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 0, 0, 0), 0, 0));
		
		
	}

	/**
	 * Returns component preferred to receive focus when tab initially appears.
	 */

	public Component getDefaultFocusComponent()
	{
		return m_fileField;
	}

	/**
	 * Transfers data between this view and its model.
	 *
	 * @param saveToModel indicates direction of transfer.
	 * @return true
	 */

	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
	{
		// false fills the view from the model; true saves the view into the model.
		if (! saveToModel)
		{
			populateStore();
			moveDataToView();
		}
		else {
			moveDataToStore();
		}

		return true;
	}

	/**
	 * Stores initial data in the model
	 */
	
	public void populateStore() throws MdException, RemoteException
	{
		// Runs only once; later calls return as soon as the store is marked populated.
		if (isStorePopulated()) return;

		setStorePopulated(true);
	}

	/**
	 * Moves data from the model into the view.
	 */

	public void moveDataToView() throws MdException, RemoteException
	{
		setListeningForChanges(false);

		m_fileField.loadItems(FileNameKey, FileNameMax);

		String appServerId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(AppServerIdKey);
		String appServerName = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(AppServerNameKey);

		// A saved server replaces the default only if it is still among the current application
		// servers. If the server list cannot be read, the default stays.
		if (appServerId != null && appServerName != null)
		{
			// Set app server only if it is valid - it may have been deleted.
			boolean foundServer = false;
			try
			{
				ServerContextInterface[] appServers = WsAppServer.getAppServers(Workspace.getWorkspace().getMetadataServer());
				for (int index = 0; index < appServers.length; index++)
				{
					ServerContextInterface server = appServers[index];
					if (server.getIdentifier().equals(appServerId))
					{
						foundServer = true;
						break;
					}
				}
			}
			catch (ServiceException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}

			if (foundServer)
			{
				m_appServerFQID = appServerId;
				m_appServerName = appServerName;
			}
		}
		
		// Requires this panel to be inside a WAWizardDialog.
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
		
		String bridge = m_importer._getBridge();
        wizard.replaceWizardData("BRIDGE", bridge);

        // Only an MIImporter has bridge options; any other importer reads a file.
        m_inputType = m_importer instanceof MIImporter ? ((MIImporter)m_importer).getInputType() : MIImporter.INPUT_FILE;
        // These are separate checks, not an else chain. Only INPUT_OTHER hides the file row; other
        // values leave its visibility as it was.
        if(m_inputType == MIImporter.INPUT_DIR) 
        {
            m_fileLabel.setVisible(true);
            m_fileField.setVisible(true);
            m_browseButton.setVisible(true);

            m_fileField.setToolTipText(bundle.getString("FileSelectionPanel.Label.DirName.ToolTip.txt"));

            String item = bundle.getString("FileSelectionPanel.Label.DirName.txt");

            String text = Util.getLabelWithoutMnemonic(item);
            int index = Util.getDisplayedMnemonicIndex(item);
            m_fileLabel.setText(text);
            // The mnemonic is set only when the label text has a mnemonic marker.
            if (index > -1)
            { // valid mnemonic
                int mnemonic = Util.getDisplayedMnemonic(item);
                m_fileLabel.setDisplayedMnemonic(mnemonic);
                m_fileLabel.setDisplayedMnemonicIndex(index);
            }

        }
        
        if(m_inputType == MIImporter.INPUT_FILE)
        {
            m_fileLabel.setVisible(true);
            m_fileField.setVisible(true);
            m_browseButton.setVisible(true);
           
            m_fileField.setToolTipText(bundle.getString("FileSelectionPanel.Label.FileName.ToolTip.txt"));

            String item = bundle.getString("FileSelectionPanel.Label.FileName.txt");

            String text = Util.getLabelWithoutMnemonic(item);
            int index = Util.getDisplayedMnemonicIndex(item);
            m_fileLabel.setText(text);
            if (index > -1)
            { // valid mnemonic
                int mnemonic = Util.getDisplayedMnemonic(item);
                m_fileLabel.setDisplayedMnemonic(mnemonic);
                m_fileLabel.setDisplayedMnemonicIndex(index);
            }
        }
        else if(m_inputType == MIImporter.INPUT_OTHER)
         {
            m_fileLabel.setVisible(false);
            m_fileField.setVisible(false);
            m_browseButton.setVisible(false);           
        }       

		setListeningForChanges(true);
	}

	/**
	 * Moves data from the view into the model.
	 */

	public void moveDataToStore() throws MdException, RemoteException
	{
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
		wizard.addWizardData("FileServerFQID", m_appServerFQID);
		wizard.addWizardData("FileServerName", m_appServerName);
		wizard.addWizardData("ImportFile", m_fileField.getSelectedItem());
		// Both keys get the same selected item. For a directory, isValidLocalFile may later
		// replace m_CWMFilePath.
		wizard.addWizardData("m_CWMFilePath", m_fileField.getSelectedItem());

		wizard.addWizardData("Location", m_locationField.getText());

        Tree group = getFolderfromPath(m_Url);
        wizard.addWizardData("GROUP", group);


		// for comparison wizard
		if(m_comparisonModel != null)
		{
			// Local is matched case-insensitively, and a null server id is passed to the
			// comparison model for local files.
			if(m_appServerFQID.equalsIgnoreCase(WsAppServerPanel.Local))
			{
				// local
				m_comparisonModel.setSourceFile(m_fileField.getText(), null);
			}
			else			
				m_comparisonModel.setSourceFile(m_fileField.getText(), m_appServerFQID);

			m_comparisonModel.setTargetGroup(group);
		}

		// Uses the same key and limit as loadItems in moveDataToView, so the saved history reads
		// back there.
		m_fileField.saveItems(FileNameKey, FileNameMax);

		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(AppServerIdKey, m_appServerFQID);
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(AppServerNameKey, m_appServerName);		

		// Reads the bridge that moveDataToView stored in the wizard.
		String bridge = (String)wizard.getWizardData("BRIDGE");

		if (m_importer instanceof MIImporter)
		{
			MIImporter importer = (MIImporter)m_importer;

			// The options page follows only for an MIImporter whose bridge has options; every
			// other case goes straight to NEXT.
			if (importer.isBridgeOptionsEmpty(bridge))
				setConditionState("NEXT");
			else
				setConditionState("MIOPTIONS");
		} else	{

			setConditionState("NEXT");
		}		
	}

	/**
	 * Determines if data in this view is in a valid state.
	 *
	 * @return true if data is valid
	 */

	public boolean validateData()
	{
		// INPUT_OTHER hides the file row, so no path check applies.
		if ( m_inputType != MIImporter.INPUT_OTHER)
		{
			String path = (String)m_fileField.getSelectedItem();
			if (m_appServerFQID.equalsIgnoreCase(WsAppServerPanel.Local))
			{
				return isValidLocalFile(path);
			}

			return isValidRemoteFile(path);
		}
		else
			return true;		
	}
	
	/**
	*Sets the import
	*
	*@param importer  the importer to set
	*/
	
	public void setImporter(CWMImporter importer)
	{
		m_importer = importer;

	}

	/**
	 * Returns the path of the folder stored in the wizard, or of the default folder.
	 *
	 * @return the folder path, or null on error.
	 */
	private PathUrl getDefaultPathUrl()
	{
		MdObjectStore store = null;
		try
		{
			ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
			store = Workspace.getMdFactory().createObjectStore(null, "ReportingPanel:SaveResultAction:actionPerformed");

			// A folder already stored in the wizard under GROUP takes precedence over the default
			// folder. The fetch key has the form "<FQID>/<type>".
			Tree tree = (Tree)m_wizard.getWizardData("GROUP");
			if (tree != null)
			{
				String key = tree.getFQID() + "/" + tree.getCMetadataType();
				MetadataInterface mi = server.fetch(key, true);
				return mi.getPathUrl();
			}

			Tree defaultFolder = WsMetadataUtil.getDefaultFolder(store);
			String key = defaultFolder.getFQID() + "/" + defaultFolder.getCMetadataType();
			MetadataInterface mi = server.fetch(key, true);
			return mi.getPathUrl();
		}
		catch (MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, "Writing");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		catch (ServiceException se)
		{
			MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// The store is disposed on every path, including both early returns above.
			if (store != null)
			{
				try
				{
					store.dispose();
				}
				catch (RemoteException e)
				{
					Workspace.handleRemoteException(e);
				}
			}
		}
		// Only reached after an exception has been reported, so the result is null.
		return null;
	}

   private class BrowseAction extends WsAbstractAction
    {
        private static final long serialVersionUID = 1L;

        /**
    	 * Constructs new action to browse for the input file.
    	 */

    	protected BrowseAction()
    	{
    		super(bundle, "FileSelectionPanel.Action.Browse", 512);
    	}

    	/**
    	 * Processes action.
    	 */

    	public void actionPerformed(ActionEvent e)
    	{
    		try
    		{
    			// The finally block restores the cursor however the selector returns.
    			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    			String[] extensions = null;
    			int inputType = MIImporter.INPUT_FILE;

    			// For an MIImporter both the extensions and the input type come from the importer.
    			// Any other importer gets xml and xmi and keeps file input.
    			if (m_importer instanceof MIImporter)
    			{
    				ArrayList ext = ((MIImporter)m_importer).getFileExtensions();

    				if (ext != null)
    				{
    					extensions = new String[ext.size()];
    					for (int n = 0; n < ext.size(); n += 1)
    						extensions[n] = ext.get(n).toString();
    				}

    				 if( m_importer instanceof MIImporter)
	                 {
	                        MIImporter importer = (MIImporter)m_importer;
	                        inputType = importer.getInputType();
	                 }
    			}
    			else {
                    extensions = new String[] {"xml", "xmi"};
    			}

    			String path = (String)m_fileField.getSelectedItem();
    			
    			if (m_appServerFQID.equalsIgnoreCase(WsAppServerPanel.Local))
    			{
    				displayLocalFileSelector(path, extensions, inputType);
    			}
    			else {
    				displayRemoteFileSelector(path, extensions, inputType);
    			}
    		}
    		finally {
    			setCursor(Cursor.getDefaultCursor());
    		}
    	}

    	public void displayLocalFileSelector(String path, String[] extensions, int inputType)
    	{
    		MIFileFilter filter = null;

    		// If path is empty, try saved path and then default location.
    		if (path == null || path.length() == 0)
    		{
    			path = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("ImportExport.Path");
    			if (path == null || path.length() == 0)
    			{
    				path = Workspace.getWorkspace().getDefaultPath();
    			}
    		}

    		// If file at path does not exist, try parent directory
    		File file = new File(path);
    		// A missing file falls back to its parent if that exists, otherwise to the default
    		// below. For a missing "C:\old\gone.xml" with "C:\old" present, the chooser opens in
    		// "C:\old". A bare name with no parent is kept as typed.
    		if (! file.exists())
    		{
    			String directoryPath = file.getParent();
    			if (directoryPath != null)
    			{
    				if (directoryPath.length() != 0)
    				{
    					File directory = new File(directoryPath);
    					if (directory.exists())
    						path = directory.getPath();
    					else
    						path = "";
    				}
    				else {
    					path = "";
    				}
    			}

    		}

    		// Use default location if path remains empty
    		if (path == null || path.length() == 0)
    			path = Workspace.getWorkspace().getDefaultPath();
    		
    		// A new chooser replaces the one built in initialize, so its FILES_AND_DIRECTORIES
    		// mode does not carry over. Input types other than file or directory keep the
    		// JFileChooser default of FILES_ONLY.
    		m_fileChooser = new JFileChooser(path);
    		
    		if( inputType == MIImporter.INPUT_FILE)
    		{
    			m_fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    		}
    		else if( inputType == MIImporter.INPUT_DIR)
            {
                m_fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }
    		
    		if(extensions != null)
    			filter = new MIFileFilter(extensions);
    		else
    			filter = new MIFileFilter();

    		m_fileChooser.addChoosableFileFilter(filter);

    		int ret = m_fileChooser.showOpenDialog(FileSelectionPanel.this);
    		// Every result other than cancel falls through, including an error; the null check
    		// covers a dialog closed with no selection.
    		if (ret != JFileChooser.CANCEL_OPTION) {

    			File selectedFile = m_fileChooser.getSelectedFile();
    			if (selectedFile != null)
    			{
    				m_fileField.setSelectedItem(selectedFile.toString());
    			}
    		}

    		// Remove added filter
    		if (filter != null)
    			m_fileChooser.removeChoosableFileFilter(filter);
    	}
    	
    	
    	/**
    	 * Displays remote browse dialog.
    	 */

    	public void displayRemoteFileSelector(String path, String[] extensions, int inputType)
    	{
    		WsAppServer appServer = null;
    		try
    		{
    			appServer = WsAppServer.createAppServer(m_appServerFQID);
    			if (appServer == null)
    				return;

    			String strOS = appServer.getOperatingSystem();
    			if (strOS.equalsIgnoreCase("OS"))
    			{
    				MessageUtil.displayMessage(bundle.getString("FileSelectionPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
    				return;
    			}

    			// Build map of file extension supported by importer.
    			LinkedHashMap mapFileTypes = new LinkedHashMap();

    			if (m_importer instanceof MIImporter)
    			{
    				for (int index = 0; extensions != null && index < extensions.length; index += 1)
    				{
    					mapFileTypes.put(
    						bundle.formatString("FileSelectionPanel.FileType.fmt", extensions[index].toUpperCase()),
    						extensions[index]);
    				}

    				mapFileTypes.put(bundle.getString("FileSelectionPanel.AllFileTypes.txt"), "*");
    			}
    			else {
    				mapFileTypes.put(bundle.getString("FileSelectionPanel.XMLFileTypes.txt"), "XML");
    				mapFileTypes.put(bundle.getString("FileSelectionPanel.XMIFileTypes.txt"), "XMI");
    				mapFileTypes.put(bundle.getString("FileSelectionPanel.AllFileTypes.txt"), "*");
    			}

    			String sName = (String)m_fileField.getSelectedItem();
    			if (sName != null) {
    			    sName = sName.trim();
    			} else {
    			    sName = "";
    			}

    			// The typed name is offered to the server dialog only if it exists or its parent
    			// directory exists; otherwise an empty name lets the server pick the start
    			// location.
    			if (sName.length() != 0 && ! appServer.doesFileExist(sName))
    			{
    				String directory = appServer.getParentDirectory(sName);
    				if (directory != null && directory.length() > 0 && appServer.doesFileExist(directory))
    					; // default file
    				else
    					sName = "";	// let server default
    			}

    			String filename = "";
    			if( inputType == MIImporter.INPUT_FILE )
    			{
    				filename = appServer.promptForFilename(
    			    		bundle.getString("FileSelectionPanel.RemoteFileSelector.Title.txt"),
    			    		sName,
    			    		mapFileTypes);

    			}
    			else
    				if(inputType == MIImporter.INPUT_DIR )
    					filename = appServer.promptForDirectory(
    		    		    		bundle.getString("FileSelectionPanel.RemoteFileSelector.Title.txt"),
    		    		    		sName,
    		    		    		mapFileTypes);

    			// For input types other than file or directory no prompt runs, and the field is
    			// set to the empty string.
    			if (filename != null) {
    				m_fileField.setSelectedItem(filename);
    			}
    		}
    		catch (WsAppServerFailException ex)
    		{
    			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    		} catch (GenericError ge)
    		{
    			MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    		}
    		finally
    		{
    			if (appServer != null)
    				appServer.close();
    		}
    	}

    	
    }
    
   private class RFSAction extends WsAbstractAction
    {
       
            private static final long serialVersionUID = 1L;

            protected RFSAction()
            {
                super(bundle, "FileSelectionPanel.Action.RFS", 512);
            }

            public void actionPerformed(ActionEvent e)
            {

                WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

                // remember where we began
                PathUrl tmpUrl = m_Url;

                m_Url =    WsMetadataUtil.promptForPathUrl(m_Url == null ? null : m_Url.toString(), false);

                if( m_Url != null ) 
                {
                    m_folder = m_Url.getDisplayPath();
                    m_locationField.setText(m_folder);

                    // GROUP is replaced with the folder found for the new path, which can be null
                    // if the lookup fails.
                    wizard.replaceWizardData("GROUP", getFolderfromPath(m_Url));

                } else {
                    // change did not take - go back
                    m_Url = tmpUrl;
                }
            }
    }

    /**
     * Enables user to choose an application server.
     */
    private class AdvancedAction extends WsAbstractAction
    {
        private static final long serialVersionUID = 1L;

        /**
         * Constructs new action to enable user to choose application server.
         */
        public AdvancedAction()
        {
            super(bundle, "FileSelectionPanel.Action.Advanced", 512);
        }

        /**
         * Processes action.
         */
        public void actionPerformed(ActionEvent e)
        {
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("FileSelectionPanel.AdvancedDialog.Title.txt"), true);
            WsAppServerPanel appServerPanel = new WsAppServerPanel();
            appServerPanel.setDisplayLocal(true);
            appServerPanel.setServerComboBoxToolTipText(bundle.getString("FileSelectionPanel.AdvancedDialog.Description.txt"));
            appServerPanel.setSelectedServerFQID(m_appServerFQID);
            appServerPanel.setHelpProduct("import");
            appServerPanel.setHelpTopic("importwiz_advanced");
            dialog.setMainPanel(appServerPanel);
            dialog.show();

            // The chosen server is applied only when the dialog returns 1; any other value keeps
            // the current server.
            if (dialog.getReturnValue() == 1)
            {
                if (appServerPanel.isLocalHostSelected())
                {
                    m_appServerFQID = WsAppServerPanel.Local;
                    m_appServerName = WsAppServerPanel.Local;
                }
                else
                {
                    // Get application server name from panel.
                    try
                    {
                        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "FileSelectionPanel:AdvancedAction");
                        try
                        {
                            // The return store is set before the selected server is read, and a
                            // temporary store is used so it can be disposed right after.
                            appServerPanel.setReturnStore(store);
                            ServerContext selectedServer = appServerPanel.getSelectedServer();
                            m_appServerFQID = selectedServer.getFQID();
                            m_appServerName = selectedServer.getName();
                        }
                        finally
                        {
                            // Disposed even if reading the selected server throws.
                            store.dispose();
                        }
                    }
                    catch (RemoteException e1)
                    {
                        Workspace.handleRemoteException(e1);
                    }
                }
            }
        }
    }

	protected Tree getFolderfromPath( PathUrl pathUrl )
	{
	    Tree tree = null;
	    if (pathUrl != null)
        {
	        try {
	            // The lookup by path is tried first. The metadata query below runs only when it
	            // finds nothing.
	            MetadataInterface metadataObject = Workspace.getWorkspace().getInformationService().getObjectByPath(Workspace.getWorkspace().getUserContext(), pathUrl);
    	        if (metadataObject != null)
    	        {
    	            tree = (Tree) metadataObject.getRepositoryEntity();
    	            return(tree);
    	        }

    	        String folderName = pathUrl.getName();
    	        String path = pathUrl.getPath();
    	        String rootPath = pathUrl.getRootTree();

    	        CMetadata reposObj = Workspace.getWorkspace().getDefaultRepository();
    		    String reposId = reposObj.getFQID();
    	            		    
    		    String pathQuery = "";
    		    if (path != null)
    		    {
    		        String[] pathElements = path.split("/");
    		        for (int i = pathElements.length - 1; i >= 0; i--)
    		        {
    		            pathQuery += "ParentTree/*[@Name='" + escapeXml(pathElements[i]) + "']/";
    		        }
    		    }
    		    pathQuery +=  "ParentTree/*[@Name='" + escapeXml(rootPath) + "']";
    		    
    		    String sOptions = "<XMLSelect search=\"*[@Name='" + escapeXml(folderName) + "']" + "[" + pathQuery + "]\"/>";
		
    		    List treeList = null;

    		    treeList = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_objectStore, reposId, "Tree", 0x180,sOptions);

    		    // Only the first match is used; with no match the method returns null.
    		    if (treeList.size() > 0)
    		        tree = (Tree)treeList.get(0);
	  	    }
	        catch (ServiceException se) {
	            MessageUtil.displayMessage(
	            		se.getLocalizedMessage(),
	                    JOptionPane.ERROR_MESSAGE);
	        }catch (RemoteException re) {
	        	Workspace.handleRemoteException(re);
	        }catch(MdException me) {
	        	  MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
	        }
       }
	   return tree;
	}

	/**
	 * Escapes characters that would break the XML attribute of the search options.
	 */
	private static String escapeXml(String value)
	{
		if (value == null)
			return null;
		// Ampersands are replaced first, so the entities added by the later replacements are not
		// escaped a second time. A null value comes back as null.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
    
	
	/**
	 * Determines if local file is valid for the current importer.
	 *
	 * @param filename the name of the local file 
	 * @return True if file is valid.
	 */
	public boolean isValidLocalFile(String filename)
	{
	    WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

	    // A null or whitespace-only name is rejected before any file access.
	    if (filename == null || filename.trim().length() == 0) {
            MessageUtil.displayMessage(
                bundle.getString("FileSelectionPanel.EmptyFile.txt"),
                bundle.getString("Common.BadFileTitle.txt"),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

		// Use if checking local file
		File file = new File(filename);
		if (! file.exists())
		{
			MessageUtil.displayMessage(
				bundle.formatString("FileSelectionPanel.InvalidFile.fmt.txt", filename),
				bundle.getString("Common.BadFileTitle.txt"),
				JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// Save path in application defaults for the next operation
		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		// The parent directory is saved so the next local browse starts there; a path without a
		// parent is saved as it is. This happens before the remaining checks, so it is saved even
		// if they fail.
		String dir = file.getParent();
        if ( dir == null) {
            dir = filename;
        }
		appDefaults.setPropertyString("ImportExport.Path", dir );

		//check to see if the selected item is a directory for an MIImporter
        if (file.isDirectory() && (m_importer instanceof MIImporter) )
        {
            //cast to MIImporter
            MIImporter importer = (MIImporter)m_importer;
            // An MIImporter that accepts directories takes the directory as is and skips the
            // extension check. Directories with any other importer fall through to the checks
            // below.
            if (importer.IsDirectory())
            {
                // save the Directory in the wizard
                wizard.replaceWizardData("m_CWMFilePath", filename);
                return true;
            }
            else {
                MessageUtil.displayMessage(
                    bundle.getString("FileSelectionPanel.DirectoryNotFile.txt"),
                    bundle.getString("Common.BadFileTitle.txt"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
       }

        // The extension is checked only for file input.
        if (m_inputType == MIImporter.INPUT_FILE && ! validateExtension(filename)) 
            return false;
        
        if (m_inputType == MIImporter.INPUT_DIR &&   !file.isDirectory() )
        {
            MessageUtil.displayMessage(
                    bundle.getString("FileSelectionPanel.DirectoryNeeded.txt"),
                    bundle.getString("Common.BadFileTitle.txt"),
                    JOptionPane.ERROR_MESSAGE);
               return false;
        }
        

		return true;
	}

	/**
	 * Determines if remote file is valid for the current importer.
	 *
	 * @param filename the name of the remote file 
	 * @return True if file is valid.
	 */
	public boolean isValidRemoteFile(String filename)
	{
		// No server gives false without a message.
		WsAppServer appServer = WsAppServer.createAppServer(m_appServerFQID);
		if (appServer == null)
			return false;

		try
		{
			// A failure while checking is reported and treated as an invalid file.
			if (! appServer.doesFileExist(filename))
			{
				MessageUtil.displayMessage(
					bundle.formatString("FileSelectionPanel.InvalidFile.fmt.txt", filename),
					bundle.getString("Common.BadFileTitle.txt"),
					JOptionPane.ERROR_MESSAGE);

				return false;
			}
		}
		catch (WsAppServerFailException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (GenericError e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		finally
		{
			appServer.close();
		}

		// Unlike the local check, a remote directory is not checked against the input type.
		if (m_inputType == MIImporter.INPUT_FILE && ! validateExtension(filename)) 
			return false;

		return true;
	}

	/**
	 * Validates the extension of the selected file to ensure it might work with
	 * the iomi bridge.  This doesn't validate the contents of the file, just a
	 * cursory look at the name and extension.
	 *
	 * @param filename file selected by the user to validate the extension.
	 * @return boolean true if the extension is likely okay
	 */
	public boolean validateExtension(String filename)
	{
		ArrayList extensions = null;

		// Get the extensions from the importer.
		if (m_importer instanceof MIImporter)
		{
			MIImporter importer = (MIImporter)m_importer;
			extensions = importer.getFileExtensions();
		}
		else {
            extensions = new ArrayList();
            extensions.add("xml");
            extensions.add("xmi");
        }


		// Check to see if the file extension is acceptable to the bridge.
		boolean validExt = false;
		String extension;
		int index;

        // The search covers the whole path, so when the file name has no dot, a dot in a directory
        // name is taken as the start of the extension.
        index = filename.lastIndexOf('.');

		// index > 0 treats a leading dot as no extension, and the upper bound rejects a trailing
		// dot. For "data.xml" the index is 4 of length 8, giving "xml"; ".xml" and "data." both go
		// to the missing-extension prompt.
		if (index > 0 && index < filename.length() - 1)
		{
			// there is a period and there is an extension at the end
			extension = filename.substring(index + 1);
			// With a null extension list nothing can match, so every named extension leads to the
			// prompt below.
			if (extensions != null)
			{
				for (int n = 0; n < extensions.size(); n += 1)
				{
					// as soon as we find one that matches, get out.
					if (extension.equalsIgnoreCase(extensions.get(n).toString()))
					{
						validExt = true;
						break;
					}
				}
			}

			if (!validExt)
			{
				// names exist, but not what we are expecting...
				// let's give them a chance to bail out of this
				int returnValue = MessageUtil.displayMessage(
					bundle.formatString("FileSelectionPanel.InvalidExtension.fmt.txt", extension),
					bundle.getString("FileSelectionPanel.FileExtensionTitle.txt"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);

				// Only a yes answer accepts the unexpected extension; any other answer returns
				// false and keeps the user on this panel.
				if (returnValue == JOptionPane.YES_OPTION)
				{
					// chose to ignore and continue wit the import selection panel.
					validExt = true;
				}
				// chose to start over. Stay on this file selection panel
			}
		}
		else {

			int returnValue = MessageUtil.displayMessage(
				bundle.getString("FileSelectionPanel.MissingExtension.txt"),
				bundle.getString("FileSelectionPanel.FileExtensionTitle.txt"),
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_OPTION);

			// A name without an extension is accepted only if the user answers yes.
			if (returnValue == JOptionPane.YES_OPTION)
			{
				// chose to ignore and continue wit the import selection panel.
				validExt = true;
			}

		}
		return validExt;
	}

	/**
     * Carries out operations required when the user clicks the next button, including any 
     * operation on the data in the wizard and the condition state set.
     * This invokes moveDataToStore() to transfer data from the
     * view to the model.
     */
    public void onNext()
    {
        try {
            // Errors are reported but not rethrown, so the wizard's next step is not blocked here,
            // and the condition state may stay as before.
            moveDataToStore();
        }
        catch(MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }catch(RemoteException re) {
            Workspace.handleRemoteException(re);
        }
	}
}
