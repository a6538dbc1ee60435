package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.mgmt.visuals.ServerWizard;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DataServerWizardTab extends WsDescriptionWizardTab {

	private static final long serialVersionUID = 1L;

	protected DataServerPanel m_appPanel; // the panel for exchanging data in
											// the tab

	protected MdObjectStore m_objectStore; // the connection object var

	protected CMetadata m_repository;

	private static WAdminResource bundle = WAdminResource
			.getBundle(DataServerWizardTab.class);

	// constructor
	public DataServerWizardTab(MdObjectStore store, CMetadata repository) {
		super(bundle.getString("DataServerTab.desc.txt"));
		m_objectStore = store;
		m_repository = repository;
		m_appPanel = new DataServerPanel();
		_layoutWidgets();
	}

	/* call on panel to load the data and update it's controls. */
	/**
	 * @return Always true.
	 * @param bSaveToModel
	 *            Whether to write data to the domain model
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			java.rmi.RemoteException {
		// The panel's result is ignored, so this method reports true even when loading the server
		// lists failed.
		m_appPanel.doDataExchange(bSaveToModel);
		return true;
	}

	/**
	 * method to layout the widgets in the panel.
	 */
	public void _layoutWidgets() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		// initialize common constraints
		GridBagConstraints gbc = new GridBagConstraints();

		// set the application panel to grow horizontally
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The server panel stretches horizontally only. Its height stays at its preferred size.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(6, 6, 6, 6);
		gbl.setConstraints(m_appPanel, gbc);
		add(m_appPanel);

		// constrain a blank panel to consume extra space at the bottom
		JPanel blankPanel = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// A gridwidth and gridheight of 0 (REMAINDER) make the blank panel the last cell in its
		// row and column. With weighty 1.0 it takes all spare height, which keeps the server panel
		// at the top.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(blankPanel, gbc);
		add(blankPanel);

	}

	/**
	 * This method is called before allowing the wizard to progress to the next
	 * page.
	 * 
	 * @return true if OK to progress to next page.
	 */
	public boolean validateData() {
		// first, exchange data from the panel into the wizard data
		m_appPanel.validateData();

		// The panel's validateData must run first: it writes DataServer, SASServer and CLASSID
		// into the wizard data, and those are what the checks below read.
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

		// check to see if user has made a db server selection/creation
		DeployedComponent selectedServer = (DeployedComponent) wizard
				.getWizardData("DataServer");

		// Either kind of server will do. Only when neither DataServer nor SASServer is set does
		// the page refuse to advance.
		if (selectedServer == null) {
			DeployedComponent sasServer = (DeployedComponent) wizard
					.getWizardData("SASServer");
			if (sasServer == null) {
				MessageUtil.displayMessage(bundle
						.getString("DataServerTab.NoDatabaseServer.txt"),
						bundle.getString("DataServerTab.MissingDBServerTitle.txt"),
						JOptionPane.ERROR_MESSAGE);
				return false; // didn't get one, so don't progress to next page.
			}
		}
		return true;
	}

	/**
	 * Next page processing.
	 */
	public void onNext() {
		// extract the currently selected DataServer and make sure it's OK
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
		DeployedComponent selectedServer = (DeployedComponent) wizard
				.getWizardData("DataServer");

		if (selectedServer == null) {
			// user has not selected a DataServer
			DeployedComponent sasServer = (DeployedComponent) wizard
					.getWizardData("SASServer");
			if (sasServer == null)
				// no SASServer, so return an error status
			{
				MessageUtil.displayMessage(bundle
						.getString("DataServerTab.NoDatabaseServer.txt"),
						bundle.getString("DataServerTab.MissingDBServerTitle.txt"),
						JOptionPane.ERROR_MESSAGE);
				// With no server of either kind, the state stays "NEXT" after the error message.
				setConditionState("NEXT");
			} else { 
				// SASServer is valid, so progress on to the library tab
				setConditionState("LIB");
				// The id of the SAS server is stored under APPID so that later pages can find it.
				try {
					// store the id of this SASServer
					wizard.replaceWizardData("APPID", sasServer.getId());
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				}
			}
		} else {
			// DataServer is valid - determine if it is an access to other SAS
			// Libraries
			wizard.removeWizardData("APPID"); // the id of an app server picked earlier
			String classid = (String) wizard.getWizardData("CLASSID");
			// CLASSID is the class identifier of the selected server, written by the panel's
			// validateData. A "SHARE" server routes to the library page like a SAS server does,
			// and any other value, or none, goes to the default next page.
			if (classid != null && classid.equalsIgnoreCase("SHARE"))
				setConditionState("LIB");
			else
				setConditionState("NEXT");
		}
	}

	/**
	 * Back page processing.
	 */
	public void onBack() {
		m_appPanel.onBack();
	}

	/**
	 * an inner class panel for grouping together application widgets.
	 */
	protected class DataServerPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		// application widgets
		protected JLabel m_serverLabel; // the label for the server combo box
		protected WAComboBox m_serverChoice;
		protected JButton m_serverButton;
		protected List m_serversList; // list of existing DBMS servers
		protected List m_serversList2;
		protected DeployedComponent m_selectedServer; // the current server
		protected AuthenticationDomain m_currentDomain;

		protected boolean m_SASserver = false;
		
		// constructor
		public DataServerPanel() {
			_initialize();
			_layoutWidgets();
		}

		protected void _initialize() {
			setHelpProduct("import");
			setHelpTopic("importwiz_4");
			m_serverChoice = new WAComboBox();
			m_serverChoice.setToolTipText(bundle
					.getString("DataServerTab.ToolTip.txt"));
			m_serverChoice.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					_onServerChanged();
				}
			});
			String serverLabel = bundle
					.getString("DataServerTab.serverLabel.txt");
			String serverText = Util.getLabelWithoutMnemonic(serverLabel);
			int servermnIndex = Util.getDisplayedMnemonicIndex(serverLabel);
			m_serverLabel = new JLabel(serverText);
			m_serverLabel.setLabelFor(m_serverChoice);
			// The index is -1 when the label text has no mnemonic marker, and in that case no
			// mnemonic is set.
			if (servermnIndex > -1) {
				int mnemonic = Util.getDisplayedMnemonic(serverLabel);
				m_serverLabel.setDisplayedMnemonic(mnemonic);
				m_serverLabel.setDisplayedMnemonicIndex(servermnIndex);
			}

			String serverButton = bundle
					.getString("DataServerTab.newButton.txt");
			String serverButtonText = Util
					.getLabelWithoutMnemonic(serverButton);
			int servermnButtonIndex = Util.getDisplayedMnemonicIndex(serverButton);
			m_serverButton = new JButton(serverButtonText);
			// Same rule as for the label: the button gets a mnemonic only when its text marks one.
			if (servermnButtonIndex > -1) {
				int mnemonic = Util.getDisplayedMnemonic(serverButton);
				m_serverButton.setMnemonic(mnemonic);
				m_serverButton.setDisplayedMnemonicIndex(servermnButtonIndex);
			}
			m_serverButton.setToolTipText(bundle
					.getString("DataServerTab.Button.ToolTip.txt"));
			// set margin size for button
			m_serverButton.setMargin(new Insets(0, 4, 0, 4));
			m_serverButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					_onNewServer();
				}
			});
		}

		/**
		 * internal method to layout the widgets in the panel.
		 */
		protected void _layoutWidgets() {
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			// initialize common constraints
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbl.setConstraints(m_serverLabel, gbc);
			add(m_serverLabel);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(6, 0, 0, 0);
			gbl.setConstraints(m_serverChoice, gbc);
			add(m_serverChoice);

			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			// The button sits to the right of the combo with a 12-pixel gap. Only the combo takes
			// extra width.
			gbc.insets = new Insets(6, 12, 0, 0);
			gbl.setConstraints(m_serverButton, gbc);
			add(m_serverButton);
		}

		/**
		 * method to exchange data between the model and the panel. The wizard
		 * calls into this method to populate the panel controls from the model
		 * (bSaveToModel == false); nothing is done when bSaveToModel is true.
		 * 
		 * @param bSaveToModel
		 *            whether to save data to model
		 */
		// finds all Data Servers (and tries) to select the current model data
		public boolean doDataExchange(boolean bSaveToModel) {
			if (!bSaveToModel) {
				String strType = "ServerComponent";
				String strTemplate = "<TEMPLATES><ServerComponent Name=\"\"><SourceConnections/><DataPackages/><ServiceTypes/></ServerComponent><SASClientConnection><Domain/></SASClientConnection><AuthenticationDomain Name=\"\"><Logins/></AuthenticationDomain><Login Name=\"\" UserID=\"\" /><DatabaseSchema Name=\"\" /><ServiceType Name=\"\" /> </TEMPLATES>";
				String strSelect = "<XMLSELECT search=\"*[ServiceTypes/*[@Name='DBMS Server']]\" />";
				String strOptions = strTemplate + strSelect;
				String strReposId = "";
				try {
					strReposId = m_repository.getFQID();
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				}
				// These query flags are reused for the second query with 0x10 added: 0x218C | 0x10
				// = 0x219C. The same two queries are run again in ViewListener._onCreate, so keep
				// both places in step.
				int flags = 0x218C;
				WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
				try {
					m_serversList = Workspace.getMdFactory()
							.getOMIUtil()
							.getMetadataObjectsSubset(m_objectStore,
									strReposId, strType, flags, strOptions);
				} catch (MdException exc) {
					// If the first query fails, the method returns before the second query runs.
					// If the second fails, the combo keeps the DBMS servers already added.
					MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
					return false;
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
				// DBMS servers are added first and Data Service servers after them, so the combo
				// always lists the two groups in that order.
				if (m_serversList != null) {
					for (int i = 0; i < m_serversList.size(); i++) {
						DeployedComponent dc = (DeployedComponent) m_serversList
								.get(i);
						m_serverChoice.addItem(dc);
					}
				}
				strTemplate = "<TEMPLATES><ServerContext><UsingComponents/><UsingPrototype/><ServiceTypes/></ServerContext><LogicalServer><UsingComponents/><UsingPrototype/><InitProcesses/><ServiceTypes/></LogicalServer><ServerComponent><AssociatedMachine/><SourceConnections/><UsingPrototype/><InitProcesses/><ServiceTypes/></ServerComponent><Prototype/><ServiceType/><Machine/><TCPIPConnection><Domain/><Properties/></TCPIPConnection><SASClientConnection><Domain/><Properties/></SASClientConnection><COMConnection><Domain/><Properties/></COMConnection><OpenClientConnection><Domain/><Properties/></OpenClientConnection ><Connection><Domain/><Properties/></Connection><Prototype/><Transformation><TransformationSources/><Properties/></Transformation><AuthenticationDomain/><Property/></TEMPLATES>";
				strSelect = "<XMLSELECT search=\"*[ServiceTypes/*[@Name='Data Service']]\"/>";
				strOptions = strTemplate + strSelect;
				flags |= 0x10;
				try {
					m_serversList2 = Workspace.getMdFactory()
							.getOMIUtil()
							.getMetadataObjectsSubset(m_objectStore,
									strReposId, strType, flags, strOptions);
				} catch (MdException exc) {
					MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
					return false;
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
				if (m_serversList2 != null) {
					for (int i = 0; i < m_serversList2.size(); i++) {
						DeployedComponent dc = (DeployedComponent) m_serversList2
								.get(i);
						m_serverChoice.addItem(dc);
					}
				}
				// DbServerName is the server name saved by onBack. The match below is by
				// toString(), so it depends on the display text and not on the id.
				String dataServer = (String) wizard
						.getWizardData("DbServerName");
				
				if (dataServer != null) // ensure currently selected server
										// exists
				{
					DeployedComponent depc = null;
					boolean dbFound = false;
					// DBMS servers are searched before Data Service servers. A name found in both
					// lists resolves to the DBMS one, with m_SASserver set to false.
					if (m_serversList != null) // check DBMS servers first
						for (int i = 0; i < m_serversList.size(); i++) {
							if (dataServer.equals(m_serversList.get(i)
									.toString())) {
								depc = (DeployedComponent) m_serversList.get(i);
								m_SASserver = false;
								dbFound = true;
								break;
							}
						}
					if (!dbFound && m_serversList2 != null) // if not found,
															// check Data
															// Servers
					{
						for (int i = 0; i < m_serversList2.size(); i++) {
							if (dataServer.equals(m_serversList2.get(i)
									.toString())) {
								depc = (DeployedComponent) m_serversList2
										.get(i);
								m_SASserver = true;
								dbFound = true;
								break;
							}
						}
					}
					if (depc != null) {
						m_serverChoice.setSelectedItem(depc);
						m_selectedServer = (DeployedComponent) m_serverChoice
								.getSelectedItem();
					}
				}
			}
			// This always returns false, and the outer doDataExchange ignores the result.
			return false;
		}

		// change the internal items from the model and set the wizard data
		public void validateData() {
			WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
			// CLASSID is cleared first. It is only written back when a server is selected, so it
			// never describes a previous selection.
			parent.removeWizardData("CLASSID");
			// Only one of DataServer and SASServer is kept. The slot for the other kind is
			// removed, so the most recent kind of selection decides the target.
			if (!m_SASserver)
			{
				parent.removeWizardData("SASServer"); // Server
														// selection
														// ensures
														// servers are
														// either
														// DBMS
														// or data
														// servers -
														// inconsistent
														// selections
														// results in
														// the last
														// one being
														// the target
				DeployedComponent selectedServer = (DeployedComponent) parent
						.getWizardData("DataServer");
				// An entry already written by _onServerChanged takes precedence. m_selectedServer
				// only fills the slot when it is empty.
				if (selectedServer == null)
					parent.replaceWizardData("DataServer", m_selectedServer);
			} else
			{
				parent.removeWizardData("DataServer"); // Server
														// selection
														// ensures
														// servers are
														// either
														// DBMS
														// or data
														// servers -
														// inconsistent
														// selections
														// results in
														// the last
														// one being
														// the target
				DeployedComponent selectedServer = (DeployedComponent) parent
						.getWizardData("SASServer");
				if (selectedServer == null)
					parent.replaceWizardData("SASServer", m_selectedServer);
			}
			try {
				if (m_selectedServer != null)
					parent.replaceWizardData("CLASSID", m_selectedServer
							.getClassIdentifier());
			} catch (java.rmi.RemoteException e) {
				Workspace.handleRemoteException(e);
			}
		}

		// push data off layout before we go to the Back page (this will be
		// recreated anyway)
		public void onBack() {
			WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
			String strServer = null;
			if (m_selectedServer != null) {
				// The name is kept so that doDataExchange can reselect this server by name when
				// the page is shown again.
				strServer = m_selectedServer.toString();

				if (m_serversList != null)
					m_serversList.clear(); // empty and repopulate server lists
				if (m_serversList2 != null)
					m_serversList2.clear();
				m_serverChoice.removeAllItems(); // empty the shown combo (a new one was never shown and took the picks)
			}
			if (strServer != null)
				parent.replaceWizardData("DbServerName", strServer);
		}

		// respond to combo box changes
		protected void _onServerChanged() {
			// change cursor to hourglass
			Container parent = getTopLevelAncestor();
			// The wait cursor covers the remote type lookups below. It is set back to the default
			// cursor afterwards, not to whatever cursor was showing before.
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// retrieve the current server selection
			m_selectedServer = (DeployedComponent) m_serverChoice
					.getSelectedItem();
			// set the currently selected server in the data model
			WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

			try {
				// A null selection only resets the flag. Any server already stored in the wizard
				// data is left in place.
				if (m_selectedServer == null)
					m_SASserver = false;
				else if (m_selectedServer.getCMetadataType().equalsIgnoreCase(
						"ServerContext"))
				{
					wizard.replaceWizardData("SASServer", m_selectedServer);
					m_SASserver = true;
				}
				else if (m_selectedServer.getCMetadataType().equalsIgnoreCase(
						"ServerComponent"))
				{
					wizard.replaceWizardData("DataServer", m_selectedServer);
					m_SASserver = false;
				}
				else
				{
					wizard.replaceWizardData("DataServer", m_selectedServer);
					m_SASserver = false;
				}
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}

			// restore cursor to previous
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// invoked when the New button is pressed
		protected void _onNewServer() {

			try {
				// The listener is registered before the wizard opens so that it receives the
				// creation event for the new server. It is passed the live combo and the two types
				// that count as servers.
				ViewListener viewListener = new ViewListener(this.m_serverChoice, m_SASserver, "ServerComponent", "ServerContext");
				Workspace.getMdFactory().addMdFactoryListener(viewListener);
				// The server wizard is given a new object store of its own, separate from
				// m_objectStore.
				ServerWizard wizard = new ServerWizard(
									(Dialog) DataServerWizardTab.this.getTopLevelAncestor(),
									Workspace.getMdFactory().createObjectStore(),
									m_repository.getFQID(),
									bundle.getString("DataServerTab.serverWizard.Title.txt"));
				wizard.show();
				// On cancel the listener is removed here. Otherwise the listener removes itself
				// once it has matched the created server.
				if (wizard.getReturnValue() == JOptionPane.CANCEL_OPTION)
					Workspace.getMdFactory().removeMdFactoryListener(viewListener); //cancelled - remove listener
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}

		}
	}

	/**
	 * Refills the server combo after a server is created elsewhere and selects the new one.
	 * m_Found limits this to the first matching object.
	 */
	protected class ViewListener implements MdFactoryListener {
		protected WAComboBox m_choice; // the combo to add the new server to
		protected boolean m_SASserv;
		protected String m_DBMSType;
		protected String m_SASType;
		protected boolean m_Found = false;
		
		public ViewListener (WAComboBox choice, boolean SASserver, String DBMSType, String SASType)
		{
			this.m_choice = choice;
			this.m_SASserv = SASserver;
			this.m_DBMSType = DBMSType;
			this.m_SASType = SASType;
		}
		
		// invoked when an object is created
		public void MdObjectsCreated(MdFactoryEvent ev) {
			_onCreate(ev.getObjectMap());
		}

		// invoked when an object is modified
		public void MdObjectsModified(MdFactoryEvent ev) {
		}

		// invoked when an object is deleted
		public void MdObjectsDeleted(MdFactoryEvent ev) {
		}

		/**
		 * idList is keyed by object id. Each pass takes the i-th key from a fresh array of the key
		 * set, and an empty key set ends the method.
		 */
		protected void _onCreate(Map idList) {
			try {
				// take all the IDs in the id map
				for (int i = 0; i < idList.size(); i++) {
					Set keySet = idList.keySet();
					if (keySet.size() == 0)
						return;
					String[] saKeys = new String[keySet.size()];
					keySet.toArray(saKeys);
					String ID = saKeys[i];

					// get the object
					CMetadata meta = Workspace.getMdFactory().getObject(ID);
					// if the object is of one of the watched server types
					if ((meta.getCMetadataType().equals(m_DBMSType) || (meta
							.getCMetadataType().equals(m_SASType))) && !m_Found) {
						// The created object is compared with each listed server by FQID so that
						// the matching combo entry can be selected.
						Root root = (Root) meta;

						// The combo is rebuilt from scratch with the same two queries used in
						// doDataExchange, DBMS servers first.
						m_choice.removeAllItems();

						List itemsList = null;
						String strType = "ServerComponent";
						String strTemplate = "<TEMPLATES><ServerComponent Name=\"\"><SourceConnections/><DataPackages/><ServiceTypes/></ServerComponent><SASClientConnection><Domain/></SASClientConnection><AuthenticationDomain Name=\"\"><Logins/></AuthenticationDomain><Login Name=\"\" UserID=\"\" /><DatabaseSchema Name=\"\" /><ServiceType Name=\"\" /> </TEMPLATES>";
						String strSelect = "<XMLSELECT search=\"*[ServiceTypes/*[@Name='DBMS Server']]\" />";
						String strOptions = strTemplate + strSelect;
						String strReposId = m_repository.getFQID();
						int flags = 0x218C;
						itemsList = Workspace.getMdFactory().getOMIUtil()
								.getMetadataObjectsSubset(m_objectStore,
										strReposId, strType, flags, strOptions);
						for (int j = 0; itemsList != null
								&& j < itemsList.size(); j++) {
							Root itemRoot = (Root) itemsList.get(j);
							m_choice.addItem(itemRoot);
							if (itemRoot.getFQID().equals(root.getFQID())) {
								m_choice.setSelectedItem(itemRoot);
								m_SASserv = false;
								m_Found = true;
							}

						}
						itemsList = null;
						strTemplate = "<TEMPLATES><ServerContext><UsingComponents/><UsingPrototype/><ServiceTypes/></ServerContext><LogicalServer><UsingComponents/><UsingPrototype/><InitProcesses/><ServiceTypes/></LogicalServer><ServerComponent><AssociatedMachine/><SourceConnections/><UsingPrototype/><InitProcesses/><ServiceTypes/></ServerComponent><Prototype/><ServiceType/><Machine/><TCPIPConnection><Domain/><Properties/></TCPIPConnection><SASClientConnection><Domain/><Properties/></SASClientConnection><COMConnection><Domain/><Properties/></COMConnection><OpenClientConnection><Domain/><Properties/></OpenClientConnection ><Connection><Domain/><Properties/></Connection><Prototype/><Transformation><TransformationSources/><Properties/></Transformation><AuthenticationDomain/><Property/></TEMPLATES>";
						strSelect = "<XMLSELECT search=\"*[ServiceTypes/*[@Name='Data Service']]\"/>";
						strOptions = strTemplate + strSelect;
						flags |= 0x10;
						itemsList = Workspace.getMdFactory().getOMIUtil()
								.getMetadataObjectsSubset(m_objectStore,
										strReposId, strType, flags, strOptions);
						for (int j = 0; itemsList != null
								&& j < itemsList.size(); j++) {
							Root itemRoot = (Root) itemsList.get(j);
							m_choice.addItem(itemRoot);
							if (itemRoot.getFQID().equals(root.getFQID())) {
								m_choice.setSelectedItem(itemRoot);
								// A match in the Data Service list marks the selection as a SAS
								// server. A match in the DBMS list marks it as not one.
								m_SASserv = true;
								m_Found = true;
							}

						}
					}
					// Once the created server has been found, the listener unregisters itself, so
					// later creations no longer change the combo.
					if (m_Found) {
						Workspace.getMdFactory().removeMdFactoryListener(this);
					}
				}
			} catch (MdException exc) {
				MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
		}
	}

}
