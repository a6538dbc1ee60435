// Stand-in for the app server workspace: only its file service.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IWorkspace
{
   IFileService FileService() throws GenericError;
}
