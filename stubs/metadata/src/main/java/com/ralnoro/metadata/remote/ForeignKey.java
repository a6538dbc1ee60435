// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ForeignKey extends Root
{
   PhysicalTable getTable() throws RemoteException, MdException;
   UniqueKey getPartnerUniqueKey() throws RemoteException, MdException;
   AssociationList getTables() throws RemoteException, MdException;
   AssociationList getKeyedColumns() throws RemoteException, MdException;
   AssociationList getKeyAssociations() throws RemoteException, MdException;
   AssociationList getPartnerUniqueKeys() throws RemoteException, MdException;
   AssociationList getKeyAssociations(boolean load) throws RemoteException, MdException;
}
