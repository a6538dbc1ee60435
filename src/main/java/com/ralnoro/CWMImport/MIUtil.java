package com.ralnoro.CWMImport;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.sf.client.axis.gen.BridgeSpecificationType;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameterPossibleValue;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageType;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.mimb.LocalMimbDriver;
import MITI.sf.client.mimb.MimbDriver;
import MITI.util.log.LogEvent;
import MITI.util.log.LogEventHandler;

import com.ralnoro.util.setinit.SetinitVerifierInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class contains several convenience methods and constants for MIMB specific functions.
 * 
 */
public class MIUtil {
	
    // Minimum MIMB version required
    protected static int mitiVersionMajor = 11;
    protected static int mitiVersionMinor = 1;
    protected static int mitiVersionPatch = 0;
	
    /**
     * Messages for this class and the options tab come from the bundle tied to MIOptionsWizardTab.
     */
    private static WAdminResource m_bundle = WAdminResource.getBundle(MIOptionsWizardTab.class);
    
	private static String _homeDirectory = null;
    protected static MimbDriver _driver = null;
    /**
     * The factory is shared, but each method creates its own DocumentBuilder and document.
     */
    protected static DocumentBuilderFactory _factory = null;
    static  { _factory = DocumentBuilderFactory.newInstance(); };
	
