// Stand-in for the host's table: a JTable over a WATableModel.
package com.ralnoro.workspace;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class WATable extends JTable
{
   private static final long serialVersionUID = 1L;

   /** @param sortable ignored by this stand-in (the rows keep the model's order) */
   public WATable(WATableModel model, boolean sortable)
   {
      super(model);
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      getTableHeader().setReorderingAllowed(false);
      putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
   }
}
