// Stand-in for the host services' checked exception.
package com.ralnoro.services;

public class ServiceException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ServiceException(String message)
   {
      super(message);
   }

   public ServiceException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
