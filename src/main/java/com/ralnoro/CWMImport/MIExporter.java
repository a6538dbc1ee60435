/*
 * Drives a metadata export wizard that lists the configured export bridges, lets the user pick
 * physical tables and a target, and converts them with the chosen bridge. The constructor loads
 * the bridge Elements, and the MultipleNodeInterface methods turn them into names, descriptions,
 * tooltips and icons for a selection list. initializeWizard wires four tabs that share state
 * through wizard data keys such as "NODEINDEX", "m_CWMFilePath", "IMPORTVALUES" and
 * "ExportObjects". On finish, exportMetadata has getQueryXML write the chosen tables to an
 * intermediate XML file in the workspace, then converts that file to the target format. _getBridge
 * must run before _getBridgeDisplayName or getFinishString, since it sets m_currentBridge.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.visuals.MetaExporterWizardFinishTab;

import java.io.File;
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

public class MIExporter extends CWMExporter implements MultipleNodeInterface {

	/**
	 * Bridge Elements from the "EXPORT" list; each one's parent element carries the bridge
	 * identifier.
	 */
	protected Vector m_bridgesList;
	/**
	 * Set only by _getBridge; _getBridgeDisplayName and getFinishString dereference it, so
	 * _getBridge must have run first.
	 */
	protected Element m_currentBridge;
	protected ArrayList m_toolTips;
	protected ArrayList m_desc;
	protected ArrayList m_icons;
	protected ArrayList m_names;

	private static int EXPORT=0;

	private static String displayName="bridgeDisplayName";
	private static String identifier="bridgeIdentifier";
	private Log logger =null;

	public static int INPUT_FILE=1;
	public static int INPUT_DIR=2;
	public static int INPUT_OTHER=3;
	/**
	 * Static, so the value is shared by all instances and kept between runs until setInputType
	 * overwrites it.
	 */
	protected static int m_inputType=0;

	private static WAdminResource bundle = WAdminResource.getBundle(MIExporter.class);

	public MIExporter() {
		logger = Log.getInstance(MIExporter.class);
		m_bridgesList = MIUtil.getBridgeList("EXPORT");
	}

	/**
	 * getBridge used to return the current Bridge name based on parent's attribute
	 * return bridge's identifier e.g "MIW" etc
	 */
	protected String _getBridge(){

		// NODEINDEX indexes PLUGIN_NAMELIST, whose entries are in the ':' form built by getNames.
		Integer nodeIndex = (Integer) m_wizardDialog.getWizardData( "NODEINDEX");
		int index = nodeIndex.intValue();


		Element mbridge;
		boolean found=false;

		ArrayList masterNameList = (ArrayList)m_wizardDialog.getWizardData("PLUGIN_NAMELIST");
		String selectedName = (String) masterNameList.get(index);

		for(int i=0;i<m_bridgesList.size();i++){
			mbridge= (Element)m_bridgesList.get(i);
			String bridgeName =mbridge.getAttribute(displayName);
			// Dots become colons so the comparison matches the names getNames produced, e.g. "Tool
			// 3.0" is compared as "Tool 3:0".
			bridgeName = bridgeName.replace('.',':');
			if(bridgeName.equals(selectedName)){
				m_currentBridge = mbridge;
				// Pushing i to the list size ends the loop at the first match.
				i =  m_bridgesList.size();
				found = true;
			}
		}
		// With no match, the last bridge in the list is used.
		if (!found){
			mbridge= (Element)m_bridgesList.get(m_bridgesList.size() - 1);
			m_currentBridge=mbridge;
		}
		// The identifier is read from the parent element, not the display-name element.
		return ((Element)m_currentBridge.getParentNode()).getAttribute(identifier);
	}

	/**
	 * getBridgeDisplayName used to return the current Bridge name based on DisplayName attribute
	 * return bridgeDisplayName e.g "Meta Integration Works 3.0" etc
	 */
	protected String _getBridgeDisplayName(){

		return m_currentBridge.getAttribute(displayName);
	}


	/**
	 * isBridgeOptionsEmpty used to check options page needs to be displayed (in MIEOptions) or not.
	 */
	public boolean isBridgeOptionsEmpty(String bridge){
		// Check whether the options exist at all
		NodeList bridgeInfo;
		try{
			bridgeInfo = MIUtil.getBridgeOptions(bridge, "EXPORT");
		}
		catch(Exception e){
			// Any failure reading the options counts as empty, so the options page is skipped.
			return true;
		}

		if (bridgeInfo != null) {
			// Only a bridge with exactly one option, whose identifier is "file" or "directory",
			// counts as empty; that option is then filled from the chosen path, e.g. {"file":
			// path}. Any other single option, or several options, gives false.
			if (bridgeInfo.getLength()==1) {
				Element bridgeOption;
				for (int j=0; j < bridgeInfo.getLength(); j++) {
					bridgeOption = (Element) bridgeInfo.item(j);
					String optionId = bridgeOption.getAttribute("bridgeParameterIdentifier");
					if (optionId.equalsIgnoreCase("file") || optionId.equalsIgnoreCase("directory")) {

						LinkedHashMap exportValues = new LinkedHashMap();
						if (EXPORT==MIOptionsWizardTab.EXPORT){
							exportValues.put(optionId,(String) m_wizardDialog.getWizardData("m_CWMFilePath"));
						}
						m_wizardDialog.addWizardData("IMPORTVALUES", exportValues);
						return true;
					}
				}
			}
			return false;
		}

		// A null option list is treated as empty.
		return true;	
	}


	/**
	 * initializeWizard should be implemented to initialize your wizard.
	 * A standard wizard has a model and one to n components.
	 * The model decides which wizard components are displayed at any given time.
	 * m_wizardDialog data model used to pass the data between one wizard component to another.
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel){

		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;
		// The export destroys its log, so each run takes the log anew.
		logger = Log.getInstance(MIExporter.class);
		// The object store is later used by getQueryXML to load the selected tables.
		m_objectStore = (MdObjectStore)m_wizardDialog.getWizardData("OBJECTSTORE");
		m_repository = (CMetadata)m_wizardDialog.getWizardData("REPOSITORY");
		ImageIcon image = bundle.getImageIcon("ExportFileTab.image");

		//Tab to choose objects for export
		m_wizardDialog.addTab(bundle.getString("MetadataExporter.Title.txt"), "ChooseObjectsTab",
				new TableSelectorPanel(this),"gen_target_location.gif",image,false);


		image = bundle.getImageIcon("ExportFileTab.image");
		//Tab to choose file for export
		m_wizardDialog.addTab(bundle.getString("MetadataExporter.Title.txt"), "MIEChoose",
				new ExportFileTab(this, bundle.getString("ExportFileTab.description.txt")),"gen_target_location.gif",image,false);

		image = bundle.getImageIcon("MIOptionsWizardTab.image");
		m_wizardDialog.addTab(bundle.getString("MetadataExporter.Title.txt"), "MIEOptions",
				new MIOptionsWizardTab(MIOptionsWizardTab.EXPORT),"gen_properties.gif",image,false);

		image = bundle.getImageIcon("CommonFinishTab.image");;
		//Finish tab
		m_wizardDialog.addTab(bundle.getString("MetadataExporter.Title.txt"), "MIEFinish",
				new MetaExporterWizardFinishTab(this),"gen_summary.gif",image, true);

		// Each triple is source tab, action, target tab: both ChooseObjectsTab and MIEChoose can
		// jump to MIEOptions on MIOPTIONS, and MIEChoose and MIEOptions both lead to MIEFinish on
		// NEXT.
		String[][] transitionList = {{"ChooseObjectsTab","NEXT", "MIEChoose"},{"ChooseObjectsTab","MIOPTIONS", "MIEOptions"},{"MIEChoose","NEXT", "MIEFinish"},{"MIEChoose","MIOPTIONS", "MIEOptions"},{"MIEOptions","NEXT", "MIEFinish"}};
		m_wizardModel=wizardModel;
		wizardModel.addTransitions(transitionList);
		return true;

	}


	/**
	 * getInitialTabnName should return the name of the tab you want used first
	 */
	public String getInitialTabName() {
		return "ChooseObjectsTab";
	}


	/**
	 * getLastTabnName should return the names of the tabs you want used last
	 */
	public String[] getLastTabNames() {
		String[] value =  { "MIEFinish" };
		return value;
	}

	/**
	 *	exportMetadata
	 */
	public void exportMetadata() throws Exception {

		// Query XML for MB
		try{
			// getQueryXML's real work is writing the intermediate file; its exception is rethrown
			// unchanged.
			m_queryXML = getQueryXML();
		}
		catch(Exception e) {
			throw e;
		}

		String exportTool = (String)m_wizardDialog.getWizardData("BRIDGE");
		String exportFile = (String)m_wizardDialog.getWizardData("m_CWMFilePath");

		// IMPORTVALUES may come from isBridgeOptionsEmpty or the options tab; without it an empty
		// option map is used.
		LinkedHashMap exportOptions = (LinkedHashMap)m_wizardDialog.getWizardData("IMPORTVALUES");
		if(exportOptions == null)
			exportOptions = new LinkedHashMap();

		// Same path getQueryXML writes to, so the tables just exported become the conversion
		// input.
		String importFile = Workspace.getWorkspace().getDefaultPath() + "\\MIexptmp.xml";
		LinkedHashMap importOptions = new LinkedHashMap();
		importOptions.put("File",importFile);

		String encoding = (String)m_wizardDialog.getWizardData("Encoding");
		if (encoding != null) {
			exportOptions.put(encoding,"utf-8");
			exportOptions.put("File",exportFile);
		}

		//check for MIW
		if (exportTool.compareToIgnoreCase("MIW")==0) {
			String bridgeName = "Meta Integration Works 3.0";
			throw new MdException(bundle.formatString("MIExporter.UnsupportedBridge.fmt.txt",bridgeName));
		}

		try {
			// Reads the intermediate file through the "MetaIntegrationXml" source and writes
			// exportFile with the chosen tool and options.
			MIUtil.convert("MetaIntegrationXml",importOptions,exportFile,exportTool,exportOptions,logger,false);
		} finally {
			// The log is read back for the finish tab before the logger is closed, also when the
			// conversion fails.
			String[] logLines = LoggingUtil.readFile(logger.getLogFileName());
			m_wizardDialog.addWizardData("SASExportLog",logLines);

			logger.destroy(); // close logger for export
		}
	}

	public String getQueryXML() throws Exception{
		//MIRXML filepath is located in the workspace directory.
		String filepath = Workspace.getWorkspace().getDefaultPath() + "\\MIexptmp.xml";
		File file = new File(filepath);
		if(file.exists()){
			file.delete();
		}
		// Create list of export objects
		List exportList = new ArrayList();

		// SimpleObject array provided by TableSelectorPanel
		SimpleObject[] soList = (SimpleObject[]) m_wizardDialog.getWizardData("ExportObjects");

		// Only doing physical tables
		if ( soList.length > 0 ) {
			for (int i = 0; i < soList.length; i++) {
				SimpleObject so = soList[i];
				// Only PhysicalTable objects are exported; other types and tables the factory
				// cannot build are skipped.
				if ( so.getMetadataType().equals("PhysicalTable") ) {
					// retrieve actual object based on id and type
					PhysicalTable table = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(m_objectStore, so.getName(), so.getMetadataType(), so.getID());
					if ( table != null )
						exportList.add(table);
				}
			}
		}

		MIRRelationalExport re = new MIRRelationalExport(MIUtil.get_homeDirectory());
		re.exportSelectedTables(filepath, exportList, logger);
		// Always returns null; the output is the file written at filepath.
		return null;
	}



	/**
	 * getFinishString should return a string indicating what will be performed
	 * when the user presses the finish button.
	 */
	public String getFinishString(){

		CMetadata reposObject = (CMetadata) m_wizardDialog.getWizardData( "REPOSITORY");
		// Stays empty when no repository is set or getName throws, so the finish text shows an
		// empty name.
		String strReposName = ""; // repository name initialized to empty

		if(reposObject != null){
			try {
				strReposName = reposObject.getName();
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException( re);
			}
		}
		String bridgeOptionString=getOptionsFinishString();
		String strCWMFilePath = (String) m_wizardDialog.getWizardData("m_CWMFilePath");// get File name

		String finishInfo = "";
		// Uses the input type last stored by setInputType; INPUT_OTHER bridges have no file, so
		// the format without a path is used.
		if (!(m_inputType==INPUT_OTHER)){
			finishInfo = bundle.formatString("MIExporter.FinishString.fmt.txt",
					strReposName,
					m_currentBridge.getAttribute(displayName),
					bridgeOptionString,
					strCWMFilePath);
		}
		else{
			finishInfo = bundle.formatString("MIExporter.FinishString.NoFile.fmt.txt",
					strReposName,
					m_currentBridge.getAttribute(displayName),
					bridgeOptionString);
		}	

		return finishInfo;
	}

	public String getOptionsFinishString(){
		StringBuffer buffer = new StringBuffer();
		
		// Each entry is a two-item list: item 0 holds the option name, item 1 its value.
		ArrayList options= (ArrayList) m_wizardDialog.getWizardData("OPTIONS");
		if (options==null)
			return "";

		// keep track of longest string value
		int maxLength =0;
		//find the maxLength for padding
		for (int optionIndex=0; optionIndex<options.size();optionIndex++)
		{
			ArrayList option = (ArrayList)options.get(optionIndex);
			// The longest name sets the column width, so all " : " separators line up.
			if (((OptionInfo)option.get(0)).getDisplayValue().length()>maxLength)
			{
				maxLength=((OptionInfo)option.get(0)).getDisplayValue().length();
			}
		}

		if (options.size()>0)
		{
			buffer.append(bundle.getString("CWMImporter.ChangeAnalysis.BridgeOptions.FinishString.txt"));
		}

		for (int optionIndex=0; optionIndex<options.size();optionIndex++)
		{
			ArrayList option = (ArrayList)options.get(optionIndex);
			buffer.append("   ");
			buffer.append(((OptionInfo)option.get(0)).getDisplayValue());

			//Do the padding
			for (int padIndex=0;padIndex< maxLength-((OptionInfo)option.get(0)).getDisplayValue().length();padIndex++)   
			{
				buffer.append(" ");   
			}

			buffer.append(" : ");
			buffer.append(((OptionInfo)option.get(1)).getDisplayValue());
			buffer.append("\n");
		}	
		// With an empty option list only this newline is returned.
		buffer.append("\n");
		return buffer.toString();
	}



	/*****   Implementation of MultipleNodeInterface   ****/

	public ArrayList getNames(){


		Element mbridge;
		// Rebuilt on every call, replacing the list buildToolTips sorts.
		m_names = new ArrayList();


		for(int i=0;i<m_bridgesList.size();i++){
			mbridge= (Element)m_bridgesList.get(i);
			String name =mbridge.getAttribute(displayName);
			name = name.replace('.',':');
			m_names.add(name);
		}


		return m_names;
	}


	public ArrayList getDescriptions(){

		ArrayList desc;
		// Built once and cached; later changes to the bridge list are not picked up.
		if(m_desc==null){
			desc = buildDescriptions();
		}else{
			desc= m_desc;
		}
		return desc;
	}

	public ArrayList buildDescriptions(){
		m_desc = new ArrayList();

		for(int i=0;i<m_bridgesList.size();i++){
			Element bridge = (Element) m_bridgesList.get(i);
			// Descriptions keep the original dotted display names, unlike getNames.
			m_desc.add(bridge.getAttribute(displayName));
		}
		return m_desc;
	}

	public ArrayList getToolTips(){
		ArrayList toolTips;
		if(m_toolTips==null){
			toolTips = buildToolTips();
		}else{
			toolTips= m_toolTips;
		}
		return toolTips;
	}

	public String getInformation(String pluginName){

		String libName = null;
		Element mbridge;
		String info=null;
		Element exportBridgeInfo=null;

		// The loop does not stop at a match, so if several bridges share a name the last one's
		// identifier wins.
		for(int i=0;i<m_bridgesList.size();i++){
			mbridge= (Element)m_bridgesList.get(i);
			String bridgeName = mbridge.getAttribute(displayName);
			bridgeName = bridgeName.replace('.',':');
			if (bridgeName.equals(pluginName)){		
				libName=((Element)mbridge.getParentNode()).getAttribute(identifier);
			}
		}
		if (libName!=null){
			try{
				exportBridgeInfo = MIUtil.getBridgeInfo(libName, "EXPORT");
			}
			catch(Exception e){
				info=bundle.formatString("CommonExporter.toolTip.fmt.txt", pluginName);
			}
			if (exportBridgeInfo!=null){
				info = exportBridgeInfo.getAttribute("description");
			}
			else{
				info=bundle.formatString("CommonExporter.toolTip.fmt.txt", pluginName);
			}
		}
		else{
			info=bundle.formatString("CommonExporter.toolTip.fmt.txt", pluginName);
		}

		return info;
	}

	public ArrayList buildToolTips(){
		// Sorts m_names in place with the locale collator, so getNames must have been called
		// first; tooltips come out in alphabetical order, while descriptions and icons follow
		// bridge list order.
		Collections.sort(m_names, Collator.getInstance());
		m_toolTips = new ArrayList();

		int i;
		for(i=0;i<m_names.size();i++){
			String tooltip=bundle.formatString("CommonExporter.toolTip.fmt.txt", m_names.get(i));
			m_toolTips.add(tooltip);
		}
		return m_toolTips;
	}

	public ArrayList getIcons(){

		ArrayList icons;
		if(m_icons==null){
			icons=buildIcons();
		}else{
			icons=m_icons;
		}
		return icons;
	}

	public ArrayList buildIcons(){

		m_icons = new ArrayList();
		int i;

		for(i=0;i<m_bridgesList.size();i++){
			// One icon per bridge keeps the icon list the same length as the bridge list.
			m_icons.add(getIcon());
		}
		return m_icons;
	}


	public int getInputType(){
		// Recomputed on each call; this also runs _getBridge, which updates m_currentBridge.
		setInputType();
		return m_inputType;
	}


	// Get type of input source
	private void setInputType(){

		String exportBridge = _getBridge();
		NodeList bridgeOptions = null;
		try{
			bridgeOptions = MIUtil.getBridgeOptions(exportBridge, "EXPORT");
			if (bridgeOptions != null) {
				// The first FILE or DIRECTORY option decides; other types set INPUT_OTHER but
				// scanning continues, e.g. types [TEXT, FILE] end as INPUT_FILE.
				for (int i=0; i < bridgeOptions.getLength(); i++) {
					Element option = (Element)bridgeOptions.item(i);
					if (option.getAttribute("type").equals("FILE")){
						m_inputType=INPUT_FILE;
						return;
					}
					else if
					(option.getAttribute("type").equals("DIRECTORY")){
						m_inputType=INPUT_DIR;
						return;
					}
					else{
						m_inputType=INPUT_OTHER;
					}
				}
			}
		}

		catch(Exception e){
			// On failure m_inputType keeps its previous value, and a warning is shown only if the
			// exception has a message.
			String message = e.getMessage();
			if (message != null) {
				message = message + "  \n" + bundle.getString( "ImportFinishTab.parse.error.txt");
				MessageUtil.displayMessage( message, JOptionPane.WARNING_MESSAGE);
			}
		}
	}


}
