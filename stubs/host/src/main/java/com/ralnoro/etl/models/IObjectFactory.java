// Stand-in for the host's ETL model object factory: only libraries are made.
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.ILibrary;

public interface IObjectFactory
{
   ILibrary createLibrary(String id);
}
