// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdOMIUtil
{
   org.w3c.dom.Document DoRequest(String xml) throws RemoteException, MdException;
   org.w3c.dom.Document DoRequest(String xml, boolean ignored) throws RemoteException, MdException;
   java.util.List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String options) throws RemoteException, MdException;
   void getFullObject(MdObjectStore store, CMetadata object) throws RemoteException, MdException;
   void getTypeProperties(String type, java.util.Map attributes, java.util.Map associations) throws RemoteException, MdException;
   ResponsibleParty getResponsibleParty(MdObjectStore store, String identity, String role) throws RemoteException, MdException;
   String getFoundationReposID() throws RemoteException;
}
