// Stand-in for an app server fileref: opens a binary stream on the file.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileref
{
   IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;
}
