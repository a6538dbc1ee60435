// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Document extends Root
{
   String getURI() throws RemoteException, MdException;
   void setURI(String value) throws RemoteException, MdException;
   String getURIType() throws RemoteException, MdException;
   void setURIType(String value) throws RemoteException, MdException;
}
