/*
 * Builds an in-memory MIR store model from relational metadata held in a remote metadata store,
 * then writes that model to a file with MIRMIXExport. The constructor seeds the model with a
 * metadata origin, one design package and shared base types, and can read a setup file whose
 * settings decide where descriptions, comments and notes land. Each public export method sets the
 * logger and output path, then walks schemas or tables: every table becomes a MIRClass or
 * MIRSQLViewEntity with columns, user-defined properties, indexes and unique keys. Foreign keys
 * are built in a second pass because they find partner tables by name in the design package. The
 * model, design package, schema cache and logger are shared instance state that keeps growing, so
 * each later export on the same instance writes everything added before as well.
 */
package com.ralnoro.CWMImport;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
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
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MIRRelationalExport
{

    /**
     * Object store created by the constructor; the repository overload of converttoMIR passes it
     * to getMetadataObjectsSubset as the store that receives the fetched schemas.
     */
    MdObjectStore _store;

    /**
     * Root of everything written to the output file; base types, derived column types, property
     * types and schemas are all attached to it.
     */
    MIRStoreModel model = new MIRStoreModel();
    /**
     * Holds tables, views, associations and the schemas made by processSchemaList; its
     * getNamespaceElement name lookup drives the uniqueness checks and the search for foreign key
     * partner tables.
     */
    MIRDesignPackage mirDesignPackage = new MIRDesignPackage();
    /**
     * The base types below are shared parents: getDataType creates one derived type per column and
     * hangs it under one of these, by the broad kind of its SQL type.
     */
    MIRBaseType	numberBaseType = new MIRBaseType();
    MIRBaseType	datetimeBaseType = new MIRBaseType();
    MIRBaseType	binaryBaseType = new MIRBaseType();
    MIRBaseType	textBaseType = new MIRBaseType();
    MIRBaseType	undefinedBaseType = new MIRBaseType();
    MIRDerivedType	numberType = new MIRDerivedType();

    /**
     * Helper from the metadata factory, used to fetch schema subsets and to fill in partly loaded
     * tables with getFullObject before they are read.
     */
    MdOMIUtil Util = null;
    /**
     * Output path set by each public export method before the model is written.
     */
    private String fileforExport;
    /**
     * Set at the start of every public export method; the process* helpers log through it,
     * including the warning for a foreign key whose partner table is missing.
     */
    private Log m_logger = null;
    /**
     * Maps a source schema's FQID, or "defaultId" for tables with no schema, to the
     * MIRDatabaseSchema made for it, so tables of one source schema share one target schema.
     */
    private HashMap _exportedSchemas = new HashMap();
	/**
	 * Message bundle; every info and error text is looked up by key through getString or
	 * formatString.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(MIRRelationalImport.class);
    /**
     * The three usage settings stay "Default" unless the setup file supplies "Desc" or "Note" in
     * any letter case, which is stored exactly as written.
     */
    private String _commentUsage = "Default";
    private String _noteUsage = "Default";
    private String _descUsage = "Default";
    /**
     * Name of the source note that processNotes turns into the description, but only when the
     * description usage is "Note".
     */
    private String _descNoteName = "MIRDescription";
    /**
     * Name of the source note that processNotes routes to the comment, the description or a plain
     * note, according to the comment usage.
     */
    private String _commentNoteName = "Comment";

    private MIRLogger log = null;

    /**
     * Seeds the model before any export call, so the base types exist when getDataType needs them.
     * A null or empty home directory skips the setup file and leaves every mapping at its default;
     * only a RemoteException from the factory can make construction fail.
     */
    public MIRRelationalExport(String mirHomeDir) throws RemoteException
    {
        _store = Workspace.getMdFactory().createObjectStore((String) null,"ExportModel");
        Util = Workspace.getMdFactory().getOMIUtil();
        model.setName("SAS");

		// The metadata origin records the vendor and bridge names and the UTF-8 encoding in the
		// written model.
		MIRMetadataOrigin or = new MIRMetadataOrigin();
        or.setVendorName("SAS");
        or.setBridgeName("SAS Metadata Export");
        or.setBridgeVersion("9.4");
        or.setEncoding("UTF-8");
		model.addMetadataOrigin(or);
        model.setSystemType("SAS");

        // create the store model and populate it
        mirDesignPackage.setName ("Logical View");
        // The design package joins the model first; every table, view and association created
        // later is attached to it.
        model.addDesignPackage (mirDesignPackage);
        //create default types
        numberBaseType.setName("number");
        numberBaseType.setDataType("SQL_NUMERIC");  	 
		model.addType(numberBaseType);

        datetimeBaseType.setName("datetime");
		datetimeBaseType.setDataType("SQL_TIMESTAMP");
		model.addType(datetimeBaseType);
        
        binaryBaseType.setName("binary");
		binaryBaseType.setDataType("SQL_LONGVARBINARY");	 
		model.addType(binaryBaseType);

        textBaseType.setName("text");
		textBaseType.setDataType("SQL_LONGVARCHAR");	 
		model.addType(textBaseType);

        undefinedBaseType.setName("undefined");
		undefinedBaseType.setDataType("undefined");	 
		model.addType(undefinedBaseType);	 	
             
        // A fixed INTEGER derived type built on the number base type and added to the model
        // alongside the base types.
        numberType.setName("Number");
		numberType.setDataType("SQL_INTEGER");	 
		numberType.setUserDefined(false);
		numberType.setNativeDataType("INTEGER");
		numberType.setUserDataType(false);
		numberType.setNativeLogicalDataType("INTEGER");		
		numberType.addDerivedFromConcreteType(numberBaseType);
		model.addType(numberType);

        // The setup file path is built from the home directory with backslash separators and a
        // conf subfolder.
        if (mirHomeDir != null && mirHomeDir.length() > 0)
        {
            // parameters exist, load the setup file
            File file = new File(mirHomeDir + "\\conf\\SASSetup.xml");
            // A missing setup file is not an error; all mapping fields keep their defaults.
            if (file.exists())
            {
                DOMParser parser = new DOMParser();
                try
                {
                    // do not resolve external entities
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // Parsing happens only after both entity features are set, so the settings
                    // apply to this parse.
                    parser.parse(file.getAbsolutePath());
                    Document doc = parser.getDocument();

                    // Only the first ExportMapping element in the document is used; any later ones
                    // are ignored.
                    NodeList nodeList = doc.getElementsByTagName("ExportMapping");
                    if (nodeList.getLength() > 0)
                    {
                        Node elementNode = nodeList.item(0);
                        // The mapping fields change only after a parse that succeeded, so a broken
                        // setup file leaves every default in place.
                        setMapValues((Element)elementNode);
                    }
                }
                catch (SAXException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the first Description, Comment and Note elements found anywhere under the mapping
     * element, in document order. A sastype attribute is kept only when it equals "Desc" or "Note"
     * ignoring case; any other value leaves the field as it was. A name attribute is taken as
     * written, with no check. Example: <Description sastype="note" name="Long"/> sets the
     * description usage to "note" and the description note name to "Long", so processNotes later
     * turns a note named "Long" into the description.
     */
    private void setMapValues(Element mapNode)
    {
        // Merges adjacent text nodes under the mapping element; the attributes read below are not
        // affected by it.
        mapNode.normalize();

        NodeList nodeList = mapNode.getElementsByTagName("Description");
        if (nodeList.getLength() > 0) {
            Node elementNode = nodeList.item(0); 
            Node attrNode = elementNode.getAttributes().getNamedItem("sastype");
            if (attrNode != null) {
                String setting = attrNode.getNodeValue() ;
                if (setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")) {
                    _descUsage = setting;
                }
            }
            attrNode = elementNode.getAttributes().getNamedItem("name");
            if (attrNode != null) {
                String setting = attrNode.getNodeValue() ;
                _descNoteName = setting;
            }
        }

        nodeList = mapNode.getElementsByTagName("Comment");
        if (nodeList.getLength() > 0) {
            Node elementNode = nodeList.item(0);
            Node attrNode = elementNode.getAttributes().getNamedItem("sastype");
            if (attrNode != null) {
                String setting = attrNode.getNodeValue() ;
                if (setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")) {
                    _commentUsage = setting;
                }
            }
            attrNode = elementNode.getAttributes().getNamedItem("name");
            if (attrNode != null) {
                String setting = attrNode.getNodeValue() ;
                _commentNoteName = setting;
            }
        }

        // The Note element has only its sastype read; no note name is taken from it.
        nodeList = mapNode.getElementsByTagName("Note");
        if (nodeList.getLength() > 0) {
            Node elementNode = nodeList.item(0); 
            Node attrNode = elementNode.getAttributes().getNamedItem("sastype");
            if (attrNode != null) {
                String setting = attrNode.getNodeValue() ;
                if (setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Note")) {
                    _noteUsage = setting;
                }
            }
        }
    }

    /**
     * Exports schemas the caller has already loaded. A null logger is replaced by a new Log
     * instance; processSchemaList both builds the model and writes the file, so the end message is
     * logged only when that whole step finishes without throwing.
     */
    public void converttoMIR(String filepath, List schemaList, Log logger) throws MdException, RemoteException, BridgeException
    {
        // Create Log Object if it is null
        if (logger == null)
        {
            m_logger = Log.getInstance("MIRRelationalExport.class");
        }
        else
        {
            m_logger = logger;
        }

        m_logger.info(bundle.getString("MIRRelationalExport.Info.BeginExport.txt"));
        this.fileforExport = filepath;
        processSchemaList (schemaList);
        m_logger.info(bundle.getString("MIRRelationalExport.Info.EndExport.txt"));
    }

    /**
     * Fetches every RelationalSchema from the named repository into the export object store and
     * then exports it the same way as the list overload. The fetch flags are passed through as
     * given.
     */
    public void converttoMIR(String filepath, String reposforExport, Log logger) throws MdException, RemoteException, BridgeException
    {
        // Create Log Object if it is null
        if (logger == null)
        {
            m_logger = Log.getInstance("MIRRelationalExport.class");
        }
        else
        {
            m_logger = logger;
        }

        m_logger.info(bundle.getString("MIRRelationalExport.Info.BeginExport.txt"));
        this.fileforExport = filepath;

        // Template naming, for each object type, which attributes and associations the server
        // should return: tables with their columns, roles, unique keys, indexes and foreign keys;
        // indexes and keys with their columns; schemas with their tables.
        String sOptions = "<Templates><PhysicalTable Name=\"\" SASTableName=\"\" TableName=\"\" Desc=\"\" MemberType=\"\"" + 
				          " DBMSType=\"\" IsEncrypted=\"\" IsCompressed=\"\" IsDBMSView=\"\"><Columns/><Roles/><UniqueKeys/><Indexes/><ForeignKeys/></PhysicalTable>" +
                          "<Column Name=\"\" ></Column><Index Name=\"\"><Columns/></Index>" + 
                          "<UniqueKey Name=\"\"><KeyedColumns/><ForeignKeys/></UniqueKey><ForeignKey Name=\"\"><KeyedColumns/></ForeignKey>" +
                          "<RelationalSchema><Tables/></RelationalSchema></Templates>";

        List schemaList = null;
        schemaList = Util.getMetadataObjectsSubset(_store, reposforExport, "RelationalSchema",
                16660, sOptions);

        processSchemaList (schemaList);
        m_logger.info(bundle.getString("MIRRelationalExport.Info.EndExport.txt"));
    }

    /**
     * Exports a chosen set of tables instead of whole schemas, finding or creating each table's
     * target schema through getMIRSchema. A table whose name already names an element of the
     * design package stops the export with a BridgeException before that table is processed;
     * tables handled before it stay in the model, but no file is written by this call.
     */
    public void exportSelectedTables(String filepath, List tableList, Log logger) throws RemoteException, MdException, BridgeException
    {
        // Create Log Object if it is null
        if (logger == null)
        {
            m_logger = Log.getInstance("MIRRelationalExport.class");
        }
        else
        {
            m_logger = logger;
        }

        m_logger.info(bundle.getString("MIRRelationalExport.Info.BeginExport.txt"));
        this.fileforExport = filepath;

            ListIterator tableIter = tableList.listIterator();
            while (tableIter.hasNext()) 
            {
                PhysicalTable mdTable = (PhysicalTable)tableIter.next();
                
                
                // Example: if the list holds two tables both named ORDERS, the first is registered
                // under that name, so the check fails for the second and the export stops there.
                if (!isUniqueTable(mdTable)) 
                {
                    BridgeException be = new BridgeException(bundle.formatString("MIRRelationalExport.Error.TableUnique.txt", mdTable.getName()));
                    m_logger.error(bundle.formatString("MIRRelationalExport.Error.TableUnique.txt", mdTable.getName()));
                    throw be;
                }
                // The tables handed in may be partly loaded; this fills in their attributes and
                // associations before any of them is read.
                Util.getFullObject(mdTable.getObjectStore(), mdTable);

                // A value of 1 makes a view entity; any other value makes a persistent MIRClass.
                if (mdTable.getIsDBMSView() != 1)
                {
                    MIRClass mirTable = new MIRClass();
                    mirTable.setCppPersistent(true);
                    // The new element is registered in the design package and linked to its schema
                    // as an imported element before processTable gives it its name and contents.
                    mirDesignPackage.addNamespaceElement (mirTable);
                    MIRDatabaseSchema mirSchema = getMIRSchema(mdTable);
                    mirSchema.addImportedNamespaceElement(mirTable);
                    processTable (mirTable, mirSchema, mdTable);
                }
                else
                {
                    MIRSQLViewEntity mirTable = new MIRSQLViewEntity();
                    mirDesignPackage.addNamespaceElement (mirTable);
                    MIRDatabaseSchema mirSchema = getMIRSchema(mdTable);
                    mirSchema.addImportedNamespaceElement(mirTable);
                    processTable (mirTable, mirSchema, mdTable);
                }
            }

            //do foreign keys separately after we've created all the tables
            ListIterator tblIter = tableList.listIterator();
            while (tblIter.hasNext()) {
                PhysicalTable mdTable = (PhysicalTable)tblIter.next();
                if (mdTable.getIsDBMSView() == 0) {
                    // This second getMIRSchema call returns the schema cached in the first pass
                    // for the same source schema.
                    processForeignKeys(mdTable, getMIRSchema(mdTable));
                }
            }

        try
        {
            // A failure while writing the file ends the export with a BridgeException naming the
            // file, before the end message.
            MIRMIXExport xmi = new MIRMIXExport((byte)(1));
            File outputFile = new File(fileforExport);
            // The whole shared model is written, including anything added by earlier export calls
            // on this instance.
            xmi.run(outputFile, model);
        }
        catch (Exception e)
        {
            String message = bundle.formatString("MIRRelationalExport.Error.Write.fmt.txt", fileforExport, e.getMessage());
            m_logger.error(message);
            throw new BridgeException(message);
        }
        m_logger.info(bundle.getString("MIRRelationalExport.Info.EndExport.txt"));
    }

    /**
     * True only when no element of the design package already has the table's name; schemas added
     * by processSchemaList and associations are in that package too and count as clashes.
     */
    private boolean isUniqueTable(PhysicalTable mdTable) throws RemoteException
    {
        MIRNamespaceElement elem = mirDesignPackage.getNamespaceElement(mdTable.getName());
        if (elem != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the target schema for the table's source schema, creating it on first use and
     * caching it under the source schema's FQID. Tables with no source schema all share the
     * "defaultId" key and one schema with a localized default name. Schemas made here are added to
     * the model as data packages, not to the design package as processSchemaList does. Example:
     * two tables of the same source schema make one MIRDatabaseSchema on the first call; the
     * second call returns that same object.
     */
    private MIRDatabaseSchema getMIRSchema(PhysicalTable mdTable) throws RemoteException, MdException
    {
        MIRDatabaseSchema mirSchema = null;
        RelationalSchema mdSchema = mdTable.getTablePackage();
        String mdSchemaName = "";
        String mdSchemaId = "defaultId"; //used to hold schemas that are not named

        if (mdSchema != null) {
            mdSchemaName = mdSchema.getName();
            mdSchemaId = mdSchema.getFQID();
            mirSchema = (MIRDatabaseSchema)_exportedSchemas.get(mdSchemaId);
        }
        else {
            //set default name based on locale
            mdSchemaName = bundle.getString("MIRRelationalExport.DefaultSchema.txt");
            mirSchema = (MIRDatabaseSchema)_exportedSchemas.get(mdSchemaId);
        }

        if (mirSchema == null) 
        {
            mirSchema = new MIRDatabaseSchema();
            mirSchema.setName(mdSchemaName);
            model.addDataPackage(mirSchema);
            _exportedSchemas.put(mdSchemaId, mirSchema);
        }
        return mirSchema;
    }

    private void processSchemaList (List schemaList)
    throws MdException, RemoteException, BridgeException
    {
        ListIterator schemaIter = schemaList.listIterator();
        while (schemaIter.hasNext())
        {
            RelationalSchema mdSchema = (RelationalSchema)schemaIter.next();

            // Skip temp library
            boolean skip = false;
            // Only the first using package is checked; a library counts as skipped when that
            // package is a DatabaseSchema.
            if (mdSchema.getCMetadataType().equals("SASLibrary"))
            {
                AssociationList usingPkg = mdSchema.getUsingPackages();
                if (usingPkg.size() > 0)
                {
                    CMetadata pkg = (CMetadata)usingPkg.get(0);
                    if (pkg.getCMetadataType().equals("DatabaseSchema"))
                    {
                        skip = true;
                    }
                }

            }

            // A schema with no tables is skipped as well, so no empty target schema is created for
            // it.
            if (skip == false)
            {
                if (mdSchema.getTables().size() == 0)
                {
                    skip = true;
                }
            }

            if (skip == false)
            {
                MIRDatabaseSchema mirSchema = new MIRDatabaseSchema();
                String schemaName = mdSchema.getName();
                // A clashing name gets the lowest free numeric suffix. Example: with "LIB" and
                // "LIB_1" taken, the loop tries "LIB_1" and then picks "LIB_2".
                if (mirDesignPackage.getNamespaceElement(schemaName) != null) 
                {
                    int i = 1;
                    String newSchemaName = schemaName;
                    while (mirDesignPackage.getNamespaceElement(newSchemaName) != null) {
                        newSchemaName = schemaName + "_" + String.valueOf(i);
                        i++;
                    }
                    schemaName = newSchemaName;
                }
                mirSchema.setName(schemaName);

                // The check is an exact match, so a description usage stored as "desc" or "note"
                // goes through processDesc instead.
                if (_descUsage.equals("Default")) {
                    mirSchema.setDescription(mdSchema.getDesc());
                }
                else {
                    processDesc(mirSchema, mdSchema);
                }

                mirDesignPackage.addNamespaceElement (mirSchema);
                // Caching by FQID means a later exportSelectedTables on the same instance reuses
                // this schema for tables of the same source schema.
                _exportedSchemas.put(mdSchema.getFQID(), mirSchema);
                processTables (mdSchema, mirSchema);
            }
        }
        // The file is written even when every schema was skipped; it then holds only the origin,
        // the design package and the default types.
        try
        {
            // A write failure ends the export with a BridgeException naming the file.
            MIRMIXExport xmi = new MIRMIXExport((byte)(1));
            File outputFile = new File(fileforExport);
            xmi.run(outputFile, model);
        }
        catch (Exception e)
        {
            String message = bundle.formatString("MIRRelationalExport.Error.Write.fmt.txt", fileforExport, e.getMessage());
            m_logger.error(message);
            throw new BridgeException(message);
        }
    }

    /**
     * Decides where an object's Desc text goes: when the comment usage is "Desc" in any case it
     * becomes the comment and no description is set from it; in every other case it becomes the
     * description. Tables and columns always pass through here, schemas only when the description
     * usage is not exactly "Default". processNotes runs afterwards and can overwrite either field
     * from a note.
     */
    private void processDesc(MIRModelObject mirObj, Root mdObj) throws RemoteException, MdException
    {
        if (_commentUsage.equalsIgnoreCase("Desc")) {
            mirObj.setComment(mdObj.getDesc());
        }
        else if (_descUsage.equalsIgnoreCase("Desc")) {
            mirObj.setDescription(mdObj.getDesc());
        }
        else {
            mirObj.setDescription(mdObj.getDesc());
        }
    }

    /**
     * First pass: every table of the schema is fully loaded, registered and filled with columns,
     * indexes and unique keys. The second pass adds foreign keys only after all tables exist,
     * because a foreign key needs its partner table and that table's candidate key.
     */
    private void processTables (RelationalSchema mdSchema, MIRDatabaseSchema mirSchema)   
    throws MdException, RemoteException, BridgeException
    {
        ListIterator tableIter = mdSchema.getTables(true).listIterator();
        while (tableIter.hasNext()) {

            PhysicalTable mdTable = (PhysicalTable)tableIter.next();
            Util.getFullObject(mdTable.getObjectStore(), mdTable);

            if (mdTable.getIsDBMSView() != 1) {
                MIRClass mirTable = new MIRClass();
                mirTable.setCppPersistent(true);
                mirDesignPackage.addNamespaceElement (mirTable);
                mirSchema.addImportedNamespaceElement(mirTable);
                processTable (mirTable, mirSchema, mdTable);
            }
            else {
                MIRSQLViewEntity mirTable = new MIRSQLViewEntity();
                mirDesignPackage.addNamespaceElement (mirTable);
                mirSchema.addImportedNamespaceElement(mirTable);
                processTable (mirTable, mirSchema, mdTable);
            }
        }

        //do foreign keys separately after we've created all the tables
        ListIterator tblIter = mdSchema.getTables().listIterator();
        while (tblIter.hasNext()) {
            PhysicalTable mdTable = (PhysicalTable)tblIter.next();
            if (mdTable.getIsDBMSView() == 0) {
                processForeignKeys(mdTable, mirSchema);
            }
        }
    }

    /**
     * Turns each foreign key of a table into a MIRForeignKey and a two-role MIRAssociation. A key
     * is skipped when it has no partner unique key, no columns, a column count that differs from
     * its partner's, or a partner table missing from the design package (that case is logged as a
     * warning). Role names, multiplicities and aggregation come from the key's own properties.
     * Only tables whose element type code is 13 are handled, and both the table and its partner
     * are then treated as MIRClass.
     */
    private void processForeignKeys (PhysicalTable mdTable, MIRDatabaseSchema mirSchema) 
        throws MdException, RemoteException
    {
        // process foreign keys
        AssociationList fkList = mdTable.getForeignKeys(true);
        ListIterator fkIter = fkList.listIterator();
        while (fkIter.hasNext()) {
            ForeignKey fk = (ForeignKey)fkIter.next();
            // The lookup is by the source table's name and gives the same element on every pass of
            // the loop.
            MIRModelElement mirME = mirDesignPackage.getNamespaceElement(mdTable.getName());
            if (13 == mirME.getElementType()) {
                MIRClass mirFKTable = (MIRClass)mirME;

                // get partnerkey, make sure there is one
                UniqueKey uk = fk.getPartnerUniqueKey();
                if (uk == null) {
                    //there is no partner key - skip this key
                    continue;
                }

                // Example: a foreign key on two columns whose partner unique key has three columns
                // fails the check below and is skipped without a warning.
                int numCols = fk.getKeyedColumns().size();

                // make sure same number of columns in both keys
                if ((numCols == 0) || numCols != uk.getKeyedColumns().size()) {
                    //this FK is invalid - skip it
                    continue;
                }

                MIRModelElement mirMEPartner = mirDesignPackage.getNamespaceElement(uk.getTable().getName());
                if (mirMEPartner == null) {
                    // couldn't locate partner's table
                    m_logger.warn(bundle.formatString("MIRRelationalExport.Warn.PartnerKey.fmt.txt", fk.getName()));
                    continue;
                }

                if (13 == mirMEPartner.getElementType()) {
                    MIRClass mirPartnerTable = (MIRClass)mirMEPartner;

                    // The candidate key is found on the partner table by the unique key's name;
                    // processUniqueKeys created it in the first pass, which is why foreign keys
                    // wait until all tables exist.
                    MIRCandidateKey mirCandKey =
                        (MIRCandidateKey)mirPartnerTable.getKey(uk.getName());

                    MIRForeignKey mirFK = new MIRForeignKey();
                    mirFK.setName(fk.getName());	
                    mirFK.addCandidateKey(mirCandKey);
                    mirFK.addAssociatedClass(mirFKTable);

                    // The receiver role is the foreign key side; it carries the key and points at
                    // the referencing table.
                    MIRAssociationRole mirReceiverAssocRole = new MIRAssociationRole();
                    mirReceiverAssocRole.addForeignKey(mirFK);
                    mirReceiverAssocRole.addAssociatedClass(mirFKTable);

                    AssociationList fkProps = fk.getProperties(true);                                    
                    // Property names map to their default values; FK_Role, FK_Multiplicity,
                    // UK_Role, UK_Multiplicity and Aggregation are read from it.
                    HashMap propMap = getPropertyMap(fkProps);  

                    if (propMap.containsKey("FK_Role") == true) {                                   
                        mirReceiverAssocRole.setName((String)propMap.get("FK_Role"));   
                    }

                    if (propMap.containsKey("FK_Multiplicity") == true) {                                   
                        setMultiplicity(mirReceiverAssocRole, (String)propMap.get("FK_Multiplicity"));  
                    }
                    else {
                        // Without an FK_Multiplicity property the referencing side defaults to
                        // 0..*; without UK_Multiplicity the referenced side below defaults to
                        // 0..1.
                        mirReceiverAssocRole.setMultiplicity("0..*");
                    }

                    // The received-by role points at the partner table and is flagged as the
                    // source end of the association.
                    MIRAssociationRole mirReceivedByAssocRole = new MIRAssociationRole();
                    mirReceivedByAssocRole.addAssociatedClass(mirPartnerTable);
                    mirReceivedByAssocRole.setSource(true);

                    if (propMap.containsKey("UK_Role") == true) {                           
                        mirReceivedByAssocRole.setName((String)propMap.get("UK_Role")); 
                    }
                    if (propMap.containsKey("UK_Multiplicity") == true) {
                        setMultiplicity(mirReceivedByAssocRole, (String)propMap.get("UK_Multiplicity"));
                    }
                    else {
                        mirReceivedByAssocRole.setMultiplicity("0..1");
                    }

                    MIRAssociation mirAssoc = new MIRAssociation();
                    mirAssoc.addAssociationRole(mirReceiverAssocRole);
                    mirAssoc.addAssociationRole(mirReceivedByAssocRole);
                    mirDesignPackage.addNamespaceElement(mirAssoc);

                    // When Aggregation is present, only the exact string "True" sets it; any other
                    // value leaves the association's default. When it is absent, aggregation is
                    // set to false explicitly.
                    if (propMap.containsKey("Aggregation") == true) {                               
                        if (((String)propMap.get("Aggregation")).equals("True") == true) {
                            mirAssoc.setAggregation(true);
                        }
                    }
                    else {
                        mirAssoc.setAggregation(false);
                    }

                    //get foreign key column(s)	
                    ListIterator keyAssocIter = fk.getKeyAssociations(true).listIterator();
                    while (keyAssocIter.hasNext())
                    {
                        KeyAssociation keyAssoc = (KeyAssociation)keyAssocIter.next();

                        Column fkCol = keyAssoc.getForeignKeyColumn();
                        Column partnerCol = keyAssoc.getUniqueKeyColumn();
                        if (fkCol == null || partnerCol == null) {
                            //if either column is null, skip it (can't process a half formed association)
                            continue;
                        }

                        MIRAttribute mirFKCol = 
                            (MIRAttribute)mirFKTable.getFeature(fkCol.getName());

                        mirFK.addAttribute(mirFKCol);

                        // Example: FK column CUST_ID pointing at partner column ID gets a name map
                        // with ID as the source attribute and CUST_ID as the destination; columns
                        // with equal names need none.
                        if (!fkCol.getName().equals(partnerCol.getName()))
                        {
                            // add names pairs only for different names
                            MIRAssociationRoleNameMap mirKeyAssoc = 
                                new MIRAssociationRoleNameMap();
                            mirKeyAssoc.setName(keyAssoc.getName());
                            MIRAttribute mirPartnerCol =(MIRAttribute)
                                (mirPartnerTable).getFeature(partnerCol.getName());
                            mirKeyAssoc.addForeignKey(mirFK);
                            mirKeyAssoc.addSourceAttribute(mirPartnerCol);
                            mirKeyAssoc.addDestinationAttribute(mirFKCol);
                        }
                    }

                    // find an index for the foreign key from its columns
                    AssociationList keyColList = fk.getKeyedColumns(); 
                    ListIterator keyColIter = keyColList.listIterator();
                    while (keyColIter.hasNext()) {
                        // get mir column from table
                        Column keyCol = (Column)keyColIter.next();
                        MIRAttribute mirCol =
                            (MIRAttribute)mirFKTable.getFeature(keyCol.getName());
                        if (mirFK.getIndex()==null && mirCol.getIndexMemberCount() > 0) {
                            Iterator iter = mirCol.getIndexMemberIterator();
                            while (iter.hasNext()) {
                                MIRIndexMember idxMember = (MIRIndexMember)iter.next();
                                // index
                                MIRIndex mirIdx = idxMember.getIndex();
                                // add index to foreign key connection if index
                                // does not have a key and number of key columns in index matches number of columns in fk
                                if (mirIdx.getKey()==null && numCols == mirIdx.getIndexMemberCount()) {
                                    mirFK.addIndex(mirIdx);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes through the recognized strings "1..*", "0..*", "1", "0..1" and "0" exactly as given;
     * any other string, such as "1..n" or "0..n", becomes "0".
     */
    private void setMultiplicity(MIRAssociationRole mirAssocRole, String multiplicity) 
    {
        if (multiplicity.equals("1..*"))
        {
            mirAssocRole.setMultiplicity("1..*");
            return;
        }
        if (multiplicity.equals("0..*"))
        {
            mirAssocRole.setMultiplicity("0..*");
            return;
        }
        if (multiplicity.equals("1"))
        {
            mirAssocRole.setMultiplicity("1");
            return;
        }
        if (multiplicity.equals("0..1"))
        {
            mirAssocRole.setMultiplicity("0..1");
            return;
        }
        if (multiplicity.equals("1..*"))
        {
            mirAssocRole.setMultiplicity("1..*");
            return;
        }
        if (multiplicity.equals("0"))
        {
            mirAssocRole.setMultiplicity("0");
            return;
        }

        mirAssocRole.setMultiplicity("0");
    }


    /**
     * Builds a map from each property's PropertyName to its DefaultValue; when two properties
     * share a name, the later one in the list wins.
     */
    private HashMap getPropertyMap(AssociationList props) throws RemoteException 
    {
        HashMap map = new HashMap();
        for (int i = 0; i < props.size(); i++) 
        {
            Property property = (Property)props.get(i);
            map.put(property.getPropertyName(), property.getDefaultValue());
        }
        return map;
    }

    /**
     * Names the element and its physical name, records optional table attributes as user-defined
     * properties, then adds columns and, for element type code 13, indexes and unique keys.
     * Property types are fetched under scope 13, or 25 when the element's own type code is 25, so
     * tables and views get separate property types of the same name.
     */
    private void processTable(MIRClassifier mirTable, MIRDatabaseSchema mirSchema, PhysicalTable mdTable)
        throws MdException, RemoteException, BridgeException
    {
        short elementScope = 13;
        if (25 == mirTable.getElementType()) {
            elementScope = 25;
        }

        mirTable.setName(mdTable.getName());
        try {
            // Spaces in the physical name become underscores, e.g. "Order Items" becomes
            // "Order_Items". Any exception here, including a null table name, is turned into a
            // BridgeException naming both the physical and the logical name.
            String tbName = mdTable.getTableName().replaceAll(" " , "_");
            mirTable.setPhysicalName(tbName);
        }
        catch (Exception e) {
            BridgeException be = new BridgeException(bundle.formatString("MIRRelationalExport.Error.pTableUnique.txt", mdTable.getTableName(), mdTable.getName()));
            m_logger.error(bundle.formatString("MIRRelationalExport.Error.pTableUnique.txt", mdTable.getTableName(), mdTable.getName()));
            throw be;
        }

        processDesc(mirTable, mdTable);

		// Each optional attribute follows the same pattern: fetch or create a VARCHAR property
		// type on the model for this scope and name, then set its value on the element. Empty
		// strings are not recorded.
		String attr = mdTable.getSASTableName();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptSASTableName = MIRUdpLib.fetchPropertyType( model, elementScope, "SASTableName", (byte)(2), "USER", "",  
																		  "SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptSASTableName, mdTable.getSASTableName(), mirTable ); 
		}

		attr = mdTable.getDBMSType();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptDBMSType = MIRUdpLib.fetchPropertyType( model, elementScope, "DBMSType", (byte)(2), "USER", "",  
																	  "SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptDBMSType, attr, mirTable ); 
		}

		// The compressed and encrypted flags are recorded only when exactly 1, always with the
		// value "1".
		if (mdTable.getIsCompressed() == 1) {
			MIRPropertyType ptCompressed = MIRUdpLib.fetchPropertyType( model, elementScope, "IsCompressed", (byte)(2), "USER", "",  
																		"SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptCompressed, "1", mirTable ); 
		}

		if (mdTable.getIsEncrypted() == 1) {
			MIRPropertyType ptEncrypted = MIRUdpLib.fetchPropertyType( model, elementScope, "IsEncrypted", (byte)(2), "USER", "",  
																		"SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptEncrypted, "1", mirTable ); 
		}

        attr = mdTable.getMemberType();
		if (attr.length() != 0) {
			MIRPropertyType ptMemberType = MIRUdpLib.fetchPropertyType( model, elementScope, "MemberType", (byte)(2), "USER", "",  
																		"SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptMemberType, attr, mirTable ); 
		}

        // Each role adds one "Role" property value in the form context:objectRole.
        if (mdTable.getRoles().size() > 0) {
            AssociationList mdRoles = mdTable.getRoles();
            ListIterator rolesIter = mdRoles.listIterator();
            while (rolesIter.hasNext()) {
                Role role = (Role)rolesIter.next();
                MIRPropertyType ptRole = MIRUdpLib.fetchPropertyType( model, elementScope, "Role", (byte)(2), "USER", "",  
																		"SQL_VARCHAR", true, "" ) ;
                MIRUdpLib.setPropertyValue(ptRole, role.getContext() + ":" + role.getObjectRole(), mirTable ); 
            }
        }

		attr = mdTable.getPublicType();
		if (attr.length() != 0) {
			MIRPropertyType ptPT = MIRUdpLib.fetchPropertyType( model, elementScope, "PublicType", (byte)(2), "USER", "",  
																		"SQL_VARCHAR", true, "" ) ;
			MIRUdpLib.setPropertyValue(ptPT, mdTable.getPublicType(), mirTable ); 
		}
        // Columns must exist before indexes and unique keys, which find attributes by column name;
        // indexes come before unique keys so that a key can attach an index already built.
        processProperties(mirTable, mdTable);
        processKeywords(mirTable, mdTable);
        processExtensions(mirTable,  mdTable);
        processNotes (mirTable, mdTable);
        processDocuments (mirTable, mdTable);
        processColumns(mirTable, mdTable);        
        processResponsibleParties(mirTable, mdTable);
        
		// Views get no indexes or unique keys; only elements whose type code is 13 are treated as
		// MIRClass here.
		if (13 == mirTable.getElementType()) {
			processIndexes ((MIRClass)mirTable, mdTable, mirSchema);
			processUniqueKeys ((MIRClass)mirTable, mdTable);
		}
    }

    /**
     * Adds one "ResponsibleParty" property value per party in the form name:role, scoped by the
     * element's own type code.
     */
    private void processResponsibleParties(MIRElement mirElement, Root mdObject)
    throws RemoteException, MdException
    {
        short elementScope = mirElement.getElementType();

        AssociationList rpList = mdObject.getResponsibleParties(true);
        ListIterator rpItr = rpList.listIterator();
        while(rpItr.hasNext())
        {
            ResponsibleParty rp = (ResponsibleParty) rpItr.next();
            
            MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, "ResponsibleParty", (byte)(2),
                                         "USER", "", "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue( pt, rp.getName() + ":" + rp.getRole(), mirElement);
        }
    }



    /**
     * Creates one unique candidate key per unique key that has columns, marks it primary of the
     * table when IsPrimary is 1, and adds each column's attribute to it. For each column it looks
     * for an index with no key yet and the same number of members as the key. Example: for a key
     * on A and B, an index on (A, B) with no key is attached, while an index on A alone has one
     * member and is passed over.
     */
    private void processUniqueKeys (MIRClass mirTable, PhysicalTable mdTable) 
        throws MdException, RemoteException
    {
        AssociationList ukList = mdTable.getUniqueKeys(true);  
        ListIterator ukIter = ukList.listIterator();
        while (ukIter.hasNext()) {
            UniqueKey key = (UniqueKey)ukIter.next();

            // get key columns
            AssociationList keyColList = key.getKeyedColumns();
            int numCols = keyColList.size();

            if (numCols == 0) {
                //unique key with no columns is invalid, skip it
                continue;
            }

            MIRCandidateKey mirKey = new MIRCandidateKey();
            mirKey.setName(key.getName());	
            mirKey.addAssociatedClass(mirTable);
            mirKey.setUniqueKey(true);
            if (key.getIsPrimary() == 1) {
                mirKey.addPrimaryOfClass(mirTable);
            }

            ListIterator keyColIter = keyColList.listIterator();
            while (keyColIter.hasNext()) {
                Column keyCol = (Column)keyColIter.next();
                MIRAttribute mirCol = (MIRAttribute) mirTable.getFeature(keyCol.getName());
                mirKey.addAttribute(mirCol);

                //look for an index to use for the key
                if (mirCol.getIndexMemberCount() > 0) {
                    java.util.Iterator iter = mirCol.getIndexMemberIterator();
                    while (iter.hasNext())
                    {
                        MIRIndexMember idxMember = (MIRIndexMember) iter.next();
                        MIRIndex mirIdx = idxMember.getIndex();

                        //if index has no key and has same number of columns as key, then use it as index for key
                        if (mirIdx.getKey() == null && mirKey.getIndex() == null && numCols == mirIdx.getIndexMemberCount()) 
                        {
                            mirKey.addIndex(mirIdx);				
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns each index into a MIRIndex imported into the table's schema and tied to the table.
     * Index names are unique per schema, so a clash is resolved before the name is set; uniqueness
     * and clustering map 0 to false and any other value to true. Members are added in column
     * order, each carrying the index's sort order when one is given.
     */
    private void processIndexes (MIRClass mirTable, PhysicalTable mdTable, MIRDatabaseSchema mirSchema)
        throws MdException, RemoteException
    {
        AssociationList indexList = mdTable.getIndexes();  

        ListIterator indexIter = indexList.listIterator();
        while (indexIter.hasNext()) {
            Index index = (Index)indexIter.next();
            MIRIndex mirIndex = new MIRIndex();
            mirSchema.addImportedNamespaceElement(mirIndex);            
            mirIndex.addAssociatedClass(mirTable);
            MIRNamespaceElement elem = mirSchema.getImportedNamespaceElement(index.getName());
            if (elem != null) {
                // On a clash the physical index name is tried first; if it is taken too, numbered
                // names follow. Example: with "IX" and its physical name both taken, "IX_1",
                // "IX_2" and so on are tried until one is free, and that name is used as both name
                // and physical name.
                String indexName = index.getIndexName();
                elem = mirSchema.getImportedNamespaceElement(indexName);
                int num = 1;
                while (elem != null) {
                    indexName = index.getName() + "_" + num;
                    elem = mirSchema.getImportedNamespaceElement(indexName);
                    num++;
                }
                mirIndex.setName(indexName);
                mirIndex.setPhysicalName(indexName);
            }
            else {
                mirIndex.setName(index.getName());
                mirIndex.setPhysicalName(index.getIndexName());
            }
            mirIndex.setDescription(index.getDesc());

            if (index.getIsUnique() == 0) {
                mirIndex.setUnique(false);
            }
            else {
                mirIndex.setUnique(true);
            }

            if (index.getIsClustered() == 0) {
                mirIndex.setClustered(false);
            }
            else {
                mirIndex.setClustered(true);
            }

            // The SortOrder property value applies to every member of the index; if several are
            // present, the last one wins.
            AssociationList props = index.getProperties();
            ListIterator itr = props.listIterator();
            String order = null;
            while (itr.hasNext()) {
                Property property = (Property)itr.next();
                if (property.getName().equals("SortOrder")) {
                    order = property.getDefaultValue();
                }
            }

            // get index columns
            AssociationList colList = index.getColumns();
            ListIterator colIter = colList.listIterator();

            if (!colIter.hasNext()) {
                //remove empty indexes
                mirIndex.delete();
            }

            // Position counts only members whose column was found, so positions stay consecutive
            // from 0. Example: columns A, an unknown column, then C get positions 0 and 1.
            short position = 0;
            while (colIter.hasNext()) {
                MIRIndexMember mirIndexmember = new MIRIndexMember();
                // get column
                Column col = (Column)colIter.next();
                // The attribute is found by column name on the table, which processColumns has
                // already filled.
                MIRAttribute mirCol = (MIRAttribute)mirTable.getFeature(col.getName());

                if (mirCol != null) {
                    mirIndexmember.addAttribute(mirCol);

                    if (order != null) {
                        if (order.equals("ASCENDING")) {
                            // ASCENDING is stored as sort order 1 and DESCENDING as 2; any other
                            // value leaves the member's default.
                            mirIndexmember.setSortOrder((byte)(1));
                        }
                        if (order.equals("DESCENDING")) {
                            mirIndexmember.setSortOrder((byte)(2));
                        }
                    }
                    mirIndexmember.setPosition(position);
                    position++;
                    mirIndex.addIndexMember (mirIndexmember);
                }
                else {
                    //no column found - SKIP this member
                    mirIndexmember.delete();
                }
            }
        }
    }

    /**
     * Adds one attribute per column in getColumns(true) order with positions starting at 1; the
     * counter advances for every column, so positions follow the source order. Tables with element
     * type code 13 get MIRAttribute, those with 25 get MIRSQLViewAttribute, and other codes get no
     * attributes. The attribute joins the table before processColumn names it.
     */
    private void processColumns(MIRClassifier mirTable, PhysicalTable mdTable ) throws
        MdException, RemoteException
    {
        AssociationList colList = mdTable.getColumns(true);  
        ListIterator colIter = colList.listIterator();
        short colIndex = 0;
        while (colIter.hasNext()) 
        {
            colIndex++;
            Column col = (Column)colIter.next();
            if (13 == mirTable.getElementType()) {
                MIRAttribute mirCol = new MIRAttribute();
                mirCol.setPosition(colIndex);
                mirTable.addFeature(mirCol);  
                // A nullable value of 0 keeps the attribute required; any other value makes it
                // optional.
                if (col.getIsNullable() != 0) {	
                    mirCol.setOptional(true);
                }

                processColumn(mirCol, col);
            }
            if (25 ==  mirTable.getElementType()) {         
                MIRSQLViewAttribute mirCol = new MIRSQLViewAttribute();
                mirTable.addFeature(mirCol);
                mirCol.setPosition(colIndex);

                if (col.getIsNullable() != 0) {
                    //0 is NOT NULLABLE, anything else is optional
                    mirCol.setOptional(true);
                }
                processColumn(mirCol, col);
            }
        }
    }

    /**
     * Fills one attribute: name, physical name, description routing, optional column details as
     * user-defined properties, its data type, then notes, extensions, keywords, documents and
     * generic properties. Property types use scope 14, or 26 when the attribute's own type code is
     * 26, so table and view columns get separate property types.
     */
    private void processColumn(MIRFeature mirCol, Column col) throws RemoteException, MdException
    {
        mirCol.setName(col.getName());
        mirCol.setPhysicalName(col.getColumnName());
        processDesc(mirCol, col);

        short elementScope =  14;
        if (26 == mirCol.getElementType()) {
            elementScope =  26;
        }

		// Numeric details are recorded only when nonzero and string details only when non-empty;
		// integers are written with String.valueOf, the extended length with Double.toString.
		if (col.getBeginPosition() != 0) {
			MIRPropertyType ptBP = MIRUdpLib.fetchPropertyType( model, elementScope, "BeginPosition", (byte)(2), "USER", "",  
												 "SQL_INTEGER", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptBP, String.valueOf(col.getBeginPosition()), mirCol ); 
		}
		if (col.getEndPosition() != 0) {
			MIRPropertyType ptEP = MIRUdpLib.fetchPropertyType( model, elementScope, "EndPosition", (byte)(2), "USER", "",  
                                                 "SQL_INTEGER", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptEP, String.valueOf(col.getEndPosition()), mirCol ); 
		}

		if (col.getIsDiscrete() != 0) {
			MIRPropertyType ptDis = MIRUdpLib.fetchPropertyType( model, elementScope, "IsDiscrete", (byte)(2), "USER", "",  
                                                 "SQL_INTEGER", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptDis, String.valueOf(col.getIsDiscrete()), mirCol ); 
		}

		String attr = col.getSASAttribute();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptAttr = MIRUdpLib.fetchPropertyType( model, elementScope, "SASAttribute", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptAttr, attr, mirCol ); 
		}

		if (col.getSASColumnLength() != 0) {
			MIRPropertyType ptCL = MIRUdpLib.fetchPropertyType( model, elementScope, "SASColumnLength", (byte)(2), "USER", "",  
                                                 "SQL_INTEGER", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptCL, String.valueOf(col.getSASColumnLength()), mirCol ); 
		}

		attr = col.getSASColumnName();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptCN = MIRUdpLib.fetchPropertyType( model, elementScope, "SASColumnName", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptCN, attr, mirCol ); 
		}

		attr = col.getSASColumnType();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptCT = MIRUdpLib.fetchPropertyType( model, elementScope, "SASColumnType", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptCT, attr, mirCol ); 
		}

		attr = col.getSASExtendedColumnType();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptECT = MIRUdpLib.fetchPropertyType( model, elementScope, "SASExtendedColumnType", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptECT, attr, mirCol ); 
		}

		if (col.getSASExtendedLength() != 0) {
			MIRPropertyType ptEL = MIRUdpLib.fetchPropertyType( model, elementScope, "SASExtendedLength", (byte)(2), "USER", "",  
                                                 "SQL_DOUBLE", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptEL, Double.toString(col.getSASExtendedLength()), mirCol ); 
		}

		attr = col.getSASFormat();
		if (!attr.equals("") || attr.length() != 0) {
			MIRPropertyType ptSF = MIRUdpLib.fetchPropertyType( model, elementScope, "SASFormat", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptSF, attr, mirCol ); 
		}

		attr = col.getSASInformat();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptSI = MIRUdpLib.fetchPropertyType( model, elementScope, "SASInformat", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptSI, attr, mirCol ); 
		}

		attr = col.getSortOrder();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptSO = MIRUdpLib.fetchPropertyType( model, elementScope, "SortOrder", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptSO, attr, mirCol ); 
		}

		attr = col.getSummaryRole();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptSR = MIRUdpLib.fetchPropertyType( model, elementScope, "SummaryRole", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptSR, attr, mirCol ); 
		}

		attr = col.getPublicType();
		if (!attr.equals("") | attr.length() != 0) {
			MIRPropertyType ptPT = MIRUdpLib.fetchPropertyType( model, elementScope, "PublicType", (byte)(2), "USER", "",  
                                                 "SQL_VARCHAR", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptPT, attr, mirCol ); 
		}

		if (col.getUsageVersion() != 0) {
			MIRPropertyType ptUV = MIRUdpLib.fetchPropertyType( model, elementScope, "UsageVersion", (byte)(2), "USER", "",  
                                                 "SQL_DOUBLE", true, "" ) ;
            MIRUdpLib.setPropertyValue(ptUV, String.valueOf(col.getUsageVersion()), mirCol ); 
		}

        // get type info
        MIRConcreteType type = getDataType(col);
        mirCol.addType(type);

        processNotes (mirCol, col);
        processExtensions(mirCol,  col);
        processKeywords(mirCol, col);
        processDocuments (mirCol, col);
        processProperties(mirCol, col);
    }

    /**
     * Creates a derived type for one column. Non-numeric columns (SAS column type other than "N")
     * take ColumnLength as the length. Numeric columns use the precision when it is between 1 and
     * 15, otherwise a length derived from the byte length: 2→2, 3→3, 4→6, 5→8, 6→11, 7→13, 8→15,
     * with 8 kept for any other byte length. Example: precision 0 and byte length 4 gives 6; byte
     * length 1 gives 8. The JDBC code then picks the SQL type name and base type.
     */
    private MIRConcreteType getDataType(Column mdCol)  throws RemoteException, MdException
    {

        MIRDerivedType type = new MIRDerivedType();
        model.addType(type);

        int length = 8;

        if (!mdCol.getSASColumnType().equals("N")) 
        {
            length = mdCol.getColumnLength();
            type.setLength(length);
        }
        else 
        {
            //numeric column: use the SAS precision if usable, otherwise derive a length from the byte length
            Double precision = mdCol.getSASPrecision();
            if (precision > 0 && precision < 16) {
                length = precision.intValue();
            }
            
            else {
                int colLength = mdCol.getColumnLength();
                if (colLength == 0) {
                    //some numeric columns have no column length, but SASColumnLength is filled in
                    colLength = mdCol.getSASColumnLength();
                }
                 
                switch (colLength) 
                {
                    case 2: length = 2;
                     break;
                    case 3: length = 3;
                     break;
                    case 4: length = 6;
                     break;
                    case 5: length = 8;
                     break;
                    case 6: length = 11;
                     break;
                    case 7: length = 13;
                     break;
                    case 8: length = 15;
                     break;
                }
            }
            type.setLength(length);
        }

        // The scale is truncated to an integer, e.g. 2.0 becomes 2.
        Double scale = mdCol.getSASScale();
        type.setScale(scale.intValue());
                
        // A type code of 0 means none was stored; the code then checks a "Column Type" extension
        // and finally falls back on the SAS column type.
        int colType = mdCol.getColumnType();
        if (colType == 0) 
        {
        		// look for the column type in the extensions
        		AssociationList propList = mdCol.getExtensions();
				Iterator propIter = propList.iterator();

				String propName = "";
				Extension prop = null;
				// The loop stops at the first extension named "Column Type"; prop then holds it,
				// and the name test below confirms a match rather than the last extension reached.
				while (propIter.hasNext() && !propName.equals("Column Type")) {
					prop = (Extension)propIter.next();
					propName = prop.getName();
				}
				if (propName.equals("Column Type")) {
					try {
						colType = Integer.valueOf(prop.getValue()).intValue();
					}
					catch (NumberFormatException e) {
						//not a number, leave the type to the SAS column type below
						colType = 0;
					}
				}

				if (colType == 0) {
					// Only "C" maps to VARCHAR; every other value, including an empty one, maps to
					// NUMERIC.
					String sasColType = mdCol.getSASColumnType();
					if (sasColType.equals("C")) {
						colType = Types.VARCHAR;
					}
					else {
						//numeric column has no column type, so we set to Number
						colType = Types.NUMERIC;
					}
				}
        }

        // Maps the java.sql.Types code to an SQL type name and a base-type parent. VARCHAR also
        // records native and logical type names that include the length, e.g. length 20 gives
        // "SQL_VARCHAR_20"; CHAR and LONGVARCHAR include the length in the type name only. A code
        // not listed here becomes "undefined" under the undefined base type.
        if (colType == Types.VARCHAR)
        {
        	type.setDataType("SQL_VARCHAR");
        	type.setNativeDataType("SQL_VARCHAR_" +  String.valueOf(length));
        	type.setName("String");
        	type.setUserDefined(false);
        	type.setUserDataType(false);
        	type.setNativeLogicalDataType("SQL_VARCHAR_" +  String.valueOf(length));
        	type.addDerivedFromConcreteType(textBaseType);        	
        }
        else if (colType == Types.DOUBLE)
        {
        	type.setDataType("SQL_DOUBLE");
        	type.setName("SQL_DOUBLE");
        	type.addDerivedFromConcreteType(numberBaseType);
        }
        else if (colType == Types.FLOAT)
        {
        	type.setDataType("SQL_FLOAT");
        	type.setName("SQL_FLOAT");
        	type.addDerivedFromConcreteType(numberBaseType);
        }
        else if (colType == Types.INTEGER)
        {
        	type.setDataType("SQL_INTEGER");
        	type.setName("SQL_INTEGER");
        	type.addDerivedFromConcreteType(numberBaseType);
        }
        else if (colType == Types.DATE)
        {
        	type.setDataType("SQL_DATE");
        	type.setName("SQL_DATE");
        	type.addDerivedFromConcreteType(datetimeBaseType);	
        }
        else if (colType == Types.BIGINT)
        {	
        	type.setDataType("SQL_BIGINT");	
        	type.setName("SQL_BIGINT");
        	type.addDerivedFromConcreteType(numberBaseType);
        }
		else if (colType == Types.BINARY)
		{
			type.setDataType("SQL_BINARY");	
        	type.setName("SQL_BINARY");
			type.addDerivedFromConcreteType(binaryBaseType);
		}
		else if (colType == Types.BLOB)
		{
			type.setDataType("SQL_BLOB");	
        	type.setName("SQL_BLOB");
			type.addDerivedFromConcreteType(binaryBaseType);
		}
		else if (colType == Types.CHAR)
		{
			type.setDataType("SQL_CHAR");	
        	type.setName("SQL_CHAR_" +  String.valueOf(length));
			type.addDerivedFromConcreteType(textBaseType);
		}
		else if (colType == Types.CLOB)
		{
			type.setDataType("SQL_CLOB");	
        	type.setName("SQL_CLOB");
			type.addDerivedFromConcreteType(binaryBaseType);
		}
		else if (colType == Types.DECIMAL)
		{
			type.setDataType("SQL_DECIMAL");	
        	type.setName("SQL_DECIMAL");
			type.addDerivedFromConcreteType(numberBaseType);
		}
		else if (colType == Types.LONGVARBINARY)
		{
			type.setDataType("SQL_LONGVARBINARY");	
			type.addDerivedFromConcreteType(binaryBaseType);
		}
		else if (colType == Types.LONGVARCHAR)
		{
			type.setDataType("SQL_LONGVARCHAR");	
        	type.setName("SQL_LONGVARCHAR_" +  String.valueOf(length));
			type.addDerivedFromConcreteType(textBaseType);	
		}
		else if (colType == Types.NUMERIC)
		{
			type.setDataType("SQL_NUMERIC");	
        	type.setName("SQL_NUMERIC");
			type.addDerivedFromConcreteType(numberBaseType);
		}
		else if (colType == Types.REAL)
		{
			type.setDataType("SQL_REAL");	
        	type.setName("SQL_REAL");
			type.addDerivedFromConcreteType(numberBaseType);
		}
		else if (colType == Types.REF)
		{
			type.setDataType("SQL_REF");	
        	type.setName("SQL_REF");
			type.addDerivedFromConcreteType(undefinedBaseType);
		}
		else if (colType == Types.SMALLINT)
		{
			type.setDataType("SQL_SMALLINT");	
        	type.setName("SQL_SMALLINT");
			type.addDerivedFromConcreteType(numberBaseType);
		}
		else if (colType == Types.TIME)
		{
			type.setDataType("SQL_TIME");	
        	type.setName("SQL_TIME");
			type.addDerivedFromConcreteType(datetimeBaseType);
		}
		else if (colType == Types.TIMESTAMP)
		{
			type.setDataType("SQL_TIMESTAMP");	
        	type.setName("SQL_TIMESTAMP");
			type.addDerivedFromConcreteType(datetimeBaseType);
		}
		else if (colType == Types.TINYINT)
		{
			type.setDataType("SQL_TINYINT");	
        	type.setName("SQL_TINYINT");
			type.addDerivedFromConcreteType(numberBaseType);
		}
		else if (colType == Types.VARBINARY)
		{
			type.setDataType("SQL_VARBINARY");	
        	type.setName("SQL_VARBINARY");
			type.addDerivedFromConcreteType(binaryBaseType);
		}
		else
		{
			type.setDataType("undefined");
            type.setName("undefined");
			type.addDerivedFromConcreteType(undefinedBaseType);	
		}        

        return type;
    }

    /**
     * Adds one "Keyword" property value per keyword. An MdException ends the method silently and a
     * RemoteException is logged; neither reaches the caller, so the element is still exported with
     * whatever was added before the failure.
     */
    private void processKeywords(MIRElement mirElement, Root mdObject)
    {
        short elementScope = mirElement.getElementType();
        try
        {
            if (mdObject.getKeywords().size() > 0)
            {
                AssociationList kwList = mdObject.getKeywords();
                ListIterator kwIter = kwList.listIterator();
                while (kwIter.hasNext())
                {
                    Keyword kw = (com.ralnoro.metadata.remote.Keyword)kwIter.next();
                    MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, "Keyword", (byte)(2),
                                 "USER", "", "SQL_VARCHAR", true, "" ) ;
                    MIRUdpLib.setPropertyValue( pt, kw.getName(), mirElement);
                }
            }
        }
        catch (MdException e)
        {
            return;
        }
        catch (RemoteException re) {
            m_logger.error("", re);
        }

    }

    /**
     * Copies each generic property onto the element, using the property's name as the property
     * type name and its default value as the value; all are stored as VARCHAR. Failures are
     * handled as in processKeywords.
     */
    private void processProperties(MIRElement mirElement, Root mdObject)
    {
        short elementScope = mirElement.getElementType();
        try
        {
            if (mdObject.getProperties().size() > 0) 
            {
                AssociationList propList = mdObject.getProperties();
                ListIterator propIter = propList.listIterator();
                while (propIter.hasNext()) 
                {
                    Property prop = (com.ralnoro.metadata.remote.Property)propIter.next();                    
                    MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, prop.getName(), (byte)(2),
                                 "USER", "", "SQL_VARCHAR", true, "" ) ;
                    MIRUdpLib.setPropertyValue( pt, prop.getDefaultValue(), mirElement);
                }
            }
        }
        catch (MdException e)
        {
            return;
        }
        catch (RemoteException re) {
            m_logger.error("", re);
        }
    }

    /**
     * Routes each note by name. A note named like the comment note becomes the comment under
     * "Note" or exact "Default" usage, or the description under "Desc". A "Long Description" note
     * becomes the description under "Default" or "Desc" description usage, else the comment when
     * comment usage is "Desc", else a MIRNote. A note named like the description note becomes the
     * description only under "Note" description usage. Every other note becomes a MIRNote. The
     * branches are tried in this order, so a name matching the comment note name always takes the
     * first branch.
     */
    private void processNotes(MIRModelObject mirElement, com.ralnoro.metadata.remote.Root mdObject)
    {
        try
        {
            if (mdObject.getNotes().size() > 0)
            {
                AssociationList noteList = mdObject.getNotes();
                ListIterator noteIter = noteList.listIterator();
                while (noteIter.hasNext())
                {
                    TextStore mdNote = (TextStore)noteIter.next();
                    String comment = mdNote.getStoredText();
                    // Newlines are removed only from text going into the comment or description;
                    // for example "a\nb" becomes "ab". MIRNote values keep the original stored
                    // text.
                    comment = comment.replaceAll("\n", "");

                    if (mdNote.getName().equals(_commentNoteName)) {
                        if (_commentUsage.equalsIgnoreCase("Note") || _commentUsage.equals("Default")) {
                            mirElement.setComment(comment);
                        }
                        else if (_commentUsage.equalsIgnoreCase("Desc")) {
                            mirElement.setDescription(comment);
                        }	
                        else {
                            MIRNote mirNote = new MIRNote();
                            mirNote.setName(mdNote.getName());
                            mirNote.setValue(mdNote.getStoredText());
                            mirElement.addNote(mirNote);
                        }

                    }
                    else if (mdNote.getName().equals("Long Description")) {
                        if (_descUsage.equalsIgnoreCase("Default") || _descUsage.equalsIgnoreCase("Desc")) {
                            mirElement.setDescription(comment);
                        }
                        else if (_commentUsage.equalsIgnoreCase("Desc")) {
                            mirElement.setComment(comment);
                        }	
                        else {
                            MIRNote mirNote = new MIRNote();
                            mirNote.setName(mdNote.getName());
                            mirNote.setValue(mdNote.getStoredText());
                            mirElement.addNote(mirNote);
                        }
                    }
                    else if (mdNote.getName().equals(_descNoteName) && _descUsage.equalsIgnoreCase("Note")) {
                        mirElement.setDescription(comment);
                    }
                    else 
                    {
                        MIRNote mirNote = new MIRNote();
                        mirNote.setName(mdNote.getName());
                        mirNote.setValue(mdNote.getStoredText());
                        mirElement.addNote(mirNote);
                    }

                }
            }
        }
        catch(MdException e)
        {
            return;
        }
        catch (RemoteException re) {
            m_logger.error("", re);
        }
    }

    /**
     * Records each document as a property. Documents whose public type is not "Note" become a
     * "Document" value in the form URIType:URI; "Note" documents contribute only their first note,
     * as a "Note" value in the form textRole:text, and are skipped when they have none. Failures
     * are handled as in processKeywords.
     */
    private void processDocuments(MIRElement mirElement, com.ralnoro.metadata.remote.Root mdObject)
    {

        short elementScope = mirElement.getElementType();

        try
        {
            if (mdObject.getDocuments().size() > 0) 
            {
                AssociationList docList = mdObject.getDocuments();
                ListIterator docIter = docList.listIterator();
                while (docIter.hasNext()) 
                {
                    com.ralnoro.metadata.remote.Document mdDoc = (com.ralnoro.metadata.remote.Document)docIter.next();

                    if (!mdDoc.getPublicType().equals("Note"))
                    {
                        MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, "Document", (byte)(2),
                                 "USER", "", "SQL_VARCHAR", true, "" ) ;
                        MIRUdpLib.setPropertyValue( pt, mdDoc.getURIType() + ":" + mdDoc.getURI(), mirElement);
                    }
                    else
                    {
                        AssociationList noteList = mdDoc.getNotes();
                        if (noteList.size() > 0)
                        {
                            TextStore note = (TextStore)noteList.get(0);
                            MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, "Note", (byte)(2),
                                         "USER", "", "SQL_VARCHAR", true, "" ) ;
                            MIRUdpLib.setPropertyValue( pt, note.getTextRole() + ":" + note.getStoredText(), mirElement);
                        }
                    }
                }
            }
        }
        catch(MdException e)
        {
            return;
        }
        catch (RemoteException re) {
            m_logger.error("", re);
        }
    }

    /**
     * Copies each extension onto the element as a VARCHAR property named after the extension,
     * holding its value. Failures are handled as in processKeywords.
     */
    private void processExtensions(MIRElement mirElement, com.ralnoro.metadata.remote.Root mdObject)
    {
        short elementScope = mirElement.getElementType();
        try
        {
            if (mdObject.getExtensions().size() > 0) 
            {
                AssociationList extList = mdObject.getExtensions();
                ListIterator extIter = extList.listIterator();
                while (extIter.hasNext()) 
                {
                    Extension ext = (com.ralnoro.metadata.remote.Extension)extIter.next();
                    MIRPropertyType pt = MIRUdpLib.fetchPropertyType( model, elementScope, ext.getName(), (byte)(2),
                                 "USER", "", "SQL_VARCHAR", true, "" ) ;
                    MIRUdpLib.setPropertyValue( pt, ext.getValue(), mirElement);
                }
            }
        }
        catch(MdException e)
        {
            return;
        }
        catch (RemoteException re) {
            m_logger.error("", re);
        }
    }


}
