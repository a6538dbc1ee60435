/*
 * Wizard page for choosing which objects to export, wrapping an ObjectsSelectorPanel and driving
 * its store and view. The selector's store is populated once, and its view is loaded only on the
 * first entry. On leaving the page, the selection is flushed to the store and published to the
 * enclosing wizard under "ExportObjects". onNext also publishes the exporter's bridge under
 * "BRIDGE". It chooses the next condition state from the exporter's input type.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class TableSelectorPanel extends WsDescriptionWizardTab {

    private static final WAdminResource bundle =
        WAdminResource.getBundle(TableSelectorPanel.class);
    private ObjectsSelectorPanel m_objectsSelectorPanel;
    private UserContextInterface m_userInterface;
    /**
     * False until the page is first entered; once set, later entries keep the selector's current
     * view instead of reloading it.
     */
    private boolean m_bDoDataExchanged;
    protected CWMExporter m_exporter;

    /**
     * The exporter decides the branch taken in onNext and supplies the bridge value published
     * there.
     */
    public TableSelectorPanel(CWMExporter miExporter) {
    	super();
    	setHelpProduct("export");
    	setHelpTopic("exportwiz_tables");
        m_exporter = miExporter;
        initialize();
    }

	public void initialize() {

        String desc = bundle.getString("TableSelectorPanel.Description.txt");

        // The current user's context is taken from the workspace connection manager and passed to
        // the selector panel.
        m_userInterface = Workspace.getWorkspace().
                          getConnectionManager().getUserContext();
        m_objectsSelectorPanel = new ObjectsSelectorPanel(m_userInterface, 3, desc);

		setLayout(new GridBagLayout());
		

        add(m_objectsSelectorPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 5, 0, 0),
                                   0,
                                   0));
    }
	
	public boolean doDataExchange(boolean toControls) throws MdException,
                                                                RemoteException {
        if (!toControls) {
            populateStore();
            // The view is loaded only on the first entry, once the store is populated.
            if (!m_bDoDataExchanged) {
                m_bDoDataExchanged = true;
                moveDataToView();

            }
        }
        else {
            moveDataToStore();
        }
        return true;
    }
	
    /**
     * @see com.ralnoro.workspace.WsWizardTab#populateStore()
     *
     */
    public void populateStore() throws MdException, RemoteException {
        if (isStorePopulated()) {
            return;
        }
        // The selector loads its own store; this page only guards against doing it twice.
        m_objectsSelectorPanel.populateStore();

        setStorePopulated(true);
    }

    
    /**
     * @see com.ralnoro.workspace.WsWizardTab#moveDataToView()
     */
    public void moveDataToView() throws MdException, RemoteException {
        setListeningForChanges(false);
        m_objectsSelectorPanel.moveDataToView();
        setListeningForChanges(true);
    }


      public void moveDataToStore() throws MdException, RemoteException {
        setListeningForChanges(false);
        m_objectsSelectorPanel.moveDataToStore();
        setListeningForChanges(true);
        // The top-level ancestor must be a WAWizardDialog, or the cast throws ClassCastException;
        // the current selection replaces any earlier "ExportObjects" value.
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
        wizard.replaceWizardData("ExportObjects", m_objectsSelectorPanel.getSelectedObjects());

    }

     /**
      * The store is flushed first. Metadata or remote errors are reported, but validation
      * continues with whatever selection the selector holds. An empty selection shows an error and
      * returns false; otherwise the selector's own validation decides.
      */
     public boolean validateData()
     {
        try {
			m_objectsSelectorPanel.moveDataToStore(); // make sure the store isn't out of date
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
        SimpleObject selectedObjs[] =
            m_objectsSelectorPanel.getSelectedObjects();
        if (selectedObjs.length <= 0) {
            MessageUtil.displayMessage(bundle.getString("TableSelectorPanel.NoTables.txt"),
                                       bundle.getString(
                                           "TableSelectorPanel.NoTablesTitle.txt"),
                                       JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else {
            return m_objectsSelectorPanel.validateData();
        }
     }

     /**
      * The condition state is chosen first: "MIOPTIONS" only for an MIExporter whose input type is
      * INPUT_OTHER, and "NEXT" in every other case.
      */
     public void onNext() {

        if (m_exporter instanceof MIExporter) {
            int input_type = ( (MIExporter) m_exporter).getInputType();
            if (input_type == MIExporter.INPUT_OTHER) {
                setConditionState("MIOPTIONS");
            }
            else {
                setConditionState("NEXT");
            }
        }
        else {
            setConditionState("NEXT");
        }
        // The state is already set before this block, so a failure while flushing or publishing is
        // reported but does not change the branch taken.
        try {
			m_objectsSelectorPanel.moveDataToStore(); // make sure the store isn't out of date
		
	        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

	        wizard.replaceWizardData("ExportObjects", m_objectsSelectorPanel.getSelectedObjects());
	        // The exporter's bridge replaces any earlier "BRIDGE" value in the wizard data, next
	        // to the selected objects.
	        String bridge = m_exporter._getBridge();
	        wizard.replaceWizardData("BRIDGE", bridge);

        }
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}

    }

	

}
