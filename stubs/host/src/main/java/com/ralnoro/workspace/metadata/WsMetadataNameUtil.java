// Stand-in for the host application's name checks in metadata folders.
package com.ralnoro.workspace.metadata;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;

public class WsMetadataNameUtil
{
   /** True if the repository holds no object of public type (e.g. "Table") named name in folder. */
   public static boolean isNameUniqueInFolder(String name, Tree folder, String type) throws MdException, RemoteException
   {
      if (folder == null)
      {
         return true;
      }
      String select = "<XMLSelect search=\"*[@Name='" + esc(name) + "'][@PublicType='" + esc(type) + "'][Trees/*[@Id='"
                      + esc(folder.getId()) + "']]\"/>";
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "WsMetadataNameUtil");
      try
      {
         return Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), "Root", 0x190, select).isEmpty();
      }
      finally
      {
         store.dispose();
      }
   }

   private static String esc(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
   }
}
