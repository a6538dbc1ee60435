/*
 * Implements a wizard page where the user either imports metadata as new or compares it against an
 * existing SAS library, and picks that library. doDataExchange drives the page. On load it
 * restores the last library and action from the application defaults file, falling back to wizard
 * data. On save it writes ImportMethod, ComparisonMode and CompareLibrary into the wizard data and
 * saves the choices back to the defaults. The radio buttons share an item listener that calls
 * updateComponents, so the library chooser and the Advanced action are enabled only in compare
 * mode. The Advanced action validates and stores the page, then opens an options dialog on a
 * ComparisonResultsModel that it shares with the wizard.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsOptionsPanel;
import com.ralnoro.wadmin.visuals.WsLibraryPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ImportSelectionPanel
        extends WsDescriptionWizardTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(ImportSelectionPanel.class);
    /**
     * Application-defaults key that holds the fully qualified id of the last library stored by
     * moveDataToStore, read back first in moveDataToView.
     */
    private static final String LibraryIdKey = "ImportSelectionPanel.LastLibrarySelected";
    /**
     * Application-defaults key that holds the last chosen action, either ImportActionValue or
     * ComparisonActionValue.
     */
    private static final String ActionKey = "MetadataImporter.FileSelectionPanel.FileName";
    private static final String ComparisonActionValue = "Compare";
    private static final String ImportActionValue = "Import";
    private JRadioButton m_importButton;
    private JRadioButton m_compareButton;
    private WsLibraryPanel m_libraryPanel;
    private JButton m_advancedButton;
    private WsAbstractAction m_advancedAction;
    private MdObjectStore m_objectStore;
    /**
     * May be null when the caller supplies none; AdvancedAction then creates one and registers it
     * in the wizard data.
     */
    private ComparisonResultsModel m_comparisonModel;
    private ChangeListener m_changeListener;
    private MetadataImporterInterface m_importer;

    /**
     * initialize runs last, so the store, model and importer are already set when the controls are
     * built.
     */
    public ImportSelectionPanel(MdObjectStore store, MetadataImporterInterface importer, ComparisonResultsModel comparisonModel)
    {
        super(bundle.getString("ImportSelectionPanel.Description.txt"));
        this.m_objectStore = store;
        this.m_comparisonModel = comparisonModel;
        this.m_importer = importer;
        setHelpProduct("importca");
        setHelpTopic("select_action");

        initialize();
    }

    public void initialize()
    {
        this.m_changeListener = new ChangeListener();

        this.m_importButton = WsUIUtilities.createRadioButton(bundle, "ImportSelectionPanel.Radiobutton.ImportAsNew", 5);
        this.m_compareButton = WsUIUtilities.createRadioButton(bundle, "ImportSelectionPanel.Radiobutton.Compare", 5);

        // Import is the default until moveDataToView restores a saved action.
        this.m_importButton.setSelected(true);

        listenForDataChangesTo(this.m_importButton);
        listenForDataChangesTo(this.m_compareButton);

        this.m_importButton.addItemListener(this.m_changeListener);
        this.m_compareButton.addItemListener(this.m_changeListener);

        // The group makes the two buttons exclusive, so one click fires itemStateChanged on both
        // buttons and updateComponents runs for each.
        ButtonGroup importGroup = new ButtonGroup();
        importGroup.add(this.m_importButton);
        importGroup.add(this.m_compareButton);

        this.m_libraryPanel = new WsLibraryPanel();
        this.m_libraryPanel.setReturnStore(this.m_objectStore);
        this.m_libraryPanel.setLibraryComboBoxToolTipText(bundle.getString("ImportSelectionPanel.Library.ToolTip.txt"));
        this.m_libraryPanel.setLabelAndMnemonic(bundle.getString("ImportSelectionPanel.Library.Label.txt"), bundle.getString("ImportSelectionPanel.Library.mnem"));
        listenForDataChangesTo(this.m_libraryPanel);

        this.m_advancedAction = new AdvancedAction();
        this.m_advancedButton = new JButton(this.m_advancedAction);

        setLayout(new GridBagLayout());

        add(this.m_importButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        add(this.m_compareButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        // The left inset of 26 indents the library chooser under the radio buttons.
        add(this.m_libraryPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 26, 0, 0), 0, 0));

        // This empty filler row has the only vertical weight, so it takes all spare height and
        // pushes the Advanced button to the bottom.
        add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The EAST anchor right-aligns the button. The other rows use WEST.
        add(this.m_advancedButton, new GridBagConstraints(0, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * A false argument loads the view and a true one saves it; the result is always true and
     * failures surface only as exceptions.
     */
    public boolean doDataExchange(boolean saveToModel)
            throws MdException, RemoteException
    {
        if (!saveToModel)
        {
            populateStore();
            moveDataToView();
        }
        else
        {
            moveDataToStore();
        }
        return true;
    }

    public void populateStore()
            throws MdException
    {
        // The guard makes population happen once per panel; nothing else is loaded here.
        if (isStorePopulated()) {
            return;
        }
        setStorePopulated(true);
    }

    public void moveDataToView()
            throws MdException, RemoteException
    {
        // Listening is switched off while controls are set from saved values and switched back on
        // at the end, so the restore itself is not reported as a data change.
        setListeningForChanges(false);

        // The panel must sit in a WAWizardDialog by now, because every setting below is read from
        // its wizard data.
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        String classid = (String) wizard.getWizardData("CLASSID");

        // A SHARE class id narrows the libraries by a selection formatted with the DataServer id,
        // which must then be present in the wizard data; otherwise the second argument "SAS" is
        // used.
        if ((classid != null) && (classid.equalsIgnoreCase("SHARE")))
        {
            DeployedComponent server = (DeployedComponent) wizard.getWizardData("DataServer");
            String serverId = server.getId();
            String select = bundle.formatString("ImportSelectionPanel.ServerContext.ShareSelect.fmt.notrans", serverId);
            this.m_libraryPanel.setSelectionCriteria(select, null);
        }
        else
        {
            this.m_libraryPanel.setSelectionCriteria(null, "SAS");
        }
        this.m_libraryPanel.setDisplayShareLibraries(false);

        String libraryId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(LibraryIdKey);

        // A saved id wins over the wizard's SASLIBID; an empty saved string counts as absent, so
        // it falls back to SASLIBID.
        if (libraryId != null && libraryId.length() > 0) {
            this.m_libraryPanel.setSASLibraryToSelect(libraryId);
        }
        else
        {
            libraryId = (String) wizard.getWizardData("SASLIBID");
            if (libraryId != null) {
                this.m_libraryPanel.setSASLibraryToSelect(libraryId);
            }
        }
        this.m_libraryPanel.moveDataToView();

        String actionId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(ActionKey);

        // A null saved action leaves the current selection; an unrecognised value falls back to
        // import, and matching ignores case, so "compare" selects compare.
        if (actionId != null) {
            if (actionId.equalsIgnoreCase(ImportActionValue))
                this.m_importButton.setSelected(true);
            else if (actionId.equalsIgnoreCase(ComparisonActionValue))
                this.m_compareButton.setSelected(true);
            else {
                this.m_importButton.setSelected(true);
            }
        }
        // This brings the library chooser and Advanced action in line with the restored radio
        // selection.
        updateComponents();
        setListeningForChanges(true);
    }

    public void moveDataToStore()
            throws MdException, RemoteException
    {
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

        // The import button decides the mode, so any other state is treated as compare.
        if (this.m_importButton.isSelected())
        {
            wizard.replaceWizardData("ImportMethod", bundle.getString("MetadataImporter.ImportAsNew.FinishString.txt"));

            wizard.addWizardData("ComparisonMode", Boolean.FALSE);
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(ActionKey, ImportActionValue);
        }
        else {
            wizard.replaceWizardData("ImportMethod", bundle.getString("MetadataImporter.Compare.FinishString.txt"));

            wizard.addWizardData("ComparisonMode", Boolean.TRUE);
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(ActionKey, ComparisonActionValue);
        }

        // The library panel must store its own data before getLibrary returns the current choice.
        this.m_libraryPanel.moveDataToStore();
        SASLibrary library = this.m_libraryPanel.getLibrary();

        // With no library, CompareLibrary, the saved library id and the model keep their earlier
        // values; this can happen in import mode, where no library is required.
        if (library == null) return;

        wizard.replaceWizardData("CompareLibrary", library);
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(LibraryIdKey, library.getFQID());

        if (this.m_comparisonModel != null)
            this.m_comparisonModel.setLibrary(library);
    }

    /**
     * The finish text comes from the importer, not from the ImportMethod string stored above.
     */
    public String createFinishString()
    {
        return this.m_importer.getFinishString();
    }

    /**
     * Import mode always passes. Compare mode needs a library whose engine is not XML, compared
     * ignoring case, and each failure shows an error message and returns false.
     */
    public boolean validateData()
    {
        if (this.m_importButton.isSelected()) return true;

        SASLibrary library = this.m_libraryPanel.getLibrary();

        if (library == null)
        {
            MessageUtil.displayMessage(bundle.getString("ImportSelectionPanel.MissingLibrary.txt"), bundle.getString("ImportSelectionPanel.MissingLibraryTitle.txt"), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        try
        {
            if (library.getEngine().compareToIgnoreCase("XML") == 0)
            {
                MessageUtil.displayMessage(bundle.getString("LibrarySelectionPanel.XMLEngineInvalid.txt"), bundle.getString("LibrarySelectionPanel.XMLEngineInvalid.Title.txt"), JOptionPane.ERROR_MESSAGE);

                return false;
            }

        }
        catch (RemoteException e)
        {
            MessageUtil.displayRemoteExceptionMessage(e);
            return false;
        }

        return true;
    }

    /**
     * Errors are shown to the user rather than thrown, and nothing here returns a failure to the
     * caller.
     */
    public void onNext()
    {
        try
        {
            moveDataToStore();
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    public void saveSettingsAndCleanUp()
    {
        // The base class cleans up first, then the library panel saves its own settings.
        super.saveSettingsAndCleanUp();
        this.m_libraryPanel.saveSettingsAndCleanUp();
    }

    /**
     * Both controls depend only on the compare button, so they are enabled together.
     */
    public void updateComponents()
    {
        this.m_libraryPanel.setEditable(this.m_compareButton.isSelected());
        this.m_advancedAction.setEnabled(this.m_compareButton.isSelected());
    }

    /**
     * Builds a dot-separated name path from the given tree up to its root, leaving out the root.
     * For B under A under root R, the loop inserts "B", then ".", then "A", giving "A.B". A root
     * or a null group gives "". On a metadata or remote error the message is shown and the partial
     * path is returned.
     */
    protected static String getCustomTreePath(Tree group)
    {
        StringBuffer path = new StringBuffer();
        String separator = "";

        if (group != null)
        {
            try
            {
                for (Tree oTree = group; oTree.getParentTree() != null; oTree = oTree.getParentTree())
                {
                    path.insert(0, separator);
                    path.insert(0, oTree.getName());
                    separator = ".";
                }

                if (path.length() == 0)
                    path.append(separator);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
        return path.toString();
    }

    /**
     * Shared by both radio buttons so that any selection change refreshes the dependent controls.
     */
    private class ChangeListener
            implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            ImportSelectionPanel.this.updateComponents();
        }
    }

    private class AdvancedAction extends WsAbstractAction
    {
        public AdvancedAction()
        {
            super(ImportSelectionPanel.bundle, "ImportSelectionPanel.Action.Advanced", 512);
        }

        public void actionPerformed(ActionEvent e)
        {
            // Validation runs first, so the dialog opens only with a usable non-XML library in
            // compare mode.
            if (!ImportSelectionPanel.this.validateData()) {
                return;
            }
            try
            {
                // Storing first puts the chosen library into the wizard data and into any existing
                // model before the options are shown.
                ImportSelectionPanel.this.moveDataToStore();
                WAWizardDialog wizard = (WAWizardDialog)ImportSelectionPanel.this.getTopLevelAncestor();
                // The wizard data must hold a CMetadata under REPOSITORY, or this cast and the id
                // lookup fail.
                CMetadata repository = (CMetadata)wizard.getWizardData("REPOSITORY");
                String repositoryId = repository.getRepositoryID();
                if (repositoryId.equals(Workspace.getWorkspace().getProjectRepositoryId())) {
                    repositoryId = Workspace.getWorkspace().getCheckinRepositoryId();
                }

                // A model is created, with the chosen library, when none was supplied. It is
                // registered in the wizard so that later pages share the options set here.
                if (ImportSelectionPanel.this.m_comparisonModel == null)
                {
                    ImportSelectionPanel.this.m_comparisonModel = new ComparisonResultsModel(true);
                    ImportSelectionPanel.this.m_comparisonModel.setLibrary(ImportSelectionPanel.this.m_libraryPanel.getLibrary());
                    wizard.replaceWizardData("ComparisonResultsModel", ImportSelectionPanel.this.m_comparisonModel);
                }

                // The options panel edits the shared model directly, so any changes made in the
                // dialog are already in the wizard's model when it closes.
                ComparisonResultsOptionsPanel pnlOptions = new ComparisonResultsOptionsPanel(ImportSelectionPanel.this.m_comparisonModel, false);

                WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), ImportSelectionPanel.bundle.getString("ImportSelectionPanel.AdvancedDialog.Title.txt"), true);

                dlg.setMainPanel(pnlOptions);
                dlg.show();
                // show returns when the dialog closes, and only then is it disposed.
                dlg.dispose();
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }
}
