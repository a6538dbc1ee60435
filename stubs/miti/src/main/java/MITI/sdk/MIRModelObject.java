// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A documented model object: physical name, description, comment, notes and design level.
 * Unset texts read as "". Removing through the note iterator removes the note.
 */
public abstract class MIRModelObject extends MIRElement
{
   private String m_physicalName = "";
   private String m_description = "";
   private String m_comment = "";
   private int m_designLevel = 0;
   private final List<MIRNote> m_notes = new ArrayList<MIRNote>();

   public String getPhysicalName()
   {
      return m_physicalName;
   }

   public void setPhysicalName(String physicalName)
   {
      m_physicalName = physicalName;
   }

   public String getDescription()
   {
      return m_description;
   }

   public void setDescription(String description)
   {
      m_description = description;
   }

   public String getComment()
   {
      return m_comment;
   }

   public void setComment(String comment)
   {
      m_comment = comment;
   }

   /** 1 marks an element that is not to be generated; 0 (the default) is a normal element. */
   public int getDesignLevel()
   {
      return m_designLevel;
   }

   public void setDesignLevel(int designLevel)
   {
      m_designLevel = designLevel;
   }

   public void addNote(MIRNote note)
   {
      m_notes.add(note);
   }

   public Iterator<MIRNote> getNoteIterator()
   {
      return m_notes.iterator();
   }
}
