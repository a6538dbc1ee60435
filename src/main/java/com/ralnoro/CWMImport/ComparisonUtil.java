package com.ralnoro.CWMImport;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsException;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import org.omg.CORBA.StringHolder;

/**
 * Class for accessing the Code comparator
 *
 */


public class ComparisonUtil {

    /**
     * The model is shared through the wizard data key "ComparisonResultsModel". Every
     * ComparisonUtil built for the same wizard works on one model.
     */
    private ComparisonResultsModel m_comparisonModel;

    private MdObjectStore m_objectStore;

    private String m_localFileName;
    private String m_reposId;
    private WAWizardDialog m_wizard;

    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonUtil.class);

    /**
     * Constructor
     *
     * @param wizard Current wizard dialog
     * @param reposId Fully qualified ID of import target repository
     * @param store Target object store
     */
    public ComparisonUtil(WAWizardDialog wizard, String reposId, MdObjectStore store) {

        m_reposId = reposId;
        m_objectStore= store;
        m_wizard=wizard;

        m_comparisonModel = (ComparisonResultsModel)m_wizard.getWizardData("ComparisonResultsModel");
        // The model is created only once and added for the log tab. Later instances reuse it
        // rather than replace it.
        if(m_comparisonModel == null){

           m_comparisonModel = new ComparisonResultsModel(true);
            //Add the ComparisonModel to the wizards data so the LogTab can be built.
           m_wizard.addWizardData("ComparisonResultsModel", m_comparisonModel);

        }
    }

    /**
     * Run the comparator
     *
     * @exception MdException Wrap SAS exceptions
     */
    public void doComparison() throws MdException {

        // cleanStore is set only on a canceled login, SAS log errors, or a type 5
        // ComparisonResultsException. The finally block then disposes the wizard's "OBJECTSTORE".
        boolean cleanStore = false;

          try {

            // read the info needed to run a import
            String bridge = (String)m_wizard.getWizardData("BRIDGE");
            if(bridge != null) {
                m_comparisonModel.setBridgeName(bridge);

                // set the bridge flag if need be

                if(bridge.equalsIgnoreCase("CWM") == false) {
                    // Any bridge name other than CWM, compared ignoring case, marks a bridge
                    // import. CWM leaves the flag at its default.
                    m_comparisonModel.setIsBridge(true);
                }

            }

            //Set the user values
            LinkedHashMap bridgeOptionsMap =  (LinkedHashMap)m_wizard.getWizardData("IMPORTVALUES");
            if(bridgeOptionsMap != null) {
                m_comparisonModel.setBridgeOptions( bridgeOptionsMap);
            }

            // Do the remote file copy
             // This may throw an exception that should be displayed
            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), bundle.getString(
                    "ComparisonUtil.RemoteFile.ProgressIndicator.Message.txt"),
                                                  bundle.getString(
                                                    "ComparisonUtil.RemoteFile.ProgressIndicator.Title.txt"));
            request.setDelayBeforeProgressCancelDialog(500);
            request.setProgressShownOnStatusBar(false);
            // The copy runs before conversion, so for a remote file server "m_CWMFilePath" already
            // names the local copy. A failed copy has shown its message and stops here.
            RemoteFileRunnable remoteFileRunnable = new RemoteFileRunnable();
            request.execute(remoteFileRunnable);
            if (!remoteFileRunnable.wasTransferred()) {
                throw new MdException("Undisplayable");
            }

            MetadataImporterInterface plugin = (MetadataImporterInterface) m_wizard.getWizardData("PLUGIN");
            // Without a "PLUGIN" entry nothing is converted or compared, and only the finally
            // cleanup runs.
            if (plugin != null) {
                // Convert the source to CWM
                request = new OpRequestUI(Workspace.getWorkspace(), bundle.getString(
                                                            "ComparisonUtil.ModelConversion.ProgressIndicator.Message.txt"),
                                                          bundle.getString(
                                                            "ComparisonUtil.ModelConversion.ProgressIndicator.Title.txt"));
                request.setDelayBeforeProgressCancelDialog(500);
                request.setProgressShownOnStatusBar(false);
                ConversionRunnable conversionRunnable = new ConversionRunnable(plugin);
                request.execute(conversionRunnable);
                String writeXML = conversionRunnable.getXML();

                if (writeXML == null || writeXML.length() == 0) {
                    int answer = MessageUtil.displayMessage(bundle.getString(
                            "ComparisonUtil.Comparison.EmptyModel.Message.txt"),
                        bundle.getString("ComparisonUtil.Comparison.EmptyModel.Title.txt"),
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.YES_NO_OPTION);

                   // A response of 1 aborts with MdException. Any other response continues with
                   // the null or empty XML.
                   if (answer == JOptionPane.NO_OPTION) {
                       // MdException is not caught below, so the finally block still disposes the
                       // model before it propagates.
                       throw new MdException("Undisplayable");
                   }

                }

                m_comparisonModel.setSourceOMIXMLString(writeXML);

                // Move the data to the selected object store
                m_comparisonModel.moveDataToStore(m_objectStore, m_reposId);

                // Do the comparison
                request = new OpRequestUI(Workspace.getWorkspace(),
                                          bundle.getString(
                                             "ComparisonUtil.Comparison.ProgressIndicator.Message.txt"),
                                          bundle.getString(
                                             "ComparisonUtil.Comparison.ProgressIndicator.Title.txt"));

                // This progress dialog will start immediately
                request.setDelayBeforeProgressCancelDialog(0);
                request.setProgressShownOnStatusBar(false);
                ComparisonRunnable comparisonRunnable = new ComparisonRunnable(m_wizard);
                request.execute(comparisonRunnable);
                // Order matters. A canceled login wins over log errors, and the plain log dialog
                // shows only when neither applies.
                if (comparisonRunnable.loginCanceled()) {
                    cleanStore = true; //We need to cleanup the store from the store tree before we close
                } else if (comparisonRunnable.showSASLogWithErrors()) {
                    m_comparisonModel.showSASLogDialog(comparisonRunnable.getErrorMessage(), 0);
                    cleanStore = true; //We need to cleanup the store from the store tree before we close
                } else if (comparisonRunnable.wasSuccessful()) {
                    m_comparisonModel.showSASLogDialog();
                }
            }


          } catch (ComparisonResultsException e) {
              MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
              // Type 4 aborts through MdException after the message, and type 5 requests store
              // cleanup. Other types only show the message.
              if (e.getExceptionType() == 4) {
                  throw new MdException("Undisplayable");
              }
              else if(e.getExceptionType() == 5){
                  cleanStore = true;
              }

          }
         catch (RemoteException re) {
            // The remote error is handled here and not rethrown; the store is not cleaned.
            Workspace.handleRemoteException(re);
         }
         finally {

            // This runs on every exit, including the thrown MdException.
            m_comparisonModel.dispose();

            // Since we arent launching the comparison wizard want to make sure the tree gets shown
            WAdminTreeObject  cmpMainTabs = (WAdminTreeObject) Workspace.getWorkspace().getTreeObject();
            cmpMainTabs.setVisible("ComparisonResultsTree", true);

            // cleanup the shell AIS store
            MdObjectStore store = (MdObjectStore)m_wizard.getWizardData("OBJECTSTORE");
            if ((store != null) && cleanStore)  {
                 try {
                   store.dispose();
                   Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
                   store=null;
                 }
                 catch (RemoteException re) {
                     Workspace.handleRemoteException(re);
                 }

             }
         }
     } // end doComparison



    /**
     * Transfer of remote file to client
     *
     * @return false if the transfer failed, true otherwise
     */
    public boolean transferRemoteFile()   {

        String fileName = (String)m_wizard.getWizardData("m_CWMFilePath");
        String fileServerFQID = (String)m_wizard.getWizardData("FileServerFQID");
        // A null or Local file server skips the copy and returns true, leaving "m_CWMFilePath"
        // unchanged.
        if (fileServerFQID!=null && !fileServerFQID.equalsIgnoreCase(WsAppServerPanel.Local)){

            // The extension is kept for the temp file: "model.xml" gives ".xml". A leading dot
            // (".xml") or a trailing dot ("model.") gives no suffix.
            int suffixPosition = fileName.lastIndexOf('.');
            String suffix = "";
            if (suffixPosition > 0 && suffixPosition < (fileName.length() - 1)){
                suffix = fileName.substring(suffixPosition);
            }

            WsAppServer appServer = null;

            try {

                //Create temp file
                File localFile = File.createTempFile("MIm", suffix); // this will create a unique name in temp directory
                // The path is kept for deleteLocalFile; deleteOnExit is a backup if that is never
                // called.
                m_localFileName = localFile.getAbsolutePath();
                localFile.deleteOnExit();

                appServer = WsAppServer.createAppServer(fileServerFQID);
                if(appServer == null){

                   // This returns false with no message; the temp file stays until deleteLocalFile
                   // or JVM exit.
                   return false;
                }

                if(!appServer.isOpen()){
                    appServer.open();
                }

                String encoding = "";

                String options;
                if(!encoding.equals("")){
                    options = "encoding=" + encoding;
                }
                else{
                    options = "";
                }

                IWorkspace workspace = appServer.getWorkspace();
                IFileService fileService = workspace.FileService();
                // The remote path is assigned to fileref "TempRef" on the app server for reading.
                IFileref fileRef = fileService.AssignFileref("TempRef", "DISK", fileName, options, new StringHolder());
                IBinaryStream binaryStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
                OctetSeqHolder binaryData = new OctetSeqHolder();
                DataOutputStream out = new DataOutputStream(new FileOutputStream(localFile));
                try {

                    // Reads return at most 1024 bytes, and the loop ends on an empty read. A
                    // 2500-byte file arrives as 1024, 1024, 452, then 0.
                    int length = 1024;
                    binaryStream.Read(length, binaryData);
                    while(binaryData.value.length > 0){


                                out.write(binaryData.value);
                                binaryStream.Read(length, binaryData);

                    }
                } finally {
                    // This runs even if a read fails partway; the wizard data is switched to the
                    // local copy only once the whole file is read.
                    out.flush();
                    out.close();

                    try {
                        // A failure to close the stream is ignored, so the app server close still
                        // runs.
                        binaryStream.Close();
                    } catch(GenericError ignore) {}//close exception we don't care the stream should already be closed.

                    appServer.close();
                }
                m_wizard.replaceWizardData("ImportFile",fileName);
                m_wizard.replaceWizardData("m_CWMFilePath", localFile.getAbsolutePath());

            } catch (IOException ie) {
                MessageUtil.displayMessage( ie.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);

                return false;
            }
            catch (GenericError ge) {
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );

                return false;
            }
            catch (WsAppServerFailException wssfe){
                MessageUtil.displayMessage(wssfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);

                 return false;
            }
            finally {
                if (appServer != null) {
                    // The server is disposed on every path once it was created, including the
                    // error returns.
                    appServer.dispose();
                }
            }



        }

        return true;
    }

    public void deleteLocalFile(){

        try{
            // This is a no-op when no remote copy was made.
            if( m_localFileName == null || m_localFileName.length() == 0) return;

            File localFile = new File(m_localFileName);
            if(localFile.exists()){
                localFile.delete();
            }
        }
        catch(Exception e){
            //We don't care nothing to do with it.
        }
    }
    /**
     * Dispose of the object store held by the wizard
     */
    public void saveSettingsAndCleanUp() {

        // cleanup the shell AIS store
         MdObjectStore store = (MdObjectStore)m_wizard.getWizardData("OBJECTSTORE");
         // Unlike doComparison, this disposes the store whenever one is present.
         if (store != null)  {
            try {
              store.dispose();
              store=null;
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }

        }

    }

    protected class RemoteFileRunnable implements Runnable{

        private boolean m_transferred;

        public boolean wasTransferred(){
            return m_transferred;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {

            m_transferred = transferRemoteFile();



        }


    }

    protected class ConversionRunnable implements Runnable{

        private String m_xml;
        private MetadataImporterInterface m_plugin;

        public ConversionRunnable(MetadataImporterInterface plugin){
            m_plugin = plugin;
        }

        public String getXML(){
            return m_xml;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // The result is read back through getXML and stays null if run has not set it.
            m_xml = m_plugin.getWriteXML();
        }


    }

    protected class ComparisonRunnable implements Runnable{

         private WAWizardDialog m_wizard;
         private  boolean m_showSASLog;
         private  boolean m_wasSuccessful;
         private  boolean m_loginCanceled;
         private String m_errorMessage;

        public ComparisonRunnable(WAWizardDialog wizard){
           m_wizard = wizard;
           m_showSASLog = false;
           // Success starts true and only some exceptions clear it. WsAppServerCodeException
           // leaves it true; its log flag is checked first.
           m_wasSuccessful = true;
           m_loginCanceled = false;
         }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {

            try {
                //Run comparison and build the tree.
                m_comparisonModel.runComparison();
                // Open the comparisonTree

                Tree comparisonTree = m_comparisonModel.getTree();

                // Since we arent launching the comparison wizard we need to insert the tree token into
                // the main wizard here
                 m_wizard.setMasterObject(comparisonTree);

              } catch (ComparisonResultsException e) {
                  MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                   m_wasSuccessful = false;
                   // Types 4 and 5 both count as a canceled login, so doComparison cleans up the
                   // store.
                   if(e.getExceptionType() == 5 || e.getExceptionType() == 4){
                       m_loginCanceled  = true;
                   }

             }
             catch (WsAppServerCodeException ce) {

               // The log flag is checked before wasSuccessful in doComparison, so the log dialog
               // shows with this message.
               m_showSASLog = true;
               m_errorMessage = ce.getLocalizedMessage();

            }
             catch (MdException me) {
                 MessageUtil.displayMetadataExceptionMessage(me, "Writing");
                 m_wasSuccessful = false;
            }

             catch (RemoteException re) {
               Workspace.handleRemoteException(re);
               m_wasSuccessful = false;
            }

        }

        /**
         *
         * @return boolean
         */
        public  boolean showSASLogWithErrors(){
             return m_showSASLog;
       }
        /**
         *
         * @return boolean
         */
        public  boolean wasSuccessful(){
             return m_wasSuccessful;
       }
        /**
         *
         * @return boolean
         */
        public  boolean loginCanceled(){
             return m_loginCanceled;
         }
        /**
         *
         * @return String
         */
        public String getErrorMessage(){
           return m_errorMessage;
         }

    }

}
