// Stand-in for the host's "job on the app server failed" exception.
package com.ralnoro.workspace;

public class WsAppServerCodeException extends Exception
{
   private static final long serialVersionUID = 1L;

   public WsAppServerCodeException(String message)
   {
      super(message);
   }
}
