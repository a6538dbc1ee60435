/*
 * Wizard page that collects the path to a SETINIT file, lets the user browse for it, checks it and
 * records it. The constructor picks import or export help from its argument and builds an editable
 * combo box, a browse button and a file chooser. On entering the page, doDataExchange(false) loads
 * the recently used names into the combo. validateData checks that the file exists, is not a
 * directory and has an accepted extension, recording the outcome in two flags. On leaving,
 * doDataExchange(true) saves the recent names and writes the path to the application defaults only
 * if both flags are set.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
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

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel specifies the SETINIT file path.
 */

public class SetinitFileSelectionPanel extends WsDescriptionWizardTab {

	/**
	 * Resource bundle shared by all instances, supplying the labels, tooltips, action text and
	 * error messages below.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(SetinitFileSelectionPanel.class);
	/**
	 * Key under which the combo's recently used entries are loaded and saved; FileNameMax is
	 * passed with it as the item limit.
	 */
	private static final String  FileNameKey                             = "MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Name";
    private static final int FileNameMax = 1;
	/**
	 * Property key under which a path that passed validation is written to the application
	 * defaults file in moveDataToStore.
	 */
	private static final  String  SetinitFileKey           = "MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Name";


    // UI controls
    private WATextArea m_text;
    private JLabel     m_fileLabel;
    private WAComboBox m_fileField;
    private JButton    m_browseButton;
    private BrowseAction m_browseAction;
    /**
     * Set only by AdvancedAction; the FQID preselects the server in that dialog and selects the
     * server that isValidRemoteFile asks.
     */
    private String m_appServerFQID;
    private String m_appServerName;
    /**
     * Created in initialize, then replaced by a new chooser every time the browse action runs.
     */
    private JFileChooser m_fileChooser;
    
    //Validation
	private boolean m_isValidFile = false;
	private boolean m_isValidExtension = false;

    /**
     * A direction of "IMPORT" selects the import help topic, and any other value selects export;
     * the argument must not be null, because equals is called on it.
     */
    public SetinitFileSelectionPanel(String direction) {

        super(bundle.getString("SetinitFileSelectionPanel.Description.txt"));
        if (direction.equals("IMPORT"))
        {
            setHelpProduct("import");
        	setHelpTopic("import_license");
        }
        else{
        	setHelpProduct("export");
        	setHelpTopic("export_license");
        }

       	initialize();

    }

