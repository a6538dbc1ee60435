// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface RelationalSchema extends DeployedDataPackage
{
   AssociationList getTables() throws RemoteException, MdException;
   AssociationList getTables(boolean load) throws RemoteException, MdException;
}
