// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root extends CMetadata
{
   void setName(String name) throws RemoteException, MdException;
   String getDesc() throws RemoteException, MdException;
   void setDesc(String value) throws RemoteException, MdException;
   String getPublicType() throws RemoteException, MdException;
   void setPublicType(String value) throws RemoteException, MdException;
   double getUsageVersion() throws RemoteException, MdException;
   void setUsageVersion(double value) throws RemoteException, MdException;
   AssociationList getNotes() throws RemoteException, MdException;
   AssociationList getProperties() throws RemoteException, MdException;
   AssociationList getExtensions() throws RemoteException, MdException;
   AssociationList getKeywords() throws RemoteException, MdException;
   AssociationList getDocuments() throws RemoteException, MdException;
   AssociationList getResponsibleParties() throws RemoteException, MdException;
   AssociationList getTrees() throws RemoteException, MdException;
   AssociationList getPropertySets() throws RemoteException, MdException;
   AssociationList getProperties(boolean load) throws RemoteException, MdException;
   AssociationList getResponsibleParties(boolean load) throws RemoteException, MdException;
   void setAttrs(java.util.Map attributes) throws RemoteException, MdException;
}
