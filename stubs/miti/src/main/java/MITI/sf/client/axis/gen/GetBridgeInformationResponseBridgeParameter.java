// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** One parameter (option) of a bridge. */
public class GetBridgeInformationResponseBridgeParameter
{
   private final String m_identifier;
   private final BridgeParameterType m_type;
   private final boolean m_mandatory;
   private final String m_displayName;
   private final String m_description;
   private final GetBridgeInformationResponseBridgeParameterDefaultValue m_defaultValue;
   private final String[] m_fileExtensions;
   private final GetBridgeInformationResponseBridgeParameterPossibleValue[] m_possibleValues;

   public GetBridgeInformationResponseBridgeParameter(String identifier, BridgeParameterType type, boolean mandatory,
      String displayName, String description, String defaultValue, String[] fileExtensions,
      GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValues)
   {
      m_identifier = identifier;
      m_type = type;
      m_mandatory = mandatory;
      m_displayName = displayName;
      m_description = description;
      m_defaultValue = new GetBridgeInformationResponseBridgeParameterDefaultValue(defaultValue);
      m_fileExtensions = fileExtensions;
      m_possibleValues = possibleValues;
   }

   public String getBridgeParameterIdentifier()
   {
      return m_identifier;
   }

   public BridgeParameterType getType()
   {
      return m_type;
   }

   public boolean isMandatory()
   {
      return m_mandatory;
   }

   public String getDisplayName()
   {
      return m_displayName;
   }

   public String getDescription()
   {
      return m_description;
   }

   public GetBridgeInformationResponseBridgeParameterDefaultValue getDefaultValue()
   {
      return m_defaultValue;
   }

   /** Extensions without a dot, or null. */
   public String[] getFileExtension()
   {
      return m_fileExtensions;
   }

   /** The choices of an ENUMERATED parameter, or null. */
   public GetBridgeInformationResponseBridgeParameterPossibleValue[] getPossibleValue()
   {
      return m_possibleValues;
   }
}
