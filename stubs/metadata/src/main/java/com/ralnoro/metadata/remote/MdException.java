// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

/** A failure reported by the metadata server. */
public class MdException extends Exception
{
   public MdException(String message)
   {
      super(message);
   }

   public MdException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
