// Stand-in for the host application's property/wizard page base: a JPanel with the page protocol the host drives.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.ralnoro.metadata.remote.MdException;

public class WAPropertyTab extends JPanel
{
   private static final long serialVersionUID = 1L;

   private String  m_condition = "NEXT";
   private String  m_helpProduct;
   private String  m_helpTopic;
   private boolean m_storePopulated;
   private boolean m_listening = true;
   private boolean m_dataChanged;

   public WAPropertyTab()
   {
   }

   /** false: fill the view from the model (page shown); true: save the view into the model (page left by Next). */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      if (bSaveToModel)
      {
         moveDataToStore();
      }
      else
      {
         populateStore();
         moveDataToView();
      }
      return true;
   }

   public void populateStore() throws MdException, RemoteException
   {
   }

   public void moveDataToView() throws MdException, RemoteException
   {
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
   }

   /** Called on Next/Finish/OK before the data is saved; false keeps the user on the page. */
   public boolean validateData()
   {
      return true;
   }

   /** Called after validateData when the page is left by Next. */
   public void onNext()
   {
   }

   /** Called when the page is left by Back. */
   public void onBack()
   {
   }

   /** Called when the wizard or dialog closes. */
   public void saveSettingsAndCleanUp()
   {
   }

   /** This page's lines for the finish summary. */
   public String createFinishString()
   {
      return "";
   }

   public Component getDefaultFocusComponent()
   {
      return null;
   }

   /** The condition of the transition taken when the page is left by Next. */
   public void setConditionState(String condition)
   {
      m_condition = condition;
   }

   public String getConditionState()
   {
      return m_condition;
   }

   public void setHelpProduct(String product)
   {
      m_helpProduct = product;
   }

   public void setHelpTopic(String topic)
   {
      m_helpTopic = topic;
   }

   public String getHelpId()
   {
      return m_helpProduct + "/" + m_helpTopic;
   }

   public boolean isStorePopulated()
   {
      return m_storePopulated;
   }

   public void setStorePopulated(boolean b)
   {
      m_storePopulated = b;
   }

   public void setListeningForChanges(boolean listening)
   {
      m_listening = listening;
   }

   public boolean isDataChanged()
   {
      return m_dataChanged;
   }

   public void setDataChanged(boolean b)
   {
      m_dataChanged = b;
   }

   /** Marks the page changed when the user edits the component (or a widget inside it). */
   public void listenForDataChangesTo(Component c)
   {
      ItemListener il = e -> changed();
      if (c instanceof AbstractButton)
      {
         ((AbstractButton) c).addItemListener(il);
      }
      else if (c instanceof JComboBox)
      {
         ((JComboBox<?>) c).addItemListener(il);
      }
      else if (c instanceof JTextComponent)
      {
         ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener()
         {
            public void insertUpdate(DocumentEvent e) { changed(); }
            public void removeUpdate(DocumentEvent e) { changed(); }
            public void changedUpdate(DocumentEvent e) { changed(); }
         });
      }
      else if (c instanceof Container)
      {
         for (Component child : ((Container) c).getComponents())
         {
            listenForDataChangesTo(child);
         }
      }
   }

   private void changed()
   {
      if (m_listening)
      {
         m_dataChanged = true;
      }
   }
}
