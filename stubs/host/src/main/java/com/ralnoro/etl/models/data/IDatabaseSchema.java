// Stand-in for the host's ETL model of a DBMS schema.
package com.ralnoro.etl.models.data;

public interface IDatabaseSchema
{
   String getID();

   String getName();

   String getSchemaName();
}
