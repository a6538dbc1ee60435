/*
 * Lets a Swing file chooser show only folders and files whose text after the last dot matches one
 * of a fixed list of extensions, ignoring case. getDescription builds the matching label, for
 * example "*.xml, *.xmi". With a null or empty list, filtering is off: accept takes every file and
 * the label is "*.*".
 */
package com.ralnoro.CWMImport;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the given extensions
 * (compared ignoring case). Built with no extensions it accepts every file.
 */
public class MIFileFilter extends FileFilter
{
   private String[] m_extensions;

   public MIFileFilter()
   {
      this(null);
   }

   public MIFileFilter(String[] extensions)
   {
      // A null list becomes an empty array, so accept and getDescription never need a null check.
      m_extensions = (extensions == null) ? new String[0] : extensions;
   }

   public boolean accept(File file)
   {
      if (file.isDirectory() || m_extensions.length == 0)
      {
         return true;
      }
      String name = file.getName();
      int dot = name.lastIndexOf('.');
      if (dot < 0)
      {
         return false;
      }
      // Only the text after the last dot counts, so "a.tar.gz" gives "gz". A name ending in a dot
      // gives "", which matches only an empty entry.
      String extension = name.substring(dot + 1);
      for (int i = 0; i < m_extensions.length; i++)
      {
         if (extension.equalsIgnoreCase(m_extensions[i]))
         {
            return true;
         }
      }
      return false;
   }

   public String getDescription()
   {
      if (m_extensions.length == 0)
      {
         return "*.*";
      }
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < m_extensions.length; i++)
      {
         if (i > 0)
         {
            buffer.append(", ");
         }
         buffer.append("*.").append(m_extensions[i]);
      }
      return buffer.toString();
   }
}
