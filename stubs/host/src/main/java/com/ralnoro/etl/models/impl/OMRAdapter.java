// Stand-in for the host's bridge between the ETL model and the metadata proxies.
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class OMRAdapter
{
   private final IModel m_model;
   private final MdFactory m_factory;
   private final MdObjectStore m_store;

   public OMRAdapter(IModel model, MdFactory factory, String name) throws RemoteException
   {
      m_model = model;
      m_factory = factory;
      m_store = factory.createObjectStore(null, name);
   }

   /** The metadata object with that id and type (subtypes included). */
   public Object acquireOMRObject(String id, String type) throws MdException, RemoteException
   {
      String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID();
      String select = "<XMLSELECT search=\"*[@Id='" + id + "']\"/>";
      List found = m_factory.getOMIUtil().getMetadataObjectsSubset(m_store, reposId, type, 0x190, select);
      if (found.isEmpty())
         throw new MdException("There is no " + type + " with the id " + id + ".");
      return found.get(0);
   }

   /** A model library filled from the metadata object. */
   public Object acquireObjectUsingTemplate(CMetadata object) throws MdException, RemoteException
   {
      ILibrary library = m_model.getObjectFactory().createLibrary(object.getId());
      library.loadFromOMR(this);
      return library;
   }

   /** Reads the metadata object behind the model object in full. */
   public void populateFor(ILibrary library) throws MdException, RemoteException
   {
      CMetadata object = (CMetadata)acquireOMRObject(library.getID(), library.getMetadataType());
      m_factory.getOMIUtil().getFullObject(m_store, object);
   }
}
