// Stand-in for the host's ETL model: makes library objects that fill themselves from the metadata.
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;

public class BaseModel implements IModel
{
   private boolean m_undo = true;

   public boolean isUndoSupported()
   {
      return m_undo;
   }

   public void setUndoSupported(boolean supported)
   {
      m_undo = supported;
   }

   public IObjectFactory getObjectFactory()
   {
      return id -> new Library(id);
   }

   private static class Library implements ILibrary
   {
      private final String m_id;
      private String m_name = "";
      private String m_engine;
      private IDatabaseSchema m_schema;

      Library(String id)
      {
         m_id = id;
      }

      public String getID()
      {
         return m_id;
      }

      public String getName()
      {
         return m_name;
      }

      public String getMetadataType()
      {
         return "SASLibrary";
      }

      public String getEngine()
      {
         return m_engine == null ? "" : m_engine;
      }

      public IDatabaseSchema getDatabaseSchema()
      {
         return m_schema;
      }

      public String getDBMSProductName() throws BadLibraryDefinitionException
      {
         if (m_engine == null)
            throw new BadLibraryDefinitionException("Library " + m_id + " has not been read from the metadata.");
         String engine = m_engine.toUpperCase();
         return engine.length() == 0 || engine.equals("BASE") || engine.startsWith("V9") ? "SAS" : engine;
      }

      public void loadFromOMR(OMRAdapter adapter) throws MdException, RemoteException
      {
         SASLibrary lib = (SASLibrary)adapter.acquireOMRObject(m_id, "SASLibrary");
         m_name = lib.getName();
         m_engine = lib.getEngine();
         m_schema = null;
         for (Object o : lib.getUsingPackages())
         {
            if (o instanceof DatabaseSchema && m_schema == null)
               m_schema = new Schema(((DatabaseSchema)o).getId(), ((DatabaseSchema)o).getName(), ((DatabaseSchema)o).getSchemaName());
         }
      }

      public String toString()
      {
         return m_name;
      }
   }

   private static class Schema implements IDatabaseSchema
   {
      private final String m_id;
      private final String m_name;
      private final String m_schemaName;

      Schema(String id, String name, String schemaName)
      {
         m_id = id;
         m_name = name;
         m_schemaName = schemaName;
      }

      public String getID()
      {
         return m_id;
      }

      public String getName()
      {
         return m_name;
      }

      public String getSchemaName()
      {
         return m_schemaName;
      }
   }
}
