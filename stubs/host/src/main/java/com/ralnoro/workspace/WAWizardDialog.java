// Stand-in for the host application's wizard dialog: plain Swing, named pages, wizard data, Back/Next/Finish/Cancel.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import com.ralnoro.metadata.remote.MdException;

public class WAWizardDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   /** getReturnValue() after Finish; after Cancel it is JOptionPane.CANCEL_OPTION. */
   public static final int FINISH = 1;

   private static class Page
   {
      String title;
      WAPropertyTab tab;
      ImageIcon image;
      boolean last;
   }

   private final WATransitionWizardModel m_model;
   private final Map<String, Object> m_data = new HashMap<String, Object>();
   private final Map<String, Page> m_pages = new LinkedHashMap<String, Page>();
   private final List<WAPropertyTab> m_cleanupOnCancel = new ArrayList<WAPropertyTab>();
   private final Deque<String> m_history = new ArrayDeque<String>();
   private final Set<String> m_lastTabs = new HashSet<String>();
   private String m_current;
   private Object m_masterObject;
   private int m_returnValue = JOptionPane.CANCEL_OPTION;

   private final CardLayout m_cards = new CardLayout();
   private final JPanel m_cardPanel = new JPanel(m_cards);
   private final JLabel m_title = new JLabel();
   private final JTextArea m_description = new JTextArea();
   private final JLabel m_image = new JLabel();
   private final JButton m_back = new JButton("< Back");
   private final JButton m_next = new JButton("Next >");
   private final JButton m_finish = new JButton("Finish");
   private final JButton m_cancel = new JButton("Cancel");

   public WAWizardDialog(Frame owner, String title, WATransitionWizardModel model)
   {
      super(owner, title, true);
      m_model = model;
      m_title.setFont(m_title.getFont().deriveFont(Font.BOLD, 14f));
      m_description.setEditable(false);
      m_description.setOpaque(false);
      m_description.setFocusable(false);
      m_description.setLineWrap(true);
      m_description.setWrapStyleWord(true);
      JPanel header = new JPanel(new BorderLayout(0, 4));
      header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      header.add(m_title, BorderLayout.NORTH);
      header.add(m_description, BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      for (JButton b : Arrays.asList(m_back, m_next, m_finish, m_cancel))
      {
         buttons.add(b);
      }
      m_back.addActionListener(e -> back());
      m_next.addActionListener(e -> next());
      m_finish.addActionListener(e -> finish());
      m_cancel.addActionListener(e -> cancel());
      m_image.setVerticalAlignment(JLabel.TOP);
      m_image.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 0));
      m_cardPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
      getContentPane().add(header, BorderLayout.NORTH);
      getContentPane().add(m_image, BorderLayout.WEST);
      getContentPane().add(m_cardPanel, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            cancel();
         }
      });
   }

   /** Registers a page under tabName (the name used by the transition rows); isLast allows Finish on it. */
   public void addTab(String title, String tabName, WAPropertyTab tab, String imageName, ImageIcon image, boolean isLast)
   {
      Page old = m_pages.get(tabName);
      if (old != null)
      {
         m_cardPanel.remove(old.tab);
      }
      Page p = new Page();
      p.title = title;
      p.tab = tab;
      p.image = image;
      p.last = isLast;
      m_pages.put(tabName, p);
      m_cardPanel.add(tab, tabName);
   }

   public void addTabToCleanupOnCancel(WAPropertyTab tab)
   {
      m_cleanupOnCancel.add(tab);
   }

   public void addWizardData(String key, Object value)
   {
      m_data.put(key, value);
   }

   public void replaceWizardData(String key, Object value)
   {
      m_data.put(key, value);
   }

   public void removeWizardData(String key)
   {
      m_data.remove(key);
   }

   public Object getWizardData(String key)
   {
      return m_data.get(key);
   }

   /** The main object of the finished wizard (first new object of an import, or a comparison tree). */
   public void setMasterObject(Object o)
   {
      m_masterObject = o;
   }

   public Object getMasterObject()
   {
      return m_masterObject;
   }

   public int getReturnValue()
   {
      return m_returnValue;
   }

   public String getCurrentTabName()
   {
      return m_current;
   }

   public WAPropertyTab getTab(String tabName)
   {
      Page p = m_pages.get(tabName);
      return p == null ? null : p.tab;
   }

   /** The pages shown so far, first to current. */
   public List<WAPropertyTab> getVisitedTabs()
   {
      List<WAPropertyTab> list = new ArrayList<WAPropertyTab>();
      m_history.descendingIterator().forEachRemaining(n -> list.add(m_pages.get(n).tab));
      if (m_current != null)
      {
         list.add(m_pages.get(m_current).tab);
      }
      return list;
   }

   /** Shows the first page (after the plug-in's initializeWizard); lastTabNames are the pages that may finish. */
   public boolean start(String initialTabName, String[] lastTabNames)
   {
      m_lastTabs.clear();
      if (lastTabNames != null)
      {
         m_lastTabs.addAll(Arrays.asList(lastTabNames));
      }
      m_history.clear();
      m_returnValue = JOptionPane.CANCEL_OPTION;
      if (!m_pages.containsKey(initialTabName))
      {
         MessageUtil.displayMessage("The wizard has no page '" + initialTabName + "'.", getTitle(), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return guarded(() -> showPage(initialTabName));
   }

   /** Shows the dialog modally (after start) and returns FINISH or JOptionPane.CANCEL_OPTION. */
   public int showModal()
   {
      if (MessageUtil.isNonInteractive())
      {
         return m_returnValue;
      }
      pack();
      Dimension d = getSize();
      setSize(Math.max(d.width, 640), Math.max(d.height, 480));
      setLocationRelativeTo(getOwner());
      setVisible(true);
      return m_returnValue;
   }

   /** Next: validateData, onNext, doDataExchange(true), then the transition for the page's condition. */
   public boolean next()
   {
      return guarded(() ->
      {
         WAPropertyTab tab = m_pages.get(m_current).tab;
         if (!tab.validateData())
         {
            return false;
         }
         tab.onNext();
         if (!exchange(tab, true))
         {
            return false;
         }
         String to = m_model.getNextTab(m_current, tab.getConditionState());
         if (to == null || !m_pages.containsKey(to))
         {
            MessageUtil.displayMessage("No page follows '" + m_current + "' on '" + tab.getConditionState() + "'.",
                                       getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         m_history.push(m_current);
         return showPage(to);
      });
   }

   /** Back: onBack, then the previous page is shown again as it was left (doDataExchange(false) runs only going forward). */
   public boolean back()
   {
      return guarded(() ->
      {
         if (m_history.isEmpty())
         {
            return false;
         }
         m_pages.get(m_current).tab.onBack();
         m_current = m_history.pop();
         m_cards.show(m_cardPanel, m_current);
         showHeader(m_current, m_pages.get(m_current));
         return true;
      });
   }

   /** Finish (on a last page): validateData, doDataExchange(true), saveSettingsAndCleanUp on every page, close. */
   public boolean finish()
   {
      return guarded(() ->
      {
         if (!isLastTab(m_current))
         {
            return false;
         }
         WAPropertyTab tab = m_pages.get(m_current).tab;
         if (!tab.validateData() || !exchange(tab, true))
         {
            return false;
         }
         for (Page p : m_pages.values())
         {
            p.tab.saveSettingsAndCleanUp();
         }
         m_returnValue = FINISH;
         dispose();
         return true;
      });
   }

   public void cancel()
   {
      guarded(() ->
      {
         for (WAPropertyTab tab : m_cleanupOnCancel)
         {
            tab.saveSettingsAndCleanUp();
         }
         return true;
      });
      m_returnValue = JOptionPane.CANCEL_OPTION;
      dispose();
   }

   private boolean isLastTab(String name)
   {
      return name != null && (m_lastTabs.contains(name) || m_pages.get(name).last);
   }

   private boolean showPage(String name)
   {
      m_current = name;
      Page p = m_pages.get(name);
      m_cards.show(m_cardPanel, name);
      try
      {
         return exchange(p.tab, false);
      }
      finally
      {
         showHeader(name, p);
      }
   }

   private void showHeader(String name, Page p)
   {
      m_title.setText(p.title);
      String desc = p.tab instanceof WsDescriptionWizardTab ? ((WsDescriptionWizardTab) p.tab).getDescription() : null;
      m_description.setText(desc == null ? "" : desc);
      m_description.setVisible(desc != null && !desc.isEmpty());
      m_image.setIcon(p.image);
      m_back.setEnabled(!m_history.isEmpty());
      m_next.setEnabled(m_model.hasTransitionsFrom(name));
      m_finish.setEnabled(isLastTab(name));
      getRootPane().setDefaultButton(m_next.isEnabled() ? m_next : m_finish);
      Component focus = p.tab.getDefaultFocusComponent();
      if (focus != null)
      {
         focus.requestFocusInWindow();
      }
   }

   /** The page's doDataExchange (for WAStandardDialog too); a failure is reported and answers false. */
   static boolean exchange(WAPropertyTab tab, boolean save)
   {
      try
      {
         tab.doDataExchange(save);
         return true;
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, save ? "Writing" : "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return false;
   }

   /** Page code failing with a runtime exception is reported and leaves the wizard where it is. */
   private boolean guarded(BooleanSupplier step)
   {
      try
      {
         return step.getAsBoolean();
      }
      catch (RuntimeException e)
      {
         e.printStackTrace();
         MessageUtil.displayMessage("The page failed: " + e, getTitle(), JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }
}
