// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Column extends Root
{
   PhysicalTable getTable() throws RemoteException, MdException;
   AssociationList getIndexes() throws RemoteException, MdException;
   String getColumnName() throws RemoteException, MdException;
   void setColumnName(String value) throws RemoteException, MdException;
   String getSASColumnName() throws RemoteException, MdException;
   void setSASColumnName(String value) throws RemoteException, MdException;
   String getSASColumnType() throws RemoteException, MdException;
   void setSASColumnType(String value) throws RemoteException, MdException;
   String getSASFormat() throws RemoteException, MdException;
   void setSASFormat(String value) throws RemoteException, MdException;
   String getSASInformat() throws RemoteException, MdException;
   void setSASInformat(String value) throws RemoteException, MdException;
   String getSASAttribute() throws RemoteException, MdException;
   String getSASExtendedColumnType() throws RemoteException, MdException;
   String getSortOrder() throws RemoteException, MdException;
   void setSortOrder(String value) throws RemoteException, MdException;
   String getSummaryRole() throws RemoteException, MdException;
   int getColumnLength() throws RemoteException, MdException;
   void setColumnLength(int value) throws RemoteException, MdException;
   int getSASColumnLength() throws RemoteException, MdException;
   void setSASColumnLength(int value) throws RemoteException, MdException;
   int getColumnType() throws RemoteException, MdException;
   void setColumnType(int value) throws RemoteException, MdException;
   int getIsNullable() throws RemoteException, MdException;
   void setIsNullable(int value) throws RemoteException, MdException;
   int getBeginPosition() throws RemoteException, MdException;
   int getEndPosition() throws RemoteException, MdException;
   int getIsDiscrete() throws RemoteException, MdException;
   double getSASScale() throws RemoteException, MdException;
   void setSASScale(double value) throws RemoteException, MdException;
   double getSASPrecision() throws RemoteException, MdException;
   double getSASExtendedLength() throws RemoteException, MdException;
}
