// Stand-in for an app server binary stream: chunked reads, an empty chunk at the end.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

public interface IBinaryStream
{
   void Read(int max, OctetSeqHolder data) throws GenericError;

   void Close() throws GenericError;
}
