package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.visuals.DBMSConnectWizardTab;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * SAS Library Tab within the CWM Import wizard
 * responsible for listing libraries and collecting the library to use
 * validating the need to ask whether to add library to context or data component
 */

public class CWMSASLibraryWizardTab extends DBMSConnectWizardTab {


    private static final long serialVersionUID = 1L;

    protected CMetadata m_repository = null;
    protected MdObjectStore m_objectStore = null;

    private static WAdminResource bundle = WAdminResource.getBundle(CWMSASLibraryWizardTab.class);

    public CWMSASLibraryWizardTab(MdObjectStore store, CMetadata repository) {

        super(bundle.getString("LibrariesTab.Description.txt"));

        m_objectStore = store;
        m_repository = repository;

        // set up the new panel
        m_appPanel = new LibraryConnectPanel("SAS");


        // This call stays after the m_appPanel assignment; moving it earlier would leave
        // m_appPanel unset while it runs.
        _initialize();

        // set the help topic
        setHelpProduct("import");
        setHelpTopic("importwiz_4a");

    }


      /**
     * Do the data exchange required by the Wizard Tab
     *
     * @param bSaveToModel Save from the GUI to Model or from Model to GUI
     *
     * @exception MdException Wraps SAS exceptions
     * @exception java.rmi.RemoteException Remote method exceptions
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, java.rmi.RemoteException {

        // The wizard is found through the component tree. This only works once the tab sits inside
        // a WAWizardDialog; outside one the cast fails or getWizardData is called on null.
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();


         // Are we saving out to the model or into the panel
        if (!bSaveToModel) {

            // we need to know which data server (including maybe share) the libraries come from
            // Get "selected" data server after the previous tab

            String classid = (String)wizard.getWizardData("CLASSID");

            // If it's a shared service
            if (classid != null && classid.equalsIgnoreCase("SHARE")) {

                // Only the SHARE class reads "DataServer", which an earlier tab must have stored
                // as a DeployedComponent.
                DeployedComponent server = (DeployedComponent)wizard.getWizardData("DataServer");

                String serverId = server.getId();

                // It it's a data server then find only the libraries that are packaged on this component
                StringBuffer select =  new StringBuffer("<XMLSELECT search=\"*[DeployedComponents/*[@ID ='").append(serverId).append("']]\" />");

                // Set these into the library search tab
                m_appPanel.setSelectionCriteria(select.toString(),"SHARE");

            }
            else {
                // other wise base the export on just the remote data server name
                m_appPanel.setSelectionCriteria(null, "SAS");
            }
        }

        // This runs in both directions, so a library stored earlier by validateData or onBack is
        // selected again when the tab is revisited.
        String libid = (String)wizard.getWizardData("SASLIBID");
        if (libid != null) {
            m_appPanel.setSASLibraryToSelect(libid);
        }

        // call the base class to display the library selection
        m_appPanel.doDataExchange(bSaveToModel);

        // The method always returns true; failures only surface as a thrown MdException or
        // RemoteException.
        return true;
    }

    /**
     *  Validate the Previously selected library
     */

    public boolean validateData() {

         WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

        // get the selected library
        SASLibrary library = (SASLibrary)wizard.getWizardData("SELECTEDLIBRARY");

        try {

            // With no library selected, a message is shown and false is returned.
            if (library != null) {

                // get the id
                String libraryId = library.getId();
                // The ID is stored before the lookup, so the choice is kept even if the query
                // below throws.
                wizard.replaceWizardData("SASLIBID", libraryId);

                // look to see if there is an application server - if so check if its packaged on the app server
                // if not packaged on the app server continue check if its a shared service and look for it packaged there
                // - based on the data collected at the server selection page

                String AppServerId = (String)wizard.getWizardData("APPID");

                // Check to see if this library has been associated with the target
                List componentList = null;
                StringBuffer sb = new StringBuffer();
                String strReposId = m_repository.getFQID();
                String strType;
                String strOptions;

                // if there is an appserver, look for the library packaged on it
                if (AppServerId != null)
                {

                    strType = "ServerContext";

                    // For context "C1" and library "L1" this gives <XMLSELECT search="*[@ID =
                    // 'C1'][DataPackages/SASLibrary[@Id='L1']]" />. It matches the context only if
                    // it already packages the library.
                    sb = new StringBuffer("<XMLSELECT search=\"*[@ID = '");
                    sb.append(AppServerId);
                    sb.append("'][DataPackages/SASLibrary[@Id='").append(libraryId);
                    sb.append("']]\" />");
                    strOptions = sb.toString();
                }
                // else it has to be packaged on a remote data server (maybe a share) look for it
                else {
                    String classid = (String)wizard.getWizardData("CLASSID");

                    if (classid.equalsIgnoreCase("SHARE")) {

                        DeployedComponent server = (DeployedComponent)wizard.getWizardData("DataServer");

                        String ShrId = server.getId();

                        strType = "ServerComponent";

                        sb = new StringBuffer("<XMLSELECT search=\"*[@ID = '");
                        sb.append(ShrId);
                        sb.append("'][DataPackages/SASLibrary[@Id='").append(libraryId);
                        sb.append("']]\" />");
                        strOptions = sb.toString();

                    }
                    else
                    {
                        // we started in the context panel and didnt find it packaged on that app server -- good-to-go
                        strType = "ServerContext";

                        sb = new StringBuffer("<XMLSELECT search=\"*[@ID = '");
                        sb.append(AppServerId);
                        sb.append("'][DataPackages/SASLibrary[@Id='").append(libraryId);
                        sb.append("']]\" />");
                        strOptions = sb.toString();
                    } // end else not cascaded

                } // end else not run over appserver

                // These are the retrieval flags for the subset query and are passed through
                // unchanged.
                int flags = 24984;



                componentList = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_objectStore, strReposId, strType, flags, strOptions);


                // A non-empty result means the library is already associated, so ADDLIBASSOC is
                // "false". A null or empty result sets "true".
                if (componentList != null) {

                    if (componentList.size() > 0) {
                        wizard.replaceWizardData("ADDLIBASSOC", "false");
                    } else {
                        wizard.replaceWizardData("ADDLIBASSOC", "true");
                    }

                } else {
                    wizard.replaceWizardData("ADDLIBASSOC", "true");
                }



                return true;

            }
            else {
                MessageUtil.displayMessage(bundle.getString("LibrariesTab.MissingLibrary.txt"),
                                           bundle.getString("LibrariesTab.BadLibraryTitle.txt"),
                                           JOptionPane.ERROR_MESSAGE);
                return false;

            }


        }  catch (MdException exc) {
           // Metadata and remote errors are reported here and return false, so ADDLIBASSOC is left
           // as it was.
           MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
           return false;
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
            return false;
       }

    } // end validate data



    public void onNext() {

       // alternate branch for add to context or add to DC component
       setConditionState("NEXT");
    }

    /**
     * onBack records SASLIBID without validating or running the association query, so going
     * forward again reselects the library.
     */
    public void onBack() {
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

        // get the selected library
        SASLibrary library = (SASLibrary)wizard.getWizardData("SELECTEDLIBRARY");
        if (library != null) {
            try {
                // get the id
                String libraryId = library.getId();
                wizard.replaceWizardData("SASLIBID", libraryId);
            }  catch (RemoteException re) {
               Workspace.handleRemoteException(re);
            }
         }

    }



 }
