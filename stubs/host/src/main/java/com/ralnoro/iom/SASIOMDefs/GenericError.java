// Stand-in for the app server file service's error: plain checked exception.
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends Exception
{
   private static final long serialVersionUID = 1L;

   public GenericError(String message)
   {
      super(message);
   }
}
