/*
 * Drives a wizard that imports a CWM XML file into a metadata repository as a plugin of the
 * workspace. initializeWizard builds one of two tab sets, either the plain sequence Choose,
 * DataServer, SASLibraries, SASServer and Finish or the change analysis panels, and registers the
 * transitions between them. It must run first, because almost every other method dereferences the
 * stored wizard dialog. The plugin and its tabs share state only through the dialog's keyed wizard
 * data, such as "m_CWMFilePath", "Location", "GROUP", "DataServer", "SELECTEDLIBRARY", "SASLIBID",
 * "CLASSID" and "APPID". getWriteXML checks the file with one stylesheet, converts it with a
 * second one whose parameters come from that data, and can then send an UpdateMetadata request
 * that links the library to a server.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.visuals.MetaImporterWizardFinishTab;
import com.ralnoro.workspace.visuals.MetaImporterWizardFinishTab2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The wizard dialog and model received in initializeWizard are kept here, and most methods below
 * read wizard data through that dialog, so they must not be called before initialization.
 */
public class CWMImporter implements MetadataImporterInterface
{
	protected WAWizardDialog         m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	/**
	 * These instance initializers read the static bundle declared near the end of the class;
	 * static fields are initialized before any instance exists, so bundle is already set here.
	 */
	protected String                 m_name        = bundle.getString("CWMImporter.pluginname.txt");
	protected ImageIcon              m_icon        = bundle.getImageIcon("Common.image");
	protected String                 m_tooltip     = bundle.getString("CWMImporter.ToolTip.txt");
	protected String                 m_information = bundle.getString("CWMImporter.InformationDetail.txt");
	protected String                 m_category;
	protected Tree                   m_WriteGroup;
	protected boolean                m_UseRepositoryPanel;
	/**
	 * Read from the wizard data keys "OBJECTSTORE" and "REPOSITORY" in initializeWizard and handed
	 * to the tabs it creates.
	 */
	protected MdObjectStore m_objectStore;
	protected CMetadata             m_repository;
	/**
	 * Serves as both the bridge key and its display name; ChooseFileTab publishes the key as
	 * wizard data "BRIDGE" each time it is shown.
	 */
	private static String BRIDGE_NAME = "CWM";
	
	/** Return a description of what this plugin does
	 * @return String
	 */
	public String getDescription()
	{
		// Reads the bundle on every call, so the result does not follow later changes to
		// m_tooltip.
		return bundle.getString("CWMImporter.ToolTip.txt");
	}

	public void initPlugin()
	{

	}

	public void dispose()
	{

	}

	/** get the name of the plugin
	 */
	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/** turn on the repository selection panel
	 * @param fIncludePanel
	 */
	public void setUseRepositoryPanel(boolean fIncludePanel)
	{
		m_UseRepositoryPanel = fIncludePanel;
	}

	/** Set the tree node selected in the repository panel.
	 * @param treeGroup
	 */
	public void setWriteGroup(Tree treeGroup)
	{
		m_WriteGroup = treeGroup;
	}
	
   /**
    * ChooseFileTab calls this when loading its fields, and onNext passes the published value to
    * isBridgeOptionsEmpty for MIImporter instances.
    */
   protected String _getBridge(){
		return BRIDGE_NAME;
	}

	
	protected String _getBridgeDisplayName() {
		return BRIDGE_NAME;
	}
	
	/** The Handle of the currently selected connection if any
	 * @param connection The open connection
	 */
	public void setCMRHandle(IOMI connection){
		// Stored under "Connection", the key getCMRHandle reads; m_wizardDialog must already be
		// set by initializeWizard.
		m_wizardDialog.addWizardData("Connection",connection);
	}


	/**
	 * Stores the dialog and model before creating any tab, because ChooseFileTab's constructor
	 * writes wizard data ("GROUP") through the outer m_wizardDialog. A Boolean.TRUE under
	 * "ChangeAnalysis" selects the change analysis panels; a missing key or false builds the plain
	 * tabs. It always returns true.
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
	{
		String[][] transitionList;
		// set this in class
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;

		// get the object store and repository
		m_objectStore = (MdObjectStore)m_wizardDialog.getWizardData("OBJECTSTORE");
		m_repository = (CMetadata)m_wizardDialog.getWizardData("REPOSITORY");
		// if using Change Analysis, then init the new panels, otherwise do the regular panels
		Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
		// The null test must come first: comparing a Boolean with == true unboxes it, which would
		// throw on null.
		if (changeAnalysis != null && changeAnalysis == true)
		{
			addChangeAnalysisPanels();

			// remove any previously added CA transitions
			m_wizardModel.removeTransitions(ChangeAnalysisCWMTransitions);
			m_wizardModel.removeTransitions(ChangeAnalysisMITransitions);

			// get the CA transitions
			transitionList = getChangeAnalysisTransitions();
		}
		else
		{
			// In the plain path only the Finish tab passes true as the last argument, matching the
			// single name in getLastTabNames.
			ImageIcon image = bundle.getImageIcon("ChooseFileTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"),
								  "Choose",
								  new ChooseFileTab(this, bundle.getString("ChooseFileTab.description.txt")),
								  "gen_source_location.gif",
								  image,
								  false);

			 image = bundle.getImageIcon("DataServerTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"),
								  "DataServer",
								  new DataServerWizardTab( m_objectStore, m_repository ),
								  "wa_cwmimport_server.gif",
								  image,
								  false);

			 image = bundle.getImageIcon("LibrariesTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"),
								  "SASLibraries",
								  new CWMSASLibraryWizardTab( m_objectStore, m_repository ),
								  "wa_source_connectInfo.gif",
								  image,
								  false);

			 image = bundle.getImageIcon("AssignTab.image");
			// getFQID is a remote call; if it throws, the error is reported and this tab is not
			// added, but the other tabs are.
			try {
				m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"),
									  "SASServer",
									  new CWMAssignLibraryView( m_repository.getFQID() ),
									  "wa_cwmimport_appserver.gif",
									  image,
									  false);
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
			
			image = bundle.getImageIcon("CommonFinishTab.image");
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Title.txt"),
				"Finish",
				new MetaImporterWizardFinishTab( bundle.getString("ImportFinishTab.desc.txt"), this),
				"gen_summary.gif",
				image,
				true);

			// Each row is {from tab, condition, to tab}. From DataServer the condition decides the
			// branch: NEXT goes to SASServer and LIB goes to SASLibraries, and both end at Finish.
			// The condition strings are the ones a tab sets through setConditionState, as
			// ChooseFileTab.onNext does with "NEXT".
			transitionList = new String[][]
			{
			{"Choose", "NEXT", "DataServer" },
			{"DataServer", "NEXT", "SASServer" },
			{"DataServer", "LIB", "SASLibraries" },
			{"SASLibraries", "NEXT", "Finish" },
			{"SASServer", "NEXT", "Finish"}
			};
		}

		// set the transitions and thats it.
		m_wizardModel = wizardModel;
		// Transitions are added to the model passed in, which is also the one stored in
		// m_wizardModel.
		wizardModel.addTransitions(transitionList);

		return true;
	}

	/** Return the tab name to begin the wizard with
	 */
	public String getInitialTabName()
	{
		// Before initializeWizard the dialog is null, so "Choose" is returned. In change analysis
		// mode the wizard starts at "SelectFile", the panel registered by addChangeAnalysisPanels.
		String val = "Choose";

		if (m_wizardDialog != null)
		{
			Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
			if (changeAnalysis != null && changeAnalysis == true)
			{
				val = "SelectFile";
			}
		}
		return val;
	}

