// Stand-in for the host application's folder helpers: the default folder and a folder chooser.
package com.ralnoro.workspace.metadata;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

public class WsMetadataUtil
{
   /** Application-defaults key of the user's default folder path (default "/Shared Data"). */
   public static final String DEFAULT_FOLDER_KEY = "Workspace.DefaultFolder";

   /** The user's default folder, read into store. */
   public static Tree getDefaultFolder(MdObjectStore store) throws MdException, RemoteException, ServiceException
   {
      String path = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(DEFAULT_FOLDER_KEY);
      PathUrl url = PathUrl.parse(path.isEmpty() ? "/Shared Data" : path);
      Tree tree = Workspace.getWorkspace().findFolder(store, url);
      if (tree == null)
      {
         throw new ServiceException("The default folder " + url + " does not exist.");
      }
      return tree;
   }

   /** Lets the user choose a folder; null on cancel. Non-interactive, the start folder is kept. */
   public static PathUrl promptForPathUrl(String startPath, boolean b)
   {
      PathUrl start = startPath == null || startPath.isEmpty() ? null : PathUrl.parse(startPath);
      if (MessageUtil.isNonInteractive())
      {
         return start;
      }
      MdObjectStore store = null;
      try
      {
         store = Workspace.getMdFactory().createObjectStore(null, "WsMetadataUtil:promptForPathUrl");
         List<?> trees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), "Tree", 0x100, "");
         DefaultMutableTreeNode root = new DefaultMutableTreeNode("Folders");
         Map<PathUrl, DefaultMutableTreeNode> nodes = new HashMap<PathUrl, DefaultMutableTreeNode>();
         JTree view = new JTree(root);
         for (Object o : trees)
         {
            node(Workspace.getPathUrl((Tree) o), root, nodes);
         }
         for (int i = 0; i < view.getRowCount(); i++)
         {
            view.expandRow(i);
         }
         view.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         if (start != null && nodes.containsKey(start))
         {
            view.setSelectionPath(new TreePath(nodes.get(start).getPath()));
         }
         int answer = JOptionPane.showConfirmDialog(Workspace.getWorkspace().getMainFrame(), new JScrollPane(view),
                                                    "Select a Folder", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
         TreePath sel = view.getSelectionPath();
         if (answer != JOptionPane.OK_OPTION || sel == null || sel.getPathCount() < 2)
         {
            return null;
         }
         Object[] path = sel.getPath();
         List<String> names = new java.util.ArrayList<String>();
         for (int i = 1; i < path.length; i++)
         {
            names.add(path[i].toString());
         }
         return new PathUrl(names);
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      finally
      {
         dispose(store);
      }
      return null;
   }

   private static DefaultMutableTreeNode node(PathUrl url, DefaultMutableTreeNode root, Map<PathUrl, DefaultMutableTreeNode> nodes)
   {
      DefaultMutableTreeNode n = nodes.get(url);
      if (n == null)
      {
         List<String> names = url.getElements();
         DefaultMutableTreeNode parent = names.size() == 1 ? root : node(new PathUrl(names.subList(0, names.size() - 1)), root, nodes);
         n = new DefaultMutableTreeNode(url.getName());
         parent.add(n);
         nodes.put(url, n);
      }
      return n;
   }

   private static void dispose(MdObjectStore store)
   {
      try
      {
         if (store != null)
         {
            store.dispose();
         }
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }
}
