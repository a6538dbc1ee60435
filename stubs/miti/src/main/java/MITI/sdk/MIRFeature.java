// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A column of a table or view: its owner, its type and its position (1-based).
 */
public abstract class MIRFeature extends MIRModelElement
{
   MIRClassifier m_classifier = null;
   private MIRType m_type = null;
   private short m_position = 0;

   public MIRClassifier getClassifier()
   {
      return m_classifier;
   }

   public MIRType getType()
   {
      return m_type;
   }

   public void addType(MIRType type)
   {
      m_type = type;
   }

   public short getPosition()
   {
      return m_position;
   }

   public void setPosition(short position)
   {
      m_position = position;
   }
}