	/** Return an array of strings that are names of tabs that can
	 * finish the wizard
	 */
	public String[] getLastTabNames()
	{
		// A new array is built on every call, so a caller that changes it does not change the next
		// result.
		String[] value =
		{
			"Finish"
		};

		return value;
	}

	/** Return the icon to use for this plugin
	 * @return Icon
	 */
	public Icon getIcon()
	{
		return m_icon;
	}

	/** Return the description of what this plugin does
	 * @return String
	 */
	public String getToolTip()
	{
		return m_tooltip;
	}
	/** Give the user a hint of what this plugin can do.
	 * @return String
	 */
	public String getInformation(String pluginName)
	{
		return m_information;
	}
	/** Return the name of the category that this plugin belongs to.
	 * @return String
	 */
	public String getCategory()
	{
		return m_category;
	}
	public IOMI getCMRHandle()
	{
		// Returns null when nothing was stored under "Connection".
		return (IOMI)m_wizardDialog.getWizardData("Connection");
	}
	/** Return the summary text shown on the finish panel.
	 * @return String
	 */
	public String getFinishString()
	{
		// "DataServer" takes precedence over "SASServer" for the server name, and the bundle's
		// "none" text is used when both are absent. In change analysis mode the plain summary is
		// still formatted and then replaced. A RemoteException from getName yields null.
		String finishInfo = "";
		
		try 
		{
			String location = (String)m_wizardDialog.getWizardData("Location");
			
			String strCWMFilePath = (String)m_wizardDialog.getWizardData("m_CWMFilePath");
			
			DeployedComponent server = (DeployedComponent)m_wizardDialog.getWizardData("DataServer");
			if ( server == null ) {
				server = (DeployedComponent)m_wizardDialog.getWizardData("SASServer");
			}
			String servername = "";
			if ( server != null ) {
				servername = server.getName();
			} else {
				servername = bundle.getString("CWMImporter.ChangeAnalysis.Server.None.FinishString.txt");
			}
			
			// fill in the remaining values
			finishInfo = bundle.formatString("CWMImporter.FinishString.fmt.txt", location, strCWMFilePath, servername);
			
			// use the Change Analysis information if using Change Analysis
			Boolean changeAnalysis = (Boolean)m_wizardDialog.getWizardData("ChangeAnalysis");
			if (changeAnalysis != null && changeAnalysis == true)
			{
				finishInfo = getChangeAnalysisFinishString();
			}

		} catch (java.rmi.RemoteException re) {
			Workspace.handleRemoteException(re);
			return null;
		}
			
		return finishInfo;
	}
	/** Return the xml string, converted from the selected CWM file, that is written to the metadata server
	 * @return String
	 */
	public String getWriteXML()
	{
		// A null result means nothing should be written. That happens when the schema check does
		// not return "true", when convertCWM fails, or when the library association request fails.
		String inXML = null;
		String treeid = null;

		try 
		{

			// get Repository Object
			CMetadata reposObject = (CMetadata)m_wizardDialog.getWizardData("REPOSITORY");
			String reposid = reposObject.getFQID();

			// "GROUP" is optional; with no group, treeid stays null and convertCWM sets no
			// "treeid" parameter.
			CMetadata treeObject = (CMetadata)m_wizardDialog.getWizardData("GROUP");
			if (treeObject != null) {
				treeid = treeObject.getFQID();
			}
			String cwmfilePath = (String)m_wizardDialog.getWizardData("m_CWMFilePath");

			// _isSchemaInFile yields the schema stylesheet's output, normally "true" or "false",
			// or an error message. For "false" a fixed message is shown, and any other text is
			// shown as the error itself.
			String isSchema = _isSchemaInFile(cwmfilePath);

			if (!isSchema.equals("true")) {
				if (isSchema.equals("false")) {
					MessageUtil.displayMessage(bundle.getString("Common.NoSchema.Error.txt"),
						bundle.getString("Common.ValidationError.Title.txt"), JOptionPane.ERROR_MESSAGE);
				} else {
					MessageUtil.displayMessage(isSchema,
						bundle.getString("Common.ValidationError.Title.txt"), JOptionPane.ERROR_MESSAGE);					 
				}
				return null;
			}


			inXML = convertCWM(reposid, treeid, cwmfilePath);
					
			// there is a chance  that we may need to add a association between the library and server.
			// if addlibassoc = true , then call AddServertoLibraryAssoc

			String addlibassoc = (String)m_wizardDialog.getWizardData("ADDLIBASSOC");
			// A missing "ADDLIBASSOC" means no association is needed, so the converted XML,
			// possibly null, is returned at once.
			if (addlibassoc == null) { 
				return inXML;
			}

			// if the association could not be added then don't write
			boolean validAssoc = AddServertoLibraryAssoc(addlibassoc);
			if (validAssoc == false) {
				return null;
			}

		} catch (java.rmi.RemoteException re) {
			// After a RemoteException, inXML holds whatever was computed before the failure, which
			// is null if it happened before the conversion.
			Workspace.handleRemoteException(re);
		}
		return inXML;
	}

	/** Return true if AddServertoLibraryAssoc completed successfully
	 * @return boolean
	 */
	public boolean AddServertoLibraryAssoc(String addlibassoc)
  {
		// Only the exact value "true" sends a request; any other value, "false" included, returns
		// true without contacting the server. For a SHARE library, the library under "SASLIBID" is
		// linked to the data server as a ServerComponent. Otherwise it is linked to the "APPID"
		// object as a ServerContext.
		String strXML = "";

		// if library does not have a server associated as a deployedcomponent then do following
		if (addlibassoc.equals("true")) {
			
			// get the library id for which the association is to be added.
			String LibId = (String)m_wizardDialog.getWizardData("SASLIBID");

			// check if the library being imported is Share or is for server
			String classid = (String)m_wizardDialog.getWizardData("CLASSID");

			// if classid is share then update metadata should look different
			if (classid != null && classid.equalsIgnoreCase("SHARE")) {

				// In the SHARE case "DataServer" must be present, because server is dereferenced
				// without a check.
				DeployedComponent server = (DeployedComponent)m_wizardDialog.getWizardData("DataServer");

				try 
				{
					String ShrId = server.getId();

					// The ids are placed verbatim inside quoted attributes, so they are expected
					// to be plain metadata ids without quotes or markup.
					strXML = "<UpdateMetadata><Metadata><SASLibrary Id=\""+LibId+"\">" +
									 "<DeployedComponents><ServerComponent ObjRef=\""+ShrId+"\"/>" +
									 "</DeployedComponents></SASLibrary></Metadata><NS>SAS</NS>" +
									 "<Flags>402654208</Flags><Options/></UpdateMetadata>";
				} catch (java.rmi.RemoteException e) {
					Workspace.handleRemoteException(e);
				}
			} else {
			
			  // get the application server id
				String AppServerId = (String)m_wizardDialog.getWizardData("APPID");
				
				// write the xml request to meta server
				strXML = "<UpdateMetadata><Metadata><SASLibrary Id=\""+LibId+"\">" +
								 "<DeployedComponents><ServerContext ObjRef=\""+AppServerId+"\"/>" +
								 "</DeployedComponents></SASLibrary></Metadata><NS>SAS</NS>" +
								 "<Flags>402654208</Flags><Options/></UpdateMetadata>";
			}
		
			try 
			{
				// Errors are reported in the dialog and turned into false, which makes getWriteXML
				// return null.
				Workspace.getMdFactory().getOMIUtil().DoRequest( strXML, false);
			}
			catch(MdException exc) 
			{
				MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
				exc.printStackTrace();
				return false;
			}
			catch (java.rmi.RemoteException re) 
			{
				Workspace.handleRemoteException(re);
				return false;
			}
		}
		return true;
	}

