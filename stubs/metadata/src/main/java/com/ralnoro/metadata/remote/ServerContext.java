// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

public interface ServerContext extends ServerComponent
{
}
