/*
 * Adapts the client library's Log so that messages from a LogType are written to the project's own
 * Log.
 */
package com.ralnoro.CWMImport;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;

public class MIMBLog extends MITI.sf.client.axis.Log{

	protected Log logger = null;
	
	public MIMBLog(Log logger){
		this.logger = logger;
	}

	
	public void printMimbLog(LogType logElement){
		if (logElement.getMessage() != null) {
						  for (int i = 0; i < logElement.getMessage().length; i++) {
							  MessageType message = logElement.getMessage(i);
							// DEBUG messages are written only when debug is enabled; every other
							// level goes to info with its level and code.
							if (message.getType().equals(MessageLevel.DEBUG)) {
								if (logger.isDebugEnabled()) {
									logger.debug(" [" + message.getType().getValue() + " " + message.getCode() + "] " + message.get_value());
								}
							} else {
								logger.info(" [" + message.getType().getValue() + " " + message.getCode() + "] " + message.get_value());
							}
							  // A non-empty stack trace is logged as an error whatever the message
							  // level.
							  if (message.getStackTrace() != null && message.getStackTrace().length() > 0)
							  {
								  logger.error(message.getStackTrace());
							  }
						  }
		}
		
	}

}
