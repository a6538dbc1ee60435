/*
 * Turns a relational model loaded from a MIR XML file into metadata objects in a remote object
 * store. Each table or SQL view becomes a PhysicalTable with Columns, candidate keys become
 * UniqueKeys, generated indexes become Indexes, and foreign keys become ForeignKeys linked through
 * KeyAssociations. A public import method sets the shared target state (store, factory, repository
 * id, folder tree, library, engine and import type) and hands the loaded store model to
 * processModel, which walks its packages or schemas. Each package is walked twice: first tables
 * and views, which register every table and column in mdObjs and every unique key in mdKeys, then
 * foreign keys, which find their columns and partner keys only through those maps. Documentation
 * fields, notes and user-defined properties are mapped onto each object either by default rules or
 * by settings the constructor reads from a setup file.
 */
package com.ralnoro.CWMImport;

import MITI.MIRException;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMIXImport;
import MITI.util.log.MIRLogger;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.Keyword;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectAttribute;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps all import state in fields, so an instance runs one import at a time. The maps and
 * counters are never cleared, so a later import on the same instance still sees the tables,
 * columns and keys of earlier ones.
 */
public class MIRRelationalImport {

	/**
	 * Target store of the current import; every created object is made in it through
	 * _objectFactory.
	 */
	MdObjectStore _store;
	/**
	 * Tables are keyed as schema.class and columns as schema.class.attribute, using the schema's
	 * name and the MIR logical names.
	 */
	HashMap mdObjs = new HashMap(); // map of sas model objects, key is fullname, value is sas object
	/**
	 * Filled by makeUniqueKey and read by makeKeyAssociation to find a foreign key's partner
	 * unique key.
	 */
	HashMap mdKeys = new HashMap(); // crossref of cwm candidate key to md key
	/**
	 * Set by importDBMS, importShare, importSas and the longer converttoOMA; the shorter
	 * converttoOMA uses whatever an earlier call left here.
	 */
	private Log m_logger = null;
	private String reposId = null; // id of repository for importing
	/**
	 * Folder that every table and Document is added to, and in which table names are checked for
	 * uniqueness.
	 */
	private CMetadata mdTree;
	/**
	 * Becomes each table's DBMSType, with SQLSVR written as SQLServer; SHARE or SAS also decide
	 * which package a table joins.
	 */
	private String engine = "ODBC";
	/**
	 * specchar and dbcase are replaced only by non-null arguments, so values from an earlier
	 * import stay; when either is set, each table gets a DBMSNames property set.
	 */
	private String specchar = null;
	private String dbcase = null;
	/**
	 * Any value other than DBMS caps the lengths of non-character columns in processColumns.
	 */
	private String importType = "DBMS";
	/**
	 * Library passed as the schema for every table, view and key, so its name prefixes every
	 * mdObjs key.
	 */
	private RelationalSchema mdExistingLib;
	private MdFactory _objectFactory = null;

	/**
	 * One per created table or view and one per imported column; reported in the status message
	 * and never reset.
	 */
	private int classifierCount = 0;
	private int featureCount = 0;
	/**
	 * When true, the folder name-uniqueness check is skipped and every table and view is created.
	 */
	private boolean _changeAnalysis = false;

	/**
	 * Attribute descriptions per metadata type name, so getTypeProperties is asked once per type.
	 */
	private Map _attrMap = new HashMap();
	private MIRLogger log = null;
	/**
	 * Usage version stamped on every created table, view, column and Document.
	 */
	private static double _usageVersion = 1000000;
	private static WAdminResource bundle = WAdminResource.getBundle(MIRRelationalImport.class);
	/**
	 * Only Desc is taken from the setup file; it makes columns use physical names and lets the
	 * custom mapping use logical names as descriptions.
	 */
	private String _logicalNameUsage = "Default";
	
	/**
	 * These take Default, Desc or Note. The Comment value alone decides whether
	 * processCustomDocOptions replaces the default mapping, even when only Description or Note was
	 * configured.
	 */
	private String _commentUsage = "Default";
	private String _descUsage = "Default";
	private String _noteUsage = "Default";
	/*
	 * should foreign key objects be generated
	 */
	private boolean _generateFK = true; // yes to generating key objects by default
	
	private String _commentNoteName  = "Comment"; // note name in imported table
	/**
	 * Name of the note that holds a description when its usage is Note; this and the comment note
	 * name can be replaced by the setup file.
	 */
	private String _descNoteName = "MIRDescription";
	
	/**
	 * When true under default mappings, tables and columns take their physical name as name and
	 * their logical name as description.
	 */
	protected boolean _BIDesign = false;
	