    /**
     * Initialize the panel.
     */
    public void initialize() {

        m_text       = new WATextArea();
        m_text.setText(bundle.getString("SetinitFileSelectionPanel.Dialog.txt"));
        m_text.setBehavior(1);

        m_fileField = new WAComboBox();
        m_fileField.setEditable(true);
        // The prototype value sizes the combo's preferred width, so long paths are visible without
        // the combo resizing as the text changes.
        m_fileField.setPrototypeDisplayValue(
                                            "C:\\Program Files\\SASHome\\SAS 9.4\\core\\sasinst\\setinit.sss");
        m_fileLabel = WsUIUtilities.createLabelForComponent(
                                                           m_fileField, bundle.getString("SetinitFileSelectionPanel.Label.FileName.txt"));
        m_fileLabel.setToolTipText(bundle.getString(
                                                   "SetinitFileSelectionPanel.Label.FileName.ToolTip.txt"));

       
        m_browseAction = new BrowseAction();
        m_browseButton = new JButton(m_browseAction);
        
        m_fileChooser = new JFileChooser();
        // The chooser opens in this directory only if it exists on the local machine; otherwise it
        // keeps JFileChooser's default directory.
        File defaultPath = new File("C:\\Program Files\\SASHome");
        if(defaultPath.exists())
        m_fileChooser.setCurrentDirectory(defaultPath);
        m_fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // lay out the panel
        setLayout(new GridBagLayout());
        // Row 0 holds the description across two columns, and row 1 holds label, combo and button;
        // only the combo has horizontal weight, so it takes all extra width.
        add(m_text,      new GridBagConstraints(0,0,2,1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,5,5),0,0));
        add(m_fileLabel, new GridBagConstraints(0,1,1,1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
        add(m_fileField, new GridBagConstraints(1,1,1,1, 1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
        add(m_browseButton,       new GridBagConstraints(2,1,1,1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,10,0,0),0,0));
        // An empty panel with both weights in row 2 absorbs the leftover space, which keeps the
        // controls pinned to the top of the page.
        add(new JPanel(), new GridBagConstraints(0,2,3,1, 1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

    }

    
    public Component getDefaultFocusComponent() {
        return m_fileField;
    }

    /**
     * Opens a local file chooser and copies the chosen file's full path into the combo box.
     */
    private class BrowseAction extends WsAbstractAction {
        protected BrowseAction() {
            super(bundle,
                 "FileSelectionPanel.Action.Browse",
                 512);
        }

        /**
         * Browse for the SETINIT file.
         */
        public void actionPerformed(ActionEvent e) {
            // The finally block restores the default cursor even if the chooser throws.
            try {
                // set the cursor to an hourglass
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                String[] extensions = null;
                // The chooser filter offers only sss and sas, while validateExtension also accepts
                // txt, so a txt file passes validation but is hidden by this filter.
                extensions = new String[] { "sss", "sas" };                   
                
                String path = (String)m_fileField.getSelectedItem();
                displayLocalFileSelector(path,extensions);

            }
            finally {
                // set the cursor back to the default cursor
                setCursor(Cursor.getDefaultCursor());
            }
         }

        /**
         * Resolves a start directory before showing the chooser. An empty or null path falls back
         * to the workspace default. A path that does not exist is replaced by its parent if the
         * parent exists, and otherwise by the workspace default. For example, a missing C:\x\y.sss
         * with an existing C:\x opens in C:\x. A bare name with no parent is kept unchanged.
         */
        public void displayLocalFileSelector(String path, String[] extensions) {
	         MIFileFilter filter = null;
	         File file = null;
	         if( path == null || path.length()==0 ) {
	             path   = Workspace.getWorkspace().getDefaultPath();
	         }
	         file = new File( path );
	         if( !file.exists() ) {
	             String sParentPath = file.getParent();
	             if( sParentPath != null ) {
	                 if( sParentPath.length()!=0 ) {
	                     File paFile = new File(sParentPath);
	                     path = paFile.exists()?paFile.getPath():"";
	                 }
	                 else {
	                     path = "";
	                 }
	             }
	         }
	         if( path == null || path.length()==0 ) {
	             path = Workspace.getWorkspace().getDefaultPath();
	         }
	         // --setup and display the file chooser dialog--
	         m_fileChooser = new JFileChooser( path );
	         // Set up file type filter
	         if( extensions != null ) {
	                 filter = new MIFileFilter(extensions);           
	         }
	         else {
	             filter = new MIFileFilter();
	         }
	         m_fileChooser.addChoosableFileFilter( filter );

	         // Make the selection
	         int ret=m_fileChooser.showOpenDialog( (Component)SetinitFileSelectionPanel.this );
	         // Any result other than cancel, including a dialog error, reads the selected file;
	         // the null check covers the case where nothing was chosen.
	         if( ret != JFileChooser.CANCEL_OPTION ) {
	             file = m_fileChooser.getSelectedFile();
	             if( file != null ) {
	                 // The chosen path becomes the combo's selected item, which is what
	                 // validateData and moveDataToStore read.
	                 m_fileField.setSelectedItem(file.toString());
	             }
	         }
	         // --cleanup the file filter--
	         if( filter != null ) {
	             m_fileChooser.removeChoosableFileFilter( filter );
	         }
	     }

    }

    /**
     * Handle advanced action.
     */
    private class AdvancedAction extends WsAbstractAction {
        public AdvancedAction() {
            super(bundle, "FileSelectionPanel.Action.Advanced", 512);
        }

        /**
         * Shows a modal dialog for choosing an application server, preselecting the current FQID.
         * On a return value of 1, it reads the selection through a temporary object store. A real
         * server stores its FQID and name. If no server is returned but the local host is
         * selected, both fields are set to the Local constant. If neither, the fields are left as
         * they were.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // create a dialog
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
                bundle.getString("FileSelectionPanel.AdvancedDialog.Title.txt"),true);

            // create a panel, get it ready, and put it in the dialog
            WsAppServerPanel appServerPanel=new WsAppServerPanel();
            appServerPanel.setDisplayLocal(true);
            appServerPanel.setServerComboBoxToolTipText(bundle.getString(
                "FileSelectionPanel.AdvancedDialog.Description.txt"));
            appServerPanel.setSelectedServerFQID(m_appServerFQID);
            appServerPanel.setHelpProduct("importca");
            appServerPanel.setHelpTopic("select_app_server_file");
            dialog.setMainPanel(appServerPanel);

            // show it
            dialog.show();

            // if ok, set serverFQID and serverName; otherwise, nothing to do
            if (dialog.getReturnValue()==1) {
                try {
                    // get ServerContext
                    MdObjectStore store=Workspace.getMdFactory().createObjectStore(null,
                        "SetinitFileSelectionPanel:AdvancedAction");
                    // The store is disposed in finally, so it is released even when reading the
                    // selection throws.
                    try {
                        appServerPanel.setReturnStore(store);

                        // retrieve the selected server
                        ServerContext selectedServer=appServerPanel.getSelectedServer();
                        if (selectedServer==null) {
                            if (appServerPanel.isLocalHostSelected()) {
                                m_appServerFQID=WsAppServerPanel.Local;
                                m_appServerName=WsAppServerPanel.Local;
                            }
                        }
                        else {
                            m_appServerFQID=selectedServer.getFQID();
                            m_appServerName=selectedServer.getName();
                        }
                    }
                    finally {
                        store.dispose();
                    }
                }
                catch (RemoteException e) {
                    // A remote failure is passed to the workspace handler, and the server fields
                    // are not changed by this call.
                    Workspace.handleRemoteException(e);
                }

            }

        }
    }
    
    /**
     * With false, marks the store populated and loads the recent names into the combo. With true,
     * it saves the names and possibly the path. It returns true in both cases.
     */
    public boolean doDataExchange(boolean toControls)
         throws MdException, RemoteException
    {
        if (!toControls) {
            populateStore();  // first time to this page
            moveDataToView();
        }
        else {
            moveDataToStore();  // leaving this page via Next
        }
        return true;
    }
    
    
    /**
     * @see com.ralnoro.workspace.WsWizardTab#populateStore
     *
     */
    public void populateStore() throws MdException, RemoteException {
        // This page has nothing to fetch, so populating only sets the flag, and only the first
        // time.
        if (isStorePopulated()) {
            return;
        }
        setStorePopulated(true);
    }
    
    
    /**
     * @see com.ralnoro.workspace.WsWizardTab#moveDataToView
     */
    public void moveDataToView() throws MdException, RemoteException {
        // Change listening is suspended while the recent names are loaded into the combo and
        // turned back on afterwards.
        setListeningForChanges(false);

        // retrieve the recently used SETINIT file names
        m_fileField.loadItems(FileNameKey, FileNameMax);
        setListeningForChanges(true);
    }

    /**
     * @see com.ralnoro.workspace.WsWizardTab#moveDataToStore()
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // store the SETINIT file name

        m_fileField.saveItems(FileNameKey, FileNameMax);
        // The single & evaluates both flags; the path reaches the defaults file only when the last
        // validateData call accepted both the file and its extension.
        if(m_isValidFile & m_isValidExtension)
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(SetinitFileKey, (String)m_fileField.getSelectedItem());

    }
    
    
    /**
     * Resets both flags, then checks the extension only if the file check passed, so at most one
     * error message is shown. For example, an existing C:\a\setinit passes the file check. It then
     * fails validateExtension, because it has no dot, and the method returns false.
     */
    public boolean validateData()
    {

    	String path = (String)m_fileField.getSelectedItem();
    	m_isValidFile = false;
    	m_isValidExtension = false;
    	isValidLocalFile(path);
    	if (m_isValidFile)
    		 validateExtension(path);
    	if(m_isValidFile & m_isValidExtension)
    		return true;
    	else
    		return false;
    }
    
    /**
     * A null or blank name shows the empty-file message, a missing file shows the invalid-file
     * message with the name, and a directory shows its own message. m_isValidFile is set only on
     * success; on failure it keeps the false that validateData gave it.
     */
    public boolean isValidLocalFile(String filename) {
        if (filename != null && filename.trim().length() != 0) {
            File file = new File(filename);
            if (!file.exists()) {
                   MessageUtil.displayMessage(
                        bundle.formatString("SetinitFileSelectionPanel.InvalidFile.fmt.txt",
                        filename),
                        bundle.getString("Common.BadFileTitle.txt"),
                        0);
                   return false;
            }
            if (file.isDirectory()) {
                   MessageUtil.displayMessage(
                       bundle.getString("FileSelectionPanel.DirectoryNotFile.txt"),
                       bundle.getString("Common.BadFileTitle.txt"),
                       0);
                   return false;
            }
        }
        else {
                MessageUtil.displayMessage(
                    bundle.getString("SetinitFileSelectionPanel.EmptyFile.txt"),
                    bundle.getString("Common.BadFileTitle.txt"),
                    0);
                return false;
        }
        m_isValidFile = true;
        return true;
    }


    /**
     * Asks the server named by m_appServerFQID whether the file exists. If no server can be
     * created, it returns false without a message. A missing file, or any server or IOM error, is
     * shown to the user and returns false.
     */
    public boolean isValidRemoteFile(String filename) {
        WsAppServer appServer=WsAppServer.createAppServer(m_appServerFQID);
        if (appServer==null) {
            return false;
        }
        try {
            if (!appServer.doesFileExist(filename)) {
                MessageUtil.displayMessage(
                    bundle.formatString("FileSelectionPanel.InvalidFile.txt", filename),
                    bundle.getString("Common.BadFileTitle.txt"),
                    0);
                return false;
            }
        }
        catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(),
                0);
            return false;
        }
        catch (GenericError e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(),
                0);
            return false;
        }
        return true;
    }

    // validate the file extension
    public boolean validateExtension(String filename)  {
    	
        // Accepted extensions are compared case-insensitively, so setinit.SSS matches sss.
        ArrayList extensions = new ArrayList();                      
                    extensions.add("sss");
                    extensions.add("sas");
                    extensions.add("txt");
        
        // The suffix is whatever follows the last dot anywhere in the path. No dot, a leading dot,
        // or a trailing dot counts as missing: .sss gives 0 and setinit. gives 7 with length 8. A
        // path such as C:\dir.d\setinit yields the extension d\setinit, which is then reported as
        // invalid.
        int suffixPosition = filename.lastIndexOf('.');
        if (suffixPosition <= 0 ||
            suffixPosition >= filename.length() - 1) {
            MessageUtil.displayMessage(
                                      bundle.getString("SetinitFileSelectionPanel.MissingExtension.txt"),
                                      bundle.getString("SetinitFileSelectionPanel.FileExtensionTitle.txt"),
                                      0);
            return false;

        }
        String extension = filename.substring(suffixPosition + 1);
        if(extensions != null)
        {
            for(int index = 0; index < extensions.size(); index++) {
                if(extension.equalsIgnoreCase(extensions.get(index).toString())) {
                    m_isValidExtension= true;
                    return true;
                }
            }
            
           
        }       
        
 
        // Reached only when no accepted extension matched; the message names the rejected
        // extension and the method returns false.
        if (!m_isValidExtension) {
            MessageUtil.displayMessage(
                                      bundle.formatString("SetinitFileSelectionPanel.InvalidExtension.fmt.txt",
                                      extension),
                                      bundle.getString("SetinitFileSelectionPanel.FileExtensionTitle.txt"),
                                      0);  

        }
        return false;
    }



}
