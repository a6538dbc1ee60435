/*
 * Wraps the two bridge steps of a metadata import. getWriteXML passes the chosen import tool and
 * its connection settings to MIUtil.convert with an XML export bridge and the output file.
 * converttoSAS then loads such a file into a SAS metadata repository through MIRRelationalImport.
 */
package com.ralnoro.CWMImport;

import MITI.MIRException;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;

import java.io.IOException;
import java.util.LinkedHashMap;

public class BridgeConversionModel
{
   public BridgeConversionModel() 
   {
   }
   
   public void getWriteXML(String homeDir, String importTool, LinkedHashMap connInfo, String export) throws Exception{
      LinkedHashMap<String, String>exportProp = new LinkedHashMap<String, String>();
      // The export file path is passed here as a bridge option and again as a direct argument to
      // convert.
      exportProp.put("File", export);
      exportProp.put("Remove textual information", "false");
      exportProp.put("Verboseness Level", "Low");
      // The last argument is true, and the log is the shared instance for this class.
      MIUtil.convert(importTool, connInfo, export, "MetaIntegrationXmlExport.MetaIntegrationDataModelXml", exportProp, Log.getInstance(BridgeConversionModel.class), true);
   }
   
   public void converttoSAS(String filePath, MdObjectStore store, String repos, CMetadata reposTree, String colnameMap, String tablenameMap, SASLibrary targetLibraryOnReposSas) throws MIRException, IOException, MdException, BridgeException
   {
     // The importer is built from MIUtil's home directory, not from any caller value.
     MIRRelationalImport importer = new MIRRelationalImport(MIUtil.get_homeDirectory());
     importer.importSas(filePath, store, repos, reposTree, colnameMap, tablenameMap, targetLibraryOnReposSas, null, true);
   }
}