	// this function accepts repository id, tree id and xmlfile as inputs and applies transformer to
	// transform CWM xml to OMA 1.0
	public String convertCWM(String reposid, String treeid, String cwmfilePath) {
	
		// Returns the stylesheet output for the file as a string, or null after showing or
		// printing the failure. The parameters follow three cases: a data server of class SHARE,
		// any other data server (DBMS), and no data server (SAS, engine BASE). The SHARE and SAS
		// cases read the library under "SELECTEDLIBRARY" and its package associations.
		String inXML = null;

		MetadataImporterInterface plugin = (MetadataImporterInterface)m_wizardDialog.getWizardData("PLUGIN");

		// This plugin holds on to the xsl file as a stream.  Pull out of plugin using classloader.
		String xslfile = "com/ralnoro/CWMImport/res/cwm_to_oma10.xsl";
		// The resource is loaded through the class loader of the object stored under "PLUGIN", not
		// necessarily this class's loader, so "PLUGIN" must be set.
		InputStream fileStream = plugin.getClass().getClassLoader().getResourceAsStream( xslfile );
		
		try 
		{
			// Create the output writer.
			StringWriter outWriter = new StringWriter();
					
			// Create a transformer for the stylesheet.
			TransformerFactory tFactory = TransformerFactory.newInstance();
					
			Transformer transformer = tFactory.newTransformer(new StreamSource(fileStream));
		
			// add the general properties
			// appid
			// dbid
			// connid
			// reposid
			// engine
			String appid = (String)m_wizardDialog.getWizardData("APPID");
			// JAXP's setParameter does not accept a null value, so a missing APPID is passed as an
			// empty string.
			transformer.setParameter( "appid", appid == null ? "" : appid );
			transformer.setParameter( "apptype", "ServerContext" );

			DeployedComponent server = (DeployedComponent)m_wizardDialog.getWizardData("DataServer");
			String engine = null;

			// A DataServer means a SHARE or DBMS import, depending on CLASSID; without one this is
			// a SAS import.
			if ( server != null ) {

				transformer.setParameter( "dbid", server.getId() );

				List connections = server.getSourceConnections();
				// Only the first source connection is used, so the server needs at least one. Any
				// connection other than a SASClientConnection is passed as TCPIPConnection.
				Connection connection = (Connection)connections.get(0);
				transformer.setParameter( "connid", connection.getId() );

				if ( connection instanceof SASClientConnection ) {
					transformer.setParameter( "conntype", "SASClientConnection" );
				} else {
					transformer.setParameter( "conntype", "TCPIPConnection" );
				}

				engine = server.getClassIdentifier();
			
				// Any class identifier that begins with "DB2" becomes plain "DB2", for example
				// "DB2X" becomes "DB2". This engine value is used only in the DBMS branch; SHARE
				// takes the library's own engine.
				if ( engine.startsWith("DB2") ) {
					engine = "DB2";
				}
				
				String classid = (String)m_wizardDialog.getWizardData("CLASSID");
				// For SHARE the library comes from wizard data; SELECTEDLIBRARY must be set on this
				// path.
				if (classid != null && classid.equalsIgnoreCase("SHARE")) {
					String saslibid = (String)m_wizardDialog.getWizardData("SASLIBID");
					transformer.setParameter( "libid", saslibid );
					transformer.setParameter( "importType", "SHARE" );


					// The SHARE path requires a SASLibrary under "SELECTEDLIBRARY" as well as the
					// SASLIBID id.
					SASLibrary library = (SASLibrary)m_wizardDialog.getWizardData("SELECTEDLIBRARY");
					int isDbms = library.getIsDBMSLibname();
					// A DBMS libname takes its schema from the first package it uses, typed
					// DatabaseSchema or SASLibrary by its class. With no such package, or for a
					// non-DBMS library, the library id itself serves as the schema.
					if (isDbms == 1){
					    // get the association list
					  	AssociationList packages = library.getUsingPackages();
					  	if (packages.size() > 0) 
					    {
					        DeployedDataPackage dpackage = (DeployedDataPackage)packages.get(0);
									transformer.setParameter( "schemaid", dpackage.getId() );

									if (dpackage instanceof DatabaseSchema) 
									{
										transformer.setParameter( "schematype", "DatabaseSchema" );
									} else {
										transformer.setParameter( "schematype", "SASLibrary" );
									}
							} else {
								transformer.setParameter( "schemaid", saslibid );
								transformer.setParameter( "schematype", "SASLibrary" );
							}
						} else {
							transformer.setParameter( "schemaid", saslibid );
							transformer.setParameter( "schematype", "SASLibrary" );
						}

						transformer.setParameter( "engine", library.getEngine() );	
							
						// "createremote" starts as the libref and becomes "false" if any using
						// library is a SASLibrary with engine REMOTE, compared ignoring case. For
						// example, a libref "MYLIB" with one "remote" client gives "false", and
						// one with no clients gives "MYLIB".
						String createLib = library.getLibref();
						AssociationList clientLibs = library.getUsedByPackages();					
						if ( clientLibs.size() > 0 ) {
							for ( int i = 0; i < clientLibs.size(); i++ ) {
								DeployedDataPackage clientLib = (DeployedDataPackage)clientLibs.get(i);
								if ( clientLib instanceof SASLibrary ) {
									SASLibrary sasclient = (SASLibrary)clientLib;
									String libengine = sasclient.getEngine();
									if (libengine.compareToIgnoreCase("REMOTE") == 0)
									{
										createLib = "false";
									}
								}
							}
						}

						transformer.setParameter( "createremote", createLib );	
										
				} else {
					transformer.setParameter( "importType", "DBMS" );
					transformer.setParameter( "engine", engine );
				}

			} else {
						
				// need to evaluate if we need a base server or not.
				transformer.setParameter( "engine", "BASE" );
				transformer.setParameter( "importType", "SAS" );

				SASLibrary library = (SASLibrary)m_wizardDialog.getWizardData("SELECTEDLIBRARY");
				String saslibid = (String)m_wizardDialog.getWizardData("SASLIBID");
				String libengine = library.getEngine();
				// A REMOTE library is resolved through the first package it uses. If that package
				// is a DBMS SASLibrary, libid comes from that library's first used package,
				// falling back to SASLIBID. If it is a plain SASLibrary, its FQID is used. If the
				// first package is not a SASLibrary, no libid or schematype is set.
				if (libengine.compareToIgnoreCase("REMOTE") == 0)
				{
				  // get the association list
				  AssociationList packages = library.getUsingPackages();
				  if (packages.size() > 0) {
						DeployedDataPackage dpackage = (DeployedDataPackage)packages.get(0);
							
						if (dpackage instanceof SASLibrary)
						{
							int isDB = ((SASLibrary)dpackage).getIsDBMSLibname();
							if (isDB == 1){
								AssociationList dbpackages = dpackage.getUsingPackages();
								if (dbpackages.size() > 0) {
									DeployedDataPackage dbpackage = (DeployedDataPackage)dbpackages.get(0);

									transformer.setParameter( "libid", dbpackage.getId() );
									if (dbpackage instanceof DatabaseSchema) 
									{
										transformer.setParameter( "schematype", "DatabaseSchema" );
									} else {
										transformer.setParameter( "schematype", "SASLibrary" );
									}
								// else set it to base library
								} else {
									transformer.setParameter( "libid", saslibid );
									transformer.setParameter( "schematype", "SASLibrary" );
								}
							} else {
									transformer.setParameter( "libid", dpackage.getFQID() );
									transformer.setParameter( "schematype", "SASLibrary" );
							}
						}
					} else {
						// A REMOTE library that uses no package cannot be resolved, so the import
						// stops with a message; the finally block still closes the stylesheet
						// stream.
						MessageUtil.displayMessage(bundle.getString("Common.Error.InvalidRemoteLibrary.txt"),
							bundle.getString("Common.ValidationError.Title.txt"), JOptionPane.ERROR_MESSAGE);
						return null;
					}
				} else {
					transformer.setParameter( "libid", saslibid );
					transformer.setParameter( "schematype", "SASLibrary" );
				}
			}

			// reposid
			transformer.setParameter( "repid", reposid);
			if ( treeid != null ) {
				transformer.setParameter( "treeid", treeid);
			}

			// The case and special character handling for DBMS names comes from the global
			// settings, not from the selected library.
			String g_specchar = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
			String g_case     = DBMSNamesPropertyHandler.getGlobalCaseValue();
			transformer.setParameter("case", g_case);
			transformer.setParameter("specchar", g_specchar);

			// Perform the transformation of the xml file to the OMA standard 1.0 xml
			File file = new File(cwmfilePath);
			// The file is read through the hardened SAX source from createInputSource, and the
			// result is collected in memory as one string.
			transformer.transform(createInputSource(file), new StreamResult(outWriter));	  
			inXML = outWriter.toString();
					
			transformer = null;
			tFactory = null;
		} catch(TransformerConfigurationException e)
		{
			MessageUtil.displayMessage(e.getMessage(),
							bundle.getString("Common.BridgeError.Title.txt"), JOptionPane.ERROR_MESSAGE);
			return null;
		} catch(TransformerException e)
		{
			MessageUtil.displayMessage(e.getMessage(),
							bundle.getString("Common.BridgeError.Title.txt"), JOptionPane.ERROR_MESSAGE);   
			return null;
		} catch(Exception ex)
		{
			ex.printStackTrace(System.out);
			return null;
		}
		finally {
			// Runs on every path, including the early null returns, so the stylesheet stream is
			// always closed.
			try {
				fileStream.close();
			} catch(IOException e) {
				e.printStackTrace();
		  }
		}
		
		return inXML;
	}


