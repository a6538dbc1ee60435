// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DeployedDataPackage extends Root
{
   AssociationList getUsingPackages() throws RemoteException, MdException;
   AssociationList getUsedByPackages() throws RemoteException, MdException;
   AssociationList getDeployedComponents() throws RemoteException, MdException;
}
