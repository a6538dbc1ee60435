// Stand-in for the host's comparison error; the type tells the caller what to do (4 abort, 5 clean up).
package com.ralnoro.wadmin.changeanalysis;

public class ComparisonResultsException extends Exception
{
   private static final long serialVersionUID = 1L;

   /** A failure that is only reported (this stand-in has no log-on to cancel, so it never gives 4 or 5). */
   public static final int GENERAL = 0;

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
