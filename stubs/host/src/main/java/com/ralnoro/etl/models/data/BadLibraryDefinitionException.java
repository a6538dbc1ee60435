// Stand-in for the host's ETL model error for a library that cannot be described.
package com.ralnoro.etl.models.data;

public class BadLibraryDefinitionException extends Exception
{
   private static final long serialVersionUID = 1L;

   public BadLibraryDefinitionException(String message)
   {
      super(message);
   }
}
