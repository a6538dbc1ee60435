// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.meta.SASOMI;

/** A handle on the metadata server's request interface; the plug-ins only pass it around. */
public interface IOMI
{
}
