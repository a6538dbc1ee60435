// Stand-in for the host's ETL model of a library, filled from the metadata.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

public interface ILibrary extends SimpleObject
{
   String getEngine();

   IDatabaseSchema getDatabaseSchema();

   /** The DBMS product: the engine, or "SAS" for a base library. */
   String getDBMSProductName() throws BadLibraryDefinitionException;

   void loadFromOMR(OMRAdapter adapter) throws MdException, RemoteException;
}
