// Stand-in for the host application's finish page: shows the plug-in's getFinishString() and the pages' summaries.
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MetadataPluginInterface;

public class MetaWizardFinishTab extends WsDescriptionWizardTab
{
   private static final long serialVersionUID = 1L;

   protected MetadataPluginInterface m_plugin;
   private final JTextArea m_text = new JTextArea(12, 50);

   public MetaWizardFinishTab(String description, MetadataPluginInterface plugin)
   {
      super(description);
      m_plugin = plugin;
      m_text.setEditable(false);
      m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      setLayout(new BorderLayout());
      add(new JScrollPane(m_text), BorderLayout.CENTER);
   }

   /** The summary: the plug-in's finish string, then what the pages shown before add to it. */
   public String getFinishText()
   {
      String s = m_plugin.getFinishString();
      StringBuilder sb = new StringBuilder(s == null ? "" : s);
      if (getTopLevelAncestor() instanceof WAWizardDialog)
      {
         for (WAPropertyTab tab : ((WAWizardDialog) getTopLevelAncestor()).getVisitedTabs())
         {
            String part = tab == this ? null : tab.createFinishString();
            if (part != null && !part.isEmpty() && sb.indexOf(part) < 0)
            {
               sb.append(sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n' ? "\n" : "").append(part);
            }
         }
      }
      return sb.toString();
   }

   public void moveDataToView()
   {
      m_text.setText(getFinishText());
      m_text.setCaretPosition(0);
   }
}
