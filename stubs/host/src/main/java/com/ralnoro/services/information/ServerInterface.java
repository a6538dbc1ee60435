// Stand-in for the host services' metadata server handle: looks metadata objects up by key.
package com.ralnoro.services.information;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

public interface ServerInterface
{
   /** The object with key "<FQID>/<metadata type>"; refresh is accepted as passed. */
   MetadataInterface fetch(String key, boolean refresh) throws ServiceException, RemoteException;
}
