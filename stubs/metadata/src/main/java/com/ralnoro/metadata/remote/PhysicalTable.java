// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends Root
{
   AssociationList getColumns() throws RemoteException, MdException;
   AssociationList getIndexes() throws RemoteException, MdException;
   AssociationList getUniqueKeys() throws RemoteException, MdException;
   AssociationList getForeignKeys() throws RemoteException, MdException;
   AssociationList getRoles() throws RemoteException, MdException;
   AssociationList getTablePackages() throws RemoteException, MdException;
   AssociationList getColumns(boolean load) throws RemoteException, MdException;
   AssociationList getUniqueKeys(boolean load) throws RemoteException, MdException;
   AssociationList getForeignKeys(boolean load) throws RemoteException, MdException;
   RelationalSchema getTablePackage() throws RemoteException, MdException;
   String getTableName() throws RemoteException, MdException;
   void setTableName(String value) throws RemoteException, MdException;
   String getSASTableName() throws RemoteException, MdException;
   void setSASTableName(String value) throws RemoteException, MdException;
   String getMemberType() throws RemoteException, MdException;
   void setMemberType(String value) throws RemoteException, MdException;
   String getDBMSType() throws RemoteException, MdException;
   void setDBMSType(String value) throws RemoteException, MdException;
   int getIsDBMSView() throws RemoteException, MdException;
   void setIsDBMSView(int value) throws RemoteException, MdException;
   int getIsCompressed() throws RemoteException, MdException;
   int getIsEncrypted() throws RemoteException, MdException;
}
