// Stand-in for the host's table model: one List of cell values per row.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WATableModel extends AbstractTableModel
{
   private static final long serialVersionUID = 1L;

   protected List columnNames = new ArrayList();
   protected List data = new ArrayList();

   public int getRowCount()
   {
      return data == null ? 0 : data.size();
   }

   public int getColumnCount()
   {
      return columnNames.size();
   }

   public String getColumnName(int col)
   {
      return String.valueOf(columnNames.get(col));
   }

   public Object getValueAt(int row, int col)
   {
      return ((List)data.get(row)).get(col);
   }

   public void setValueAt(Object value, int row, int col)
   {
      ((List)data.get(row)).set(col, value);
      fireTableCellUpdated(row, col);
   }

   public String getRowName(int row)
   {
      return String.valueOf(row + 1);
   }

   public Object getRowValue(int row)
   {
      return getRowName(row);
   }
}
