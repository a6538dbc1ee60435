// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdObjectStore
{
   MdFactory getFactory() throws RemoteException, MdException;
   java.util.List getNewObjects() throws RemoteException, MdException;
   String createXMLforStore() throws RemoteException;
   void dispose() throws RemoteException;
}
