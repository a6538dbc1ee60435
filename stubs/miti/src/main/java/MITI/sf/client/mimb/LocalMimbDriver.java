// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.mimb;

import MITI.MIRException;
import MITI.sdk.*;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A driver that runs bridges in this process. It serves two bridges over the model XML (MIX)
 * form of MIRMIXExport/MIRMIXImport:
 * <ul>
 * <li>import MetaIntegrationXml: reads the MIX file of option File into a model;</li>
 * <li>export MetaIntegrationXmlExport.MetaIntegrationDataModelXml: writes the model to the MIX
 * file of option File.</li>
 * </ul>
 * Both also take "Remove textual information" (BOOLEAN, default false: true drops every
 * description, comment and note) and "Verboseness Level" (ENUMERATED Low, Medium, High: a
 * summary; also each package; also each table and view; default Low on import, mandatory on export).
 */
public class LocalMimbDriver implements MimbDriver
{
   public static final String IMPORT_BRIDGE = "MetaIntegrationXml";
   public static final String EXPORT_BRIDGE = "MetaIntegrationXmlExport.MetaIntegrationDataModelXml";
   public static final String FILE = "File";
   public static final String REMOVE_TEXT = "Remove textual information";
   public static final String VERBOSENESS = "Verboseness Level";
   private static final String[] LEVELS = { "Low", "Medium", "High" };

   /**
    * Used only by toString in this stub, which serves its two fixed bridges whatever the directory
    * holds; the SDK's local driver runs the bridges installed under it.
    */
   private final String m_homeDirectory;
   private final String m_name;
   private List<MessageType> m_messages;
   private int m_messageLevel;

   /** homeDirectory: where the bridges are installed; name: the driver's name. */
   public LocalMimbDriver(String homeDirectory, String name)
   {
      m_homeDirectory = homeDirectory;
      m_name = name;
   }

   public String toString()
   {
      return m_name + " (" + m_homeDirectory + ")";
   }

   public GetBridgeListResponse getBridgeList(DirectionType direction)
   {
      // Each direction lists exactly one bridge, the fixed model XML bridge of that direction,
      // rather than every installed bridge as the SDK's driver does.
      String id = direction == DirectionType.IMPORT ? IMPORT_BRIDGE : EXPORT_BRIDGE;
      return new GetBridgeListResponse(new BridgeType[] { new BridgeType(id, displayName(id)) });
   }

   public GetBridgeInformationResponse getBridgeInfo(String bridgeIdentifier, DirectionType direction) throws MimbErrorResponse
   {
      boolean isImport = direction == DirectionType.IMPORT;
      if (!bridgeIdentifier.equals(isImport ? IMPORT_BRIDGE : EXPORT_BRIDGE))
         throw new MimbErrorResponse("UNKNOWN_BRIDGE", "No " + direction + " bridge " + bridgeIdentifier, null);
      GetBridgeInformationResponseBridgeParameterPossibleValue[] levels = new GetBridgeInformationResponseBridgeParameterPossibleValue[LEVELS.length];
      for (int i = 0; i < LEVELS.length; i++)
         levels[i] = new GetBridgeInformationResponseBridgeParameterPossibleValue(LEVELS[i], LEVELS[i]);
      GetBridgeInformationResponseBridgeParameter[] parameters = {
         new GetBridgeInformationResponseBridgeParameter(FILE, BridgeParameterType.FILE, true, "File",
            isImport ? "The model XML file to read." : "The model XML file to write.", "", new String[] { "xml" }, null),
         new GetBridgeInformationResponseBridgeParameter(REMOVE_TEXT, BridgeParameterType.BOOLEAN, false,
            "Remove textual information", "True leaves out every description, comment and note.", "false", null, null),
         new GetBridgeInformationResponseBridgeParameter(VERBOSENESS, BridgeParameterType.ENUMERATED, !isImport,
            "Verboseness level", "Low reports a summary, Medium also each package, High also each table and view.",
            isImport ? "Low" : "", null, levels) };
      String description = isImport ? "Reads a model from a Meta Integration XML file."
                                    : "Writes a model to a Meta Integration XML file.";
      return new GetBridgeInformationResponse(bridgeIdentifier, displayName(bridgeIdentifier), description, parameters,
                                              new BridgeSpecificationType(false, "Relational Data Modeling"));
   }

