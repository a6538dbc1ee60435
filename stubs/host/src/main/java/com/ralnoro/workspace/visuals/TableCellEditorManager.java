// Stand-in for the host's per-row cell editor: each row may have its own editor.
package com.ralnoro.workspace.visuals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableCellEditorManager implements TableCellEditor
{
   private final JTable m_table;
   private final Map<Integer, TableCellEditor> m_editors = new HashMap<Integer, TableCellEditor>();
   private final TableCellEditor m_default = new DefaultCellEditor(new JTextField());
   private TableCellEditor m_current = m_default;

   public TableCellEditorManager(JTable table)
   {
      m_table = table;
   }

   public void setEditorAt(int row, TableCellEditor editor)
   {
      m_editors.put(row, editor);
   }

   private TableCellEditor editorFor(int row)
   {
      TableCellEditor editor = m_editors.get(row);
      return editor != null ? editor : m_default;
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      m_current = editorFor(row);
      return m_current.getTableCellEditorComponent(table, value, isSelected, row, column);
   }

   public boolean isCellEditable(EventObject event)
   {
      if (event instanceof MouseEvent)
      {
         int row = m_table.rowAtPoint(((MouseEvent)event).getPoint());
         m_current = editorFor(row);
      }
      else if (m_table.getSelectedRow() >= 0)
      {
         m_current = editorFor(m_table.getSelectedRow());
      }
      return m_current.isCellEditable(event);
   }

   public Object getCellEditorValue()
   {
      return m_current.getCellEditorValue();
   }

   public boolean shouldSelectCell(EventObject event)
   {
      return m_current.shouldSelectCell(event);
   }

   public boolean stopCellEditing()
   {
      return m_current.stopCellEditing();
   }

   public void cancelCellEditing()
   {
      m_current.cancelCellEditing();
   }

   public void addCellEditorListener(CellEditorListener listener)
   {
      m_default.addCellEditorListener(listener);
      for (TableCellEditor editor : m_editors.values())
         editor.addCellEditorListener(listener);
   }

   public void removeCellEditorListener(CellEditorListener listener)
   {
      m_default.removeCellEditorListener(listener);
      for (TableCellEditor editor : m_editors.values())
         editor.removeCellEditorListener(listener);
   }
}
