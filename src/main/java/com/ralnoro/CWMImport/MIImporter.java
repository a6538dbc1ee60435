package com.ralnoro.CWMImport;

import MITI.MIRException;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.visuals.MetaImporterWizardFinishTab;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MIImporter extends CWMImporter implements MultipleNodeInterface {
	private static WAdminResource bundle = WAdminResource.getBundle(MIImporter.class);

	/*
	 * m_bridgesList contains the list of supported bridges. Each bridge is
	 * represented by a dom Element. 
	 */
	protected Vector m_bridgesList;
	/*
	 * m_currentBridge is the dom Element of the 
	 * bridge that has been selected. 
	 */
	protected Element m_currentBridge;
	/*
	 * Array list for the ToolTips. This is built and
	 * cached. 
	 */
	protected ArrayList m_toolTips;
	/*
	 * Array list for the descriptions of the bridges.
	 */
	protected ArrayList m_desc;
	/*
	 * Array list for the icons.  These are the images
	 * that are displayed on the nodes.
	 */
	protected ArrayList m_icons;
	/*
	 * Array list of all the names of the bridges that are
	 * supported.
	 */
	protected ArrayList m_names;
	/*
	 * String representations of the constants used in determining the 
	 * infromation we want in several XML files. 
	 */
	private static String displayName = "bridgeDisplayName";
	private static String identifier = "bridgeIdentifier";

	/**
	 * static int that represents that this class is importing
	 */
	private static int IMPORT = 1;
	/**
	 * static int that represents the the input type FILE
	 */
	
	public static int INPUT_FILE = 1;
	/**
	 * static int that represents the the input type DIRECTORY
	 */
	public static int INPUT_DIR = 2;
	/**
	 * static int that represents the the input type OTHER
	 */
	public static int INPUT_OTHER = 3;
	/**
	 * static int that represents the the input types above
	 */
	protected static int m_inputType = 0;
	/*
	 * The log object to log the import bridge activities.
	 */
	
	private Log logger = null;

	public MIImporter() {
		logger = Log.getInstance(MIImporter.class);
		m_bridgesList = MIUtil.getBridgeList("IMPORT");
	}

	/*
	 * Returns the identifier of the bridge that was selected 
	 * by the user.
	 */
	protected String _getBridge() {
		/* 
		 * nodeIndex is the index of the node that was selected.
		 */
		Integer nodeIndex = (Integer)m_wizardDialog.getWizardData("NODEINDEX");
		int index = nodeIndex.intValue();
		boolean found = false;
		/*
		 * masterNameList is the list of all the plugins(importers)
		 */
		ArrayList masterNameList = (ArrayList)m_wizardDialog.getWizardData("PLUGIN_NAMELIST");
		// The index points into the full plugin name list, not into m_bridgesList, so the two
		// lists need not line up by position. The bridge is found by name below.
		String selectedName = (String)masterNameList.get(index);
		for(int i = 0; i < m_bridgesList.size(); i++) {
			Element mbridge = (Element)m_bridgesList.get(i);
			String bridgeName =  mbridge.getAttribute(displayName);
			// Node names are built in getNames with '.' replaced by ':', so the same replacement
			// is needed here or no bridge would ever match.
			bridgeName = bridgeName.replace('.' ,':');
			/*
			 * compare the name of the node selected in the gui unit the name
			 * of x bridge from the bridge list.
			 */
			if (bridgeName.equals(selectedName)) {
				m_currentBridge = mbridge;
				/*
				 * Break from the loop. We have found the
				 * bridge that the user selected.
				 */
				i = m_bridgesList.size();
				found = true;
			}
		}
		if (!found) {
			// When no display name matches the selected node, the last bridge in the list becomes
			// current. With an empty bridge list this index is -1 and the get throws.
			m_currentBridge = (Element)m_bridgesList.get(m_bridgesList.size() - 1);
		}
		// The identifier is read from the parent element of the bridge, not from the bridge
		// element itself. getInformation reads it the same way, so both depend on bridges being
		// nested under an element that carries bridgeIdentifier.
		return ((Element)m_currentBridge.getParentNode()).getAttribute(identifier);
	}

	/*
	 * Returns the display name of the bridge that was 
	 * selected.
	 */
	protected String _getBridgeDisplayName() {
		return m_currentBridge.getAttribute(displayName);
	}

	/**
	 * Returns true when the bridge options need no input beyond a path: when they cannot be read,
	 * are null, or are a single file/directory parameter, or a file and directory pair. In the
	 * last two cases IMPORTVALUES is preset with the path. Any other set of options returns false.
	 */
	public boolean isBridgeOptionsEmpty( String bridge) {
		NodeList bridgeOptions;
		try{
			bridgeOptions = MIUtil.getBridgeOptions(bridge, "IMPORT");
		}
		catch(Exception e) {
			// A failure to read the options counts as empty and is not reported.
			return true;
		}
		if(bridgeOptions != null) {
			// A single option counts as empty only if its id is "file" or "directory", ignoring
			// case. Any other single option falls through to false.
			if(bridgeOptions.getLength() == 1) {
				for (int j = 0; j < bridgeOptions.getLength(); j++) {
					Element option = (Element) bridgeOptions.item(j);
					String optionId = option.getAttribute("bridgeParameterIdentifier");
					if (optionId.equalsIgnoreCase("file") || optionId.equalsIgnoreCase("directory")) {
						LinkedHashMap importValues = new LinkedHashMap();
						if(IMPORT == MIOptionsWizardTab.IMPORT) {
							importValues.put(optionId, (String)m_wizardDialog.getWizardData("ImportFile"));
						}
						
						else{
							importValues.put(optionId, (String)m_wizardDialog.getWizardData("m_CWMFilePath"));
						}
						m_wizardDialog.addWizardData("IMPORTVALUES", importValues);
						return true;
					}
				}
			}
			else if(bridgeOptions.getLength() == 2) {
				Element option = (Element) bridgeOptions.item(0);
				String optionId = option.getAttribute("bridgeParameterIdentifier");
				if (optionId.equalsIgnoreCase("file") || optionId.equalsIgnoreCase("directory")) {
					option = (Element) bridgeOptions.item(1);
					optionId = option.getAttribute("bridgeParameterIdentifier");
					if (optionId.equalsIgnoreCase("file") || optionId.equalsIgnoreCase("directory")) {
						String path = "";
						if(IMPORT == MIOptionsWizardTab.IMPORT) {
							path = (String)m_wizardDialog.getWizardData("ImportFile");
						}
						else{
							path = (String)m_wizardDialog.getWizardData("m_CWMFilePath");
						}
						File file = new File(path);
						// A missing path or a regular file maps to "file", and only an existing
						// directory maps to "directory". For example, options {file, directory}
						// and an existing folder give IMPORTVALUES {directory=path}. With two
						// "file" options and a folder, nothing matches and false is returned.
						String pathType = "file";
						if(file.exists() && file.isDirectory()) {
							pathType = "directory";
						}
						for (int j = 0; j < bridgeOptions.getLength(); j++) {
							option = (Element) bridgeOptions.item(j);
							optionId = option.getAttribute("bridgeParameterIdentifier");
							if(optionId.equalsIgnoreCase(pathType)) {
								LinkedHashMap importValues = new LinkedHashMap();
								importValues.put(optionId, path);
								m_wizardDialog.addWizardData("IMPORTVALUES", importValues);
								return true;
							}
						}
					}	
				}
			}
			return false;
		}
		// Null options count as empty, and IMPORTVALUES is left untouched.
		return true;
	}

	/*
	 * Sets up the wizard tabs and the transitions between them.
	 */

	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel) {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;
		// The import destroys its log, so each run takes the log anew.
		logger = Log.getInstance(MIImporter.class);
	
		
		
		/* All of the information we need is stored on the
		 * wizardDialog. This includes the objectStore
		 * and the repository. 
		 */
		m_objectStore = (MdObjectStore)m_wizardDialog.getWizardData("OBJECTSTORE");
		m_repository = (CMetadata)m_wizardDialog.getWizardData("REPOSITORY");
		String[][] transitionList;
		Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");		
		// In change analysis none of the MI tabs below are added. Both change-analysis transition
		// sets are removed before the MI set is added again at the end of this method.
		if ((changeAnalysis != null) && changeAnalysis.booleanValue()) {
			addChangeAnalysisPanels();
			m_wizardModel.removeTransitions(super.ChangeAnalysisCWMTransitions);
			m_wizardModel.removeTransitions(super.ChangeAnalysisMITransitions);
			transitionList = getChangeAnalysisTransitions();
		}
		else {
			ImageIcon image = bundle.getImageIcon("ChooseFileTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"), "MIChoose", new FileSelectionPanel(this, m_wizardDialog, m_objectStore, null), "gen_source_location.gif", image, false);
			// setting the mode to IMPORT
			image = bundle.getImageIcon("MIOptionsWizardTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"), "MIOptions", new MIOptionsWizardTab(MIOptionsWizardTab.IMPORT), "gen_properties.gif", image , false);
			image = bundle.getImageIcon("LibrariesTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"), "MILibraries",
			                      new SelectLibraryTab(m_objectStore, wizardDialog, null), "wa_source_connectInfo.gif", image, false);
			image = bundle.getImageIcon("CommonFinishTab.image");
			// Only the finish tab is added with the last flag set to true.
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"), "MIFinish", new MetaImporterWizardFinishTab(this), "gen_summary.gif", image, true);
			
			/* 
			 * Add the tansitions that need to take place between the different pages
			 */
			transitionList = new String[][] {
 				{ "MIChoose"	, "NEXT"	, "MILibraries" 	},
			  	{ "MIChoose"	, "MIOPTIONS"	, "MIOptions"		},
			    { "MIOptions"	, "NEXT"	, "MILibraries" 	}, 
			    { "MILibraries"	, "NEXT"	, "MIFinish"    }, 	     
			};
		}
		m_wizardModel = wizardModel;
		wizardModel.addTransitions(transitionList);
		return true;
	}

    public String getInitialTabName() {
        if (m_wizardDialog != null) {
            Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
            if ((changeAnalysis != null) && changeAnalysis.booleanValue())
                return "SelectFile";
        }
        
        return "MIChoose";
    }
	
	/* Return a string describing the end of the Wizard
	 */
	public String[] getLastTabNames() {
		String[] value = { "MIFinish" };
		return value;
	}

	/**
	 * Returns "MIRImport" on success and null on a remote error or a failed conversion. In change
	 * analysis with comparison mode, the XML of a new analysis store is returned instead, whatever
	 * convertToMIR gave.
	 */
	public String getWriteXML() {
        String result = "MIRImport";
		try {
			if (m_wizardDialog != null) {
				Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
				if ((changeAnalysis != null) && changeAnalysis.booleanValue()) {
					Boolean comparisonMode = (Boolean)m_wizardDialog.getWizardData("ComparisonMode");
					// if not informational mode, create new analysis metadata area
					if ((comparisonMode != null) && comparisonMode.booleanValue()) {
						MdObjectStore store = Workspace.getMdFactory().createObjectStore();
						// This has to be registered before convertToMIR runs, because convertToSAS
						// reads "AnalysisStore" when ComparisonMode is set.
						m_wizardDialog.addWizardData("AnalysisStore", store);
                        result = convertToMIR();
						return store.createXMLforStore();
					}
				}
			}
		    result = convertToMIR();
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return null;
		}
        if (result == null)
            return null;
		return "MIRImport";
    }


	/*
	 * Runs the MetaIntegration import bridge to produce an MIR file and
	 * then calls the metadata parsers on it.
	 */
    public String convertToMIR() {
        String importTool = (String) m_wizardDialog.getWizardData("BRIDGE");
        LinkedHashMap<String, String> importOptions = (LinkedHashMap) m_wizardDialog.getWizardData("IMPORTVALUES");
        // A "File" option is overwritten with m_CWMFilePath, so the path chosen in the wizard
        // replaces any preset value. The key match is case-sensitive, so a lowercase "file" key
        // from isBridgeOptionsEmpty is left as it is.
        if (importOptions.containsKey("File")) {
            String importFile = (String) m_wizardDialog.getWizardData("m_CWMFilePath");
            importOptions.put("File", importFile);
        }
		// The bridge writes its MIR output to this default file, and convertToSAS then parses the
		// same file.
		File fileObj = MIUtil.getDefaultExportFile();
		String exportFile = "";
			LinkedHashMap<String, String> exportOptions = new LinkedHashMap();
			try	{
				exportFile = fileObj.getAbsolutePath();
				exportOptions.put("File", exportFile);
				exportOptions.put("Verboseness Level", "Low");
			}
			catch (Exception e) {
				String message = e.getMessage();
				if (message != null) {
					message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
					MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}       

			try	{
				// If the bridge fails, null is returned and convertToSAS never runs. A message is
				// shown only when the exception carries text.
				MIUtil.convert(importTool, importOptions, exportFile, "MetaIntegrationXmlExport.MetaIntegrationDataModelXml", exportOptions, logger, true);
			}
			catch (Exception e) {
				String message = e.getMessage();
				if (message != null) {
					message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
					MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}
		try {
		    CMetadata treeObject = (CMetadata)m_wizardDialog.getWizardData("GROUP");
            String reposid = null;
		    if (treeObject != null) {
				reposid = treeObject.getRepositoryID();
			}
			else {
				throw new BridgeException(bundle.getString("MIImporter.MissingFolder.error.txt"));
			}
			// convertToSAS reports its own errors and returns nothing, so a parse failure does not
			// change the value returned here.
			convertToSAS(reposid, treeObject, exportFile);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			return null;
		} catch (BridgeException e) {
			MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The library association runs only when ADDLIBASSOC is set, and its failure turns the
		// whole result into null.
		String addlibassoc = (String)m_wizardDialog.getWizardData("ADDLIBASSOC");
		if (addlibassoc != null) {
			boolean validAssoc = AddServertoLibraryAssoc(addlibassoc);
			if (! validAssoc)
				return null;
		}
        return "MIRImport";
	}

	/*
	 * After calling metaIntegration import, we have an MIR file. We then
	 * will call the metadata parser to prase the MIR to add objects
	 * into the objectstore
	 */
	public void convertToSAS(String reposid, CMetadata tree, String  cwmfilePath) {
		String engine = (String) m_wizardDialog.getWizardData("Engine");
		String importType = "DBMS";
		SASLibrary library = (SASLibrary) m_wizardDialog.getWizardData("SELECTEDLIBRARY");
		RelationalSchema schema = (RelationalSchema) m_wizardDialog.getWizardData("Schema");
		String g_specchar = (String) m_wizardDialog.getWizardData("SpecChar");
		String g_case = (String) m_wizardDialog.getWizardData("Case");

		try {
			// Any engine name starting with DB2 is reduced to plain "DB2" before it is passed on.
			if(engine.startsWith("DB2"))
				engine = "DB2";
			// A BASE engine or a missing schema selects the SAS import. A REMOTE engine overrides
			// this with SHARE just below.
			if(engine.equals("BASE") || (schema == null)) {
				importType = "SAS";
			}
			if(engine.equals("REMOTE")){
				importType = "SHARE";
				// For a REMOTE library the schema comes from the first package using it. That
				// package is used directly if it is a SAS library not flagged as DBMS. Otherwise
				// the first DatabaseSchema using that package is taken. If neither yields a schema
				// and none was selected before, BridgeException is raised.
				com.ralnoro.metadata.remote.AssociationList packages = library.getUsingPackages();
				if(packages.size() > 0){
					com.ralnoro.metadata.remote.DeployedDataPackage dpackage = (com.ralnoro.metadata.remote.DeployedDataPackage)packages.get(0);
					if (dpackage.getCMetadataType().equals("SASLibrary")){
						if(((SASLibrary)dpackage).getIsDBMSLibname() != 1)
							schema = (SASLibrary)dpackage;
						else{
							AssociationList schemalist = dpackage.getUsingPackages();
							if(schemalist.size() > 0){
								DeployedDataPackage schemaPackage = (DeployedDataPackage)schemalist.get(0);
								if(schemaPackage.getCMetadataType().equals("DatabaseSchema"))
								schema = (RelationalSchema)schemaPackage;
							}
						}
					}
				}
				if  (schema == null) {
					throw new BridgeException(bundle.getString("MIImporter.ShareLibrary.error.txt"));
				}
			}
			boolean ca = false;
			MdObjectStore store = null;
			if (m_wizardDialog != null) {
				Boolean comparisonMode = (Boolean)m_wizardDialog.getWizardData("ComparisonMode");
				if ((comparisonMode != null) && comparisonMode.booleanValue()) {
					store = (MdObjectStore)m_wizardDialog.getWizardData("AnalysisStore");
					ca = true;
				}
			}
			// Outside comparison mode, or when no AnalysisStore was registered, objects go into
			// the main object store.
			if (store == null) 
			    store = m_objectStore;
			MIRRelationalImport relationalImport = new MIRRelationalImport(MIUtil.get_homeDirectory());
			String importTool = (String) m_wizardDialog.getWizardData("BRIDGE");
			if(MIUtil.isBIDesign(importTool,"IMPORT"))
				relationalImport.set_BIDesign(true);
			if(importType.equals("DBMS")) {
				relationalImport.importDBMS(cwmfilePath, store, engine, reposid, tree, g_specchar, g_case, schema, logger, ca);
			} 
			if(importType.equals("SAS")) {
				relationalImport.importSas(cwmfilePath, store, reposid, tree, g_specchar, g_case, library, logger, ca);
			} 
			if(importType.equals("SHARE")) {
				relationalImport.importShare(cwmfilePath, store, reposid, tree, g_specchar, g_case, schema, logger, ca);
			}
			// The master object is the first of the main store's new objects, when there is one.
			List newObjs = m_objectStore.getNewObjects();
			if(newObjs.size() > 0){
				CMetadata masterObj = (CMetadata) newObjs.get(0);
				m_wizardDialog.setMasterObject(masterObj);
			}
		} 
		catch (BridgeException be) {
			MessageUtil.displayMessage(be.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		catch (MIRException me) {
			MessageUtil.displayMessage(me.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
			MessageUtil.displayMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// This always runs, whatever the outcome. It copies the log into SASImportLog and then
			// destroys the logger.
			try {
				String logLines[] = LoggingUtil.readFile(logger.getLogFileName());

                m_wizardDialog.addWizardData("SASImportLog", logLines);
				logger.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}         

	/* Get the information describing the final settings for the Importer. This will be something like:
	 *
	 * Import Metadata
	 *
	 * Source File: /tmp/foo.txt (if available)
	 * File Server: none
	 * Bridge Options: specchar=charx
	 * Parent Folder: FolderA (from repositoryPanel)
	 */
	public String getFinishString() {
		String location = (String) m_wizardDialog.getWizardData("Location");
		String bridgeOptionString = getOptionsFinishString();
		String fileServerName = (String) m_wizardDialog.getWizardData("FileServerName");
		if (fileServerName == null) {
			fileServerName = bundle.getString("CWMImporter.ChangeAnalysis.FileServer.None.FinishString.txt");
        }
		LinkedHashMap importOptions = (LinkedHashMap) m_wizardDialog.getWizardData("IMPORTVALUES");
		String filePath = null;
		// The file path appears in the summary only when IMPORTVALUES has a "File" key, which also
		// selects the six-argument format over the five-argument one.
		if (importOptions.containsKey("File")) {
			filePath = (String) m_wizardDialog.getWizardData("m_CWMFilePath");
        }
		SASLibrary  library = (SASLibrary) m_wizardDialog.getWizardData("SELECTEDLIBRARY");
		String libname = "";
		if (library != null) {
			try {
				libname = library.getName();
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
				return null;
			}
		}

		String finishInfo = "";
		if (filePath != null) {
			String[] args = { m_currentBridge.getAttribute(displayName), filePath, fileServerName, bridgeOptionString, libname, location };
			finishInfo = bundle.formatString("MIImporter.FinishString.File.fmt.txt", (Object[]) args);
		} else
			finishInfo = bundle.formatString("MIImporter.FinishString.fmt.txt", m_currentBridge.getAttribute(displayName), fileServerName, bridgeOptionString, libname, location);
		// In change analysis the summary built above is replaced entirely.
		Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
		if ((changeAnalysis != null) && changeAnalysis.booleanValue()) 
		    finishInfo = getChangeAnalysisFinishString();
		
		return finishInfo;
	}

	/*
	 * This method will return an array list of the names of the 
	 * bridges that are supported. The form of the name is 
	 * 'library:bridgeName'.  MetaIntegration uses the '.' as a 
	 * seperator. If we left it that, the entire gui node names 
	 * would be displayed on seperate lines. Therefore we replace the '.'
	 * with ':'.
	 */
	public ArrayList getNames() {
		// m_names is rebuilt on each call. buildToolTips sorts it in place and needs it built
		// first. After sorting, tooltips follow alphabetical order while descriptions and icons
		// follow the bridge list order.
		m_names = new ArrayList();
		for(int i = 0; i < m_bridgesList.size(); i++) {
			Element bridge = (Element)m_bridgesList.get(i);
			String fixedName =  bridge.getAttribute(displayName);
			fixedName = fixedName.replace('.' ,':');
			m_names.add(fixedName);
		}
		return m_names;
	}
	
	/*
	 * m_desc refers to the descriptions of the bridges. It is built by
	 * buildDescriptions the first time it is needed.
	 */
	public ArrayList getDescriptions() {
		ArrayList desc;
		if (m_desc == null)
		    desc = buildDescriptions();
		else
		    desc = m_desc;
		return desc;
	}
	
    /*
	 * Sets the descriptions of the bridges of m_desc
	 */
	public ArrayList buildDescriptions() {
		m_desc = new ArrayList();
		for(int i = 0; i < m_bridgesList.size(); i++) {
			Element bridge = (Element)m_bridgesList.get(i);
			m_desc.add(bridge.getAttribute(displayName));
		}
		return m_desc;
	}
	/*
	 * Returns the tooltips, building them the first time they are needed.
	 */
	public ArrayList getToolTips(){
		ArrayList toolTips;
		if(m_toolTips == null) {
			toolTips = buildToolTips();
		}else{
			toolTips = m_toolTips;
		}
		return toolTips;
	}
	/*
	 * Method getInformation retrieves the description
	 * of the bridges from metaintegration. If no description is
	 * available, the generic tooltip text is returned.
	 */
	public String getInformation(String pluginName) {
		String libName = null;
		String info = null;
		for(int i = 0; i < m_bridgesList.size(); i++) {
			Element mbridge = (Element)m_bridgesList.get(i);
			String bridgeName =  mbridge.getAttribute(displayName);
			bridgeName = bridgeName.replace('.' ,':');
			// There is no break here, so the last matching bridge decides. With no match, the
			// generic tooltip is returned, and if reading the bridge info fails, null is returned.
			if(bridgeName.equals(pluginName))
				libName = ((Element)mbridge.getParentNode()).getAttribute(identifier);
		}
		if (libName != null) {
			Element importBridgeInfo = null;
			try	{
				importBridgeInfo = MIUtil.getBridgeInfo(libName, "IMPORT");
			}
			catch (Exception e) {
				String message = e.getMessage();
				if (message != null) {
					message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
					MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}
			if (importBridgeInfo != null) 
				info = importBridgeInfo.getAttribute("description");
			else
				info = bundle.formatString("CommonImporter.toolTip.fmt.txt", pluginName);
		}
		else
			info = bundle.formatString("CommonImporter.toolTip.fmt.txt", pluginName);
		return info;
	}
	/*
	 * Loops through the bridges and returns and arraylist of the 
	 * ToolTips. The tooltips is the text that appears as a tooltip
	 * when the cursor is hovering over a node.
	 */
	public ArrayList buildToolTips() {
		// sort names before tool tips are built
                Collections.sort(m_names,Collator.getInstance());
		m_toolTips = new ArrayList();
		for(int i = 0; i < m_names.size(); i++) {
			String tooltip = bundle.formatString("CommonImporter.toolTip.fmt.txt", m_names.get(i));
			m_toolTips.add(tooltip);
		}
		return m_toolTips;
	}
	/*
	 * Returns the icons to show on the nodes.
	 */
	public ArrayList getIcons() {
		ArrayList icons;
		if (m_icons == null) {
			icons = buildIcons();
		}
		else {
			icons = m_icons;
		}
		return icons;
	}
	public ArrayList buildIcons() {
		m_icons = new ArrayList();
		for(int i = 0; i < m_bridgesList.size(); i++) {
			// Every node gets the same icon, added once per bridge so the list length matches the
			// bridge list.
			m_icons.add(getIcon());
		}
		return m_icons;
	}
	/*
	 * Returns an arraylist of the file extension supported by the input
	 * component of the bridge.
	 */
	public ArrayList getFileExtensions() {
		ArrayList extensions = new ArrayList();
		String importBridge = (String) m_wizardDialog.getWizardData("BRIDGE");
		try {
			extensions = MIUtil.getBridgeExtensions(importBridge,"IMPORT");
		} 
		catch (Exception e) {
			String message = e.getMessage();
			if (message != null) {
				message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
				MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		return extensions;
	}
	/*
	 * Returns if the current input of the bridge is a directory.
	 */
	public boolean IsDirectory() {
		// True if any option has type DIRECTORY, mandatory or not. False on null options or on an
		// error.
		String importBridge = (String) m_wizardDialog.getWizardData("BRIDGE");
		NodeList bridgeOptions = null;
		try	{
			bridgeOptions = MIUtil.getBridgeOptions(importBridge, "IMPORT");
			if(bridgeOptions != null) {
				for (int i = 0; i < bridgeOptions.getLength(); i++) {
					Element option = (Element) bridgeOptions.item(i);  
					if (option.getAttribute("type").equals("DIRECTORY"))
				   		return true;
				}
			}
			else
				return false;
		}
		catch (Exception e) {
			String message = e.getMessage();
			if (message != null) {
				message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
				MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return false;
	}
	
	/*
	 * Returns the type of inputcurrent bridge supports
	 */
	
	public int getInputType(){
		setInputType();
		return(m_inputType);
	}
	
	/**
	 * The first mandatory FILE or DIRECTORY option decides the type. A non-matching option sets
	 * INPUT_OTHER, but a later mandatory one still overrides it. For example, [optional FILE,
	 * mandatory DIRECTORY] gives INPUT_DIR. With null or empty options, or on an error,
	 * m_inputType keeps its previous value. That value is static and so shared by all instances.
	 */
	private void setInputType(){
		String importBridge = (String) m_wizardDialog.getWizardData("BRIDGE");
		NodeList bridgeOptions = null;
		try	{
			bridgeOptions = MIUtil.getBridgeOptions(importBridge, "IMPORT");
			if(bridgeOptions != null) {
				for (int i = 0; i < bridgeOptions.getLength(); i++) {
					Element option = (Element) bridgeOptions.item(i);  
					if (option.getAttribute("type").equals("FILE") && (option.getAttribute("mandatory").equals("true"))) {
						m_inputType = INPUT_FILE;
						return;
					}
					else if (option.getAttribute("type").equals("DIRECTORY") && (option.getAttribute("mandatory").equals("true"))) {
						m_inputType = INPUT_DIR;
						return;
					}
					m_inputType = INPUT_OTHER;
				}
			}
		}
		catch (Exception e) {
			String message = e.getMessage();
			if (message != null) {
				message = message + "  \n" + bundle.getString("ImportFinishTab.parse.error.txt");
				MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
		return;
	}


   /**
    * This is the same inherited MI set that initializeWizard removes and then adds back in change
    * analysis.
    */
   public String[][] getChangeAnalysisTransitions() {return ChangeAnalysisMITransitions;}
}
