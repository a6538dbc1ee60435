// Stand-in for the host application's OK/Cancel dialog around one page; drives the page protocol of a WAPropertyTab.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WAStandardDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   /** getReturnValue() after OK; after Cancel it is JOptionPane.CANCEL_OPTION. */
   public static final int OK = 1;

   private Component m_main;
   private int m_returnValue = JOptionPane.CANCEL_OPTION;

   public WAStandardDialog(Workspace owner, String title, boolean modal)
   {
      super(owner == null ? null : owner.getMainFrame(), title, modal);
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      ok.addActionListener(e -> onOK());
      cancel.addActionListener(e -> close(JOptionPane.CANCEL_OPTION));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(ok);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   public WAStandardDialog(Workspace owner, String title, boolean modal, Component mainPanel)
   {
      this(owner, title, modal);
      setMainPanel(mainPanel);
   }

   public void setMainPanel(Component panel)
   {
      if (m_main != null)
      {
         getContentPane().remove(m_main);
      }
      m_main = panel;
      if (panel instanceof JPanel)
      {
         ((JPanel) panel).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      }
      getContentPane().add(panel, BorderLayout.CENTER);
      String desc = panel instanceof WsDescriptionWizardTab ? ((WsDescriptionWizardTab) panel).getDescription() : null;
      if (desc != null && !desc.isEmpty())
      {
         WATextArea text = new WATextArea();
         text.setText(desc);
         text.setBehavior(WATextArea.READONLY_TEXT);
         text.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
         getContentPane().add(text, BorderLayout.NORTH);
      }
   }

   /** 1 after OK, JOptionPane.CANCEL_OPTION (2) after Cancel. */
   public int getReturnValue()
   {
      return m_returnValue;
   }

   /** Loads the page (doDataExchange(false)) and shows the dialog; non-interactive it answers Cancel at once. */
   @SuppressWarnings("deprecation")
   public void show()
   {
      m_returnValue = JOptionPane.CANCEL_OPTION;
      if (m_main instanceof WAPropertyTab && !WAWizardDialog.exchange((WAPropertyTab) m_main, false))
      {
         return;
      }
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
      if (m_main instanceof WAPropertyTab)
      {
         WAPropertyTab tab = (WAPropertyTab) m_main;
         if (!tab.validateData() || !WAWizardDialog.exchange(tab, true))
         {
            return;
         }
         tab.saveSettingsAndCleanUp();
      }
      close(OK);
   }

   private void close(int value)
   {
      m_returnValue = value;
      dispose();
   }
}
