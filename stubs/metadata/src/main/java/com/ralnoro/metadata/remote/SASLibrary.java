// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASLibrary extends RelationalSchema
{
   String getEngine() throws RemoteException;
   String getLibref() throws RemoteException, MdException;
   int getIsDBMSLibname() throws RemoteException, MdException;
}
