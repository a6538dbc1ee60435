// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A database schema. Besides what it owns, it refers to imported elements (tables, views,
 * indexes) that are owned elsewhere.
 */
public class MIRDatabaseSchema extends MIRPackage
{
   final List<MIRNamespaceElement> m_imported = new ArrayList<MIRNamespaceElement>();

   public short getElementType()
   {
      return 72;
   }

   public void addImportedNamespaceElement(MIRNamespaceElement element)
   {
      m_imported.add(element);
      if (element instanceof MIRIndex)
         ((MIRIndex)element).m_importers.add(this);
   }

   public MIRNamespaceElement getImportedNamespaceElement(String name)
   {
      return find(m_imported, name);
   }

   public Iterator<MIRNamespaceElement> getImportedNamespaceElementIterator()
   {
      return m_imported.iterator();
   }
}
