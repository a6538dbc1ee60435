// Stand-in for the host services' view of one metadata object: its folder path and its repository object.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;

public interface MetadataInterface
{
   PathUrl getPathUrl() throws ServiceException, RemoteException;

   /** The com.ralnoro.metadata.remote object behind this one. */
   Object getRepositoryEntity() throws ServiceException, RemoteException;
}
