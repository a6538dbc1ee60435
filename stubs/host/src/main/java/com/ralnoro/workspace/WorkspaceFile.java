// Stand-in for the host application's settings file: a properties file, saved on every change; unset keys read "".
package com.ralnoro.workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class WorkspaceFile
{
   private final File m_file;
   private final Properties m_props = new Properties();

   public WorkspaceFile(File file)
   {
      m_file = file;
      if (file.isFile())
      {
         try (InputStream in = new FileInputStream(file))
         {
            m_props.load(in);
         }
         catch (IOException e)
         {
            System.err.println("WorkspaceFile: cannot read " + file + ": " + e);
         }
      }
   }

   public File getFile()
   {
      return m_file;
   }

   public synchronized String getPropertyString(String key)
   {
      return m_props.getProperty(key, "");
   }

   /** Stores the value (null removes the key) and writes the file. */
   public synchronized void setPropertyString(String key, String value)
   {
      if (value == null)
      {
         m_props.remove(key);
      }
      else
      {
         m_props.setProperty(key, value);
      }
      File dir = m_file.getAbsoluteFile().getParentFile();
      if (dir != null)
      {
         dir.mkdirs();
      }
      try (OutputStream out = new FileOutputStream(m_file))
      {
         m_props.store(out, "application defaults");
      }
      catch (IOException e)
      {
         System.err.println("WorkspaceFile: cannot write " + m_file + ": " + e);
      }
   }
}
