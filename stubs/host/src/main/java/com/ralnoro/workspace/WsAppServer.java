// Stand-in for the host's app server client: servers come from the metadata, files are files of this machine.
package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class WsAppServer
{
   /** GetMetadataObjects flags: the base flag, plus subtypes. */
   private static final int FLAGS = 0x100 | 0x10;

   private static MdObjectStore s_store;

   private final String m_name;
   private IWorkspace m_workspace;

   private WsAppServer(String name)
   {
      m_name = name;
   }

   /** The app servers (ServerContext objects) of the metadata server, as proxies in the given store. */
   public static List<ServerContext> listServers(MdObjectStore store) throws MdException, RemoteException
   {
      String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID();
      List found = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, reposId, "ServerContext", FLAGS, "");
      List<ServerContext> servers = new ArrayList<ServerContext>();
      for (Object o : found)
      {
         if (o instanceof ServerContext)
            servers.add((ServerContext)o);
      }
      return servers;
   }

   private static synchronized List<ServerContext> listServers() throws MdException, RemoteException
   {
      if (s_store == null)
         s_store = Workspace.getMdFactory().createObjectStore(null, "WsAppServer");
      return listServers(s_store);
   }

   /** Client for the app server with that FQID, or null if there is none. */
   public static WsAppServer createAppServer(String serverFQID)
   {
      try
      {
         for (ServerContext server : listServers())
         {
            if (server.getFQID().equalsIgnoreCase(serverFQID))
               return new WsAppServer(server.getName());
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return null;
   }

   public static ServerContextInterface[] getAppServers(ServerInterface metadataServer) throws MdException, RemoteException
   {
      List<ServerContext> servers = listServers();
      ServerContextInterface[] result = new ServerContextInterface[servers.size()];
      for (int i = 0; i < result.length; i++)
         result[i] = new Handle(servers.get(i));
      return result;
   }

   public static ServerContextInterface[] getAppServers() throws MdException, RemoteException
   {
      return getAppServers(null);
   }

   /** The first app server of the metadata, or null when there is none. */
   public static String getDefaultAppServerFQID()
   {
      try
      {
         List<ServerContext> servers = listServers();
         return servers.isEmpty() ? null : servers.get(0).getFQID();
      }
      catch (MdException e)
      {
         return null;
      }
      catch (RemoteException e)
      {
         return null;
      }
   }

   public static String getDefaultAppServerName() throws MdException, RemoteException
   {
      List<ServerContext> servers = listServers();
      return servers.isEmpty() ? null : servers.get(0).getName();
   }

   public boolean isOpen()
   {
      return m_workspace != null;
   }

   public void open() throws WsAppServerFailException
   {
      if (m_workspace == null)
         m_workspace = new LocalWorkspace();
   }

   public void close()
   {
      m_workspace = null;
   }

   public void dispose()
   {
      close();
   }

   public IWorkspace getWorkspace() throws WsAppServerFailException
   {
      if (m_workspace == null)
         throw new WsAppServerFailException("The application server " + m_name + " is not open.");
      return m_workspace;
   }

   public String getOperatingSystem()
   {
      return System.getProperty("os.name");
   }

   public boolean doesFileExist(String path) throws WsAppServerFailException, GenericError
   {
      if (path == null || path.length() == 0)
         throw new GenericError("No path given.");
      return new File(path).exists();
   }

   public String getParentDirectory(String path) throws WsAppServerFailException, GenericError
   {
      if (path == null || path.length() == 0)
         throw new GenericError("No path given.");
      return new File(path).getAbsoluteFile().getParent();
   }

   /** File chooser on the server's files; fileTypes maps a description to an extension ("*" = all). Null on cancel. */
   public String promptForFilename(String title, String initialName, LinkedHashMap fileTypes)
      throws WsAppServerFailException, GenericError
   {
      return prompt(title, initialName, fileTypes, JFileChooser.FILES_ONLY);
   }

   public String promptForDirectory(String title, String initialName, LinkedHashMap fileTypes)
      throws WsAppServerFailException, GenericError
   {
      return prompt(title, initialName, null, JFileChooser.DIRECTORIES_ONLY);
   }

   private String prompt(String title, String initialName, Map fileTypes, int mode)
   {
      if (MessageUtil.isNonInteractive())
         return null;
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(title + " (" + m_name + ")");
      chooser.setFileSelectionMode(mode);
      if (initialName != null && initialName.length() > 0)
         chooser.setSelectedFile(new File(initialName));
      if (fileTypes != null)
      {
         chooser.setAcceptAllFileFilterUsed(false);
         for (Object key : fileTypes.keySet())
         {
            String ext = String.valueOf(fileTypes.get(key));
            if (ext.equals("*"))
               chooser.addChoosableFileFilter(chooser.getAcceptAllFileFilter());
            else
               chooser.addChoosableFileFilter(new FileNameExtensionFilter(String.valueOf(key), ext));
         }
      }
      if (chooser.showOpenDialog(Workspace.getWorkspace().getMainFrame()) != JFileChooser.APPROVE_OPTION)
         return null;
      return chooser.getSelectedFile().getAbsolutePath();
   }

   /** One app server as the information service shows it. */
   private static class Handle implements ServerContextInterface
   {
      private final ServerContext m_server;

      Handle(ServerContext server)
      {
         m_server = server;
      }

      public String getIdentifier() throws ServiceException
      {
         try
         {
            return m_server.getFQID();
         }
         catch (RemoteException e)
         {
            throw new ServiceException(e.getLocalizedMessage());
         }
      }

      public Object getRepositoryEntity()
      {
         return m_server;
      }
   }
}
