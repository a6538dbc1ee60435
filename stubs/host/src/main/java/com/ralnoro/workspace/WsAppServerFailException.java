// Stand-in for the host's "app server not reachable" exception.
package com.ralnoro.workspace;

public class WsAppServerFailException extends Exception
{
   private static final long serialVersionUID = 1L;

   public WsAppServerFailException(String message)
   {
      super(message);
   }
}
