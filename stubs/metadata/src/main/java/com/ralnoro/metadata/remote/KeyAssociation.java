// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface KeyAssociation extends Root
{
   Column getForeignKeyColumn() throws RemoteException, MdException;
   Column getUniqueKeyColumn() throws RemoteException, MdException;
   AssociationList getForeignKeyColumns() throws RemoteException, MdException;
   AssociationList getUniqueKeyColumns() throws RemoteException, MdException;
}
