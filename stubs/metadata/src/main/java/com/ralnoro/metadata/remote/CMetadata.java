// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface CMetadata
{
   String getName() throws RemoteException;
   String getId() throws RemoteException;
   String getFQID() throws RemoteException;
   String getCMetadataType() throws RemoteException;
   String getRepositoryID() throws RemoteException;
   MdObjectStore getObjectStore() throws RemoteException, MdException;
   void delete() throws RemoteException, MdException;
}
