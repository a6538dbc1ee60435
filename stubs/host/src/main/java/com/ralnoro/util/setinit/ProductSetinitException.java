// Stand-in for the licence library's refusal: thrown for every lease request.
package com.ralnoro.util.setinit;

public class ProductSetinitException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ProductSetinitException(String message)
   {
      super(message);
   }
}
