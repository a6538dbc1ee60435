/*
 * Checked exception carrying only a message, declared by converttoSAS for bridge import failures.
 */
package com.ralnoro.CWMImport;

public class BridgeException extends Exception
{

   public BridgeException(String message)
   {
      super(message);
     
   }
  
}