	/**
	 * Returns a DOM vector of the bridges that are licensed and MIMB corresponding to the direction 
	 * 
	 * return bridgeElements A bridgeElements vector
	 */
    public static Vector<Element> getBridgeList(final String direction){
	  Log logger = Log.getInstance(MIImporter.class);

	  logger.debug(m_bundle.getString("MIUtil.GetBridgeList.txt"));

	  Vector<Element> bridges = new Vector<Element>();
      try {
          checkDriver();
          
	      // With no verifiers nothing can be licensed, so the empty vector is returned before the
	      // version check or the bridge query.
	      List<SetinitVerifierInterface> verifiers = MIRSetinitUtil.setVerifier(direction);
	      if (verifiers.isEmpty())
	  		return bridges;

	    logger.debug(m_bundle.getString("MIUtil.VerifyLicense.txt"));

	    DocumentBuilder builder = _factory.newDocumentBuilder(); 
	    Document doc = builder.newDocument();
	    
	    GetBridgeListResponse replyBridgeList; 
	    
    	// A version mismatch also shows a message to the user, so this check runs only after the
    	// cheaper license lookup.
    	if (!MIUtil.checkVersion())
    		return bridges;
	    
	    replyBridgeList = null;
	    try {
        	// Any direction other than "IMPORT" is treated as export, here and in
        	// getBridgeInfoResponse.
        	if (direction.equals("IMPORT"))
        		replyBridgeList = _driver.getBridgeList(DirectionType.IMPORT);
        	else 
        		replyBridgeList = _driver.getBridgeList(DirectionType.EXPORT);
	    } catch (MimbErrorResponse e) {
			String errCode = e.getErrorCode();
			logger.error("MIMB execution failed: " + errCode);
			LogType log = e.getLog();
			if (log != null) {
				MessageType[] messages = log.getMessage();
				for (int i = 0; i < messages.length; ++i) {
					MessageType message = messages[i];
					logger.warn(message.getCode() + " " + message.get_value());
				}
			}
	    }

	    if (replyBridgeList == null)
	    	return bridges;

	    if (replyBridgeList.getBridge().length == 0)
	    	return bridges;

		Element top = doc.createElement("GetBridgeListResponse");
		doc.appendChild(top);
		
		String sasBridgeListPath = "com/ralnoro/CWMImport/res/SAS_MIR2.xml";
	    InputStream sasBridgeList = MIUtil.class.getClassLoader().getResourceAsStream(sasBridgeListPath);
		Document sasBridgeDoc = builder.parse(sasBridgeList);
		Element sasBridgeDocRoot = sasBridgeDoc.getDocumentElement();
		// The direction string doubles as the element name in SAS_MIR2.xml. Only the first
		// matching element is used.
		NodeList sasBridgeNodes = sasBridgeDocRoot.getElementsByTagName(direction);
		Element dirBridgeList = (Element)sasBridgeNodes.item(0);
	    
	    
	    String savedBridgeName = "";
	    for (int bridgeIndex = 0; bridgeIndex < replyBridgeList.getBridge().length; bridgeIndex++) {
	    	NodeList thisSasBridgeNodeList = null;
	    	Element bridgeInfo;
	    	BridgeType bridge = replyBridgeList.getBridge()[bridgeIndex];
		    String bridgeName = bridge.getBridgeIdentifier();
		    // An identifier that begins with the last base identifier followed by "Import." or
		    // "Export." is treated as a variant of that base. It reuses the base's SAS_MIR2.xml
		    // entry and product id, and savedBridgeName is left unchanged. This grouping depends
		    // on variants following their base in the driver's list.
		    if (bridgeName.startsWith(savedBridgeName + "Import.") || 
		    	bridgeName.startsWith(savedBridgeName + "Export.")) {
		    	thisSasBridgeNodeList = dirBridgeList.getElementsByTagName(savedBridgeName);
		    } else {
		    	savedBridgeName = bridgeName;
		    	thisSasBridgeNodeList = dirBridgeList.getElementsByTagName(bridgeName);
		    }
		    String prodId = "0";
		    if (thisSasBridgeNodeList.getLength() > 0) {
		    	Element thisSasBridgeNode = (Element)thisSasBridgeNodeList.item(0);
		    	prodId = thisSasBridgeNode.getAttribute("prodid");
		    }
	    	// A bridge with no SAS_MIR2.xml entry keeps product id "0" and is skipped, as is one
	    	// whose product is not licensed by any verifier.
	    	if (prodId.equals("0") || !MIRSetinitUtil.isLicensed(prodId, verifiers))
	    		continue;
	    	bridgeInfo = doc.createElement("Bridge");
	    	top.appendChild(bridgeInfo);
		    bridgeInfo.setAttribute("bridgeIdentifier", bridge.getBridgeIdentifier());
		    Element bridgeDisplay = doc.createElement("DisplayName");
		    bridgeInfo.appendChild(bridgeDisplay);
		    bridgeDisplay.setAttribute("bridgeDisplayName", bridge.getDisplayName().getBridgeDisplayName());
		    // The vector holds the DisplayName elements, not the Bridge elements. The identifier
		    // stays reachable as the bridgeIdentifier attribute of each element's parent, since
		    // all of them live in one document.
		    bridges.addElement(bridgeDisplay);
	     }

	    if (bridges.size() == 0) 
	    	logger.debug(m_bundle.getString("MIUtil.NoneLicensed.txt"));
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      return bridges;
    }

	

	/**
	 * Returns the nodes that describe the bridge parameters.
	 * 
	 * @param identifier Identifier of MITI bridge
	 * @param direction Direction of bridge
	 * @return The child nodes of the bridge information element
	 * @throws Exception
	 */
    public static NodeList getBridgeOptions(String identifier, String direction) throws Exception {
    	DocumentBuilder builder = _factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		// The element and attribute names built here are the ones checkValue, getDefaultValue and
		// getPossibleValues read back from each bridgeParameter node.
		Element top = doc.createElement("GetBridgeInformationResponse");
		doc.appendChild(top);
		
		GetBridgeInformationResponse response  = getBridgeInfoResponse(identifier, direction);
		top.setAttribute("description", response.getDescription());
		top.setAttribute("bridgeIdentifier", response.getBridgeIdentifier());
		top.setAttribute("bridgeDisplayName", response.getBridgeDisplayName());

		GetBridgeInformationResponseBridgeParameter[] options = response.getBridgeParameter();
		for( int i = 0; i < options.length; i++) {
			GetBridgeInformationResponseBridgeParameter param = options[i];
			Element paramElement = doc.createElement("bridgeParameter");
			top.appendChild(paramElement);
			paramElement.setAttribute("bridgeParameterIdentifier", param.getBridgeParameterIdentifier());
			paramElement.setAttribute("type", param.getType().name());
			paramElement.setAttribute("mandatory", Boolean.toString(param.isMandatory()));
			paramElement.setAttribute("displayName", param.getDisplayName());
			paramElement.setAttribute("description", param.getDescription());
			Element defaultValue = doc.createElement("DefaultValue");
			paramElement.appendChild(defaultValue);
			defaultValue.setTextContent(param.getDefaultValue().get_value());
			String exts[] = param.getFileExtension();
			if (exts != null) {
				for (int j = 0; j < exts.length; j++) {
					Element ext = doc.createElement("FileExtension");
					paramElement.appendChild(ext);
					ext.setTextContent(exts[j]);
				}
			}

			GetBridgeInformationResponseBridgeParameterPossibleValue[] pvs = param.getPossibleValue();
			if (pvs != null) {
				for (int j = 0; j < pvs.length; ++j) {
					Element pv = doc.createElement("PossibleValue");
					paramElement.appendChild(pv);
					// The element text holds the value's display text and the identifier attribute
					// holds its identifier. getPossibleValues reads both.
					pv.setTextContent(pvs[j].get_value());
					pv.setAttribute("identifier", pvs[j].getIdentifier());
				}
			}
		}
		// The returned list is live. It holds the bridgeParameter elements, which stay owned by
		// this method's private document.
		return top.getChildNodes();
    }

	/**
     * Returns the file extensions of all the bridge parameters
	 * @param identifier
	 * @param direction
	 * @return
	 * @throws Exception
	 */
    public static ArrayList<String> getBridgeExtensions(String identifier, String direction) throws Exception {
    	ArrayList<String> returnExtensions = new ArrayList<String>();
    	
    	GetBridgeInformationResponse response  = getBridgeInfoResponse(identifier, direction);

		GetBridgeInformationResponseBridgeParameter[] options = response.getBridgeParameter();
		for(GetBridgeInformationResponseBridgeParameter param : options) {
			String exts[] = param.getFileExtension();
			if (exts != null) {		
				// Extensions from all parameters are concatenated in parameter order, and
				// duplicates are kept.
				returnExtensions.addAll(Arrays.asList(exts));
			}
		}
		return returnExtensions;
	}
    
    /**
     * Indicates whether the bridge is a multi-model bridge
     * 
     * @param identifier
     * @param direction
     * @return
     * @throws Exception
     */
    public static boolean isMultiModel(String identifier, String direction) throws Exception {
    	GetBridgeInformationResponse documentInfo = getBridgeInfoResponse(identifier, direction);
		BridgeSpecificationType spec = documentInfo.getSpecification();

		return spec.isIsMultiModel();
    }
    
    /**
     * Indicates whether the 'BI Design' methodology is supported by this bridge
     * 
     * @param identifier
     * @param direction
     * @return
     * @throws Exception
     */
    
    public static boolean isBIDesign(String identifier, String direction) throws Exception { 
    	
    	boolean isBIDesign = false;
    	GetBridgeInformationResponse documentInfo = getBridgeInfoResponse(identifier, direction);
		BridgeSpecificationType spec = documentInfo.getSpecification();
		// This is a substring test on the methodology text.
		if (spec.getMethodology().contains("BI Design"))
    		isBIDesign = true;
    	return isBIDesign;
    }
    
    /**
     * Returns the MIMB bridge information for the bridge and direction
     * 
     * @param identifier
     * @param direction
     * @return
     * @throws Exception
     */
	private static GetBridgeInformationResponse getBridgeInfoResponse(String identifier, String direction) throws Exception {
		// Every call queries the driver again; responses are not cached.
		checkDriver();
		GetBridgeInformationResponse bridgeInfo = null;
		if (direction.equals("IMPORT"))
			bridgeInfo = _driver.getBridgeInfo(identifier, DirectionType.IMPORT);
		else
			bridgeInfo = _driver.getBridgeInfo(identifier, DirectionType.EXPORT);
		return bridgeInfo;
	}
	
    /**
     * Returns a DOM element for the bridge
     * @param identifier Bridge identifier
     * @param direction Bridge direction
     * @return bridgeInfo A Bridge element holding the description
     * @throws Exception
     */
    public static Element getBridgeInfo(String identifier, String direction) throws Exception {
    	DocumentBuilder builder = _factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element bridgeInfo = doc.createElement("Bridge");
		
		GetBridgeInformationResponse response  = getBridgeInfoResponse(identifier, direction);
				
		bridgeInfo.setAttribute("description", response.getDescription());
    	
    	return bridgeInfo;
    }

    /**
     * Converts documents using a bridge.
     * @param importTool Name of the import tool to use 
     * @param importValueMap Options to use for this import 
     * @param exportFile Location to export 
     * @param exportBridgeIdentifier Name of the export tool to use 
     * @param exportValueMap Options to use for this export 
     * @param logger Handles messages and logs
     * @param isImport Not used by this method
     * @throws Exception
     */
    public static void convert(String importTool, LinkedHashMap importValueMap, String exportFile, String exportBridgeIdentifier, LinkedHashMap exportValueMap, Log logger, boolean isImport) throws Exception {

    	checkDriver();

		// A non-empty exportFile overrides any "File" entry already present in the export options.
		if (exportFile != null && exportFile.length() > 0)
			exportValueMap.put("File", exportFile);
		try {
			// The message level is raised from 5 to 6 only when debug logging is enabled.
			int messageLevel = 5;
			if (logger.isDebugEnabled())
				messageLevel = 6;
			boolean result = _driver.executeImportExport(importTool, null, importValueMap, exportBridgeIdentifier, null, exportValueMap, ValidationLevelType.NONE, new MIMBLog(logger), messageLevel);
			if (!result)
				throw new Exception(m_bundle.getString("MIUtil.ErrorConverting.txt"));
		} catch (MimbErrorResponse me) {
			String errCode = me.getErrorCode();
			logger.error("MIMB execution failed: " + errCode);
			LogType log = me.getLog();
			if (log != null) {
				MessageType[] messages = log.getMessage();
				for (int i = 0; i < messages.length; ++i) {
					MessageType message = messages[i];
					logger.warn(message.getCode() + " " + message.get_value());
				}
			}
			throw new Exception(m_bundle.getString("MIUtil.ErrorConverting.txt"), me);
		}
	}
	
    /**
     * Checks a parameter value against the parameter's type. Encoding is always accepted, enumerated
	 * values must match a possible value identifier and booleans must be true or false.
	 * @param node Parameter node
	 * @param parameterValue Text entry from panel
     * @return goodValue Indicates whether the value is good
     */
    public static boolean checkValue(Element node, String parameterValue){
   	 	boolean goodValue = false;
   	 	// Encoding is accepted whatever its value, before the type is even looked at.
   	 	if (node.getAttribute("bridgeParameterIdentifier").equals("Encoding"))
  		  goodValue = true;
  	  else if (node.getAttribute("type").equals("ENUMERATED")){
  		    // An ENUMERATED parameter with no PossibleValue children rejects every value. Matching
  		    // is against the identifier, not the display text, and is case-sensitive.
  		    NodeList values = node.getElementsByTagName("PossibleValue");
  		    //check to make sure there is nothing wrong with the value
  	      	 for (int r = 0; r < values.getLength() && !goodValue; r++){
  	      		String nodeValueStr = "";
  	      		Node nodeValue = values.item(r);
  	      		if(nodeValue != null) {
	       	         nodeValue.normalize(); 
	       	         nodeValueStr = ((Element) nodeValue).getAttribute("identifier");
  	      		}
  	      		if(nodeValueStr.equals(parameterValue)){
  	      			goodValue = true;
  	      			parameterValue = ((Element) nodeValue).getAttribute("identifier");
  	      		}
  	      	 }
  	       }else if (node.getAttribute("type").equals("BOOLEAN")){
  	    	   // Boolean values are compared ignoring case. Types other than ENUMERATED and
  	    	   // BOOLEAN accept any text, including an empty string.
  	    	   if (parameterValue.equalsIgnoreCase("true") || parameterValue.equalsIgnoreCase("false"))
  	    		   goodValue = true;
  	       }
  	      else
  	    	  goodValue = true;
     		return goodValue;
  	   }
    
    /**
     * Returns the default value for the parameter. DefaultValue, SavedValue and HistoricalValue
     * are checked in that order; the last one that is not blank wins.
     * 
	 * @param node Parameter node
	 * @return defaultVal A defaultVal string object
	 */
	public static String getDefaultValue(Element node){
	 	  String defaultVal = "";	    
	      NodeList historicalValues = node.getElementsByTagName("HistoricalValue");
	      String savedValue = "";
	      // Only the first SavedValue and DefaultValue elements are considered.
	      // getElementsByTagName searches all descendants, not just direct children.
	      Node nodeSavedValue = node.getElementsByTagName("SavedValue").item(0);
	      if (nodeSavedValue != null) {
	    	  nodeSavedValue.normalize(); 
	    	  Text textSavedValue = (Text)nodeSavedValue.getFirstChild();
	    	  if (textSavedValue != null)
	    		  savedValue = textSavedValue.getData();
	      }
	      String defaultValue = "";
	      Node nodeDefaultValue = node.getElementsByTagName("DefaultValue").item(0);
	      if (nodeDefaultValue != null) {
	    	  nodeDefaultValue.normalize();
	    	  Text textDefaultValue  = (Text)nodeDefaultValue.getFirstChild();
	    	  if (textDefaultValue != null)
	    		  defaultValue = textDefaultValue.getData();
	      }
	      // Each later non-blank source overrides the earlier one. For example, Default "A", Saved
	      // "" and Historical "B", "  " give "B". Blank means empty after trimming, but the
	      // winning value is returned untrimmed.
	      if(defaultValue != null && !defaultValue.trim().equals(""))
	    	  defaultVal = defaultValue;
	      if(savedValue != null && !savedValue.trim().equals(""))
	    	  defaultVal = savedValue;
	      for(int t = 0; t < historicalValues.getLength(); t++){
	    	  String historicalValue = "";
	    	  Node nodeHistoricalValue = historicalValues.item(t);
	    	  if(nodeHistoricalValue != null) {
	    		  nodeHistoricalValue.normalize(); 
	    		  Text textHistoricalValue = (Text)nodeHistoricalValue.getFirstChild();
	    		  if (textHistoricalValue != null)
	    	         historicalValue = textHistoricalValue.getData();
	    	  }
		      if(historicalValue != null && !historicalValue.trim().equals("")) 
		    	  defaultVal = historicalValue;		    
		      }
	      return defaultVal;
	    }
	/**
	 * returns an arraylist of the possible values for that parameter
	 * @param node Parameter node
	 */
	public static java.util.ArrayList getPossibleValues(Element node) {
  		ArrayList possibleValues = new ArrayList();
  		if (node.getAttribute("type").equals("ENUMERATED")) {
  			NodeList values = node.getElementsByTagName("PossibleValue");
  			for (int q = 0; q < values.getLength(); q++) {
  				String paramDisplay = "";
  				String paramId = "";
  				Element valuenode = (Element) values.item(q);
  				if (valuenode != null) {
  					valuenode.normalize();
  					// The display text is taken from the element's first child after normalize
  					// merges adjacent text nodes; with no text it stays empty. OptionInfo is built
  					// as text then identifier.
  					if (valuenode.getFirstChild() != null)
  						paramDisplay = ((Text) valuenode.getFirstChild()).getData();
  					paramId = valuenode.getAttribute("identifier");
  				}
  				OptionInfo choices = new OptionInfo(paramDisplay, paramId);
  				possibleValues.add(choices);
  			}
  		}
  		else if (node.getAttribute("type").equals("BOOLEAN")) {
  				// Boolean choices are fixed and do not depend on the node's contents. The
  				// identifiers come from the resource bundle.
  				OptionInfo trueChoice = new OptionInfo("True", m_bundle.getString("MIOptionsWizardTab.BooleanTrueValue.txt"));
  				OptionInfo falseChoice = new OptionInfo("False", m_bundle.getString("MIOptionsWizardTab.BooleanFalseValue.txt"));
  				possibleValues.add(trueChoice);
  				possibleValues.add(falseChoice);
  		}
  		else {
  			// For other types, every non-blank HistoricalValue becomes a choice whose text and
  			// identifier are the same string. Duplicates are kept.
  			NodeList historicalValues = node.getElementsByTagName("HistoricalValue");
  			for (int t = 0; t < historicalValues.getLength(); t++) {
  				String historicalValue = "";
  				Node nodeHistoricalValue = historicalValues.item(t);
  				if (nodeHistoricalValue != null) {
  					nodeHistoricalValue.normalize();
  					Text textHistoricalValue = (Text) nodeHistoricalValue.getFirstChild();
  					if (textHistoricalValue != null) {
  						historicalValue = textHistoricalValue.getData();
  					}
  				}
  				if (historicalValue != null && !historicalValue.trim().equals("")) {
  					OptionInfo choices = new OptionInfo(historicalValue, historicalValue);
  					possibleValues.add(choices);
  				}
  			}
  		}
  	return possibleValues;
  	}
  
    /**
     * checks to see if the node is a password node
     * @param node
     * @return
     */
    public static boolean isPasswordField(Element node) {
    	return node.getAttribute("type").equals("PASSWORD");
     }

	/**
	 * Checks that the installed MIMB version is at least the minimum required version.
	 */
	public static boolean checkVersion()  {

		String mimbVersion = "";
		
		try {
			URL clsUrl = MIRModelBridges.class.getResource("/" + MIRModelBridges.class.getName().replace('.', '/') + ".class");
		    if (clsUrl == null) 
		        return false;
	
		    URLConnection conn = clsUrl.openConnection();
		    // The version is read only when the class comes from a jar that names it. Otherwise
		    // mimbVersion stays "", which splits into one part and so is reported as too old.
		    if (conn instanceof JarURLConnection) {
		        JarURLConnection jarConn = (JarURLConnection) conn;
		        JarFile jarFile = jarConn.getJarFile();
			    Manifest manifest = jarFile.getManifest();
			    Attributes attributes = manifest.getMainAttributes();
			    if (attributes.getValue("Miti-Version") != null)
			        mimbVersion = attributes.getValue("Miti-Version");
		    }
		} catch (IOException e) {
			return false;
		}

	    boolean good = true;
	    // The minimum version is built as "major.minor.patch", "11.1.0" with the current fields.
	    // An installed version that starts with that text is accepted without parsing, so a suffix
	    // such as "11.1.0.1234" is ignored.
	    String minVersion = Integer.toString(mitiVersionMajor) + "." + Integer.toString(mitiVersionMinor) + "." + Integer.toString(mitiVersionPatch);
	    
	    // Exclude suffix from comparison
	    if (!mimbVersion.startsWith(minVersion))
	    {
		    // Otherwise exactly three dot-separated parts are required and compared in order. For
		    // example, "11.2.3" passes on minor 2 > 1, "12.0" fails on part count, and "11.0.9"
		    // fails on minor 0 < 1.
		    String[] version = mimbVersion.trim().split("\\.");
		    if (version.length == 3)
		    {
			    int major = Integer.parseInt(version[0].trim());
		    	if (major > mitiVersionMajor)
		    		return true;
		    	else if (major == mitiVersionMajor)
		    	{
				    int minor = Integer.parseInt(version[1].trim());
			    	if (minor > mitiVersionMinor)
			    		return true;
				    else if (minor == mitiVersionMinor)
				    {
					    int patch = Integer.parseInt(version[2].trim());
					    if (patch >= mitiVersionPatch)
				    		return true;
				    	else
				    		good = false;
				    }
				    else
				    	good = false;
			    }
			    else
			    	good = false;
			}
		    else
		    	good = false;
	    }
	    if (!good) {
	    	String message = m_bundle.formatString("MIUtil.Version.Information.fmt.txt", minVersion, mimbVersion);
	    	MessageUtil.displayMessage(message, JOptionPane.INFORMATION_MESSAGE);
	    	return false;
	    }
	    return true;
	}

	/**
	 * Set the mimb home directory
	 * @param defaultHomeDirectory A default directory 
	 */
	public static void set_homeDirectory(String defaultHomeDirectory) {
		_homeDirectory = defaultHomeDirectory;
	}
	public static String get_homeDirectory() {
		return _homeDirectory;
	}
	
	public static class MIREventHandler extends LogEventHandler {
		public void log(LogEvent event) {
			Log.getInstance(MIREventHandler.class).info(event.toString());
		}

		
		public void logStackTrace(String stackTrace) {
			System.out.println(stackTrace);
		}
	}

	/**
	 * Create Exported file in Default workspace locations &
	 * name is MIimptmp.xml
	 * 
	 */
	public static File getDefaultExportFile() 
	 {
		 // The file name is fixed, so every call reuses the same file.
		 File fileObj = new File(Workspace.getWorkspace().getDefaultPath() + "\\MIimptmp.xml");
		try {
			// createNewFile returns false when the file already exists. The existing file is still
			// returned, and null is returned only when no file exists afterwards.
			fileObj.createNewFile();
			if (!fileObj.exists())
				return null;
		} catch (IOException e) {
            String message = e.getMessage();
            if (message != null)
              MessageUtil.displayMessage(message,  JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		return fileObj;
	 } // getDefaultExportFile
	
	
	
	/**
	 * Make sure that the Model Importer interface object are valid
	 * @throws Exception
	 */
	private static void checkDriver() throws Exception {
        // The driver is created once and then reused. Changing the home directory afterwards does
        // not affect it.
        if (_driver == null) {
	        if (_homeDirectory == null)
	        	_homeDirectory = "..\\..\\SASMetadataBridges\\4.6";
	        File file = new File(_homeDirectory);
	        // The canonical path is stored back, so get_homeDirectory returns an absolute path
	        // after the first driver use.
	        _homeDirectory = file.getCanonicalPath();
	        _driver = new LocalMimbDriver(_homeDirectory, "SAS Web Services (temporary)");
        }
	}
}
