// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A namespace that owns elements in order and finds them by their current name.
 */
public abstract class MIRPackage extends MIRNamespaceElement
{
   private final List<MIRNamespaceElement> m_elements = new ArrayList<MIRNamespaceElement>();

   public void addNamespaceElement(MIRNamespaceElement element)
   {
      m_elements.add(element);
   }

   public MIRNamespaceElement getNamespaceElement(String name)
   {
      return find(m_elements, name);
   }

   public Iterator<MIRNamespaceElement> getNamespaceElementIterator()
   {
      return m_elements.iterator();
   }

   static MIRNamespaceElement find(List<MIRNamespaceElement> elements, String name)
   {
      for (MIRNamespaceElement element : elements)
      {
         if (element.getName().equals(name))
            return element;
      }
      return null;
   }
}
