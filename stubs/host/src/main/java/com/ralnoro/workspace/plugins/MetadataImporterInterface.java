// Stand-in for the host application's importer plug-in contract.
package com.ralnoro.workspace.plugins;

public interface MetadataImporterInterface extends MetadataPluginInterface
{
   /** Called on Finish: the request to send to the metadata server, "MIRImport" (write the object store's new objects), or null to abort. */
   String getWriteXML();
}
