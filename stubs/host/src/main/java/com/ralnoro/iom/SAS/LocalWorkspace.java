// Stand-in for an app server workspace whose "remote" files are files of this machine.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.omg.CORBA.StringHolder;

public class LocalWorkspace implements IWorkspace, IFileService
{
   public IFileService FileService()
   {
      return this;
   }

   public IFileref AssignFileref(String name, String engine, String path, String options, StringHolder fullName)
      throws GenericError
   {
      if (path == null || path.length() == 0)
         throw new GenericError("No path given for fileref " + name + ".");
      if (engine != null && engine.length() > 0 && !engine.equalsIgnoreCase("DISK"))
         throw new GenericError("Unsupported fileref engine: " + engine);
      final File file = new File(path);
      if (fullName != null)
         fullName.value = file.getAbsolutePath();
      return new IFileref()
      {
         public IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError
         {
            // Any mode but reading fails in this stub, unlike the app server's file service, which
            // also opens binary streams for writing and appending.
            if (mode != StreamOpenMode.StreamOpenModeForReading)
               throw new GenericError("Only reading is supported.");
            try
            {
               return new Stream(new FileInputStream(file));
            }
            catch (IOException e)
            {
               throw new GenericError(file.getPath() + ": " + e.getLocalizedMessage());
            }
         }
      };
   }

   private static class Stream implements IBinaryStream
   {
      private InputStream m_in;

      Stream(InputStream in)
      {
         m_in = in;
      }

      public void Read(int max, OctetSeqHolder data) throws GenericError
      {
         if (m_in == null)
            throw new GenericError("The stream is closed.");
         try
         {
            byte[] buffer = new byte[Math.max(max, 0)];
            int count = m_in.readNBytes(buffer, 0, buffer.length);
            data.value = count == buffer.length ? buffer : Arrays.copyOf(buffer, count);
         }
         catch (IOException e)
         {
            throw new GenericError(e.getLocalizedMessage());
         }
      }

      public void Close() throws GenericError
      {
         if (m_in == null)
            return;
         try
         {
            m_in.close();
         }
         catch (IOException e)
         {
            throw new GenericError(e.getLocalizedMessage());
         }
         finally
         {
            m_in = null;
         }
      }
   }
}