   public synchronized boolean executeImportExport(String importBridge, String importConfiguration,
      Map<String, String> importOptions, String exportBridge, String exportConfiguration,
      Map<String, String> exportOptions, ValidationLevelType validation, Log log, int messageLevel)
      throws MimbErrorResponse
   {
      m_messages = new ArrayList<MessageType>();
      m_messageLevel = messageLevel;
      String code = "INVALID_OPTION";
      try
      {
         Map<String, String> in = options(importBridge, DirectionType.IMPORT, importOptions);
         Map<String, String> out = options(exportBridge, DirectionType.EXPORT, exportOptions);
         code = "BRIDGE_FAILED";
         File inFile = new File(in.get(FILE));
         if (!inFile.isFile())
            throw new MIRException("The file " + inFile + " does not exist");
         MIRObject root = MIRMIXImport.load(inFile);
         if (!(root instanceof MIRStoreModel))
            throw new MIRException(inFile + " holds no model");
         MIRStoreModel model = (MIRStoreModel)root;
         convert(model, importBridge, in, "Read");
         convert(model, exportBridge, out, "Write");
         new MIRMIXExport((byte)1).run(new File(out.get(FILE)), model);
      }
      catch (Exception e)
      {
         if (e instanceof MimbErrorResponse)
            code = ((MimbErrorResponse)e).getErrorCode();
         String trace = null;
         if (e instanceof RuntimeException)
         {
            StringWriter text = new StringWriter();
            e.printStackTrace(new PrintWriter(text));
            trace = text.toString();
         }
         message(MessageLevel.ERROR, code, String.valueOf(e.getMessage()), trace);
         LogType runLog = runLog();
         log.printMimbLog(runLog);
         // a run that was asked for properly and failed answers false; a bad request is an error response
         if (code.equals("BRIDGE_FAILED"))
            return false;
         throw new MimbErrorResponse(code, String.valueOf(e.getMessage()), runLog);
      }
      log.printMimbLog(runLog());
      return true;
   }

   private static String displayName(String bridgeIdentifier)
   {
      return bridgeIdentifier.equals(IMPORT_BRIDGE) ? "Meta Integration XML (import)"
                                                    : "Meta Integration XML data model (export)";
   }

   /** The value of every parameter of the bridge: given (ids match ignoring case) or default. */
   private Map<String, String> options(String bridge, DirectionType direction, Map<String, String> given) throws Exception
   {
      GetBridgeInformationResponseBridgeParameter[] parameters = getBridgeInfo(bridge, direction).getBridgeParameter();
      Map<String, String> values = new LinkedHashMap<String, String>();
      for (Map.Entry<String, String> entry : given.entrySet())
      {
         boolean known = false;
         for (GetBridgeInformationResponseBridgeParameter parameter : parameters)
         {
            if (parameter.getBridgeParameterIdentifier().equalsIgnoreCase(entry.getKey()))
            {
               known = true;
               if (entry.getValue() != null && !entry.getValue().isEmpty())
                  values.put(parameter.getBridgeParameterIdentifier(), entry.getValue());
            }
         }
         if (!known)
            message(MessageLevel.WARNING, "UNKNOWN_OPTION", bridge + " has no option '" + entry.getKey() + "'; it is ignored.", null);
      }
      for (GetBridgeInformationResponseBridgeParameter parameter : parameters)
      {
         String id = parameter.getBridgeParameterIdentifier();
         String value = values.getOrDefault(id, parameter.getDefaultValue().get_value());
         if (value.isEmpty() && parameter.isMandatory())
            throw new MIRException("The option '" + id + "' of " + bridge + " is mandatory");
         boolean valid = true;
         if (parameter.getType() == BridgeParameterType.BOOLEAN)
            valid = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
         else if (parameter.getType() == BridgeParameterType.ENUMERATED)
         {
            valid = false;
            for (GetBridgeInformationResponseBridgeParameterPossibleValue choice : parameter.getPossibleValue())
               valid |= choice.getIdentifier().equals(value);
         }
         if (!valid)
            throw new MIRException("'" + value + "' is not a value of the option '" + id + "' of " + bridge);
         values.put(id, value);
         message(MessageLevel.DEBUG, "OPTION", bridge + ": " + id + " = " + value, null);
      }
      return values;
   }

