// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property extends Root
{
   String getPropertyName() throws RemoteException;
   String getDefaultValue() throws RemoteException;
   void setPropertyName(String value) throws RemoteException, MdException;
   void setDefaultValue(String value) throws RemoteException, MdException;
   void setUseValueOnly(int value) throws RemoteException, MdException;
}
