// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An index of a table: its members in order, and the key it implements (if any).
 */
public class MIRIndex extends MIRNamespaceElement
{
   private boolean m_unique = false;
   private boolean m_clustered = false;
   private boolean m_generate = true;
   final List<MIRIndexMember> m_members = new ArrayList<MIRIndexMember>();
   private final List<MIRClass> m_classes = new ArrayList<MIRClass>();
   final List<MIRDatabaseSchema> m_importers = new ArrayList<MIRDatabaseSchema>();
   MIRKey m_key = null;

   public short getElementType()
   {
      return 35;
   }

   public boolean getUnique()
   {
      return m_unique;
   }

   public void setUnique(boolean unique)
   {
      m_unique = unique;
   }

   public boolean getClustered()
   {
      return m_clustered;
   }

   public void setClustered(boolean clustered)
   {
      m_clustered = clustered;
   }

   /** False for an index that is not to be generated. */
   public boolean getGenerate()
   {
      return m_generate;
   }

   public void setGenerate(boolean generate)
   {
      m_generate = generate;
   }

   /** Makes this index one of the table's indexes. */
   public void addAssociatedClass(MIRClass table)
   {
      m_classes.add(table);
      table.m_indexes.add(this);
   }

   public void addIndexMember(MIRIndexMember member)
   {
      m_members.add(member);
      member.m_index = this;
   }

   public Iterator<MIRIndexMember> getIndexMemberIterator()
   {
      return m_members.iterator();
   }

   public int getIndexMemberCount()
   {
      return m_members.size();
   }

   public MIRKey getKey()
   {
      return m_key;
   }

   /** Removes the index from its tables, schemas and key, and drops its members. */
   public void delete()
   {
      for (MIRClass table : m_classes)
         table.m_indexes.remove(this);
      for (MIRDatabaseSchema schema : m_importers)
         schema.m_imported.remove(this);
      if (m_key != null)
         m_key.m_index = null;
      for (MIRIndexMember member : new ArrayList<MIRIndexMember>(m_members))
         member.delete();
      m_classes.clear();
      m_importers.clear();
      m_key = null;
   }
}
