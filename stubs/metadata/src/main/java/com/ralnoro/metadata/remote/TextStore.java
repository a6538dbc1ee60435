// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TextStore extends Root
{
   String getStoredText() throws RemoteException, MdException;
   void setStoredText(String value) throws RemoteException, MdException;
   String getTextRole() throws RemoteException, MdException;
   void setTextRole(String value) throws RemoteException, MdException;
   void setTextType(String value) throws RemoteException, MdException;
}
