// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Role extends Root
{
   String getContext() throws RemoteException, MdException;
   void setContext(String value) throws RemoteException, MdException;
   String getObjectRole() throws RemoteException, MdException;
   void setObjectRole(String value) throws RemoteException, MdException;
}
