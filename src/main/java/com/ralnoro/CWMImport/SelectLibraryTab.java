/*
 * A wizard page where the user picks the library whose metadata is imported. It shows that
 * library's DBMS type and schema, and records case-sensitivity and special-character choices. The
 * constructor builds the widgets, lays them out, and calls updateVisuals to fill the fields; if no
 * library is chosen yet, updateVisuals tries to preselect the library whose ID was saved in the
 * application defaults file on an earlier run. The browse button loads the picked library through
 * the OMRAdapter and refreshes the view. validateData publishes the choice into wizard data for
 * later pages, and moveDataToStore saves the ID and may run a comparison.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Allows the user to set the SAS library
 */
public class SelectLibraryTab extends WAPropertyTab {
	private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; supplies labels, tooltips, messages and the DBMS display names used
     * by loadDBMSTypes.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SelectLibraryTab.class);

    /**
     * Key in the application defaults file under which moveDataToStore saves the current library's
     * ID and from which updateVisuals reads it back.
     */
    private static final String LibraryNameKey = "MetadataImporter.LibrarySelectionPanel.LastLibrarySelected";
    
    //The object store of the repository this dialog will affect.
    private MdObjectStore m_objectStore;

    /**
     * Wizard data is the channel to other pages: this tab reads "SpecChar", "Case",
     * "ChangeAnalysis", "ComparisonMode" and "REPOSITORY", and writes "Case", "SpecChar",
     * "SASLIBID", "SELECTEDLIBRARY", "Engine", "Schema" and "ImportLibrary".
     */
    private WAWizardDialog m_wizard;

    // The current library.
    private ILibrary m_currentLibrary = null;
    
    // Various objects for the UI
    private WATextField m_txtDBMS;
    /**
     * The library's text part is never editable; only the browse button changes the selection.
     */
    private WsAbstractBrowsableTextField m_txtLibrary;
    private WATextField m_txtSchema;
    /**
     * Both checkboxes are enabled only while the current library has a database schema;
     * updateVisuals switches them.
     */
    private JCheckBox m_ckbCaseSensitive;
    private JCheckBox m_ckbSpecialCharacters;
    private JPanel m_pnlFiller;
    private JLabel m_lblDBMS;
    private JLabel m_lblLibrary;
    private JLabel m_lblSchema;
    /**
     * The actions behind the two checkboxes; their actionPerformed writes "Y" or "N" into wizard
     * data.
     */
    private WsAbstractToggleAction m_actCaseSensitive;
    private WsAbstractToggleAction m_actSpecialCharacters;
    
    /**
     * Built in _initialize; stays null if its construction throws RemoteException, so every use
     * first checks for null.
     */
    private OMRAdapter m_omrAdapter;
    
    /**
     * Static parallel lists filled once by loadDBMSTypes: the display name at index i of
     * m_lDBMSTypes belongs to the product name at index i of m_lProductNames.
     */
    private static List m_lDBMSTypes = null;
    private static List m_lProductNames;

    /**
     * Model behind the adapter and the library factory; showDialog turns its undo support off
     * while a library loads.
     */
    private IModel m_mdl;
    

    /**
     * Optional; when non-null, validateData sets its target location to the chosen library.
     */
    private ComparisonResultsModel m_comparisonModel;


    /**
     * Constructor.
     * @param store the md object store
     * @param wizard the wizard that calls this
     * @param comparisonModel the comparison results model, may be null
     */
    public SelectLibraryTab( MdObjectStore store, WAWizardDialog wizard,
    	ComparisonResultsModel	comparisonModel) {
        this.m_objectStore = store;
        this.m_wizard = wizard;
        this.m_comparisonModel = comparisonModel;
        setHelpProduct( "import" );
        setHelpTopic( "importwiz_lib" );

        // Order matters: _initialize creates the widgets that _layoutWidgets adds, so the layout
        // would receive null components if run first.
        _initialize();
        _layoutWidgets();
        this.updateVisuals();
    }

    /**
     * Labels sit in column 0 and fields in column 1, on rows 0, 1 and 3. The checkboxes take rows
     * 4 and 5. GridBagLayout gives the empty row 2 no height, so no gap appears.
     */
    protected void _layoutWidgets() {
        setLayout(new GridBagLayout());

        this.add(this.m_lblDBMS, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 5, 0), 0, 0));
        this.add(this.m_txtDBMS, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));

        this.add(this.m_lblLibrary, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 5, 0), 0, 0));
        this.add(this.m_txtLibrary, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));

        this.add(this.m_lblSchema, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 5, 0), 0, 0));
        this.add(this.m_txtSchema, new GridBagConstraints(1, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));

        // The checkboxes sit only in column 1, under the fields, with a 1-pixel left inset; the
        // second one has no bottom inset.
        this.add(this.m_ckbCaseSensitive, new GridBagConstraints(1, 4, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 1, 5, 0), 0, 0));
        this.add(this.m_ckbSpecialCharacters, new GridBagConstraints(1, 5, 1,
                1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 1, 0, 0), 0, 0));

        // The filler is the only cell with weight in both directions, so it absorbs all extra
        // space and keeps the other rows packed at the top.
        this.add(this.m_pnlFiller, new GridBagConstraints(1, 6, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

    }


    /*
     * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
     */
    public void saveSettingsAndCleanUp() {
        super.saveSettingsAndCleanUp();
    }

    /*
     * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange(boolean)
     */
    public boolean doDataExchange( boolean bSaveToModel )
        throws MdException, RemoteException {
        // Loading into the view is left to the base class; saving goes to moveDataToStore. The
        // method always returns true, so failures reach the caller only as exceptions.
        if ( bSaveToModel == false ) {
            super.doDataExchange( bSaveToModel );
        }
        else {
            this.moveDataToStore();
        }
        return true;
    }

    public void moveDataToView() throws MdException,
            java.rmi.RemoteException {

        // Listening is off while the view is filled programmatically and is turned back on at the
        // end.
        setListeningForChanges( false );

        this.updateVisuals();

        // The toggles are restored only when a library is selected. A value of "Y" selects a
        // toggle; any other value, including null when nothing was stored, clears it.
        if ( this.m_currentLibrary != null ) {
            String specChar = (String)this.m_wizard.getWizardData( "SpecChar" );
            if ( "Y".equals(specChar)) {
                this.m_actSpecialCharacters.setSelected(true);
            } else {
                this.m_actSpecialCharacters.setSelected(false);
            }            

            String caseSensitive = (String)this.m_wizard.getWizardData( "Case" );
            if ( "Y".equals(caseSensitive) ) {
                this.m_actCaseSensitive.setSelected(true); 
            } else {
                this.m_actCaseSensitive.setSelected(false); 
            }
        }

        setListeningForChanges( true );
    }

    public void moveDataToStore() throws MdException,
            java.rmi.RemoteException {
        // With no current library nothing is written, and any ID saved on an earlier run stays in
        // the defaults file.
        if (this.m_currentLibrary != null) {
            Workspace.getWorkspace().
                getAppDefaultsFile().setPropertyString(LibraryNameKey, m_currentLibrary.getID());
        }
        
        // Both flags are null-checked before unboxing. The comparison runs only when
        // "ChangeAnalysis" and "ComparisonMode" are both present and true.
        Boolean changeAnalysis = (Boolean)this.m_wizard.getWizardData("ChangeAnalysis");
        if (changeAnalysis != null && changeAnalysis)
        {    
        	Boolean comparisonMode = (Boolean)this.m_wizard.getWizardData("ComparisonMode");
        	if (comparisonMode != null && comparisonMode)
        	{    	           
        		// Run the Comparison Utility 
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The finally block restores the default cursor even if the comparison throws.
                try {
                    // The "REPOSITORY" entry is cast to CMetadata, and its FQID tells
                    // ComparisonUtil which repository to compare against, using this tab's object
                    // store.
                    CMetadata repository =  (CMetadata)m_wizard.getWizardData("REPOSITORY"); 
                    ComparisonUtil cu =  new ComparisonUtil(m_wizard, repository.getFQID(), m_objectStore);
                    cu.doComparison();
                } finally {
                    setCursor(Cursor.getDefaultCursor());                
                }
        	}
        }

    }


    /**
     * Validate the information in this page
     */
    public boolean validateData() {
        boolean rc = true;


        // With no library the else branch warns and fails. Otherwise the library is turned into a
        // metadata object and checked before anything is written to wizard data.
        if (this.m_currentLibrary != null) {
            try {
                // getSASLibrary returns null after a RemoteException it has already reported, so
                // validation then fails without a second message.
                SASLibrary lib = getSASLibrary(this.m_currentLibrary);
                if ( lib == null ) {
                    return( false );
                }
                
                // Prevent import of XML "libraries".
                if ( this.m_currentLibrary.getEngine().compareToIgnoreCase("XML") != 0 ) {

                    //Set the text field to the new library so the
                    //view is consistent with the model.
                    this.m_txtLibrary.setText( lib.getName() );
                    // The later pages read these entries; replaceWizardData overwrites values from
                    // an earlier pass, so going back and choosing another library updates them.
                    this.m_wizard.replaceWizardData( "SASLIBID", lib.getFQID() );
                    this.m_wizard.replaceWizardData( "SELECTEDLIBRARY", lib );
                    this.m_wizard.replaceWizardData( "Engine", this.m_currentLibrary.getEngine() );
                    IDatabaseSchema ischema = this.m_currentLibrary.getDatabaseSchema();
                    // The "Schema" entry is null when the library has no database schema.
                    this.m_wizard.replaceWizardData( "Schema",  getDatabaseSchema( ischema ) );
                    if ( m_comparisonModel != null ) {
                	  	// "ImportLibrary" is stored only in comparison mode, and the comparison
                	  	// model's target location is set to the same library object.
                	  	this.m_wizard.addWizardData( "ImportLibrary", lib );
                        m_comparisonModel.setTargetLocation(lib);
                    }
                }
                else {
                    // The engine test uses compareToIgnoreCase, so an engine of "xml" or "Xml" is
                    // rejected too. The page fails without touching wizard data.
                    MessageUtil.displayMessage(
                        bundle.getString( "LibrarySelectionPanel.XMLEngineInvalid.txt"),
                        bundle.getString( "LibrarySelectionPanel.XMLEngineInvalid.Title.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    return( false );    
                }
            } catch (RemoteException ex) {
                // The remote failure is reported by the workspace handler and the page is marked
                // invalid.
                Workspace.handleRemoteException(ex);
                rc = false;
            }
        } else {
            // No library selected: a warning is shown and the wizard stays on this page.
            MessageUtil.displayMessage(
                    bundle.getString( "SelectLibraryTab.NoLibrary.msg.txt"),
                    bundle.getString( "SelectLibraryTab.NoLibrary.Title.txt"),
                    JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION );
            rc = false;
        }


        return rc;
    }


    /**
     * Fills every widget from the current library. It first tries, once, to restore the library
     * saved in the defaults file, then shows the name, the schema and the DBMS display name, or
     * placeholders when no library exists.
     */
    private void updateVisuals() {
        ILibrary library = this.getCurrentLibrary();
        
        if ( library == null ) {
        	// Try to get the library from last import
            String libraryId = Workspace.getWorkspace().
                getAppDefaultsFile().getPropertyString(SelectLibraryTab.LibraryNameKey);
            // Only a saved ID of exactly 17 characters is tried; any other value, or none, leaves
            // the tab without a preselection.
            if ( libraryId != null && libraryId.length() == 17 ) {
                try {
                	if ( this.m_omrAdapter != null ) {
                        // The adapter fetches the metadata object by ID and type, then builds an
                        // ILibrary from it. Storing the result in m_currentLibrary means later
                        // calls skip this lookup.
                        SASLibrary omrLib = (SASLibrary)this.m_omrAdapter.acquireOMRObject(libraryId, "SASLibrary");
                        library = (ILibrary)this.m_omrAdapter.acquireObjectUsingTemplate(omrLib);
                        this.m_currentLibrary = library;
                	}
                } 
                catch ( MdException e ) {
                    // Ignored; the last library is simply not preselected
                } 
                catch (RemoteException ex) {
                    // A remote failure is reported, and the fields then show the no-library
                    // placeholders.
                    Workspace.handleRemoteException(ex);
                }
            }
        }

        if ( library != null ) {
            this.m_txtLibrary.setText( library.getName() );
            IDatabaseSchema schema = library.getDatabaseSchema();
            // The checkboxes only make sense with a schema, so they are enabled or disabled
            // together with the schema text.
            if ( schema != null ) {
                this.m_txtSchema.setText( schema.getSchemaName() );
                this.m_ckbCaseSensitive.setEnabled(true);
                this.m_ckbSpecialCharacters.setEnabled(true);
            } else {
                this.m_txtSchema.setText( "" );
                this.m_ckbCaseSensitive.setEnabled(false);
                this.m_ckbSpecialCharacters.setEnabled(false);
            }

            try {
                // The product name is looked up in m_lProductNames and the same index is read from
                // m_lDBMSTypes. For example, "ORACLE" is at index 26, so the Oracle display name
                // is shown; a name not in the list gives -1 and "SAS" is shown.
                int iProductName = m_lProductNames.indexOf( library.getDBMSProductName() );
                if ( iProductName == -1 ) {
                    this.m_txtDBMS.setText( "SAS" );
                } else {
                    this.m_txtDBMS.setText( (String)this.m_lDBMSTypes.get(iProductName) );
                }
                
            } catch (BadLibraryDefinitionException ex) {
                // A bad library definition clears only the DBMS field. The name and schema fields
                // set above keep their values, and the error is shown to the user.
                this.m_txtDBMS.setText( "" );
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Placeholders for the no-library state, with both checkboxes disabled.
            this.m_txtDBMS.setText( "SAS" );
            this.m_txtLibrary.setText( bundle.getString("SelectLibraryTab.NoLibrary.txt") );
            this.m_txtSchema.setText( "" );
            this.m_ckbCaseSensitive.setEnabled(false);
            this.m_ckbSpecialCharacters.setEnabled(false);
        }
    }

    private ILibrary getCurrentLibrary() {
        return this.m_currentLibrary;
    }

    /**
     * Create a SAS library metadata object for the current library.
     * 
     * @return SASLibrary instance, or null
     */
    private SASLibrary getSASLibrary( ILibrary library ) {
        try {
        	if ( this.m_currentLibrary == null )
        		return null;
            return (SASLibrary)Workspace.getMdFactory().createComplexMetadataObject(this.m_objectStore,
                    this.m_currentLibrary.getName(), this.m_currentLibrary.getMetadataType(), this.m_currentLibrary.getID());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return null;
    }

    /**
     * Create a database schema metadata object from the IModel schema.
     * 
     * @return DatabaseSchema instance, or null
     */
    private DatabaseSchema getDatabaseSchema( IDatabaseSchema ischema ) {
        // Returns null when ischema is null; otherwise it builds a "DatabaseSchema" object from
        // the schema's name and ID. A RemoteException is reported and also gives null.
        try {
            if ( ischema == null )
                return( null );

            return (DatabaseSchema)Workspace.getMdFactory().createComplexMetadataObject(this.m_objectStore,
                    ischema.getName(), "DatabaseSchema", ischema.getID());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        return null;
    }

    /**
     * The order is required: the model comes before the adapter that uses it, the DBMS tables and
     * every widget come before updateVisuals writes to them, and the actions come before the
     * checkboxes built from them.
     */
    private void _initialize() {
        this.m_mdl = new BaseModel();
        try {
            // On RemoteException the adapter stays null, so there is no preselection and browsed
            // libraries are not loaded from the repository.
            this.m_omrAdapter = new OMRAdapter( this.m_mdl, Workspace.getMdFactory(), "SelectLibraryTab" );
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }

        // Must run before updateVisuals, which calls indexOf on m_lProductNames and would fail on
        // a null list.
        this.loadDBMSTypes();

        this.m_txtDBMS = new WATextField();
        this.m_txtDBMS.setEditable(false);
        this.m_lblDBMS = WsUIUtilities.createLabelForComponent(this.m_txtDBMS, bundle.getString( "SelectLibraryTab.DBMSLabel.txt"));
        this.m_lblDBMS.setToolTipText(bundle.getString( "SelectLibraryTab.DBMSLabel.ToolTip.txt"));

        // The browse button on this field opens the library selector in showDialog.
        this.m_txtLibrary = new cLibraryTextField();
        this.m_txtLibrary.getBrowseButton().setToolTipText(bundle.getString("SelectLibraryTab.cLibraryTextField.Browse.tip"));
        this.m_lblLibrary = WsUIUtilities.createLabelForComponent(this.m_txtLibrary, bundle.getString( "SelectLibraryTab.LibraryLabel.txt"));
        this.m_lblLibrary.setToolTipText(bundle.getString("SelectLibraryTab.LibraryLabel.ToolTip.txt"));

        // Case sensitive action
        this.m_actCaseSensitive = createCaseSensitiveAction();
        
        // Special characters action
        this.m_actSpecialCharacters = createSpecialCharactersAction();

        this.m_txtSchema = new WATextField();
        this.m_lblSchema = WsUIUtilities.createLabelForComponent(this.m_txtSchema, bundle.getString("SelectLibraryTab.SchemaLabel.txt"));
        this.m_txtSchema.setEditable(false);

        // The checkboxes are created from the toggle actions, whose actionPerformed records the
        // user's choice in wizard data.
        this.m_ckbCaseSensitive = WsUIUtilities.createCheckBox(this.m_actCaseSensitive);
        this.m_ckbSpecialCharacters = WsUIUtilities.createCheckBox(this.m_actSpecialCharacters);
        this.m_pnlFiller = new JPanel();

        // First fill of the widgets; the constructor fills them again after layout.
        this.updateVisuals();
    }

    /**
     * Creates the case sensitive action.
     * @return  The case sensitive action.
     */
    protected WsAbstractToggleAction createCaseSensitiveAction()
    {
        // Protected factory, so a subclass can supply a different case-sensitivity action.
        return new cCaseSensitiveAction();
    }

    /**
     * Creates the special characters action.
     * @return  The special characters action.
     */
    protected WsAbstractToggleAction createSpecialCharactersAction()
    {
        // Protected factory, so a subclass can supply a different special-characters action.
        return new cSpecialCharactersAction();
    }

	/**
	 * Toggle that stores "Y" when selected and "N" otherwise under "Case", the key moveDataToView
	 * reads back.
	 */
	private class cCaseSensitiveAction extends WsAbstractToggleAction {
		private static final long serialVersionUID = 1L;
		
		public cCaseSensitiveAction() {
            super(bundle, "SelectLibraryTab.cCaseSensitiveAction", 0);
        }

        public void actionPerformed( ActionEvent e ) {
            String selected = "N";
            if ( this.isSelected() ) {
            	selected = "Y";
            }
            m_wizard.replaceWizardData( "Case", selected );
        }
    }

    /**
     * Toggle that stores "Y" when selected and "N" otherwise under "SpecChar", the key
     * moveDataToView reads back.
     */
    private class cSpecialCharactersAction extends WsAbstractToggleAction {
		private static final long serialVersionUID = 1L;

		public cSpecialCharactersAction() {
            super(bundle, "SelectLibraryTab.cSpecialCharactersAction", 0);
        }

        public void actionPerformed( ActionEvent e ) {
            String selected = "N";
            if ( this.isSelected() ) {
            	selected = "Y";
            }
            m_wizard.replaceWizardData( "SpecChar", selected );

        }
    }

    /**
     * Browsable field whose text part is always disabled and read-only; the button's enabled state
     * serves as both the enabled and the editable flag.
     */
    private class cLibraryTextField extends WsAbstractBrowsableTextField {

        public cLibraryTextField() {
            super();
        }

        /**
         * isEditable reports the button's own state. So setEnabled(false) turns the button off,
         * while setEnabled(true) keeps it on only if it was already on.
         */
        public void setEnabled( boolean bEnabled ) {
            this.m_txt.setEnabled( false );
            this.m_btn.setEnabled( bEnabled && this.isEditable() );
        }

        public boolean isEnabled() {
            return this.m_btn.isEnabled();
        }

        /**
         * Mirrors setEnabled: the text stays read-only, and the button stays on only if requested
         * and already enabled.
         */
        public void setEditable( boolean bEditable ) {
            this.m_txt.setEditable( false );
            this.m_btn.setEnabled( bEditable && this.isEnabled() );
        }

        public boolean isEditable() {
            return this.m_btn.isEnabled();
        }

        /**
         * With the XP theme the text gets a 5-pixel left inset; otherwise 1 pixel.
         */
        protected Border createTextFieldBorder() {
            if ( WsUIUtilities.isXPThemeActive() )
                return new EmptyBorder(1, 5, 1, 0);
            else // treat both Metal and Windows modes the same
                return new EmptyBorder(1, 1, 1, 0);
        }

        /**
         * Opens a modal selector preset to the current library and applies the user's choice.
         */
        protected void showDialog() {
            // 2 selects the library collection
            ObjectSelectorPanel pnl = new ObjectSelectorPanel(
                    Workspace.getWorkspace().getUserContext(),
                    2 );

            pnl.setSelectedObject(SelectLibraryTab.this.m_currentLibrary);
            //Allow the user to OK it w/o selecting a library
            pnl.setSelectionOptional( true );

            String sTitle = bundle.getString( "SelectLibraryTab.cLibraryTextField.LibrarySelector.title.txt" );
            WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), sTitle, true, pnl);
            dlg.setResizable(true);
            dlg.show();

            // Only a return value of 1 applies the choice; any other result leaves the current
            // library unchanged.
            if ( dlg.getReturnValue() == 1 ) {
                SimpleObject lib = pnl.getSelectedObject();
                // Selection is optional, so a null selection clears m_currentLibrary.
                if ( lib != null ) {
                    // The previous undo setting is saved and turned off while the library is
                    // populated. The finally block restores it even if loading throws.
                    boolean oldUndo = SelectLibraryTab.this.m_mdl.isUndoSupported();
                    ILibrary iLib = SelectLibraryTab.this.m_mdl.getObjectFactory().createLibrary(lib.getID());
                    SelectLibraryTab.this.m_mdl.setUndoSupported(false);
                    try {
                        // Without an adapter the library keeps only what createLibrary gave it
                        // from the ID.
                        if ( SelectLibraryTab.this.m_omrAdapter != null ) {
                            SelectLibraryTab.this.m_omrAdapter.populateFor( iLib );
                            iLib.loadFromOMR( SelectLibraryTab.this.m_omrAdapter );
                        }
                    } catch (MdException ex) {
                        // Load errors are reported, yet the library still becomes current below
                        // and the view is refreshed from whatever was loaded.
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    } catch (RemoteException ex) {
                        Workspace.handleRemoteException(ex);
                    } finally {
                        SelectLibraryTab.this.m_mdl.setUndoSupported(oldUndo);
                    }
                    SelectLibraryTab.this.m_currentLibrary = iLib;
                    SelectLibraryTab.this.updateVisuals();
                }
                else {
                    SelectLibraryTab.this.m_currentLibrary = null;
                }
            }

        }
    }

	/**
	 * Fills the static parallel lists on the first call only; later calls and other instances
	 * reuse them. Each product needs its pair of adds in the same position, or every later index
	 * maps to the wrong display name.
	 */
	private void loadDBMSTypes() {

		if ( m_lDBMSTypes == null ) {

			m_lDBMSTypes = new ArrayList();			
			m_lProductNames = new ArrayList();			
			
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.DB2UNXPC.notrans" ) );
			m_lProductNames.add( "DB2UNXPC" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.DB2OS390.notrans" ) );
			m_lProductNames.add( "DB2OS390" );
			m_lDBMSTypes.add( bundle.getString( "PhysicalStoragePane.Informix.notrans" ) );
			m_lProductNames.add( "INFORMIX" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.EXCEL.notrans" ) );
			m_lProductNames.add( "EXCEL" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.SQLSVR.notrans" ) );
			m_lProductNames.add( "SQLSVR" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.MYSQL.notrans" ) );
			m_lProductNames.add( "MYSQL" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCDB2UNXPC.notrans" ) );
			m_lProductNames.add( "ODBCDB2UNXPC" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCDB2OS390.notrans" ) );
			m_lProductNames.add( "ODBCDB2OS390" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCINFORMIX.notrans" ) );
			m_lProductNames.add( "ODBCINFORMIX" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCACCESS.notrans" ) );
			m_lProductNames.add( "ODBCACCESS" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCEXCEL.notrans" ) );
			m_lProductNames.add( "ODBCEXCEL" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCSQLSVRPC.notrans" ) );
			m_lProductNames.add( "ODBCSQLSVRPC" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCORACLE.notrans" ) );
			m_lProductNames.add( "ODBCORACLE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCOTHER.notrans" ) );
			m_lProductNames.add( "ODBCOTHER" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCSYBASE.notrans" ) );
			m_lProductNames.add( "ODBCSYBASE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.ODBCTERADATA.notrans" ) );
			m_lProductNames.add( "ODBCTERADATA" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBDB2UNXPC.notrans" ) );
			m_lProductNames.add( "OLEDBDB2UNXPC" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBDB2OS390.notrans" ) );
			m_lProductNames.add( "OLEDBDB2OS390" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBINFORMIX.notrans" ) );
			m_lProductNames.add( "OLEDBINFORMIX" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBACCESS.notrans" ) );
			m_lProductNames.add( "OLEDBACCESS" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBEXCEL.notrans" ) );
			m_lProductNames.add( "OLEDBEXCEL" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBSQLSVRPC.notrans" ) );
			m_lProductNames.add( "OLEDBSQLSVRPC" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBORACLE.notrans" ) );
			m_lProductNames.add( "OLEDBORACLE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBOTHER.notrans" ) );
			m_lProductNames.add( "OLEDBOTHER" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBSYBASE.notrans" ) );
			m_lProductNames.add( "OLEDBSYBASE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.OLEDBTERADATA.notrans" ) );
			m_lProductNames.add( "OLEDBTERADATA" );
			m_lDBMSTypes.add( bundle.getString( "PhysicalStoragePane.Oracle.notrans" ) );
			m_lProductNames.add( "ORACLE" );
			m_lDBMSTypes.add( bundle.getString( "PhysicalStoragePane.SAP.notrans" ) );
			m_lProductNames.add( "SAPR3" );
			// "SAS" is used literally on both sides, so this entry does not depend on the bundle.
			m_lDBMSTypes.add( "SAS" );
			m_lProductNames.add( "SAS" );
			m_lDBMSTypes.add( bundle.getString( "PhysicalStoragePane.SASShare.notrans" ) );
			m_lProductNames.add( "REMOTE" );
			// The product name here comes from the bundle rather than a literal, so a library
			// matches this entry only if its product name equals that bundle value.
			m_lDBMSTypes.add( bundle.getString( "PhysicalStoragePane.SASTS.txt" ) );
			m_lProductNames.add( bundle.getString( "PhysicalStoragePane.ProductName.SASTS.notrans" ) );
			m_lDBMSTypes.add( bundle.getString( "SPDEImporter.Name.SPDE.notrans" ) );
			m_lProductNames.add( "SPDE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.SASSPDS.notrans" ) );
			m_lProductNames.add( "SASSPDS" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.SYBASE.notrans" ) );
			m_lProductNames.add( "SYBASE" );
			m_lDBMSTypes.add( bundle.getString( "DBMSImporter.Name.TERADATA.notrans" ) );
			m_lProductNames.add( "TERADATA" );
			// The XML entries also take their product names from the bundle; updateVisuals matches
			// them the same way.
			m_lDBMSTypes.add( bundle.getString( "XMLImporter.Name.XMLALL.txt" ) );
			m_lProductNames.add( bundle.getString( "XMLImporter.description.XMLALL.notrans" ) );
			m_lDBMSTypes.add( bundle.getString( "XMLImporter.Name.XMLCDISC.txt" ) );
			m_lProductNames.add( bundle.getString( "XMLImporter.description.XMLCDISC.notrans" ) );
			m_lDBMSTypes.add( bundle.getString( "XMLImporter.Name.XMLACCESS.txt" ) );
			m_lProductNames.add( bundle.getString( "XMLImporter.description.XMLACCESS.notrans" ) );
			m_lDBMSTypes.add( bundle.getString( "XMLImporter.Name.XMLORACLE.txt" ) );
			m_lProductNames.add( bundle.getString( "XMLImporter.description.XMLORACLE.notrans" ) );

		}
	}

}
