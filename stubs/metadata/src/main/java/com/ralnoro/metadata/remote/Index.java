// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Index extends Root
{
   PhysicalTable getOwningPhysicalTable() throws RemoteException, MdException;
   AssociationList getColumns() throws RemoteException, MdException;
   String getIndexName() throws RemoteException, MdException;
   void setIndexName(String value) throws RemoteException, MdException;
   int getIsUnique() throws RemoteException, MdException;
   void setIsUnique(int value) throws RemoteException, MdException;
   int getIsClustered() throws RemoteException, MdException;
}
