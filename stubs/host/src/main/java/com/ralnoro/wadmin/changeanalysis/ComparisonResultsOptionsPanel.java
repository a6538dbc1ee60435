// Stand-in for the host's comparison options page: three check boxes bound to a ComparisonResultsModel.
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridLayout;

import javax.swing.JCheckBox;

public class ComparisonResultsOptionsPanel extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   private final ComparisonResultsModel m_model;
   private final JCheckBox m_deltaOnly = new JCheckBox("Compare the imported objects only");
   private final JCheckBox m_ignoreCase = new JCheckBox("Ignore case when matching names");
   private final JCheckBox m_overwrite = new JCheckBox("Overwrite the results of an earlier comparison");

   /** @param readOnly true to show the options without letting them change */
   public ComparisonResultsOptionsPanel(ComparisonResultsModel model, boolean readOnly)
   {
      m_model = model;
      setLayout(new GridLayout(3, 1));
      for (JCheckBox box : new JCheckBox[] { m_deltaOnly, m_ignoreCase, m_overwrite })
      {
         box.setEnabled(!readOnly);
         add(box);
      }
      moveDataToView();
   }

   public void moveDataToView()
   {
      m_deltaOnly.setSelected(m_model.isDeltaOnly());
      m_ignoreCase.setSelected(m_model.isIgnoreCaseSensitive());
      m_overwrite.setSelected(m_model.isRecompareOverwriteData());
   }

   public void moveDataToStore()
   {
      m_model.setDeltaOnly(m_deltaOnly.isSelected());
      m_model.setIgnoreCaseSensitive(m_ignoreCase.isSelected());
      m_model.setRecompareOverwriteData(m_overwrite.isSelected());
   }
}
