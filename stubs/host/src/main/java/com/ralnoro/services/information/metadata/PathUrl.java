// Stand-in for the host services' folder path: "/Root/A/B" (root folder, intermediate path, folder name).
package com.ralnoro.services.information.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathUrl
{
   private final List<String> m_elements;

   /** Folder names from the root folder down to the folder itself. */
   public PathUrl(List<String> elements)
   {
      if (elements.isEmpty())
      {
         throw new IllegalArgumentException("empty folder path");
      }
      m_elements = new ArrayList<String>(elements);
   }

   /** Parses the form toString() gives. */
   public static PathUrl parse(String path)
   {
      List<String> list = new ArrayList<String>();
      for (String s : Arrays.asList(path.split("/")))
      {
         if (!s.isEmpty())
         {
            list.add(s);
         }
      }
      return new PathUrl(list);
   }

   public List<String> getElements()
   {
      return new ArrayList<String>(m_elements);
   }

   public String getRootTree()
   {
      return m_elements.get(0);
   }

   /** The folders between the root folder and this one, "/"-separated; null if there are none. */
   public String getPath()
   {
      return m_elements.size() < 3 ? null : String.join("/", m_elements.subList(1, m_elements.size() - 1));
   }

   public String getName()
   {
      return m_elements.get(m_elements.size() - 1);
   }

   public String getDisplayPath()
   {
      return toString();
   }

   public String toString()
   {
      return "/" + String.join("/", m_elements);
   }

   public boolean equals(Object o)
   {
      return o instanceof PathUrl && ((PathUrl) o).m_elements.equals(m_elements);
   }

   public int hashCode()
   {
      return m_elements.hashCode();
   }
}
