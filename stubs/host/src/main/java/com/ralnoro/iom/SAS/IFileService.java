// Stand-in for the app server file service: assigns a fileref to a path.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IFileService
{
   IFileref AssignFileref(String name, String engine, String path, String options, StringHolder fullName)
      throws GenericError;
}
