// Stand-in for the host's comparison error; the type tells the caller what to do (4 abort, 5 clean up).
package com.ralnoro.wadmin.changeanalysis;

public class ComparisonResultsException extends Exception
{
   private static final long serialVersionUID = 1L;

   public static final int GENERAL = 0;
   public static final int ABORT = 4;
   public static final int CLEANUP = 5;

   private final int m_type;

   public ComparisonResultsException(String message, int type)
   {
      super(message);
      m_type = type;
   }

   public int getExceptionType()
   {
      return m_type;
   }
}
