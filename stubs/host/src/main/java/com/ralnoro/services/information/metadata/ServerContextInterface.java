// Stand-in for the host services' handle on an application server (server context).
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

public interface ServerContextInterface
{
   /** FQID of the server context. */
   String getIdentifier() throws ServiceException;

   /** The com.ralnoro.metadata.remote.ServerContext behind it. */
   Object getRepositoryEntity() throws ServiceException;
}
