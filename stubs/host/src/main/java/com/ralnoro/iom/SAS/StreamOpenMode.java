// Stand-in for the app server file service's stream open mode.
package com.ralnoro.iom.SAS;

public final class StreamOpenMode
{
   public static final StreamOpenMode StreamOpenModeForReading = new StreamOpenMode();

   private StreamOpenMode()
   {
   }
}