	/*
	 * Reads setup parameters for custom model transformations
	 */
	public MIRRelationalImport(String mirHomeDir){
		// A null or empty home directory, a missing file or a parse failure leaves every setting
		// at its default; parse errors are only printed.
		if(mirHomeDir != null && mirHomeDir.length() >0){
    		// The path is built with a backslash separator under the conf folder of the home
    		// directory.
    		File file = new File(mirHomeDir + "\\conf\\SASSetup.xml");
    		if(file.exists()){
    			   DOMParser parser = new DOMParser();
    			try {
					// Do not resolve external entities or DTDs
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					parser.parse(file.getAbsolutePath());
					Document doc = parser.getDocument();
					// Only the first ImportMapping element is read, and likewise only the first
					// ImportProcessingInstructions element.
					NodeList nodeList = doc.getElementsByTagName("ImportMapping");
					if(nodeList.getLength() > 0){
						Node element = nodeList.item(0);
						setMapValues((Element) element);
					}
					nodeList = doc.getElementsByTagName("ImportProcessingInstructions");
					if(nodeList.getLength() > 0){
						Node element = nodeList.item(0);
						setProccessingInstructions((Element) element);
					}
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
	}
	
	/*
	 * Imports a relational model
	 */
	public void converttoOMA(String filepath, 
                             MdObjectStore store, 
                             String reposforImport, 
                             boolean changeAnalysis) throws MdException, 
                                                            RemoteException, 
                                                            FileNotFoundException, 
                                                            MIRException, 
                                                            BridgeException {
		_store = store;
		_objectFactory = _store.getFactory();
		// An id longer than 8 characters must have at least 17, since characters at index 9
		// through 16 are taken, or substring throws; for example a 20-character id yields its 8
		// characters from index 9. Ids of up to 8 characters are used whole.
		if (reposforImport.length() > 8) {
			reposId = reposforImport.substring(9, 17);
		} else {
			reposId = reposforImport;
		}
		// This form has no target of its own: it imports into the library, folder and log of an
		// earlier call on this instance.
		if (mdExistingLib == null) {
			throw new BridgeException(bundle.getString("MIRRelationalImport.Error.NoLibrary.txt"));
		}
		_changeAnalysis = changeAnalysis;
		// getModel returns null for a file that holds no store model or fails with an exception
		// other than MIRException, and then nothing is imported.
		MIRStoreModel model = (MIRStoreModel)getModel(filepath);
		if (null != model) {
			processModel(model);
		}	
	}
		
	/*
	 * Imports relational model as a reverse engineered relational model
	*/
	public void importDBMS(String filepath, MdObjectStore store, String newEngine, String reposforImport, CMetadata treeforImport, String newSpecchar, String newDbcase, RelationalSchema schemaforImport, Log logger, boolean changeAnalysis) throws MdException, 
                                                                                                                                 RemoteException, 
                                                                                                                                 FileNotFoundException, 
                                                                                                                                 MIRException, 
                                                                                                                                 BridgeException {		
		// A null logger falls back to the class logger.
		if ( logger == null ){
			m_logger = Log.getInstance(MIRRelationalImport.class);	
		}else{
			m_logger = logger;
		}
		m_logger.info(bundle.getString("MIRRelationalImport.Info.BeginImport.txt"));
		// DBMS keeps the lengths given by the type mapping for every column.
		importType = "DBMS";
		_store = store;
		_objectFactory = _store.getFactory();
		_changeAnalysis = changeAnalysis;
		mdExistingLib = schemaforImport;
		engine = newEngine;
		// Same repository id rule as converttoOMA.
		if (reposforImport.length() > 8) {
			reposId = reposforImport.substring(9, 17);
		} else {
			reposId = reposforImport;
		}
		mdTree = treeforImport;
		if (newSpecchar != null) {
			specchar = newSpecchar;
		}
		if (newDbcase != null) {
			dbcase = newDbcase;
		}
		MIRStoreModel model = (MIRStoreModel)getModel(filepath);
		if ( null != model ) {
			processModel(model);
		}	
		// classifierCount covers every import on this instance, so this message appears only when
		// none of them created a table.
		if (classifierCount == 0){
			m_logger.info(bundle.getString("MIRRelationalImport.Info.NoTablesFound.txt"));
		}
		m_logger.info(bundle.formatString("MIRRelationalImport.Info.Status.fmt.txt", new Integer(classifierCount).toString(),new Integer(featureCount).toString()));
		m_logger.info(bundle.getString("MIRRelationalImport.Info.EndImport.txt"));
	}

	/*
	 * Imports relational model as a reverse engineered relational model
	 */
	public void importShare(String filepath, 
                            MdObjectStore store, 
                            String reposforImport, 
                            CMetadata treeforImport, 
                            String newSpecchar, 
                            String newDbcase, 
                            RelationalSchema libraryforImport, 
                            Log logger, 
                            boolean changeAnalysis) throws MdException, 
                                                           RemoteException, 
                                                           FileNotFoundException, 
                                                           MIRException, 
                                                           BridgeException {
		if ( logger == null ){
			m_logger = Log.getInstance(MIRRelationalImport.class);	
		}else{
			m_logger = logger;
		}		
		m_logger.info(bundle.getString("MIRRelationalImport.Info.BeginImport.txt"));
		_store = store;
		_objectFactory = _store.getFactory();
		_changeAnalysis = changeAnalysis;
		if (reposforImport.length() > 8) {
			reposId = reposforImport.substring(9, 17);
		} else {
			reposId = reposforImport;
		}
		mdTree = treeforImport;
		// REMOTE becomes the DBMSType of every table created by this import.
		engine = "REMOTE";
		if (newSpecchar != null) {
			specchar = newSpecchar;
		}
		if (newDbcase != null) {
			dbcase = newDbcase;
		}
		// SHARE caps non-character column lengths to the range 3 to 8, using 8 outside it.
		importType = "SHARE";
		mdExistingLib = libraryforImport;
		MIRStoreModel model = (MIRStoreModel)getModel(filepath);
		if ( null != model ) {
			processModel(model);
		}		
		if (classifierCount == 0){
			m_logger.info(bundle.getString("MIRRelationalImport.Info.NoTablesFound.txt"));
		}
		m_logger.info(bundle.formatString("MIRRelationalImport.Info.Status.fmt.txt", new Integer(classifierCount).toString(),new Integer(featureCount).toString()));
		m_logger.info(bundle.getString("MIRRelationalImport.Info.EndImport.txt"));
	}
	
	/*
	 * Imports a SAS model file as a reverse engineered relational model
	 */
	public void importSas(String filepath, 
                          MdObjectStore store, 
                          String reposforImport, 
                          CMetadata treeforImport, 
                          String newSpecchar, 
                          String newDbcase, 
                          RelationalSchema libraryforImport, 
                          Log logger, 
                          boolean changeAnalysis) throws MIRException, 
                                                         IOException, 
                                                         MdException, 
                                                         BridgeException {
		if ( logger == null ){
			m_logger = Log.getInstance(MIRRelationalImport.class);	
		}else{
			m_logger = logger;
		}
		
		m_logger.info(bundle.getString("MIRRelationalImport.Info.BeginImport.txt"));
		_store = store;
		_objectFactory = _store.getFactory();
		_changeAnalysis = changeAnalysis;
		if (reposforImport.length() > 8) {
			reposId = reposforImport.substring(9, 17);
		} else {
			reposId = reposforImport;
		}
		mdTree = treeforImport;
		// BASE becomes the DBMSType of every table created by this import.
		engine = "BASE";
		if (newSpecchar != null) {
			specchar = newSpecchar;
		}
		if (newDbcase != null) {
			dbcase = newDbcase;
		}
		importType = "SAS";
		mdExistingLib = libraryforImport;
		// Unlike getModel, this load is not wrapped, so any load failure reaches the caller
		// without being logged.
		File inputFile = new File(filepath);		
		MIRObject model = MIRMIXImport.load(inputFile);
		// element type 2: store model
		if (model != null && model.getElementType() == 2) {
			processModel((MIRStoreModel) model);
		}		
		if (classifierCount == 0){
			m_logger.info(bundle.getString("MIRRelationalImport.Info.NoTablesFound.txt"));
		}
		m_logger.info(bundle.formatString("MIRRelationalImport.Info.Status.fmt.txt", new Integer(classifierCount).toString(),new Integer(featureCount).toString()));
		m_logger.info(bundle.getString("MIRRelationalImport.Info.EndImport.txt"));
	}
		
	/*
	 * Converts a MIR XML model into SAS metadata
	 */
	public void converttoOMA(String filepath, 
                             MdObjectStore store, 
                             String reposforImport, 
                             CMetadata treeforImport, 
                             String newEngine, 
                             String newSpecchar, 
                             String newDbcase, 
                             String newImportType, 
                             RelationalSchema libraryforImport, 
                             boolean changeAnalysis) throws MIRException, 
                                                            IOException, 
                                                            MdException, 
                                                            BridgeException {
		// Always uses the class logger, whatever an earlier call set.
		m_logger = Log.getInstance(MIRRelationalImport.class);
		_store = store;
		_objectFactory = _store.getFactory();
		_changeAnalysis = changeAnalysis;
		if (reposforImport.length() > 8) {
			reposId = reposforImport.substring(9, 17);
		} else {
			reposId = reposforImport;
		}
		mdTree = treeforImport;
		// A null engine keeps the previous value, ODBC on a fresh instance.
		if (newEngine != null) {
			engine = newEngine;
		}
		if (newSpecchar != null) {
			specchar = newSpecchar;
		}
		if (newDbcase != null) {
			dbcase = newDbcase;
		}
		// Taken as given; only DBMS leaves numeric column lengths uncapped.
		importType = newImportType;
		mdExistingLib = libraryforImport;
		File inputFile = new File(filepath);
		MIRObject model = MIRMIXImport.load(inputFile);
		if (model != null && model.getElementType() == 2) {
			processModel((MIRStoreModel) model);
		}
	}
	
	/*
	 * Extracts the design and data packages from a MIR model
	 */
	private void processModel(MIRStoreModel model) throws MdException, 
                                                            RemoteException, 
                                                            BridgeException {
		// Data packages are read only when the model has no design packages at all.
		Iterator packageIterator = model.getDesignPackageIterator();
		if (!packageIterator.hasNext()) {
			packageIterator = model.getDataPackageIterator();
		}		
		// Elements of other types at this level are ignored.
		while (packageIterator.hasNext()) {
			MIRNamespaceElement aPackage = (MIRNamespaceElement) packageIterator.next();
			// element type 9: design package
			if (9 == aPackage.getElementType()) {
				processPackage((MIRDesignPackage) aPackage);
			}
			// element type 72: database schema
			if (72 == aPackage.getElementType()) {
				processSchema((MIRDatabaseSchema) aPackage);
			}		
		}
	}
	
	/*
	 * Sets the mapping properties for processing MIR objects from XML file
	 */
	private void setMapValues(Element mapNode){
		// Description, Comment, Note and LogicalName are each read from their first matching
		// descendant; a sastype outside the accepted values leaves that usage unchanged.
		mapNode.normalize();
		NodeList nodeList = mapNode.getElementsByTagName("Description");
		if(nodeList.getLength() > 0){
			Node element  =  nodeList.item(0);
			Node attrNode = element.getAttributes().getNamedItem("sastype");
			if(attrNode != null){
				String setting = attrNode .getNodeValue();
				// For example sastype "note" sets the usage to note as written; later tests
				// compare ignoring case, except the check against Default.
				if(setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")){
					_descUsage = setting;
				}
			}
			// The name attribute renames the description note even when sastype is absent.
			attrNode = element.getAttributes().getNamedItem("name");
			if(attrNode != null){
				_descNoteName = attrNode.getNodeValue();
			}
		}
		nodeList = mapNode.getElementsByTagName("Comment");
		if(nodeList.getLength() > 0){
			Node element  =  nodeList.item(0);
			Node attrNode = element.getAttributes().getNamedItem("sastype");
			if(attrNode != null){
				String setting = attrNode .getNodeValue();
				if(setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")){
					_commentUsage = setting;
				}
			}
			 attrNode = element.getAttributes().getNamedItem("name");
				if(attrNode != null){
					_commentNoteName = attrNode.getNodeValue();
				}
		}
		nodeList = mapNode.getElementsByTagName("Note");
		if(nodeList.getLength() > 0){
			Node element  =  nodeList.item(0);
			Node attrNode = element.getAttributes().getNamedItem("sastype");
			if(attrNode != null){
				String setting = attrNode .getNodeValue();
				if(setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")){
					_noteUsage = setting;
				}
			}
		}
		nodeList = mapNode.getElementsByTagName("LogicalName");
		if(nodeList.getLength() > 0){
			Node element  =  nodeList.item(0);
			Node attrNode = element.getAttributes().getNamedItem("sastype");
			if(attrNode != null){
				String setting = attrNode .getNodeValue();
				// LogicalName accepts only Desc; any other value keeps Default.
				if(setting.equalsIgnoreCase("Desc")){
					_logicalNameUsage = setting;
				}
			}
		}
	}
	
	/*
	 * Sets processing instructions for import from XML file
	 */
	private void setProccessingInstructions(Element processNode){
		// Only TRUE or FALSE in any case change _generateFK; any other value keeps it true.
		NodeList nodeList = processNode.getElementsByTagName("ForeignKey");
		if(nodeList.getLength() > 0){
			Node element  =  nodeList.item(0);
			Node attrNode = element.getAttributes().getNamedItem("generate");
			if(attrNode != null){
				String genFK = attrNode .getNodeValue();
				if(genFK.equalsIgnoreCase("TRUE")){
					_generateFK = true;
				}
				if(genFK.equalsIgnoreCase("FALSE")){
					_generateFK = false;
				}
			}
		}	
	}
	
	/*
	 * Extracts tables, views and keys from a design package in the MIR model
	 */
	private void processPackage(MIRDesignPackage aPackage) throws MdException, 
                                                                  RemoteException, 
                                                                  BridgeException {
		// First pass creates tables and views and recurses into child packages, so every column
		// and unique key of this package exists before the key pass below.
		Iterator namespaceElementIterator = aPackage.getNamespaceElementIterator();
		while (namespaceElementIterator.hasNext()) {
			MIRNamespaceElement namespaceElement = (MIRNamespaceElement) namespaceElementIterator.next();
			// element type 13: class
			if (13 == namespaceElement.getElementType()) {
				// skip classes of design level 1
				if (1 != namespaceElement.getDesignLevel()) {
					processClass(mdExistingLib, (MIRClass) namespaceElement);
				}
			}
			// element type 25: SQL view entity
			if (25 == namespaceElement.getElementType()) {
                // Process view
				processView(mdExistingLib, (MIRSQLViewEntity) namespaceElement);
			}
			// A child package runs both of its passes here, so its foreign keys can reach only
			// tables created by that point.
			if (9 == namespaceElement.getElementType()) {
                // Look for child packages
				processPackage((MIRDesignPackage) namespaceElement);
			}
		}
		
		// Second pass builds foreign keys, which find columns in mdObjs and partners in mdKeys;
		// done in the first pass it would miss tables that come later in the iteration.
		Iterator keyNamespaceElementIterator = aPackage.getNamespaceElementIterator();
		while (keyNamespaceElementIterator.hasNext()) {
			MIRNamespaceElement namespaceElement = (MIRNamespaceElement) keyNamespaceElementIterator.next();
			if (13 == namespaceElement.getElementType()) {
				if (1 != namespaceElement.getDesignLevel()) {
					 // process keys
					processKeys(mdExistingLib, (MIRClass) namespaceElement);
				}
			}
		}		
	}
	
	/*
	 * Extracts tables, views and keys from a database schema in the MIR model
	*/
	private void processSchema(MIRDatabaseSchema aPackage) throws MdException, 
                                                                  RemoteException, 
                                                                  BridgeException {
		// Same two-pass order as processPackage, applied to database schemas and their nested
		// schemas.
		Iterator namespaceElementIterator = aPackage.getNamespaceElementIterator();
		while (namespaceElementIterator.hasNext()) {
			MIRNamespaceElement namespaceElement = (MIRNamespaceElement) namespaceElementIterator.next();
			if (13 == namespaceElement.getElementType()) {
				if (1 != namespaceElement.getDesignLevel()) {
					processClass(mdExistingLib, (MIRClass) namespaceElement);
				}
			}
			if (25 == namespaceElement.getElementType()) {
				processView(mdExistingLib, (MIRSQLViewEntity) namespaceElement);
			}
			if (72 == namespaceElement.getElementType()) {
				processSchema((MIRDatabaseSchema) namespaceElement);
			}
		}
		
		Iterator keyNamespaceElementIterator = aPackage.getNamespaceElementIterator();
		while (keyNamespaceElementIterator.hasNext()) {
			MIRNamespaceElement namespaceElement = (MIRNamespaceElement) keyNamespaceElementIterator.next();
			if (13 == namespaceElement.getElementType()) {
				if (1 != namespaceElement.getDesignLevel()) {
					processKeys(mdExistingLib, (MIRClass) namespaceElement);
				}
			}
		}
	}
		
	/*
	 * Extracts table and column information from MIR views and stores them into the model
	 */
	private void processView(RelationalSchema mdSchema, 
                             MIRSQLViewEntity entity) throws MdException, 
                                                             RemoteException {
		// The table is named by the physical name, else the logical name, but mdObjs below uses
		// the logical name, so columns and keys are matched by logical names.
		String schemaName = mdSchema.getName();
		String viewName = entity.getPhysicalName();
		if (viewName.isEmpty()) {
			viewName = entity.getName();
		}
		// Without change analysis, a name already used by a Table in the folder skips the whole
		// view, its columns and its keys, with a warning.
		if (_changeAnalysis || WsMetadataNameUtil.isNameUniqueInFolder(viewName, (Tree) mdTree, "Table")) {
			classifierCount++;
			PhysicalTable mdTable = (PhysicalTable) _objectFactory.createComplexMetadataObject(_store, null,
                                                                                              viewName,
                                                                                              "PhysicalTable",
                                                                                              reposId);
			// Views are marked as DBMS views with member type VIEW, unlike classes, which get
			// DATA.
			mdTable.setIsDBMSView(1);
			String pName = entity.getPhysicalName();
			if (pName.length() > 0) {
				mdTable.setSASTableName( pName);
				mdTable.setTableName( pName);
			} else {
				mdTable.setSASTableName( viewName);
				mdTable.setTableName( viewName);
			}
			mdTable.setMemberType("VIEW");
			mdTable.setPublicType("Table");
			mdTable.setUsageVersion(_usageVersion);
			mdTable.getTrees().add(mdTree);
			processColumns(entity, mdTable, schemaName);
			// Both sides of the non-short-circuit or are evaluated; either value being set adds a
			// DBMSNames property set.
			if (specchar != null | dbcase != null) {
				PropertySet mdSet = processDBMSProperties();
				mdTable.getPropertySets().add(mdSet);
			}
			if (engine.equalsIgnoreCase("SHARE")| engine.equalsIgnoreCase("SAS")) {
				mdTable.getTablePackages().add(mdExistingLib);
			} else {
				mdTable.getTablePackages().add(mdSchema);
			}
			// Registered after its columns, which processColumns stores under schema.view.column.
			mdObjs.put(schemaName + "." + entity.getName(), mdTable);
            
			// The custom mapping is used only when the setup file gave Comment a usage; otherwise
			// comment, description and notes follow the default rules.
			if(_commentUsage.equals("Default")){
				processComment( mdTable,entity);
				setDescription( mdTable,entity);
				Iterator noteIterator = entity.getNoteIterator();
				processNotes( noteIterator, mdTable);
			}else{
				processCustomDocOptions(mdTable, entity);
			}
		} else {
			m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.TableNotUnique.fmt.txt", viewName));
		}
	}
	/*
	 * Maps Description and Notes based on custom settings
	 */
	private void processCustomDocOptions(Root mdObj, MIRModelObject mirObj) throws RemoteException, MdException{
		// Takes the description from one source by priority: the description if its usage is Desc,
		// else the comment, else the first note; with no Desc usage the description is set empty.
		String desc = "";
		if(_descUsage.equalsIgnoreCase("Desc")){
			desc = mirObj.getDescription();
		}else if(_commentUsage.equalsIgnoreCase("Desc")){
			desc = mirObj.getComment();
		}else if(_noteUsage.equalsIgnoreCase("Desc")){
			Iterator noteIter = mirObj.getNoteIterator();
			if(noteIter.hasNext()){
				// With note usage Desc, the first note becomes the description and the same
				// iterator then goes on with the rest, so that note is not also stored as a note.
				desc = ((MIRNote)noteIter.next()).getValue();
				if(noteIter.hasNext()){
					processNotes(noteIter, mdObj);
				}
			}
		}
		mdObj.setDesc(desc);
		// Texts over 200 characters are also kept whole in a Long Description note; for example a
		// 250-character comment becomes both description and note.
		if (desc.length() > 200) {
			TextStore mdNote = (TextStore) _objectFactory.createComplexMetadataObject(_store, null, "Long Description",
                                                                                      "TextStore",
                                                                                      reposId);
			mdNote.setTextRole("Note");
			mdNote.setStoredText(desc);
			mdObj.getNotes().add(mdNote);
		}
		if(_commentUsage.equalsIgnoreCase("Note")){
			processComment( mdObj, mirObj);
		}
		// Note usage Note adds every note, read from a fresh iterator.
		if(_noteUsage.equalsIgnoreCase("Note")){
			Iterator noteIter = mirObj.getNoteIterator();
			processNotes(noteIter, mdObj);
		}
		// The description is stored as a note named _descNoteName only when it is not empty.
		if(_descUsage.equalsIgnoreCase("Note")){
			if(mirObj.getDescription().length() > 0){
				TextStore mdNote = (TextStore) _objectFactory.createComplexMetadataObject(_store, null, _descNoteName,
	                       "TextStore",reposId);
				mdNote.setTextRole("Note");
				mdNote.setStoredText( mirObj.getDescription());
				mdObj.getNotes().add(mdNote);
			}
		}
		// Use the logical name as description and the physical name as name
		if(_logicalNameUsage.equalsIgnoreCase("Desc")){
			// The description is replaced only by a non-empty logical name, and the name only by a
			// non-empty physical name.
			if (mirObj.getName().length() > 0) {
				mdObj.setDesc( mirObj.getName());
				if (mirObj.getPhysicalName().length() > 0) {
					mdObj.setName( mirObj.getPhysicalName());
				}	
			}
		}
	}

/*
 * Creates the foreign keys of a MIR class as SAS objects
 */
private void processKeys(RelationalSchema schema, 
                         MIRClass mirClass) throws RemoteException, 
                                                   MdException {
    // Looked up by the class's logical name, as processClass registered it; null when the class
    // was skipped.
    PhysicalTable mdTable = (PhysicalTable) mdObjs.get(schema.getName() + "." + mirClass.getName());
    
    // Only foreign keys are handled here; candidate keys were already made in processClass.
    Iterator keyIterator = mirClass.getKeyIterator();
    while (keyIterator.hasNext()) {
        MIRKey key = (MIRKey) keyIterator.next();
        // element type 22: foreign key
        if (22 == key.getElementType()) {
            MIRForeignKey fk = (MIRForeignKey) key;
            // A class skipped as a duplicate table has no table, so its keys are skipped too.
            if(mdTable != null && generateKey(fk)){
                Iterator sourceIterator = fk.getAttributeIterator();
                makeForeignKey(schema, (MIRForeignKey) key, mdTable, sourceIterator, fk.getCandidateKey());
            }
        }
    }
}

/**
 * Returns false when generation is off in the setup file or the key's association has a Generate
 * property equal to No in any case; a key without an association role is generated.
 */
private boolean generateKey(MIRForeignKey fk){
    if(!_generateFK){
        return false;
    }
    MIRAssociationRole assocRole = fk.getAssociationRole();
    if (assocRole != null){
        MIRAssociation assoc = assocRole.getAssociation();
        MIRPropertyValue generate = assoc.getPropertyValue("Generate");
        if(generate != null){
            if(generate.getValue().equalsIgnoreCase("No")){
                return false;
            }
        }
    }
    return true;
}

private void makeForeignKey(RelationalSchema schema, MIRForeignKey key, PhysicalTable mdTable, Iterator sourceIterator, MIRCandidateKey candidateKey) throws RemoteException, MdException {
    // Collects every object created for this key so that all of them can be deleted when any
    // column pair fails.
    ArrayList newKeyObjs = new ArrayList();
    String keyName = key.getPhysicalName();
    if (keyName == null || keyName.length() == 0) {
        keyName = key.getName();
    }
    ForeignKey mdfk = (ForeignKey) _objectFactory.createComplexMetadataObject(_store, null, keyName, "ForeignKey", reposId);
    newKeyObjs.add(mdfk);
    mdfk.getTables().add(mdTable);
    boolean keyImported = true;
    
    // Get association name map (differing column names) from the key
    Iterator rmIter = key.getAssociationRoleNameMapIterator();
    // Only the first role name map entry is used; its destination attribute is the foreign key
    // column and its source the unique key column.
    if(rmIter.hasNext() && keyImported){
        MIRAssociationRoleNameMap rm = (MIRAssociationRoleNameMap)rmIter.next();
        MIRAttribute ukAttr = rm.getSourceAttribute();
        MIRAttribute fkAttr = rm.getDestinationAttribute();
        if(ukAttr != null && fkAttr != null){
            MIRClass destClass = ((MIRClass) fkAttr.getClassifier());
            // A partner class of design level 1 marks the whole key as not imported.
            if (1 == destClass.getDesignLevel()) {
                keyImported = false;
            }else{
                keyImported = makeKeyAssociation(schema, fkAttr, ukAttr, key,  mdfk, newKeyObjs);
            }
        }
    }
    
    // Get key names from unique key
    while (sourceIterator.hasNext() && keyImported) {
        MIRAttribute sourceAttr = (MIRAttribute) sourceIterator.next();
        // The partner column is the candidate key attribute with the same name as the foreign key
        // column; when none matches, the column is passed over without failing the key.
        MIRAttribute destAttr = candidateKey.getAttribute(sourceAttr.getName());
        if (destAttr != null) {
            MIRClass destClass = ((MIRClass) destAttr.getClassifier());
            if (1 == destClass.getDesignLevel()) {
                keyImported = false;
            }else{
                keyImported = makeKeyAssociation(schema,  sourceAttr, destAttr,key,  mdfk, newKeyObjs);
            }
        }
    }
    // On failure each created object is deleted, and the warning is logged once per object.
    if (!keyImported) {
        Iterator itr = newKeyObjs.iterator();
        while (itr.hasNext()) {
            m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.DeleteKey.fmt.txt", keyName));
            CMetadata obj = (CMetadata) itr.next();
            obj.delete();
        }
    }else{
        // On success the association's role names, multiplicities and aggregation flag are stored
        // as properties of the foreign key.
        MIRAssociationRole assocRole = key.getAssociationRole();
        if(assocRole != null){
            addProperty(mdfk, "FK_Role", assocRole.getName());
            addProperty( mdfk, "FK_Multiplicity", assocRole.getMultiplicity());
            MIRAssociation assoc = assocRole.getAssociation();
            if(assoc.getAggregation()){
                addProperty( mdfk, "Aggregation", "True");
            }
            Iterator itr = assoc.getAssociationRoleIterator();
            while(itr.hasNext()){
                MIRAssociationRole  role = (MIRAssociationRole)itr.next();
                // UK_Role comes from each other role that has a different name and is a source, so
                // several such roles add several properties.
                if(!role.getName().equals(assocRole.getName()) && role.getSource()){
                    addProperty( mdfk, "UK_Role", role.getName());
                    addProperty( mdfk, "UK_Multiplicity", role.getMultiplicity());
                }
            }
        }
    }
}



/**
 * Returns false when either column cannot be found in mdObjs; pairs of two design level 1
 * attributes are skipped and still count as imported.
 */
private boolean makeKeyAssociation(RelationalSchema schema, MIRAttribute sourceAttr, MIRAttribute destAttr,MIRForeignKey key,  ForeignKey mdfk, ArrayList newKeyObjs) throws RemoteException, MdException{
    boolean  keyImported = true;
    if (1 != destAttr.getDesignLevel() ||
        1 != sourceAttr.getDesignLevel()) {
        // Keys follow processColumns: schema name, class logical name and attribute logical name.
        String srcKey = schema.getName() + "." + sourceAttr.getClassifier().getName() + "." +
            sourceAttr.getName();
        String destKey = schema.getName() + "." + destAttr.getClassifier().getName() + "." +
            destAttr.getName();
        Column mdSrc = (Column) mdObjs.get(srcKey);
        Column mdDest = (Column) mdObjs.get(destKey);
        // A missing source and a missing partner column each log their own warning; either one
        // fails the key.
        if (mdSrc == null) {
            m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.ForeignKey.fmt.txt", mdfk.getName()));
            keyImported = false;
        }
        if (mdDest == null) {
            m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.PartnerKey.fmt.txt", mdfk.getName()));
            keyImported = false;
        } else if (mdSrc != null) {
            // Each column pair gets its own KeyAssociation named after the foreign key, and the
            // partner unique key is looked up and added on every pair.
            KeyAssociation mdka =
                    (KeyAssociation) _objectFactory.createComplexMetadataObject(_store, null, mdfk.getName(),
                                                                                "KeyAssociation", reposId);
            newKeyObjs.add(mdka);
            mdfk.getKeyedColumns().add(mdSrc);
            MIRCandidateKey mirCandKey = key.getCandidateKey();
            // mdKeys holds only candidate keys of tables that processClass created.
            UniqueKey uk = (UniqueKey) mdKeys.get(mirCandKey);
            mdfk.getPartnerUniqueKeys().add(uk);
            mdfk.getKeyAssociations().add(mdka);
            mdka.getUniqueKeyColumns().add(mdDest);
            mdka.getForeignKeyColumns().add(mdSrc);
        }
    }
    return keyImported;
}

/**
 * The new Property carries name as both object name and property name, with value as its default
 * value.
 */
private void addProperty(Root mdObject, String name, String value) throws RemoteException, MdException{
    Property property = (Property)_objectFactory.createComplexMetadataObject( _store, null, name, "Property", reposId);
    property.setPropertyName(name);
    property.setDefaultValue(value);
    mdObject.getProperties().add(property);
}

/**
 * A new Extension is added without checking for an existing one of the same name.
 */
private void addExtension(Root mdObject, String name, String value) throws RemoteException, MdException{
    Extension extension = (Extension)_objectFactory.createComplexMetadataObject( _store, null, name, "Extension", reposId);
    extension.setValue(value);
    mdObject.getExtensions().add(extension);
}

private void processClass(RelationalSchema schema, 
                          MIRClass mirClass) throws MdException, 
                                                    RemoteException {
    // The table is named by the physical name, else the logical name.
    String schemaName = schema.getName();
    String className = mirClass.getPhysicalName();
    if (className.length() < 1) {
        className = mirClass.getName();
    }
    // Without change analysis, a name already used by a Table in the folder skips the class with a
    // warning, and processKeys then skips its keys.
    if (_changeAnalysis || WsMetadataNameUtil.isNameUniqueInFolder(className, (Tree) mdTree, "Table")) {
        ++classifierCount;
        PhysicalTable mdTable =
            (PhysicalTable) _objectFactory.createComplexMetadataObject(_store, null, className,
                                                                       "PhysicalTable", reposId);
        mdTable.setPublicType("Table");
        mdTable.setUsageVersion(_usageVersion);
        String pName = mirClass.getPhysicalName();
        if (pName.length() > 0) {
            mdTable.setSASTableName(pName);
            mdTable.setTableName(pName);
        } else {
            mdTable.setSASTableName(className);
            mdTable.setTableName(className);
        }
        mdTable.setMemberType("DATA");
        // SQLSVR is written as SQLServer; any other engine is copied as is.
        if (engine.equals("SQLSVR")) {
            mdTable.setDBMSType("SQLServer");
        } else {
            mdTable.setDBMSType(engine);
        }
        mdTable.getTrees().add(mdTree);
        // Columns are made before keys and indexes, which look them up in mdObjs.
        processColumns(mirClass, mdTable, schemaName);
        if (specchar != null | dbcase != null) {
            PropertySet mdSet = processDBMSProperties();
            mdTable.getPropertySets().add(mdSet);
        }
        if (engine.equalsIgnoreCase("SHARE")| engine.equals("SAS")) {
            mdTable.getTablePackages().add(mdExistingLib);
        } else {
            mdTable.getTablePackages().add(schema);
        }
        mdObjs.put(schemaName + "." + mirClass.getName(), mdTable);
        
        // Map keys
        Iterator classKeyIterator = mirClass.getKeyIterator();
        // Unique keys are made before indexes, so getPrimaryKeyUsingIndex can already see the
        // primary key.
        while (classKeyIterator.hasNext()) {
            MIRKey key = (MIRKey) classKeyIterator.next();
            // element type 21: candidate key
            if (21 == key.getElementType()) {
                int isPrimary = 0;
                // A candidate key is primary when it is this class's primary key; a table with a
                // primary and an alternate key gets isPrimary 1 and 0.
                if (mirClass.equals(((MIRCandidateKey) key).getPrimaryOfClass())) {
                    isPrimary = 1;
                }
                makeUniqueKey(schema, mdTable, (MIRCandidateKey) key, isPrimary);
            }
        }
        Iterator indexIterator = mirClass.getIndexIterator();
        while (indexIterator.hasNext()) {
            MIRIndex index = (MIRIndex) indexIterator.next();
            // Only indexes flagged for generation are created.
            if(index.getGenerate()){
                /*
                 * Create an index node under table object
                 */
                String indexName = index.getPhysicalName();
                if (indexName.isEmpty()) {
                    indexName = index.getName();
                }
                Index mdIndex =
                    (Index) _objectFactory.createComplexMetadataObject(_store, null, indexName,
                                                                       "Index", reposId);
                
                if (index.getUnique()) {
                    mdIndex.setIsUnique(1);
                }
                mdIndex.setIndexName( indexName); // physical name
                mdTable.getIndexes().add(mdIndex);
                /*
                 * Add index members
                 */
                Iterator memberIterator = index.getIndexMemberIterator();
                int colCount = 0;
                // Keyed by position so members can be sorted; a position of -1 is replaced by the
                // running count of found columns, and equal positions overwrite.
                Map mdIndexColumns = new HashMap();
                while (memberIterator.hasNext()) {
                    MIRIndexMember indexMember = (MIRIndexMember) memberIterator.next();
                    MIRAttribute member = indexMember.getAttribute();
                    Column mdIdxCol =
                        (Column) mdObjs.get(schemaName + "." + mirClass.getName() + "." + member.getName());
                    if (mdIdxCol != null) {
                        // Each found member renames the index after its column; IX1 over CUST_ID
                        // alone ends named CUST_ID, while IX1 over two columns is renamed back to
                        // IX1 below.
                        mdIndex.setName(mdIdxCol.getColumnName());
                        mdIndex.setIndexName( mdIdxCol.getColumnName());
                        short pos = indexMember.getPosition();
                        if ( pos == -1) {
                            mdIndexColumns.put( new Integer(colCount), mdIdxCol);
                        } else {
                            mdIndexColumns.put( new Integer( pos), mdIdxCol);
                        }
                        AssociationList propList = mdIndex.getProperties();
                        // Sort order comes only from the first found member, since later members
                        // see the property already present.
                        if (propList.size() == 0) {
                            byte sortOrder = indexMember.getSortOrder();
                            // sort order 1: ascending, 2: descending
                            if ( sortOrder == 1) {
                                addProperty( mdIndex, "SortOrder", "ASCENDING");
                            } else if (sortOrder == 2) {
                                addProperty(mdIndex, "SortOrder", "DESCENDING");
                            }
                        }
                        colCount++;
                    }
                }
                // Integer position keys sort in numeric order, giving the column order of the
                // index.
                Object[] key = mdIndexColumns.keySet().toArray();
                Arrays.sort(key);
                for(int i = 0; i< key.length; i++){
                    mdIndex.getColumns().add(mdIndexColumns.get(key[i]));
                }
                // Names are restored only when more than one member column was found.
                if (colCount > 1) {
                    mdIndex.setName(indexName);
                    mdIndex.setIndexName(indexName);
                }
                // An index over exactly the primary key's columns, in the same order, is marked
                // unique.
                UniqueKey uk = getPrimaryKeyUsingIndex(mdIndex);
                if (uk != null) {
                    mdIndex.setIsUnique(1);
                }
                // Delete other indexes of the table that have the same name
                AssociationList indexList = mdTable.getIndexes();
                ArrayList deleteList = new ArrayList();
                // Each index sharing its name with a different index of the table is collected and
                // deleted; two single-column indexes on one column collide this way, since both
                // carry the column name.
                for (int i = 0; i < indexList.size(); i++){
                    Index idx = (Index)indexList.get(i);
                    Iterator idxIter = indexList.iterator();
                    while (idxIter.hasNext()){
                        Index iterIdx = (Index)idxIter.next();
                        if (!idx.equals(iterIdx)){
                            if (idx.getName().equals(iterIdx.getName())){
                                deleteList.add( iterIdx);
                            }
                        }
                    }
                    Iterator delIter = deleteList.iterator();
                    while (delIter.hasNext()){
                        Index nd = (Index)delIter.next();
                        nd.delete();
                    }
                }
            }
        }
        // Default mapping, followed by the BI naming swap; otherwise the custom mapping.
        if(_commentUsage.equals("Default")){
            processComment( mdTable, mirClass);
            setDescription( mdTable, mirClass);
            Iterator noteIterator = mirClass.getNoteIterator();
            processNotes( noteIterator, mdTable);
            
            // For BI designs use the logical name as description and the physical name as name
            if(_logicalNameUsage.equalsIgnoreCase("Default") && is_BIDesign()){
                if (mirClass.getName().length() > 0) {
                    mdTable.setDesc( mirClass.getName());
                    if (mirClass.getPhysicalName().length() > 0) {
                        mdTable.setName(mirClass.getPhysicalName());
                    }
                }
            }
        }else{
            processCustomDocOptions(mdTable, mirClass);
        }
        // User-defined properties run last, after names, descriptions and notes are set.
        Iterator propIter = mirClass.getPropertyValueIterator();
        processUserDefinedProperties(mdTable, propIter);
    } else {
        m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.TableNotUnique.fmt.txt", className));
    }
}

/**
 * Looks through the owning table's unique keys for a primary one with as many columns as the
 * index, comparing columns position by position by reference. Returns that key when all match, and
 * null as soon as a primary key of equal size differs; for example primary key (A,B) matches index
 * (A,B) but not (B,A).
 */
public UniqueKey getPrimaryKeyUsingIndex(Index index) throws MdException, 
                                                             RemoteException {
    PhysicalTable pTable = index.getOwningPhysicalTable();
    int keySize = pTable.getUniqueKeys().size();
    UniqueKey key = null;
    for (int i = 0; i < keySize; i++) {
        UniqueKey tempKey = (UniqueKey) pTable.getUniqueKeys().get(i);
        if ((tempKey.getIsPrimary() == 1) &&
            (tempKey.getKeyedColumns().size() == index.getColumns().size())) {
            for (int j = 0; j < tempKey.getKeyedColumns().size(); j++) {
                Column col = (Column) tempKey.getKeyedColumns().get(j);
                if (col != (Column) index.getColumns().get(j)) {
                    return null;
                }
            }
            key = tempKey;
        }
    }
    return key;
}

/*
 * Map the documentation fields to named SAS notes and descriptions
 */
private void processComment(Root mdObj,
                            MIRModelObject mirObj) throws MdException, 
                                                             RemoteException {
    // A null or empty comment adds nothing; otherwise it becomes one note named _commentNoteName.
    String comment = mirObj.getComment();
    if (comment != null && comment.length() > 0) {
        TextStore mdNote =
            (TextStore) _objectFactory.createComplexMetadataObject(_store, null, _commentNoteName,
                                                                   "TextStore", reposId);
        mdNote.setTextRole("Note");
        mdNote.setStoredText(comment);
        mdObj.getNotes().add(mdNote);
    }
}

private void setDescription(Root mdObj, 
                            MIRModelObject mirObj) throws MdException, 
                                                             RemoteException {
    // The description is stored even when empty; over 200 characters it is also kept whole in a
    // Long Description note.
    String desc = mirObj.getDescription();
    mdObj.setDesc( desc);
    if (desc.length() > 200) {
        TextStore mdNote = (TextStore) _objectFactory.createComplexMetadataObject(_store, null, "Long Description",
                                                                                  "TextStore", reposId);
        mdNote.setTextRole("Note");
        mdNote.setStoredText( desc);
        mdObj.getNotes().add(mdNote);
    }
}

private void processNotes(Iterator noteIterator, 
                          Root mdObject) throws MdException, 
                                                RemoteException {
    // Each MIR note becomes one TextStore note; an unnamed note is named after the object, for
    // example CUSTOMER.Note.
    while (noteIterator.hasNext()) {
        MIRNote note = (MIRNote) noteIterator.next();
        String noteName = note.getName();
        if (noteName == null || noteName.length() == 0) {
            noteName = mdObject.getName() + ".Note";
        }
        TextStore mdNote =
            (TextStore) _objectFactory.createComplexMetadataObject(_store, null, noteName, "TextStore", reposId);
        // Values that start with the escaped html tag text are marked as html.
        if (note.getValue().startsWith("&lt;html&gt;")) {
            mdNote.setTextType  ("html");
        }
        mdNote.setStoredText(note.getValue());
        mdNote.setTextRole("Note");
        // The description keeps the note's own name, even when that name was empty.
        mdNote.setDesc(  note.getName());
        mdObject.getNotes().add(mdNote);
    }
}

/*
 * Extracts user defined properties from an MIR object and transforms these into objects and properties for a SAS object
 */
private void processUserDefinedProperties(Root mdObj, Iterator propIter) throws MdException, RemoteException{
    // Attributes of the object's metadata type are fetched once per type and cached in _attrMap;
    // the association map is not kept.
    String mdType = mdObj.getCMetadataType();
    HashMap newAttrs = new HashMap();   
    Map attributeMap = new HashMap();
    if(_attrMap.containsKey(mdType)){
        attributeMap  = (Map)_attrMap.get(mdType);
    }else{
        Map associationMap = new HashMap();
        _objectFactory.getOMIUtil().getTypeProperties(mdType, attributeMap, associationMap);
        _attrMap.put(mdType, attributeMap);
      }
    while (propIter.hasNext()) {
        MIRPropertyValue prop = (MIRPropertyValue) propIter.next();
        String propName = prop.getName();
        String propValue = prop.getValue();
        // Null or empty values are skipped entirely.
        if( propValue != null && propValue.length() != 0){
            boolean createExtension = true;
            // A property named like an attribute of the type is set as that attribute when its
            // value fits the type; otherwise it goes on to the extension rules.
            if(attributeMap.containsKey(propName)){
                Map theAttrMap = (Map)attributeMap.get(propName);
                String type = (String)theAttrMap.get("Type");
                if(type.equals("String")){
                    // Just use the property with a string value
                    createExtension = false;    
                }else{
                    // Attempt to use correct value
                    propValue = propValue.trim();
                    // Any value containing FALSE in any case becomes 0, tested before TRUE; for
                    // example " True " becomes 1 and "TRUE/FALSE" becomes 0.
                    if (propValue.toUpperCase().contains("FALSE")){
                        propValue = "0";
                    }else if(propValue.toUpperCase().contains("TRUE")){
                        propValue = "1";
                    }
                    
                    // Int values must parse as integers, and Double, Date and DateTime as doubles;
                    // other types pass unchecked. For example 12.5 fails for Int and becomes an
                    // extension.
                    try{
                        if(type.equals("Int")){
                            Integer.valueOf(propValue);
                        }else if(type.equals("Double") || type.equals("Date") || type.equals("DateTime")){
                            Double.valueOf(propValue);
                        }
                        createExtension = false;
                    }catch (NumberFormatException e){ 
                        // value does not match the attribute type; store it as an extension
                    }
                }
                
                if(!createExtension){
                    // Collected attributes are applied together by setAttrs at the end.
                    MdObjectAttribute mdAttr = new MdObjectAttribute(propName, 1, propValue );
                    newAttrs.put(propName, mdAttr);
                }
            }
            if(createExtension){
                // Column Type is never stored from a user property; processColumns adds that
                // extension itself.
                if(propName.equals("Column Type")){
                    continue;
                }
                // Formats and informats apply only to columns and are dropped on other objects;
                // set here, they override the formats processColumns chose.
                if(propName.equalsIgnoreCase("Format") || propName.equalsIgnoreCase("SASFormat")){
                    if(mdObj.getCMetadataType().equals("Column")){
                        ((Column)mdObj).setSASFormat(propValue); 
                   }
                    continue;
                }
                if(propName.equalsIgnoreCase("Informat") || propName.equalsIgnoreCase("SASInformat")){
                    if(mdObj.getCMetadataType().equals("Column")){
                        ((Column)mdObj).setSASInformat(propValue);
                    }
                    continue;
                }
                // Each Keyword property creates a Keyword named by its value.
                if(propName.equals("Keyword")){
                    Keyword mdKeyword = (Keyword)_objectFactory.createComplexMetadataObject(_store, null, propValue, "Keyword", reposId);
                    mdObj.getKeywords().add(mdKeyword);
                    continue;
                }
                if(propName.equals("Document") && propValue.contains(":")){
                    // Document, Note, ResponsibleParty and Role values must be "first:rest" with
                    // at least one colon. The split keeps everything after the first colon
                    // together, so "a:b:c" gives "a" and "b:c". A value without a colon does not
                    // come here and is kept as an extension below.
                    String[] attrs = propValue.split(":",2);
                    // The first part becomes the URI type and the rest the URI, and the Document
                    // joins the folder tree.
                    com.ralnoro.metadata.remote.Document mdDoc = (com.ralnoro.metadata.remote.Document)_objectFactory.createComplexMetadataObject( _store, null, propName, "Document", reposId);
                    mdDoc.setURIType(attrs[0]);
                    mdDoc.setURI(attrs[1]);
                    mdObj.getDocuments().add(mdDoc);
                    mdDoc.getTrees().add(mdTree);
                    mdDoc.setPublicType("Document");
                    mdDoc.setUsageVersion(_usageVersion);
                    continue;
                }
                // A Note becomes a Document holding one TextStore whose text type is the first
                // part and whose text is the rest.
                if(propName.equals("Note") && propValue.contains(":")){
                    String[] attrs = propValue.split(":",2);
                    com.ralnoro.metadata.remote.Document mdDoc = (com.ralnoro.metadata.remote.Document)_objectFactory.createComplexMetadataObject( _store, null,propName, "Document", reposId);
                    mdObj.getDocuments().add(mdDoc);
                    mdDoc.getTrees().add(mdTree);
                    mdDoc.setPublicType("Note");
                    mdDoc.setUsageVersion(_usageVersion);
                    TextStore mdStore = (TextStore) _objectFactory.createComplexMetadataObject(_store, null,propName, "TextStore", reposId);
                    mdDoc.getNotes().add(mdStore);
                    mdStore.setTextRole("Note");
                    mdStore.setStoredText(attrs[1]);
                    mdStore.setTextType(attrs[0]);
                    continue;
                }
                if(propName.equals("ResponsibleParty") && propValue.contains(":")){
                    String[] attrs = propValue.split(":",2);
                    String identity = attrs[0];
                    String role = attrs[1];
                    // A party that cannot be found is left out.
                    ResponsibleParty mdRP = getResponsibleParty(identity, role);
                    if(mdRP != null){
                        mdObj.getResponsibleParties().add(mdRP);
                    }
                    continue;
                }
                // Roles apply only to tables; on other objects a Role property falls through to
                // the extension rule.
                if(propName.equals("Role") && "PhysicalTable".equals(mdObj.getCMetadataType()) && propValue.contains(":")){
                    String[] attrs = propValue.split(":",2);
                    Role mdRole = (Role)_objectFactory.createComplexMetadataObject( _store, null, propName, "Role", reposId);
                    mdRole.setContext(attrs[0]);
                    mdRole.setObjectRole(attrs[1]);
                    ((PhysicalTable)mdObj).getRoles().add(mdRole);
                    continue;
                }
                // Any other property becomes an Extension unless the object already has one of
                // that name, so the first value wins.
                boolean exists = false;
                AssociationList extList = mdObj.getExtensions();
                Iterator extListIter = extList.iterator();
                while(extListIter.hasNext() && !exists){
                    Extension elem = (Extension)extListIter.next();
                    if(elem.getName().equals(propName)){
                        exists = true;
                    }
                }
                if(!exists){
                    Extension mdExt = (Extension)_objectFactory.createComplexMetadataObject( _store, null, propName, "Extension", reposId);
                    mdExt.setValue(propValue);
                    mdObj.getExtensions().add(mdExt);
                }
            }
        }
    }
    // Attributes are set only when at least one was collected.
    if(newAttrs.size()>0){
        mdObj.setAttrs(newAttrs);
    }
}




private ResponsibleParty getResponsibleParty(String identity, String role) {
    ResponsibleParty mdRP = null;
    // A RemoteException is passed to the workspace handler and null is returned; any other
    // exception also gives null.
    try {
        mdRP = _objectFactory.getOMIUtil().getResponsibleParty(_store, identity, role);
    } catch (RemoteException e) {
        Workspace.handleRemoteException(e);
    } catch (Exception e) {
        return null;
    }
    return mdRP;
}

private PropertySet processDBMSProperties() throws MdException, RemoteException {
    // Builds one DBMSNames set per table, holding SpecChar and Case properties for whichever of
    // the two values is set.
    PropertySet mdPset =
        (PropertySet) _objectFactory.createComplexMetadataObject(_store, null, "DBMSNames", "PropertySet", reposId);
    mdPset.setSetRole("DBMSNames");
    if (specchar != null) {
        Property mdSpecProp =
            (Property) _objectFactory.createComplexMetadataObject(_store, null, "SpecChar", "Property", reposId);
        mdSpecProp.setUseValueOnly(1);
        mdSpecProp.setPropertyName("SpecChar");
        mdSpecProp.setDefaultValue(specchar);
        mdPset.getProperties().add(mdSpecProp);
    }
    if (dbcase != null) {
        Property mdDBProp =
            (Property) _objectFactory.createComplexMetadataObject(_store, null, "Case", "Property",
                                                                  reposId);
        mdDBProp.setUseValueOnly(1);
        mdDBProp.setPropertyName("Case");
        mdDBProp.setDefaultValue(dbcase);
        mdPset.getProperties().add(mdDBProp);
    }
    return mdPset;
}

private void processColumns(MIRClassifier classifier, 
                            PhysicalTable mdTable, 
                            String schemaName) throws MdException, 
                                                      RemoteException {
    // Features come in position order; design level 1 features are skipped and not counted.
    List<MIRFeature> features = classifier.getFeatureByPosition();
    Iterator featureIterator = features.iterator();
    while (featureIterator.hasNext()) {
        MIRStructuralFeature feature = (MIRStructuralFeature) featureIterator.next();
        if (1 != feature.getDesignLevel()) {
            featureCount += 1;
            // The object name is the logical name, else the physical name; with LogicalName usage
            // Desc a non-empty physical name wins.
            String name = feature.getName();
            if (name.length() == 0) {
                name = feature.getPhysicalName();
            }
            if (_logicalNameUsage.equals("Desc") && (feature.getPhysicalName().length() > 0)) {
                name = feature.getPhysicalName();
            }
            Column mdCol =
                (Column) _objectFactory.createComplexMetadataObject(_store, null, name, "Column",
                                                                    reposId);
            mdCol.setPublicType("Column");
            mdCol.setUsageVersion(_usageVersion);
            String desc = feature.getDescription();
            if(desc.indexOf("label=") != -1){
                desc = desc.replaceFirst("label=", "");
            }
            
            // Column names use the physical name, else the logical name.
            String pName = feature.getPhysicalName();
            if (pName.length() > 0) {
                mdCol.setColumnName(pName);
                mdCol.setSASColumnName(pName);
            } else {
                mdCol.setColumnName(feature.getName());
                mdCol.setSASColumnName(feature.getName());
            }

            if (feature.getOptional()) {
                mdCol.setIsNullable(1);
            } else {
                mdCol.setIsNullable(0);
            }
            mdTable.getColumns().add(mdCol);
            // A plain attribute uses its own type, and a view attribute without one borrows its
            // source feature's; with no type at all, the SAS type, lengths and type formats stay
            // unset.
            OMRType omrtype = null;
            // Type of an attribute
            if (feature instanceof MIRAttribute) {
                MIRType type = feature.getType();
                if (type != null) {
                    omrtype = new OMRType(type);
                }
            }
            // Type of a view attribute
            if (feature instanceof MIRSQLViewAttribute) {
                MIRType type = feature.getType();
                if (type == null) {
                    // No type of its own, take it from the source feature
                    MIRSQLViewAttribute viewAttr = (MIRSQLViewAttribute) feature;
                    MIRFeature sourceFeature = viewAttr.getSourceFeature();
                    if (sourceFeature != null) {
                        type = sourceFeature.getType();
                        if (type != null) {
                            omrtype = new OMRType(type);
                        }
                    }
                } else {
                    omrtype = new OMRType(type);
                }
            }
            if (omrtype != null) {
                mdCol.setSASColumnType(omrtype.getSasColumnType());
                mdCol.setSASScale(omrtype.getSasScale());
                // Warns when the type maps to java.sql.Types.OTHER and no SAS column type was
                // found.
                if (omrtype.getColumnType() == java.sql.Types.OTHER && omrtype.getSasColumnType().equals("")) {
                    m_logger.warn(bundle.formatString("MIRRelationalImport.Warn.Datatype.unknown.fmt.txt",
                                                      mdCol.getSASColumnName(), mdTable.getName()));
                }
                // Outside DBMS imports, non-character columns keep lengths 3 to 8 and otherwise
                // get 8; for example 4 stays 4, while 2 or 10 becomes 8. DBMS imports and
                // character columns keep the mapped lengths.
                if (!importType.equals("DBMS") && !omrtype.getSasColumnType().equals("C")) {
                    if (omrtype.getColumnLength() > 2 && omrtype.getColumnLength() < 9) {
                        mdCol.setColumnLength(omrtype.getColumnLength());
                        mdCol.setSASColumnLength(omrtype.getSasColumnLength());
                    } else {
                        mdCol.setColumnLength(8);
                        mdCol.setSASColumnLength(8);
                    }
                } else {
                    mdCol.setColumnLength(omrtype.getColumnLength());
                    mdCol.setSASColumnLength(omrtype.getSasColumnLength());
                }
                // Records the java.sql.Types code as text.
                addExtension( mdCol, "Column Type", String.valueOf(omrtype.getColumnType()));
                String sasFormat = omrtype.getSasFormat();
                if (sasFormat != null) {
                    mdCol.setSASFormat(sasFormat);
                }
                String sasInformat = omrtype.getSasInformat();
                if (sasInformat != null) {
                    mdCol.setSASInformat(sasInformat);
                }
            }
            // Set best guess formats based on column names suffix
            String colName = mdCol.getName().toUpperCase();
            if (colName.endsWith("_DATE") | colName.endsWith("_DT")) {
                mdCol.setSASFormat("NLDATE20.");
            } else if (colName.endsWith("_DTTM")) {
                mdCol.setSASFormat("NLDATM21.");
            } else if (colName.endsWith("_AMT")) {
                mdCol.setSASFormat("DOLLAR22.2");
            } else if (colName.endsWith("_RK")) {
                mdCol.setSASFormat("15.");
            } else if (colName.endsWith("_ID")) {
                mdCol.setSASFormat("BEST15.");
            }

            // Registered under schema, classifier logical name and feature logical name, the key
            // used by indexes, unique keys and foreign keys.
            mdObjs.put(schemaName + "." + feature.getClassifier().getName() + "." + feature.getName(), mdCol);
            if(_commentUsage.equals("Default")){
                processComment(mdCol, feature);
                setDescription(mdCol, feature);
                Iterator noteIterator = feature.getNoteIterator();
                processNotes(noteIterator, mdCol);	
                // For BI designs use the logical name as description and the physical name as name
                if(_logicalNameUsage.equalsIgnoreCase("Default") && is_BIDesign()){
                    if (feature.getName().length() > 0) {
                        mdCol.setDesc( feature.getName());
                        if (feature.getPhysicalName().length() > 0) {
                            mdCol.setName(feature.getPhysicalName());
                        }
                    }	
                }
            }else{
                processCustomDocOptions(mdCol, feature);
            }
            
            // User-defined properties run last, so a Format or Informat property overrides the
            // formats set above.
            processUserDefinedProperties(mdCol, feature.getPropertyValueIterator());
        }
    }
}
/**
 * Builds the UniqueKey for one candidate key, linking it to mdTable and ordering its columns by
 * position.
 */
private void makeUniqueKey(RelationalSchema schema, PhysicalTable mdTable, MIRCandidateKey pk, int isPrimary) throws RemoteException, MdException {
    Iterator pkColumnIterator = pk.getAttributeIterator();
	String keyName = pk.getPhysicalName();
	if (keyName == null || keyName.length() == 0) {
		keyName = pk.getName();
	}
	UniqueKey uk = (UniqueKey)_objectFactory.createComplexMetadataObject(_store, null, keyName, "UniqueKey", reposId);
    uk.setIsPrimary( isPrimary);
    // Registered at once so that foreign keys built in the later pass can find their partner.
    mdKeys.put(pk, uk);
    
	// A failure to link the key to its table is only printed; the key is still built.
	try {
		uk.getTables().add(mdTable);
	} catch (Exception e) {
		e.printStackTrace();
	}
	// Column order comes from the key's index when it has one: each attribute takes its member
	// position, or 0 when it is not in the index; without an index each attribute's own position
	// is used.
	MIRIndex mirIndex = pk.getIndex();
	Map idxAttrList = new HashMap();
	if (mirIndex != null) {
		Iterator idxIter = mirIndex.getIndexMemberIterator();
		while (idxIter.hasNext()) {
			MIRIndexMember idxMem = (MIRIndexMember) idxIter.next();
			idxAttrList.put( idxMem.getAttribute().getName(), new Integer( idxMem.getPosition()));
		}
	} else {
		idxAttrList = null;
	}
	Map mdKeyColumns = new HashMap();
	while (pkColumnIterator.hasNext()) {
		MIRAttribute attr = (MIRAttribute) pkColumnIterator.next();
		Integer pos = 0;
		if (idxAttrList != null) {
			if (idxAttrList.containsKey(attr.getName())) {
				pos = (Integer) idxAttrList.get(attr.getName());
			}
		} else {
			pos = new Integer(attr.getPosition());
		}
		// Equal positions overwrite, so the last attribute wins; index positions B=1 and A=2 give
		// keyed columns B then A.
		mdKeyColumns.put( pos, mdObjs.get( schema.getName() + "." + attr.getClassifier().getName() + "."
                                            + attr.getName()));
	}
    // Sort the key columns by position
    Object[] key = mdKeyColumns.keySet().toArray();
    Arrays.sort(key);
    for(int i = 0; i< key.length; i++){
        uk.getKeyedColumns().add(mdKeyColumns.get(key[i]));
    }	
}

/**
 * Returns the loaded store model, or null when the file holds another element type or loading
 * throws anything but MIRException; a MIRException is logged and rethrown.
 */
private MIRModel getModel(String filepath) throws MIRException, FileNotFoundException {
	MIRModel mirModel = null;
	try {
        MIRObject object = MIRMIXImport.load(new File(filepath));
        if (null == object || 2 != object.getElementType()) {
            return null;
        }
        mirModel = (MIRStoreModel)object;
    }
    catch (MIRException me) {
        m_logger.error(bundle.getString("MIRRelationalImport.Error.Parsing.txt"));
        m_logger.error(me.getMessage());
        throw me;
    }
    catch (Exception ex) {
        m_logger.error(bundle.getString("MIRRelationalImport.Error.Parsing.txt"));
        m_logger.error(ex.getMessage());
    }
    return mirModel;
}

/**
 * Read by processClass and processColumns only under default mappings.
 */
public boolean is_BIDesign() {
    return _BIDesign;
}

/**
 * Must be set before an import to change that import's naming.
 */
public void set_BIDesign(boolean _BIDesign) {
    this._BIDesign = _BIDesign;
}
}
