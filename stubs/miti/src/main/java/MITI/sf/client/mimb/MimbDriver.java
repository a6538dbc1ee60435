// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.mimb;

import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.ValidationLevelType;

import java.util.Map;

/**
 * Lists bridges, describes them, and runs an import bridge into an export bridge.
 */
public interface MimbDriver
{
   GetBridgeListResponse getBridgeList(DirectionType direction) throws MimbErrorResponse;

   GetBridgeInformationResponse getBridgeInfo(String bridgeIdentifier, DirectionType direction) throws MimbErrorResponse;

   /**
    * Reads a model with the import bridge and its options (option id to value), writes it with
    * the export bridge and its options, reports the run to log (messages up to messageLevel:
    * 5 without, 6 with debug messages) and answers true. The configuration arguments name saved
    * bridge configurations; none exist here, so they are ignored (the plug-ins pass null).
    */
   boolean executeImportExport(String importBridge, String importConfiguration, Map<String, String> importOptions,
                               String exportBridge, String exportConfiguration, Map<String, String> exportOptions,
                               ValidationLevelType validation, Log log, int messageLevel) throws MimbErrorResponse;
}
