// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Extension extends Root
{
   String getValue() throws RemoteException, MdException;
   void setValue(String value) throws RemoteException, MdException;
}
