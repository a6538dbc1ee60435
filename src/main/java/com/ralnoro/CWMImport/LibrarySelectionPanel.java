package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.wadmin.visuals.WsLibraryPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard tab that picks the import target: either a SAS library, or a database server together
 * with an app server. The choices are written to the wizard data and remembered in the application
 * defaults file.
 */
public class LibrarySelectionPanel extends WsDescriptionWizardTab {
    // the GUI components
    private JRadioButton m_databaseServerButton;
    private JRadioButton m_sasLibraryButton;
    private WAComboBox m_serverComboBox;
    private JButton m_assignButton;
    private WsAbstractAction m_assignAction;
    private WsLibraryPanel m_libraryPanel;

    private static final WAdminResource bundle = WAdminResource.getBundle(LibrarySelectionPanel.class);
    /**
     * Keys in the application defaults file. LibraryNameKey and ServerIdKey hold FQIDs, and
     * SourceKey holds one of the two source values below.
     */
    private static final String LibraryNameKey = "MetadataImporter.LibrarySelectionPanel.LastLibrarySelected";
    private static final String ServerIdKey = "MetadataImporter.LibrarySelectionPanel.LastDatabaseServerSelected";
    private static final String AppServerIdKey = "MetadataImporter.LibrarySelectionPanel.LastAppServerSelected.Id";
    private static final String SourceKey = "MetadataImporter.LibrarySelectionPanel.FileName";

    private static final String DatabaseSourceValue = "DatabaseServer";
    private static final String LibrarySourceValue = "Library";

    private ChangeListener m_changeListener;

    private CMetadata m_repository;
    private MdObjectStore m_objectStore;
    private ComparisonResultsModel m_comparisonModel;

    private ServerContext m_appServer;
    /**
     * This starts as the default app server FQID. It is replaced only by a stored FQID that still
     * matches an app server, or by the assign dialog.
     */
    private String m_appServerFQID;

    /**
     * Construct a new LibrarySelectionPanel.
     * 
     * @param repository
     *            the current repository
     */
    public LibrarySelectionPanel(CMetadata repository, MdObjectStore store, ComparisonResultsModel comparisonModel) {
        // create the panel
        super(bundle.getString("LibrarySelectionPanel.Description.txt"));
        // save our repository
        m_repository = repository;
        // save our object store
        m_objectStore = store;
        // save our comparison model reference
        m_comparisonModel = comparisonModel;
        // set the default app server
        m_appServerFQID = WsAppServer.getDefaultAppServerFQID();
        // set help topic
        setHelpProduct("importca");
        setHelpTopic("metadata_location");
        // initialize stuff
        initialize();
    }

