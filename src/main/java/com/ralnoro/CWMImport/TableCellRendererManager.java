/*
 * Table cell renderer that picks a delegate renderer by row, so individual rows can be drawn
 * differently. Rows with no registered renderer fall back to a plain DefaultTableCellRenderer, and
 * the column is ignored in the choice.
 */
package com.ralnoro.CWMImport;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableCellRendererManager extends DefaultTableCellRenderer
{
    protected Hashtable m_renderers;
    protected TableCellRenderer m_renderer, m_defaultRenderer;
    protected JTable m_table;

    public TableCellRendererManager(JTable table)
    {
        m_table = table;
        m_renderers = new Hashtable();
        m_defaultRenderer = new DefaultTableCellRenderer();
    }

    public void setRendererAt(int row, TableCellRenderer renderer)
    {
        // The row is boxed as an Integer key, so registering a row again replaces its renderer;
        // Hashtable rejects a null renderer with a NullPointerException.
        m_renderers.put(row, renderer);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Overwrites the shared m_renderer field on each call and then delegates the whole call,
        // including row and column, to the chosen renderer.
        m_renderer = (TableCellRenderer)m_renderers.get(row);
        if (m_renderer == null)
            m_renderer = m_defaultRenderer;

        return m_renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
