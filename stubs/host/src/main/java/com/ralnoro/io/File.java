// Stand-in for the host's file class: a java.io.File.
package com.ralnoro.io;

public class File extends java.io.File
{
   private static final long serialVersionUID = 1L;

   public File(String path)
   {
      super(path);
   }
}