   /** One bridge's part of the run: reports what it reads or writes and honours its options. */
   private void convert(MIRStoreModel model, String bridge, Map<String, String> options, String verb)
   {
      int verboseness = List.of(LEVELS).indexOf(options.get(VERBOSENESS));
      int[] counts = new int[3];
      walk(model, o -> {
         if (o instanceof MIRPackage && verboseness >= 1)
            message(MessageLevel.INFO, "PACKAGE", bridge + ": package '" + o.getName() + "'", null);
         if (o instanceof MIRClass || o instanceof MIRSQLViewEntity)
         {
            counts[o instanceof MIRClass ? 0 : 1]++;
            if (verboseness >= 2)
               message(MessageLevel.INFO, "TABLE", bridge + ": " + (o instanceof MIRClass ? "table '" : "view '")
                       + o.getName() + "'", null);
         }
         if (o instanceof MIRAssociation)
            counts[2]++;
         if (Boolean.parseBoolean(options.get(REMOVE_TEXT)))
         {
            o.setDescription("");
            o.setComment("");
            for (Iterator<MIRNote> it = o.getNoteIterator(); it.hasNext(); it.remove())
               it.next();
         }
      });
      message(MessageLevel.INFO, "SUMMARY", bridge + ": " + verb + " model '" + model.getName() + "' ("
              + options.get(FILE) + "): " + counts[0] + " tables, " + counts[1] + " views, " + counts[2]
              + " associations.", null);
   }

   /** Visits the model, its types and every object its packages hold, each once. */
   private static void walk(MIRStoreModel model, Consumer<MIRModelObject> visit)
   {
      Set<MIRObject> seen = Collections.newSetFromMap(new IdentityHashMap<MIRObject, Boolean>());
      List<MIRModelObject> todo = new ArrayList<MIRModelObject>();
      todo.add(model);
      model.getTypeIterator().forEachRemaining(todo::add);
      model.getDesignPackageIterator().forEachRemaining(todo::add);
      model.getDataPackageIterator().forEachRemaining(todo::add);
      while (!todo.isEmpty())
      {
         MIRModelObject o = todo.remove(0);
         if (o == null || !seen.add(o))
            continue;
         visit.accept(o);
         List<MIRModelObject> parts = new ArrayList<MIRModelObject>();
         if (o instanceof MIRPackage)
            ((MIRPackage)o).getNamespaceElementIterator().forEachRemaining(parts::add);
         if (o instanceof MIRClassifier)
            ((MIRClassifier)o).getFeatureIterator().forEachRemaining(parts::add);
         if (o instanceof MIRClass)
         {
            ((MIRClass)o).getKeyIterator().forEachRemaining(parts::add);
            ((MIRClass)o).getIndexIterator().forEachRemaining(parts::add);
         }
         if (o instanceof MIRForeignKey)
            ((MIRForeignKey)o).getAssociationRoleNameMapIterator().forEachRemaining(parts::add);
         if (o instanceof MIRIndex)
            ((MIRIndex)o).getIndexMemberIterator().forEachRemaining(parts::add);
         if (o instanceof MIRAssociation)
            ((MIRAssociation)o).getAssociationRoleIterator().forEachRemaining(parts::add);
         todo.addAll(0, parts);
      }
   }

   private void message(MessageLevel level, String code, String text, String stackTrace)
   {
      if (level.getNumber() <= m_messageLevel)
         m_messages.add(new MessageType(level, code, text, stackTrace));
   }

   private LogType runLog()
   {
      return new LogType(m_messages.toArray(new MessageType[0]));
   }
}
