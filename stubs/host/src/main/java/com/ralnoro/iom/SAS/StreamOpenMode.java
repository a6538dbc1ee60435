// Stand-in for the app server file service's stream open mode.
package com.ralnoro.iom.SAS;

public final class StreamOpenMode
{
   public static final StreamOpenMode StreamOpenModeForReading = new StreamOpenMode(0);
   public static final StreamOpenMode StreamOpenModeForWriting = new StreamOpenMode(1);

   private final int m_value;

   private StreamOpenMode(int value)
   {
      m_value = value;
   }

   public int value()
   {
      return m_value;
   }
}
