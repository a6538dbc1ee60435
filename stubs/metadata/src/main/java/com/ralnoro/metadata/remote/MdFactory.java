// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactory
{
   MdObjectStore createObjectStore() throws RemoteException;
   MdObjectStore createObjectStore(String parent, String label) throws RemoteException;
   MdOMIUtil getOMIUtil() throws RemoteException;
   MdUtil getUtil();
   CMetadata getObject(String id) throws RemoteException, MdException;
   CMetadata createComplexMetadataObject(MdObjectStore store, CMetadata parent, String name, String type, String reposId) throws RemoteException, MdException;
   CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String id) throws RemoteException;
   void addMdFactoryListener(MdFactoryListener listener) throws RemoteException;
   void removeMdFactoryListener(MdFactoryListener listener) throws RemoteException;
   void dumpDetailHashMap() throws RemoteException, MdException;
}
