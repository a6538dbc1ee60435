// Stand-in for the host application's exporter plug-in contract.
package com.ralnoro.workspace.plugins;

public interface MetadataExporterInterface extends MetadataPluginInterface
{
   /** Called on Finish: writes the export file; throws on failure. */
   void exportMetadata() throws Exception;
}
