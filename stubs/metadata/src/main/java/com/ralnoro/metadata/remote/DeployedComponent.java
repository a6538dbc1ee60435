// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DeployedComponent extends Root
{
   String getClassIdentifier() throws RemoteException;
   AssociationList getSourceConnections() throws RemoteException, MdException;
}