	/**
	 * Turns off external general and parameter entities and loading of external DTDs. If the
	 * parser does not recognize one of these features, setFeature throws a SAX exception, which
	 * callers catch with the other errors. The file is passed as an ASCII URI string, so non-ASCII
	 * characters are percent-encoded and relative references resolve against the file's location.
	 */
	private static SAXSource createInputSource(File file) throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		return new SAXSource(reader, new InputSource(file.toURI().toASCIIString()));
	}

	/**
	 * Returns the raw text output of schema.xsl on success. On failure it returns an error message
	 * instead, so getWriteXML treats any result other than "true" as a failed check.
	 */
	protected String _isSchemaInFile(String cwmfilePath) {

		String inXML = null;

		String xslfile = "com/ralnoro/CWMImport/res/schema.xsl";

		MetadataImporterInterface plugin = (MetadataImporterInterface)m_wizardDialog.getWizardData("PLUGIN");

		// This plugin holds on to the xsl file as a stream.  Pull out of plugin using classloader.
		InputStream fileStream = plugin.getClass().getClassLoader().getResourceAsStream( xslfile );
		
		try
		{
			// Create a transformer for the stylesheet.
			TransformerFactory tFactory = TransformerFactory.newInstance();
					
			Transformer transformer = tFactory.newTransformer(new StreamSource(fileStream));
		
			// Create the output writer.
			StringWriter outWriter = new StringWriter();

			// Perform the transformation
			// Reading as xml file and writing as string buffer
			File file = new File(cwmfilePath);
			transformer.transform(createInputSource(file), new StreamResult(outWriter));	  
			inXML = outWriter.toString();

		} catch(TransformerException e) {
			String err = e.getMessage();
			// The test uses > 0, so a message that begins with this text keeps its original
			// wording.
			if (err.indexOf(".dtd\" not found") > 0) {
				err = bundle.getString("Common.NoDtd.Error.txt");
			}
			return err;
		} catch(Exception ex) {
			ex.printStackTrace(System.out);
			return ex.getMessage();
		} finally {
			try {
				fileStream.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

		return inXML;
	}



	/**
	 * Walks from group up through its parents and prepends each name, joining them with ".". The
	 * node without a parent is never included: for a chain R > A > B starting at B, the result is
	 * "A.B". If the walk adds nothing, the current separator is appended: nothing when group is
	 * itself a root, and "." only when one level with an empty name was walked. After an error the
	 * path built so far is returned.
	 */
	protected static String getCustomTreePath(Tree group)
	{
		StringBuffer sbPath = new StringBuffer();
		String separator = "";

		if (group == null) 
		{
			return sbPath.toString();
		}
		try 
		{
			Tree oTree = group;
			while (oTree.getParentTree() != null)
			{
				sbPath.insert(0, separator);
				sbPath.insert(0, oTree.getName());
				separator = ".";
				oTree = oTree.getParentTree();
			}

			if (sbPath.length() == 0) 
			{
				sbPath.append(separator);
			}
		}
		catch (MdException e) 
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		} catch (java.rmi.RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return sbPath.toString();
	}

	/**
	 * Resolves the path through the information service in the user's context and casts the
	 * repository entity to Tree. It returns null for a null path or after reporting a service or
	 * remote error.
	 */
	protected static Tree getFolderfromPath(PathUrl pathUrl)
	{
		Tree tree = null;
		if (pathUrl == null)
		{
			return tree;
		}
		try {
		MetadataInterface metadataObject =
			Workspace.getWorkspace().getInformationService().getObjectByPath(
			   Workspace.getWorkspace().getUserContext(),
			   pathUrl);

		tree = (Tree)metadataObject.getRepositoryEntity();

		}	catch (ServiceException se) {
		      MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		  }	catch (java.rmi.RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return tree;
	}

	
	/**
	 * First tab of the plain wizard; it collects the CWM file path and the target folder and
	 * publishes them as wizard data. The constructor lays out the widgets before it stores
	 * m_importer, so _initialize must not use m_importer directly; the chooser listener reads it
	 * only when clicked.
	 */
	protected class ChooseFileTab extends WsDescriptionWizardTab
	{
		protected JLabel      m_fileLabel;
		protected WATextField m_fileTextField;
		protected JButton     m_fileChooserButton;

		protected JLabel      m_locationLabel;
		protected WATextField m_locationTextField;
		protected JButton     m_locationChooserButton;
		
		/**
		 * Holds the file picked in the chooser; validateData and onBack read the text field, not
		 * this field.
		 */
		protected String      m_fileName;
		protected CWMImporter m_importer;
	  
	  /**
	   * m_folder is the string form of m_Url, and the location button keeps both in step with the
	   * text field and "GROUP".
	   */
	  protected String m_folder;
	  protected PathUrl          m_Url;
		
		public ChooseFileTab(CWMImporter importer, String tabDescription)
		{
			super(tabDescription);

			_initialize();
			_layoutWidgets();

			m_importer = importer;
		}

		/**
		 * Works only when loading: it publishes the bridge name, resets the description and
		 * refills both fields from wizard data, so earlier entries come back on return. Saving
		 * happens in validateData and onBack, and the method always returns true.
		 */
		public boolean doDataExchange(boolean bSaveToModel) throws MdException, java.rmi.RemoteException
		{
			if (!bSaveToModel) {

				String bridge = m_importer._getBridge();
				m_wizardDialog.replaceWizardData("BRIDGE", bridge);
				setDescription( bundle.getString( "ChooseFileTab.description.txt" ) );

				String path = (String)m_wizardDialog.getWizardData("m_CWMFilePath");	
				if ( path != null) {
					m_fileTextField.setText(path);
				}

				String location = (String)m_wizardDialog.getWizardData("Location");	
				if ( location != null) {
					m_locationTextField.setText(location);
				}
			}

			return true;
		}

		public void _initialize()
		{
			setHelpProduct("import");
			setHelpTopic("importwiz_2");

			// Text fields for the file path and filename
			m_fileTextField = new WATextField(18);
			m_fileTextField.setToolTipText( bundle.getString("ChooseFileTab.ToolTip.txt"));
			m_fileTextField.requestFocus();
			
			// File field label
			String importItem = bundle.getString("Common.Path.label.txt");
			
			// store the displayed text (no mnemonics contained)
			String importText = Util.getLabelWithoutMnemonic(importItem);
			
			// determine which character is to be underlined (based on the ampersand character)
			int importIndex = Util.getDisplayedMnemonicIndex(importItem);
			
			// create the label with the properly stripped text
			m_fileLabel = new JLabel(importText);
			
			// associate this label with the path text field
			m_fileLabel.setLabelFor(m_fileTextField);
			
			// if any mnemonics were found....
			if (importIndex > -1)
			{
				// ...get the char
				int mnemonic = Util.getDisplayedMnemonic(importItem);
		
				// and set it on the label
				m_fileLabel.setDisplayedMnemonic(mnemonic);
		
				// and set the index for the underline
				m_fileLabel.setDisplayedMnemonicIndex(importIndex);
			}

			// The chooser opens in the last used directory, which validateData records; an empty
			// setting falls back to the workspace default.
			String path = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("ImportExport.Path");
			if (path.length() == 0)
			{
				path = Workspace.getWorkspace().getDefaultPath();
			}
			
			// File chooser button
			final JFileChooser fc = new JFileChooser(path);
			// Directories can be picked here; validateData accepts one only for an MIImporter
			// whose IsDirectory is true and rejects it otherwise.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			final Component comp = this;
			
			String item = bundle.getString("Common.SelectorButton.txt");
			
			// store the displayed text (no mnemonics contained)
			String label = Util.getLabelWithoutMnemonic(item);
			
			// determine which character is to be underlined (based on the ampersand character)
			int index = Util.getDisplayedMnemonicIndex(item);
			
			// create the button with the properly stripped text
			m_fileChooserButton = new JButton(label);
			
			// if any mnemonics were found....
			if (index > -1)
			{
				// ...get the char
				int mnemonic = Util.getDisplayedMnemonic(item);
		
				// and set it on the button
				m_fileChooserButton.setMnemonic(mnemonic);
		
				// and set the index for the underline
				m_fileChooserButton.setDisplayedMnemonicIndex(index);
			}
			
			m_fileChooserButton.setToolTipText( bundle.getString( "Common.SelectorTooltip.txt" ) );
			
			m_fileChooserButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                    	// The filter is added for each click and removed after the dialog closes,
                    	// so repeated clicks do not stack filters on the shared chooser.
                    	MIFileFilter filter = null;
						if ( m_importer instanceof MIImporter ) {
							MIImporter importer = (MIImporter)m_importer;
							ArrayList extensions = importer.getFileExtensions();

							int numext = 0;
							if ( extensions != null ) {
								numext = extensions.size();
							}

							// An MIImporter with no extensions gets no filter, so the chooser
							// shows every file.
							if (numext > 0) {
									// get the list of allowable extensions
									String[] extList = new String[numext];
									for ( int i = 0; i < numext; i++ ) {
										extList[i] = extensions.get(i).toString();
									}
									filter = new MIFileFilter(extList);
									fc.addChoosableFileFilter(filter);
								}
						} else {
							// otherwise, just use the default which is *.xml, *.xmi
							String[] cwm_extList = {"xml", "xmi"};
							filter = new MIFileFilter(cwm_extList);
							fc.addChoosableFileFilter(filter);
						}

                        int ret = fc.showOpenDialog(comp);
                        // Any result other than cancel, including an error, reads the selection,
                        // and the null check covers the case where nothing was chosen.
                        if (ret != JFileChooser.CANCEL_OPTION)
                        {
                            File file = fc.getSelectedFile();
                        
                            if (file != null)
                            {
                                m_fileName = file.toString();
                                m_fileTextField.setText(m_fileName);
                            }
                        }
						if ( filter != null ) {
							fc.removeChoosableFileFilter(filter);
						}
                    }
                });
			

			m_locationTextField = new WATextField(18);
			m_locationTextField.setToolTipText( bundle.getString("ChooseFileTab.Location.ToolTip.txt"));
			m_locationTextField.requestFocus();
			
			// Put this to a constant!
			m_locationLabel = new JLabel(bundle.getString("ChooseFileTab.Location.label.txt"));
			// The mnemonic is the first character of its own bundle entry, unlike the other
			// labels, which take theirs from an ampersand in the text.
			m_locationLabel.setDisplayedMnemonic(
				bundle.getString("ChooseFileTab.Label.Location.mnem").charAt(0));
			m_locationLabel.setLabelFor(m_locationTextField);
	        // The object store is created only to find the default folder and is disposed in the
	        // finally block below.
	        MdObjectStore store = null;

			try 
			{
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

				try 
				{
					store = Workspace.getMdFactory().createObjectStore(null, "ReportingPanel:SaveResultAction:actionPerformed");
					Tree defaultFolder = WsMetadataUtil.getDefaultFolder(store);
                    // The fetch key joins the folder's FQID and metadata type with "/", and the
                    // fetched object's path URL becomes the default location.
                    String key = defaultFolder.getFQID() + "/" + defaultFolder.getCMetadataType();
                    MetadataInterface mi = server.fetch(key, true);
                    m_Url = mi.getPathUrl();
 					m_folder = m_Url.toString();
					m_locationTextField.setText(m_folder);

					// set the default location in case use simply hits next
					m_wizardDialog.replaceWizardData("GROUP", getFolderfromPath(m_Url) );
					
					String chooserItem = bundle.getString("Common.SelectorButton.txt");
					
					String chooserLabel = Util.getLabelWithoutMnemonic(chooserItem);
					
					int chooserIndex = Util.getDisplayedMnemonicIndex(chooserItem);
					
					// create the button with the properly stripped text
					m_locationChooserButton = new JButton(chooserLabel);
					
					// if any mnemonics were found....
					if (chooserIndex > -1)
					{
						// ...get the char
						int mnemonic = Util.getDisplayedMnemonic(chooserItem);
				
						// and set it on the button
						m_locationChooserButton.setMnemonic(mnemonic);
				
						// and set the index for the underline
						m_locationChooserButton.setDisplayedMnemonicIndex(chooserIndex);
					}

					m_locationChooserButton.setToolTipText(bundle.getString("Common.SelectorTooltip.txt"));

					// The folder string, the text field and "GROUP" are updated together, so the
					// published group matches the location shown.
					m_locationChooserButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							//Get a Url from the user
							m_Url = WsMetadataUtil.promptForPathUrl( m_folder, false);
							m_folder = m_Url.toString();
							m_locationTextField.setText(m_folder);
							m_wizardDialog.replaceWizardData("GROUP", getFolderfromPath(m_Url) );
						}
					});
				} finally
				{
					if (store != null)
					{
						store.dispose();
					}
				}
			} catch (MdException me) 
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Writing");
			} catch (java.rmi.RemoteException re) {
				Workspace.handleRemoteException(re);
			} catch (ServiceException se) {
			      MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			  }
		}

		/**
		 * Three columns: the label, a text field that alone takes the extra width (weightx 1), and
		 * a chooser button. Row 1 holds the file, row 2 the location and row 3 a blank panel.
		 */
		protected void _layoutWidgets()
		{
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0;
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
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 5, 0, 0);
			gbl.setConstraints(m_fileTextField, gbc);
			add(m_fileTextField);

			add(m_fileChooserButton, new GridBagConstraints(2, 1, 1,1 , 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10,0, 0), 0, 0));

			add(m_locationLabel, new GridBagConstraints(0, 2, 1,1 , 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			add(m_locationTextField, new GridBagConstraints(1, 2, 1,1 , 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

			add(m_locationChooserButton, new GridBagConstraints(2, 2, 1,1 , 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));

			JPanel blankPanel = new JPanel();
			add(blankPanel, new GridBagConstraints(0, 3, 1,1 , 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));

		}

		/**
		 * An MIImporter whose bridge has options sets "MIOPTIONS", and every other case sets
		 * "NEXT". The bridge name comes from the "BRIDGE" value published by doDataExchange.
		 */
		public void onNext()
		{

			WAWizardDialog parent = (WAWizardDialog) this.getTopLevelAncestor();
			String bridge = (String)parent.getWizardData("BRIDGE");

			if ( m_importer instanceof MIImporter ) {
				MIImporter importer = (MIImporter)m_importer;
				if ( importer.isBridgeOptionsEmpty(bridge)) {
					setConditionState("NEXT");
				} else {
					setConditionState("MIOPTIONS");
				}
			} else {
				setConditionState("NEXT");
			}
		}

		/**
		 * Saves both fields without validating them, so doDataExchange can restore them when the
		 * user comes back.
		 */
		public void onBack()
		{
			WAWizardDialog parent = (WAWizardDialog) this.getTopLevelAncestor();
			parent.replaceWizardData("m_CWMFilePath", m_fileTextField.getText()); 
			parent.replaceWizardData("Location",  m_locationTextField.getText()); 
		}

		/** Return a true if validation passes, otherwise false.
		 * if one of the panels in the PluginSelectionDialog has a message due to the text fiield being incorrect, it is required to return false.
		 * @return boolean
		 */
		public boolean validateData()
		{

			String path = m_fileTextField.getText();
			if (path == null || path.trim().equals(""))
			{
				MessageUtil.displayMessage(bundle.getString("ChooseFileTab.EmptyFile.txt"),
						bundle.getString("Common.BadFileTitle.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String location = m_locationTextField.getText();
			if (location == null || location.trim().equals(""))
			{
				MessageUtil.displayMessage(bundle.getString("ChooseFileTab.EmptyPath.txt"),
						bundle.getString("ChooseFileTab.BadPathTitle.txt"),
						JOptionPane.ERROR_MESSAGE);

				return false;
			}

			File fl = new File(path);
			if (!fl.exists())
			{
				MessageUtil.displayMessage(bundle.formatString("ChooseFileTab.InvalidFile.txt", path),
						bundle.getString("Common.BadFileTitle.txt"),
						JOptionPane.ERROR_MESSAGE);

				return false;
			} else {
				WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
				// getParent is null for a bare name, so for example "model.xml" is stored as the
				// path itself.
				String dir = fl.getParent();
				if (dir == null) 
				{
					dir = path;
				}

				appDefaults.setPropertyString("ImportExport.Path", dir);				
			}

			// fl exists, make sure passed in extension is correct
			if ( m_importer instanceof MIImporter ) {
				MIImporter importer = (MIImporter)m_importer;
				if ( importer.IsDirectory() && fl.isDirectory()) 
				{
				  // if directory is ok then do not validate the extension and just return true
					m_wizardDialog.replaceWizardData("m_CWMFilePath", path);
					return true;
				}
			}

			// A rejected extension can still pass if the user confirms the prompt in
			// validateExtension.
			if ( ! validateExtension(path) ) {
				return false;
			}

			if (fl.isDirectory())
			{
				MessageUtil.displayMessage(bundle.getString("ChooseFileTab.DirectoryNotFile.txt"),
						bundle.getString("Common.BadFileTitle.txt"),
						JOptionPane.ERROR_MESSAGE);

				return false;
			}
			

			m_wizardDialog.replaceWizardData("m_CWMFilePath", path);
			m_wizardDialog.replaceWizardData("ImportFile", path);

			m_wizardDialog.replaceWizardData("Location", location);
			m_wizardDialog.replaceWizardData("GROUP", getFolderfromPath(m_Url));
					
			return true;
		}
	

		/**
		 * Returns true when the text after the last dot matches an allowed extension ignoring
		 * case, or when the user confirms a warning. For example, "data.XMI" matches "xmi" and
		 * "a.tar.gz" is checked as "gz".
		 */
		public boolean validateExtension(String filename ) {
			
			ArrayList extensions;	

			if (m_importer instanceof MIImporter) {
				MIImporter importer = (MIImporter)m_importer;
				extensions = importer.getFileExtensions();
			} else {
				extensions = new ArrayList();
				extensions.add("xml");
				extensions.add("xmi");
			}
			
			int suffixPosition = filename.lastIndexOf('.');
			// A name with no dot, with only a leading dot (".xml" gives position 0) or with a
			// trailing dot ("file.") counts as having no extension.
			if (suffixPosition <= 0 || suffixPosition >= filename.length() - 1)
			{
				int returnValue = MessageUtil.displayMessage(bundle.getString("FileSelectionPanel.MissingExtension.txt"),
						bundle.getString("FileSelectionPanel.FileExtensionTitle.txt"),
						JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				
				// accept the file only if the user confirms
				if (returnValue == JOptionPane.YES_OPTION)
				{
					return true;
				}

				return false;
			}
			
			String extension = filename.substring(suffixPosition + 1);


			// A null extension list from an MIImporter matches nothing, so the user is always
			// asked.
			if (extensions != null) {
				for ( int index = 0; index < extensions.size(); index++ ) {
					if (extension.equalsIgnoreCase(extensions.get(index).toString()))
					{
						return true;
					}
				}
			}
			
			int returnValue = MessageUtil.displayMessage(bundle.formatString("FileSelectionPanel.InvalidExtension.txt", extension),
					bundle.getString("FileSelectionPanel.FileExtensionTitle.txt"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);
			
			// accept the file only if the user confirms
			if (returnValue == JOptionPane.YES_OPTION)
			{
				return true;
			}

			return false;

		}
		
	} // end class
	
	/**
	 * The change analysis route runs Choose, SelectFile, ImportSelection, SelectLibrary and
	 * CAFinish. The MI variant below adds a detour through MIOptions when SelectFile sets
	 * "MIOPTIONS".
	 */
	public static String[][] ChangeAnalysisCWMTransitions = 
	{
	{"Choose",             "NEXT", "SelectFile"},   
	{"SelectFile",          "NEXT", "ImportSelection"},
	{"ImportSelection",     "NEXT", "SelectLibrary"},
	{"SelectLibrary",       "NEXT","CAFinish"}
	};

	public static String[][] ChangeAnalysisMITransitions = 
	{
	{"Choose",             "NEXT", "SelectFile"},   
	{"SelectFile",          "NEXT", "ImportSelection"},
	{"SelectFile",          "MIOPTIONS", "MIOptions"},
	{"MIOptions",           "NEXT", "ImportSelection"},
	{"ImportSelection",     "NEXT", "SelectLibrary"},
	{"SelectLibrary",       "NEXT","CAFinish"}
	};

	/**
	 * This is the same instance stored under "ComparisonResultsModel", so the plugin and the
	 * panels it creates share one comparison state.
	 */
	private ComparisonResultsModel m_comparisonModel;		// used to store results of importer comparison
	
	private static WAdminResource bundle = WAdminResource.getBundle(CWMImporter.class);
	
	
	/**
	 * Add the Change Analysis panels to the wizard dialog.
	 */
	public void addChangeAnalysisPanels()
	{
		m_comparisonModel = (ComparisonResultsModel) m_wizardDialog.getWizardData("ComparisonResultsModel");
		// A model left by an earlier run is reused, so comparison settings carry over between
		// initializations of the same dialog.
		if (m_comparisonModel == null)
		{
			m_comparisonModel = new ComparisonResultsModel(true);
			m_wizardDialog.addWizardData("ComparisonResultsModel", m_comparisonModel);
		}
				
		ImageIcon image = bundle.getImageIcon("ChooseFileTab.image");
		
		WAPropertyTab panel = (WAPropertyTab) m_wizardDialog.getWizardData("FileSelectionPanel");
		if (panel == null)
		{
			panel = new FileSelectionPanel(this, m_wizardDialog, m_objectStore, m_comparisonModel);
			m_wizardDialog.addWizardData("FileSelectionPanel", panel);
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.FileLocation.Title.txt"),
								  "SelectFile", 
								  panel,
								  "FileSelectionPanelImage",
								  image,
								  false);

			m_wizardDialog.addTabToCleanupOnCancel(panel);
		}
		((FileSelectionPanel)(panel)).setImporter(this);

		 image = bundle.getImageIcon("MIOptionsWizardTab.image");
		panel = (WAPropertyTab) m_wizardDialog.getWizardData("BridgeOptionsPanel");
		if (panel == null)
		{
			// The bridge options tab is created even when the transition set in use never reaches
			// "MIOptions".
			panel = new MIOptionsWizardTab(MIOptionsWizardTab.IMPORT);
			m_wizardDialog.addWizardData("BridgeOptionsPanel", panel);
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.MetaIntegrationOptions.Title.txt"),
								  "MIOptions",
								  panel,
								  "gen_properties.gif",
								  image,
								  false);

			m_wizardDialog.addTabToCleanupOnCancel(panel);

		}

		image = bundle.getImageIcon("LibrarySelectionPanel.image");
		panel = (WAPropertyTab) m_wizardDialog.getWizardData("LibrarySelectionPanel");
		if (panel == null)
		{
			panel = new SelectLibraryTab( m_objectStore, m_wizardDialog, m_comparisonModel);
			m_wizardDialog.addWizardData("LibrarySelectionPanel", panel);
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.LibrarySelection.Title.txt"),
								  "SelectLibrary", 
								  panel,
								  "LibrarySelectionPanelImage",
								  image,
								  false);

			m_wizardDialog.addTabToCleanupOnCancel(panel);
		}
				
		image = bundle.getImageIcon("ImportSelectionPanel.image");
		panel = (WAPropertyTab) m_wizardDialog.getWizardData("ImportSelectionPanel");
		if (panel == null)
		{
			panel = new ImportSelectionPanel(m_objectStore, this, m_comparisonModel);
			m_wizardDialog.addWizardData("ImportSelectionPanel", panel);
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.ImportSelection.Title.txt"),
								  "ImportSelection", 
								  panel,
								  "ImportSelectionPanelImage",
								  image,
								  false);
			m_wizardDialog.addTabToCleanupOnCancel(panel);
		}

		// the information panel
		image = bundle.getImageIcon("CommonFinishTab.image");
		panel = (WAPropertyTab) m_wizardDialog.getWizardData("CAFinishPanel");
		if (panel == null)
		{
			panel = new MetaImporterWizardFinishTab2(bundle.getString("ImportFinishTab.desc.txt"), this);
			m_wizardDialog.addWizardData("CAFinishPanel", panel);
			m_wizardDialog.addTab(bundle.getString("MetadataImporter.Finish.Title.txt"),
								  "CAFinish", 
								  panel,
								  "CAFinishPanelImage",
								  image,
								  true);
		}
		
		((MetaImporterWizardFinishTab2)panel).setPlugin(this);
		
		m_wizardDialog.pack();
	}

	/**
	 * Get the transitions required for change analysis.
	 * @return the transitions for change analysis
	 */
	public String[][] getChangeAnalysisTransitions()
	{
		// Returns the shared static array itself, not a copy.
		return ChangeAnalysisCWMTransitions;
	}

	/**
	 * Get the String that will be used on the Finish panel for bridge options
	 * @return bridgeOptions string.
	 */
	public String getOptionsFinishString()
	{
		StringBuffer buffer = new StringBuffer();

		ArrayList options = (ArrayList)m_wizardDialog.getWizardData("OPTIONS");
		if (options == null)
		{
			return "";
		}
		
		// get the maximum length of the option name (used for padding).
		int maxLength = 0;
		for (int optionIndex = 0; optionIndex < options.size(); optionIndex++)
		{
			ArrayList option = (ArrayList)options.get(optionIndex);
			if (((OptionInfo)option.get(0)).getDisplayValue().length() > maxLength)
			{
				maxLength = ((OptionInfo)option.get(0)).getDisplayValue().length();
			}
		}
		
		if (options.size() > 0)
		{
			buffer.append(bundle.getString("CWMImporter.ChangeAnalysis.BridgeOptions.FinishString.txt"));
		}

		// append each option as a padded "name : value" row
		for (int optionIndex = 0; optionIndex < options.size(); optionIndex++)
		{
			ArrayList option = (ArrayList)options.get(optionIndex);
			
			buffer.append("   ");
			buffer.append(((OptionInfo)option.get(0)).getDisplayValue());
			for (int padIndex = 0; padIndex < maxLength - ((OptionInfo)option.get(0)).getDisplayValue().length(); padIndex++)
			{
				buffer.append(" ");
			}
			buffer.append(" : ");
			buffer.append(((OptionInfo)option.get(1)).getDisplayValue());
			
			buffer.append("\n");
		}
		
		buffer.append("\n");
		
        return buffer.toString();
	}

	/**
	 * Return the comparison options to show on the finish panel.
	 * 
	 * @return the options finish string
	 */
	public String getComparisonOptionsFinishString()
	{
		m_comparisonModel = (ComparisonResultsModel) m_wizardDialog.getWizardData("ComparisonResultsModel");
		if (m_comparisonModel == null)
		{
			return "";
		}
		
		String caseString = "";
		if (!m_comparisonModel.isDeltaOnly() && 
			!m_comparisonModel.isRecompareOverwriteData() && 
			!m_comparisonModel.isIgnoreCaseSensitive())
		{
			return bundle.getString("CWMImporter.ChangeAnalysis.ComparisonOptions.None.FinishString.txt");
		}
		
		String deltaString = "";
		if (m_comparisonModel.isDeltaOnly())
		{
			deltaString= "   " + 
				bundle.formatString("CWMImporter.ChangeAnalysis.ComparisonOptionRow.FinishString.fmt.txt", 
					bundle.getString("MetadataImporter.ComparisonOptions.CompareImportOnly.FinishString.txt"));				
		}
		
		if (m_comparisonModel.isIgnoreCaseSensitive())
		{
			caseString= "   " + 
				bundle.formatString("CWMImporter.ChangeAnalysis.ComparisonOptionRow.FinishString.fmt.txt", 
					bundle.getString("MetadataImporter.ComparisonOptions.IgnoreCase.FinishString.txt"));				
		}
		
		String overwriteString = "";
		if (m_comparisonModel.isRecompareOverwriteData())
		{
			overwriteString= "   " + 
				bundle.formatString("CWMImporter.ChangeAnalysis.ComparisonOptionRow.FinishString.fmt.txt", 
					bundle.getString("MetadataImporter.ComparisonOptions.Overwrite.FinishString.txt"));				
		}
		
		return MessageFormat.format(
								bundle.getString("CWMImporter.ChangeAnalysis.ComparisonOptions.FinishString.fmt.txt"),
								(Object[]) new String[] { deltaString, caseString, overwriteString});
	}
	
	/**
	 * Picks a template by comparing "ImportMethod", ignoring case, with the localized
	 * import-as-new and compare texts. Any other value, or none, leaves the result empty. The
	 * compare case takes its library name from "ImportLibrary", not "SELECTEDLIBRARY", and
	 * requires "CompareLibrary", which it dereferences. A RemoteException yields null.
	 */
	public String getChangeAnalysisFinishString()
	{
		String finishInfo = "";

		String groupName = (String)m_wizardDialog.getWizardData("Location");

		try 
		{
  		String bridgeOptionString = getOptionsFinishString();

			DeployedComponent server = (DeployedComponent)m_wizardDialog.getWizardData("DataServer");
			if ( server == null ) 
			{
				server = (DeployedComponent)m_wizardDialog.getWizardData("SASServer");
			}
			
			String servername = "";
			if ( server != null ) 
			{
				servername = server.getName();
			}
			else 
			{
				servername = bundle.getString("CWMImporter.ChangeAnalysis.Server.None.FinishString.txt");
			}

			String fileName = (String)m_wizardDialog.getWizardData("ImportFile");
			
			Tree group = (Tree)m_wizardDialog.getWizardData("GROUP");
			
			String fileServerName = (String)m_wizardDialog.getWizardData("FileServerName");
			
			if (fileServerName == null)
			{
				fileServerName = bundle.getString("CWMImporter.ChangeAnalysis.FileServer.None.FinishString.txt");
			}
			
			String sasServerName = "";
			DeployedComponent dataServer = (DeployedComponent)m_wizardDialog.getWizardData("DataServer");
			// The assigned server line appears only when a data server is also chosen; here
			// "SASServer" is cast to ServerContext.
			if ( dataServer != null ) 
			{
				ServerContext sasServer = (ServerContext)m_wizardDialog.getWizardData("SASServer");
				if ( sasServer != null ) 
				{
					sasServerName = bundle.formatString("CWMImporter.ChangeAnalysis.AssignedServer.FinishString.fmt.txt",
														sasServer.getName());
				}
			}

			String libraryName;
			
			SASLibrary library = (SASLibrary)m_wizardDialog.getWizardData("SELECTEDLIBRARY");
			if (library == null)
			{
				libraryName = "";
			}
			else
			{
				libraryName = bundle.formatString("CWMImporter.ChangeAnalysis.Library.FinishString.fmt.txt",
												  library.getName());
				
			}
			
			String importMethod = (String)m_wizardDialog.getWizardData("ImportMethod");
			if (importMethod != null && importMethod.equalsIgnoreCase(bundle.getString("MetadataImporter.ImportAsNew.FinishString.txt")))
			{
				String[] args = new String[]{_getBridgeDisplayName(), fileName, fileServerName, bridgeOptionString, importMethod, servername, sasServerName, libraryName, groupName};
				finishInfo  = java.text.MessageFormat.format(bundle.getString("CWMImporter.ChangeAnalysis.ImportAsNew.FinishString.fmt.txt"), (Object[])args);
			}
			else if (importMethod != null && importMethod.equalsIgnoreCase(bundle.getString("MetadataImporter.Compare.FinishString.txt")))
			{
				library = (SASLibrary)m_wizardDialog.getWizardData("ImportLibrary");
				if (library == null)
				{
					libraryName = "";
				}
				else
				{
					libraryName = bundle.formatString("CWMImporter.ChangeAnalysis.Library.FinishString.fmt.txt",
													  library.getName());
				}

				SASLibrary comparisonLibrary = (SASLibrary)m_wizardDialog.getWizardData("CompareLibrary");
				String comparisonOptions = getComparisonOptionsFinishString();

				String[] args = new String[]{_getBridgeDisplayName(), fileName, fileServerName, bridgeOptionString, importMethod, comparisonLibrary.getName(), comparisonOptions, servername, sasServerName, libraryName, groupName};
				finishInfo  = java.text.MessageFormat.format(bundle.getString("CWMImporter.ChangeAnalysis.Compare.FinishString.fmt.txt"), (Object[])args);
			}
		} catch (java.rmi.RemoteException e) 
		{
			Workspace.handleRemoteException(e);
			return null;
		}
		
		return finishInfo;
	}
}