    public void initialize() {
        // change listener
        m_changeListener = new ChangeListener();
        // library radio button
        m_databaseServerButton = WsUIUtilities.createRadioButton(bundle,
                "LibrarySelectionPanel.Radiobutton.DatabaseServer", 5);
        m_sasLibraryButton = WsUIUtilities.createRadioButton(bundle, "LibrarySelectionPanel.Radiobutton.SASLibrary",
                5);
        // default to library
        m_sasLibraryButton.setSelected(true);
        // register listeners
        listenForDataChangesTo(m_databaseServerButton);
        listenForDataChangesTo(m_sasLibraryButton);
        m_databaseServerButton.addItemListener(m_changeListener);
        m_sasLibraryButton.addItemListener(m_changeListener);
        // group our "import from" radio (toggle) buttons
        ButtonGroup importGroup = new ButtonGroup();
        // Grouping the buttons makes them mutually exclusive, so updateComponents and validateData
        // always see exactly one source selected.
        importGroup.add(m_databaseServerButton);
        importGroup.add(m_sasLibraryButton);
        // create server comboBox
        m_serverComboBox = new WAComboBox();
        m_serverComboBox.setToolTipText(bundle.getString("LibrarySelectionPanel.Server.ToolTip.txt"));
        // A fixed prototype value keeps the combo box width independent of the longest server
        // name.
        m_serverComboBox.setPrototypeDisplayValue("MMMMMMMMMMMM");
        m_serverComboBox.setSorted(true);
        // assign button
        m_assignAction = this.new AssignAction();
        m_assignButton = new JButton(m_assignAction);
        // library panel
        m_libraryPanel = new WsLibraryPanel(false);
        m_libraryPanel.setReturnStore(m_objectStore);
        m_libraryPanel.setLibraryComboBoxToolTipText(bundle.getString("LibrarySelectionPanel.Library.ToolTip.txt"));
        listenForDataChangesTo(m_libraryPanel);
        // get the presentation components
        WAComboBox libraryComboBox = m_libraryPanel.getLibraryComboBox();
        JButton newLibraryButton = m_libraryPanel.getNewButton();
        JButton editLibraryButton = m_libraryPanel.getEditButton();

        // setup our panel
        this.setLayout(new GridBagLayout());

        // Row 0 holds the library choice and row 1 the database server choice. Only column 1 takes
        // extra horizontal space.
        this.add(m_sasLibraryButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(libraryComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(newLibraryButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(editLibraryButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        this.add(m_databaseServerButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        this.add(m_serverComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        this.add(m_assignButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

        // filler
        this.add(new JPanel(), new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
        // false loads the view, populating the store first. true saves the view to the store. The
        // method always reports success.
        if (!saveToModel) { // to view
            populateStore();
            moveDataToView();
        } else { // to store
            moveDataToStore();
        }
        return true;
    }

    public void populateStore() throws MdException, RemoteException {
        // This runs once, until the populated flag is cleared. The flag is set even when the
        // lookup fails, so nothing is retried. If no server matches the default FQID, m_appServer
        // stays null and validateData refuses the database source.
        if (isStorePopulated())
            return;
        // load the appservers
        try {
            // get all of the app servers
            ServerContextInterface[] appServers = WsAppServer.getAppServers(Workspace.getWorkspace()
                    .getMetadataServer());
            // find the one we want
            for (int serverIndex = 0; serverIndex < appServers.length; serverIndex++) {
                ServerContextInterface appServer = appServers[serverIndex];
                // test this app server
                if (appServer.getIdentifier().equalsIgnoreCase(WsAppServer.getDefaultAppServerFQID())) {
                    m_appServer = (ServerContext) appServer.getRepositoryEntity();
                    break;
                }
            } // end loop
        } catch (ServiceException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }


        // we have now populated
        setStorePopulated(true);
    }

    /*
     * Load the databases, setting selections to whatever was picked earlier. Pick the first server if nothing has been selected yet.
     */
    public void moveDataToView() throws MdException, RemoteException {
        // no event handling while we are doing this
        setListeningForChanges(false);
        // load databases
        loadDatabaseServers();
        // Get the wizard.
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        // check the class identifier to be sure it's not already set
        String classid = (String) wizard.getWizardData("CLASSID");
        // if it is a share, set the list of database libraries
        if (classid != null && classid.equalsIgnoreCase("SHARE")) {
            // get the db server
            DeployedComponent server = (DeployedComponent) wizard.getWizardData("DataServer");
            String select = "<XMLSELECT search=\"*[DeployedComponents/*[@ID = '" + server.getId() + "']]\" />";
            // set it
            m_libraryPanel.setSelectionCriteria(select, null);
        } else { // else use the base library settings
            m_libraryPanel.setSelectionCriteria(null, "SAS");
        }
        // Try to get a previously used library.
        String libraryId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(LibraryNameKey);
        // A library remembered in the application defaults file takes precedence over the wizard's
        // SASLIBID.
        if (libraryId != null && libraryId.length() > 0) {
            m_libraryPanel.setSASLibraryToSelect(libraryId);
        } else {
            // Get the library id.
            libraryId = (String) wizard.getWizardData("SASLIBID");
            if (libraryId != null) {
                // Set the selected library in the panel.
                m_libraryPanel.setSASLibraryToSelect(libraryId);
            }
        }


        // move library data to the view
        m_libraryPanel.moveDataToView();

        // Try to get the previously used source.
        String sourceId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(SourceKey);
        // An unrecognised stored value falls back to the library source. A missing value leaves
        // the current selection unchanged.
        if (sourceId != null) {
            if (sourceId.equalsIgnoreCase(DatabaseSourceValue))
                m_databaseServerButton.setSelected(true);
            else if (sourceId.equalsIgnoreCase(LibrarySourceValue))
                m_sasLibraryButton.setSelected(true);
            else {
                m_sasLibraryButton.setSelected(true);
            }
        }


        // try to get the previously used server
        String appServerId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(AppServerIdKey);
        // A stored app server is restored only if one of the current app servers has exactly that
        // identifier, compared case-sensitively. If reading one server's identifier fails, the
        // error is shown and the search moves on to the next server.
        if (appServerId != null) {
            boolean foundServer = false;
            ServerContextInterface server = null;
            // check with the app server
            ServerContextInterface[] appServers = WsAppServer.getAppServers();
            for (int index = 0; index < appServers.length; index++) {
                server = appServers[index];
                try {
                    // did we find it?
                    if (server.getIdentifier().equals(appServerId)) {
                        m_appServer = (ServerContext) server.getRepositoryEntity();
                        foundServer = true;
                        break;
                    }// end if server found
                } catch (ServiceException e) {
                    MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }

            }// end looking for app server
             // did we find the app server
            if (foundServer)
                m_appServerFQID = appServerId;
        }// end if there was a previously used app server


        // update our components
        updateComponents();
        // we can now process events
        setListeningForChanges(true);
    }

    /*
     * Save the current library and db server selections.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // get the wizard
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        DeployedComponent dbmsServer = null;
        // check the source
        if (!m_databaseServerButton.isSelected()) {
            wizard.removeWizardData("DataServer");
            SASLibrary library = m_libraryPanel.getLibrary();
            // Make sure that something was selected.
            if (library == null) {
                // With no library chosen, DataServer has already been removed, but nothing else is
                // saved and no comparison is run.
                return;
            }
            // save the library
            Workspace.getWorkspace().getAppDefaultsFile()
                    .setPropertyString(LibraryNameKey, library.getFQID());
            // Use the application to set the library (and related stuff).
            wizard.addWizardData("SASLIBID", library.getId());
            // save the source
            Workspace.getWorkspace().getAppDefaultsFile()
                    .setPropertyString(SourceKey, LibrarySourceValue);
            // we need to figure out the application
            AssociationList servers = library.getDeployedComponents();
            // loop through the servers looking for ones of the right type
            for (int serverIndex = 0; serverIndex < servers.size(); serverIndex++) {
                CMetadata server = (CMetadata) servers.get(serverIndex);
                if (server.getCMetadataType().equals("ServerContext")) {
                    // set the server
                    wizard.addWizardData("SASServer", server);
                    // set the class id
                    wizard.addWizardData("CLASSID", ((ServerContext) server).getClassIdentifier());
                    // set the application id as the appserver
                    wizard.addWizardData("APPID", ((ServerContext) server).getId());
                    break;
                }
            }
            // move library data to the store
            m_libraryPanel.moveDataToStore();
            // save the library in the store
            wizard.addWizardData("SELECTEDLIBRARY", library);
            // save the library as the one for import
            wizard.addWizardData("ImportLibrary", library);
            // Notify the results panel that a new library has been
            // selected, after all wizard data has been set.
            m_comparisonModel.setTargetLocation(library);
        } else { // database server
            // get the selected server
            dbmsServer = (DeployedComponent) m_serverComboBox.getSelectedItem();
            if (dbmsServer != null)
                wizard.addWizardData("DataServer", dbmsServer);
            // remove the library data
            wizard.removeWizardData("SELECTEDLIBRARY");
            wizard.removeWizardData("ImportLibrary");
            // set the class id
            wizard.addWizardData("CLASSID", dbmsServer.getClassIdentifier());
            // set the application id as the appserver
            wizard.addWizardData("APPID", m_appServer.getFQID());
            // set the server
            wizard.addWizardData("SASServer", m_appServer);
            // save the source
            Workspace.getWorkspace().getAppDefaultsFile()
                    .setPropertyString(SourceKey, DatabaseSourceValue);
            // save the database server
            Workspace.getWorkspace().getAppDefaultsFile()
                    .setPropertyString(ServerIdKey, dbmsServer.getFQID());
            // save the app server
            Workspace.getWorkspace().getAppDefaultsFile()
                    .setPropertyString(AppServerIdKey, m_appServerFQID);

            // Notify the results panel that a new server has been
            // selected, after all wizard data has been set.
            m_comparisonModel.setTargetLocation(dbmsServer);
        }

        // get the comparison settings
        Boolean changeAnalysis = (Boolean) wizard.getWizardData("ChangeAnalysis");
        // Comparison runs only when both ChangeAnalysis and ComparisonMode are true. A missing
        // value counts as false.
        if (changeAnalysis != null && changeAnalysis.booleanValue()) {
            // are we using comparison mode?
            Boolean comparisonMode = (Boolean) wizard.getWizardData("ComparisonMode");
            if (comparisonMode != null && comparisonMode.booleanValue()) {
                // set the spinning cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    // create the compare util
                    ComparisonUtil cu = new ComparisonUtil(wizard, this.m_repository.getFQID(), m_objectStore);
                    // compare
                    cu.doComparison();
                } finally {
                    // clear the spinning cursor
                    setCursor(Cursor.getDefaultCursor());
                }
            }
            // else we don't need to be comparing
        }// end if change analysis
    }

    /*
     * Validate that a library was picked and that it doesn't use the XML engine. Verify that a database server and app server are available if that was selected.
     */
    public boolean validateData() {
        // any library picked?
        if (m_sasLibraryButton.isSelected()) {
            SASLibrary library = m_libraryPanel.getLibrary();
            if (library == null) {
                MessageUtil.displayMessage(
                    bundle.getString("LibrarySelectionPanel.MissingLibrary.txt"),
                    bundle.getString("LibrarySelectionPanel.MissingLibraryTitle.txt"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                // check the engine
                if (library.getEngine().compareToIgnoreCase("XML") == 0) {
                    MessageUtil.displayMessage(
                        bundle.getString("LibrarySelectionPanel.XMLEngineInvalid.txt"),
                        bundle.getString("LibrarySelectionPanel.XMLEngineInvalid.Title.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (RemoteException e) {
                // If the engine cannot be read, the error is shown and validation fails.
                MessageUtil.displayRemoteExceptionMessage(e);
                return false;
            }

        } else if (m_databaseServerButton.isSelected()) {// see if we have a server
            if (m_serverComboBox.getItemCount() <= 0) {
                MessageUtil.displayMessage(
                    bundle.getString("LibrarySelectionPanel.MissingServer.txt"),
                    bundle.getString("LibrarySelectionPanel.MissingServerTitle.txt"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (m_appServer == null) {
                MessageUtil.displayMessage(
                    bundle.getString("LibrarySelectionPanel.MissingAppServer.txt"),
                    bundle.getString("LibrarySelectionPanel.MissingAppServerTitle.txt"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /*
     * Build an OMI query and retrieve the database servers from the current repository.
     */
    public void loadDatabaseServers() {
        // Select input as ServerComponent.
        String strType = "ServerComponent";

        // We will retrieve some additional metadata for Servers.
        // <SASClientConnection> gives us the login ids.
        String strTemplate = "<TEMPLATES>"
                + "<ServerComponent Name=\"\"><SourceConnections/><DataPackages/><ServiceTypes/>"
                + "</ServerComponent>" + "<SASClientConnection><Domain/></SASClientConnection>"
                + "<AuthenticationDomain Name=\"\"><Logins/></AuthenticationDomain>"
                + "<Login Name=\"\" UserID=\"\" />" + "<DatabaseSchema Name=\"\" />"
                + "<ServiceType Name=\"\" /> </TEMPLATES>";

        // only choose the servers with ServiceType = "DBMS Server"
        String strSelect = "<XMLSELECT search=\"*[ServiceTypes/*[@Name='DBMS Server']]\" />";

        // The template comes first, followed by the selection that keeps only servers with a
        // ServiceType named 'DBMS Server'.
        String strOptions = strTemplate + strSelect;


        String strReposId = null;
        // Use the repository id here.
        try {
            // If the FQID cannot be read, the query still runs with a null repository id.
            strReposId = m_repository.getFQID();
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        // OMI query flags
        int flags = 8588;

        // Get the metadata object store.
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        // The query uses the wizard's OBJECTSTORE, not the store passed to the constructor.
        MdObjectStore store = (MdObjectStore) wizard.getWizardData("OBJECTSTORE");

        // run the query
        List servers = null;
        try {
            servers = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store,
                    strReposId, strType, flags, strOptions);
        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
            // A metadata error returns before the combo box is cleared, so the previous server
            // list stays. A remote error falls through with servers still null, which empties the
            // list.
            return;
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        // Try to get a previously used server.
        String serverId = Workspace.getWorkspace().getAppDefaultsFile()
                .getPropertyString(ServerIdKey);
        // remove all items
        m_serverComboBox.removeAllItems();
        // anything to do?
        if (servers == null)
            return;
        // loop to add the servers
        for (int index = 0; index < servers.size(); index++) {
            DeployedComponent deployedComponent = (DeployedComponent) servers.get(index);
            m_serverComboBox.addItem(deployedComponent);
            // does the server match?
            try {
                // The remembered server is reselected by FQID. If none matches, index 0 is
                // selected below. Because the combo box is sorted, index 0 may not be the first
                // result of the query.
                if (serverId != null && serverId.equals(deployedComponent.getFQID())) {
                    m_serverComboBox.setSelectedItem(deployedComponent);
                }
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
            }
        }
        // Select the first server if none was selected earlier.
        if (m_serverComboBox.getSelectedItem() == null) {
            if (m_serverComboBox.getItemCount() > 0)
                m_serverComboBox.setSelectedIndex(0);
        }
    }

    public void onNext() {
        try {
            // Errors are shown to the user here and are not rethrown.
            moveDataToStore();
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    } // end onNext

    /*
     * Save the default settings and the library panel settings.
     */
    @Override
    public void saveSettingsAndCleanUp() {
        // Save the default settings.
        super.saveSettingsAndCleanUp();
        // Save the library panel settings.
        m_libraryPanel.saveSettingsAndCleanUp();
    }

    /*
     * Enable the server pick and assign action when the database server source is selected, and the library panel when the library source is selected.
     */
    public void updateComponents() {
        // server pick
        m_serverComboBox.setEnabled(m_databaseServerButton.isSelected());
        // Assign is available only for the database source and only when at least one server is
        // listed.
        m_assignAction.setEnabled(m_databaseServerButton.isSelected()
                && m_serverComboBox.getItemCount() > 0);

        // libraries panel
        m_libraryPanel.setEditable(m_sasLibraryButton.isSelected());

    }

    /**
     * ChangeListener Inner class to manage library and server radio buttons.
     */
    private class ChangeListener implements ItemListener {
        /** item state changed event. */
        @Override
        public void itemStateChanged(ItemEvent e) {
            updateComponents();
        }
    }


    /**
     * AssignAction Inner class to manage assign action.
     */
    private class AssignAction extends WsAbstractAction {
        protected AssignAction() {
            super(bundle, "LibrarySelectionPanel.Action.Assign", 512);
        }
        @Override
        public void actionPerformed(ActionEvent ae) {
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
                    bundle.getString("LibrarySelectionPanel.AssignDialog.Title.txt"), true);
            // app server panel
            WsAppServerPanel appServerPanel = new WsAppServerPanel();
            appServerPanel.setServerComboBoxToolTipText(bundle.getString("LibrarySelectionPanel.AssignDialog.Description.txt"));
            // The dialog opens with the current app server preselected.
            appServerPanel.setSelectedServerFQID(m_appServerFQID);
            // help
            appServerPanel.setHelpProduct("importca");
            appServerPanel.setHelpTopic("select_app_server_meta");

            dialog.setMainPanel(appServerPanel);
            // show the dialog modal
            dialog.show();
            // what button was hit
            if (dialog.getReturnValue() == 1) {
                // set the return store
                appServerPanel.setReturnStore(m_objectStore);
                // get the new server
                m_appServer = appServerPanel.getSelectedServer();
                m_appServerFQID = appServerPanel.getSelectedServerFQID();
            }
        }
    }// end of AssignAction class


} // end LibrarySelectionPanel
