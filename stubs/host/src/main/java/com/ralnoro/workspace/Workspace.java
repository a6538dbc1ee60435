// Stand-in for the host application's workspace singleton: settings, metadata connection, user session, folders.
package com.ralnoro.workspace;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;

public class Workspace
{
   private static Workspace s_workspace;

   private WorkspaceFile m_appDefaults;
   private JFrame m_mainFrame;
   private WAdminTreeObject m_treeObject;
   private MdObjectStore m_store;
   private final ServerInterface m_server = (key, refresh) -> fetch(key);
   private final UserContextInterface m_user = () -> m_server;

   public static synchronized Workspace getWorkspace()
   {
      if (s_workspace == null)
      {
         s_workspace = new Workspace();
      }
      return s_workspace;
   }

   public static MdFactory getMdFactory() throws RemoteException
   {
      return MdServer.getFactory();
   }

   public MdFactory getMdObjectFactory()
   {
      return MdServer.getFactory();
   }

   /** Reports a failed server call. */
   public static void handleRemoteException(RemoteException e)
   {
      e.printStackTrace();
      MessageUtil.displayRemoteExceptionMessage(e);
   }

   public static Logger getDefaultLogger()
   {
      return Logger.INSTANCE;
   }

   /** The main window (owner of dialogs), or null. */
   public JFrame getMainFrame()
   {
      return m_mainFrame;
   }

   public void setMainFrame(JFrame frame)
   {
      m_mainFrame = frame;
   }

   /** -Dworkspace.appdefaults, else ${user.home}/.cwmimport/appdefaults.properties. */
   public synchronized WorkspaceFile getAppDefaultsFile()
   {
      if (m_appDefaults == null)
      {
         String path = System.getProperty("workspace.appdefaults");
         m_appDefaults = new WorkspaceFile(path != null && !path.isEmpty() ? new File(path)
            : new File(System.getProperty("user.home"), ".cwmimport/appdefaults.properties"));
      }
      return m_appDefaults;
   }

   /** -Dworkspace.defaultpath, else ${user.home}/.cwmimport/workspace; made if missing; ends with a separator. */
   public String getDefaultPath()
   {
      String path = System.getProperty("workspace.defaultpath");
      File dir = path != null && !path.isEmpty() ? new File(path) : new File(System.getProperty("user.home"), ".cwmimport/workspace");
      dir.mkdirs();
      String s = dir.getAbsolutePath();
      return s.endsWith(File.separator) ? s : s + File.separator;
   }

   public CMetadata getDefaultRepository() throws RemoteException, MdException
   {
      return MdServer.getRepository(store());
   }

   public String getProjectRepositoryId()
   {
      return MdServer.getRepositoryId();
   }

   public String getCheckinRepositoryId()
   {
      return MdServer.getRepositoryId();
   }

   public ServerInterface getMetadataServer()
   {
      return m_server;
   }

   public UserContextInterface getUserContext()
   {
      return m_user;
   }

   public ConnectionManager getConnectionManager()
   {
      return () -> m_user;
   }

   public InformationService getInformationService()
   {
      return (user, path) -> lookup(path);
   }

   public synchronized Object getTreeObject()
   {
      if (m_treeObject == null)
      {
         m_treeObject = new WAdminTreeObject();
      }
      return m_treeObject;
   }

   /** The folder at path, in the given store; null if there is none. */
   public Tree findFolder(MdObjectStore store, PathUrl path) throws RemoteException, MdException
   {
      String select = "<XMLSelect search=\"*[@Name='" + xml(path.getName()) + "']\"/>";
      for (Object o : getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), "Tree", 0x180, select))
      {
         if (getPathUrl((Tree) o).equals(path))
         {
            return (Tree) o;
         }
      }
      return null;
   }

   /** The path of a folder, from its root folder down. */
   public static PathUrl getPathUrl(Tree tree) throws RemoteException, MdException
   {
      List<String> names = new ArrayList<String>();
      for (Tree t = tree; t != null; t = t.getParentTree())
      {
         names.add(0, t.getName());
      }
      return new PathUrl(names);
   }

   static String xml(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   private synchronized MdObjectStore store() throws RemoteException
   {
      if (m_store == null)
      {
         m_store = getMdFactory().createObjectStore(null, "Workspace");
      }
      return m_store;
   }

   private MetadataInterface lookup(PathUrl path) throws ServiceException, RemoteException
   {
      try
      {
         Tree tree = findFolder(store(), path);
         return tree == null ? null : wrap(tree);
      }
      catch (MdException e)
      {
         throw new ServiceException(e.getLocalizedMessage(), e);
      }
   }

   /** key is "<FQID>/<metadata type>". */
   private MetadataInterface fetch(String key) throws ServiceException, RemoteException
   {
      int slash = key.lastIndexOf('/');
      if (slash < 0)
      {
         throw new ServiceException("Bad object key: " + key);
      }
      String select = "<XMLSelect search=\"*[@Id='" + xml(key.substring(0, slash)) + "']\"/>";
      try
      {
         List<?> list = getMdFactory().getOMIUtil().getMetadataObjectsSubset(store(), MdServer.getRepositoryId(),
                                                                              key.substring(slash + 1), 0x180, select);
         if (list.isEmpty())
         {
            throw new ServiceException("No metadata object " + key);
         }
         return wrap((CMetadata) list.get(0));
      }
      catch (MdException e)
      {
         throw new ServiceException(e.getLocalizedMessage(), e);
      }
   }

   private static MetadataInterface wrap(CMetadata object)
   {
      return new MetadataInterface()
      {
         public PathUrl getPathUrl() throws ServiceException, RemoteException
         {
            try
            {
               if (object instanceof Tree)
               {
                  return Workspace.getPathUrl((Tree) object);
               }
               List<?> trees = object instanceof Root ? ((Root) object).getTrees() : null;
               if (trees == null || trees.isEmpty())
               {
                  throw new ServiceException(object.getName() + " is in no folder");
               }
               return Workspace.getPathUrl((Tree) trees.get(0));
            }
            catch (MdException e)
            {
               throw new ServiceException(e.getLocalizedMessage(), e);
            }
         }

         public Object getRepositoryEntity()
         {
            return object;
         }
      };
   }

   /** The information service (folder lookup by path). */
   public interface InformationService
   {
      /** The folder at path, or null if there is none. */
      MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;
   }

   /** The connection manager (the session of the logged-on user). */
   public interface ConnectionManager
   {
      UserContextInterface getUserContext();
   }

   /** The application's debug log: printed when -Dworkspace.debug=true. */
   public static class Logger
   {
      static final Logger INSTANCE = new Logger();

      public void debug(String message)
      {
         if (Boolean.getBoolean("workspace.debug"))
         {
            System.err.println("[debug] " + message);
         }
      }
   }
}
