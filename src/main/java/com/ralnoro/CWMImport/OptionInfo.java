package com.ralnoro.CWMImport;

/**
 * One bridge option value: the text shown to the user and the value passed to the bridge.
 * toString() gives the display text, so combo boxes and table cells show it.
 */
public class OptionInfo
{
   private String m_displayValue;
   private String m_actualValue;

   public OptionInfo(String displayValue, String actualValue)
   {
      m_displayValue = displayValue;
      m_actualValue = actualValue;
   }

   public String getDisplayValue()
   {
      return m_displayValue;
   }

   public String getActualValue()
   {
      return m_actualValue;
   }

   public String toString()
   {
      return m_displayValue;
   }
}
