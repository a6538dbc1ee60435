// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface UniqueKey extends Root
{
   PhysicalTable getTable() throws RemoteException, MdException;
   AssociationList getTables() throws RemoteException, MdException;
   AssociationList getKeyedColumns() throws RemoteException, MdException;
   AssociationList getForeignKeys() throws RemoteException, MdException;
   int getIsPrimary() throws RemoteException, MdException;
   void setIsPrimary(int value) throws RemoteException, MdException;
}
