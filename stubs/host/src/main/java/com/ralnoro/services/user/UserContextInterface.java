// Stand-in for the host services' user session.
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

public interface UserContextInterface
{
   ServerInterface getAuthServer();
}
