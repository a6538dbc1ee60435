// Stand-in for the host application's "new server" dialog: defines a DBMS server (with its connection) in the repository.
package com.ralnoro.workspace.mgmt.visuals;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

public class ServerWizard extends JDialog
{
   private static final long serialVersionUID = 1L;

   private final MdObjectStore m_store;
   private final String m_reposFQID;
   private final JTextField m_name = new JTextField(20);
   private final JComboBox<String> m_type = new JComboBox<String>(new String[] {"ORACLE", "DB2", "ODBC", "TERADATA", "SQLSVR", "SHARE"});
   private final JTextField m_host = new JTextField(20);
   private final JTextField m_port = new JTextField(6);
   private int m_returnValue = JOptionPane.CANCEL_OPTION;

   public ServerWizard(Dialog owner, MdObjectStore store, String reposFQID, String title)
   {
      super(owner, title, true);
      m_store = store;
      m_reposFQID = reposFQID;
      m_type.setEditable(true);
      JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
      fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      String[] labels = {"Server name:", "Server type:", "Host:", "Port:"};
      java.awt.Component[] widgets = {m_name, m_type, m_host, m_port};
      for (int i = 0; i < labels.length; i++)
      {
         fields.add(new JLabel(labels[i]));
         fields.add(widgets[i]);
      }
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      ok.addActionListener(e -> onOK());
      cancel.addActionListener(e -> dispose());
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(ok);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   /** JOptionPane.OK_OPTION once a server was created, else JOptionPane.CANCEL_OPTION. */
   public int getReturnValue()
   {
      return m_returnValue;
   }

   @SuppressWarnings("deprecation")
   public void show()
   {
      if (MessageUtil.isNonInteractive())
      {
         System.err.println("[dialog] " + getTitle() + ": cancelled (non-interactive)");
         return;
      }
      pack();
      setLocationRelativeTo(getOwner());
      super.show();
   }

   private void onOK()
   {
      String name = m_name.getText().trim();
      String type = String.valueOf(m_type.getSelectedItem()).trim().toUpperCase();
      if (name.isEmpty() || type.isEmpty())
      {
         MessageUtil.displayMessage("Enter a server name and type.", getTitle(), JOptionPane.ERROR_MESSAGE);
         return;
      }
      try
      {
         createServer(name, type, m_host.getText().trim(), m_port.getText().trim());
         m_returnValue = JOptionPane.OK_OPTION;
         dispose();
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Writing");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   /** Writes a ServerComponent with service type "DBMS Server" and one connection (SASClientConnection for SHARE). */
   private void createServer(String name, String type, String host, String port) throws MdException, RemoteException
   {
      List<?> types = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store, m_reposFQID, "ServiceType", 0x180,
                                                                                     "<XMLSelect search=\"*[@Name='DBMS Server']\"/>");
      String serviceType = types.isEmpty() ? "<ServiceType Name=\"DBMS Server\"/>"
                                           : "<ServiceType ObjRef=\"" + ((CMetadata) types.get(0)).getId() + "\"/>";
      String connection = type.equals("SHARE") ? "SASClientConnection" : "TCPIPConnection";
      String xml = "<AddMetadata><Metadata><ServerComponent Name=\"" + esc(name) + "\" ClassIdentifier=\"" + esc(type) + "\">"
         + "<ServiceTypes>" + serviceType + "</ServiceTypes><SourceConnections><" + connection + " Name=\"" + esc(name)
         + " Connection\" HostName=\"" + esc(host) + "\" Port=\"" + esc(port) + "\"/></SourceConnections></ServerComponent>"
         + "</Metadata><Reposid>" + esc(m_reposFQID) + "</Reposid><NS>SAS</NS><Flags>268435456</Flags><Options/></AddMetadata>";
      Workspace.getMdFactory().getOMIUtil().DoRequest(xml, false);
   }

   private static String esc(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
   }
}
