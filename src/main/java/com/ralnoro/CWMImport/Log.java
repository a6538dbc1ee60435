package com.ralnoro.CWMImport;

import com.ralnoro.io.File;
import com.ralnoro.workspace.WAdminResource;

import java.text.MessageFormat;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Wraps logging calls to Log4j. When no logger can be set up, messages are
 * written to System.out instead.
 */
public class Log {
	private static WAdminResource bundle = new WAdminResource(Log.class);
	
	private static final String PATTERN_WITH_TIMESTAMP = "%d{yyyy-MM-dd HH:mm:ss} %-5p [%c] %m%n"; //$NON-NLS-1$
	private static final String PATTERN_NO_TIMESTAMP = "%-5p [%c] %m%n"; //$NON-NLS-1$
	
	private static final String HEADER_INFO = bundle.getString("Log.Header.Info.txt"); //$NON-NLS-1$
	private static final String HEADER_DEBUG = bundle.getString("Log.Header.Debug.txt"); //$NON-NLS-1$
	private static final String HEADER_ERROR = bundle.getString("Log.Header.Error.txt"); //$NON-NLS-1$
	private static final String HEADER_WARN = bundle.getString("Log.Header.Warn.txt"); //$NON-NLS-1$
	private static final String HEADER_FATAL = bundle.getString("Log.Header.Fatal.txt"); //$NON-NLS-1$
	
	private Logger _logger = null;
	private String _name;
	private String _logFileName;
	private static Log _logInstance; 
	
	private Log(String name){
		_name = name;
		initLogger();		
	}
	
	// Returns the shared instance; the name is only used when the instance is first created.
	public static Log getInstance(String name) {
		if (_logInstance == null) {
			_logInstance = new Log(name);
		}
		return _logInstance;
	}
	
    public static Log getInstance(Class aClass) {
    	return getInstance(aClass.getName());
    }
	
	private void log(Level level, Object message, Throwable cause) {
		
		if (_logger != null){
			
			_logger.log(level, message, cause);
			
		}else{
			
			// The header depends on the level; getLevelString() returns an empty string for any
			// other level.
			System.out.println(getLevelString(level) + message);
			
			if (cause != null){
				System.out.println("causing exception: " + cause.toString()); //$NON-NLS-1$
			}
			
		}
		
	}
	
	private void initLogger() {
		
		if (_logger != null) return; // already initialized
		
		try{
			
			_logger = LogManager.getLogger(_name);
			
			if (_logger != null){

				String value = System.getProperty("metamgr.log.level");
				if(value == null){
					Configurator.setLevel(_logger.getName(), Level.INFO);
				}else{
					// Matching ignores case, so "debug" works too; OFF and any other unknown value
					// fall back to INFO.
					value = value.toUpperCase();
					if (value.equals(INFO)) {
						Configurator.setLevel(_logger.getName(), Level.INFO);
					} else if (value.equals(WARN)) {
						Configurator.setLevel(_logger.getName(), Level.WARN);
					} else if (value.equals(DEBUG)) {
						Configurator.setLevel(_logger.getName(), Level.DEBUG);
					} else if (value.equals(ERROR)) {
						Configurator.setLevel(_logger.getName(), Level.ERROR);
					} else if (value.equals(FATAL)) {
						Configurator.setLevel(_logger.getName(), Level.FATAL);
					}else{
						Configurator.setLevel(_logger.getName(), Level.INFO);
					}
				}

				// Build the log file path from system properties, falling back to the log directory
				// and the default file name.
				StringBuffer sb = new StringBuffer();

				String dir = System.getProperty("metaexchange.log.dir");
				String fileSep = System.getProperty("file.separator");

				// An empty property counts as unset, so the default directory is used.
				if(dir == null || dir.length() == 0){
					sb.append(LoggingUtil.getLogDirectory());
					sb.append(fileSep);
				}else{
					sb.append(dir);
					// A separator is added only when missing, e.g. "/tmp/logs" becomes
					// "/tmp/logs/" on a system using "/".
					if(!dir.endsWith(fileSep)) sb.append(fileSep);
				}

				String filenm = System.getProperty("metaexchange.log.filename");

				// A name given in the property is used as is, with no ".log" added.
				if(filenm == null || filenm.length() == 0){
					sb.append(bundle.getString("Log.fileName.prefix.txt")); //$NON-NLS-1$
					sb.append(LOG_EXTENSION);
				}else{
					sb.append(filenm);
				}

				String fileName = sb.toString();

				// CLEAN the file before using it!
				File file = new File(fileName);
				// The existing file is removed so each run starts with an empty log instead of
				// adding to the last run's output.
				if (file.exists()) {
					file.delete();
				}

				LoggerContext lc = (LoggerContext) LogManager.getContext(false);
				Configuration config = lc.getConfiguration();
				// The timestamp pattern is picked only when the level set above is DEBUG, so the
				// level must be applied before this line; at other levels the file lines carry no
				// timestamps.
				String pattern = isDebugEnabled() ? PATTERN_WITH_TIMESTAMP : PATTERN_NO_TIMESTAMP;
				PatternLayout layout =
						PatternLayout.newBuilder()
								.withConfiguration(config)
								.withPattern(pattern)
								.build();
				// destroy() removes the appender by this same name, so the two strings must stay
				// the same.
				FileAppender fapp = FileAppender.newBuilder()
						.setName("com.ralnoro.services")
						.withFileName(fileName)
						.setLayout(layout)
						.setConfiguration(config)
						.build();

				fapp.start();

				config.addAppender(fapp);
				lc.getLogger(_logger.getName()).addAppender(config.getAppender(fapp.getName()));
				// Turning additivity off keeps these messages from also reaching the appenders of
				// parent loggers, so they go only to this file.
				lc.getLogger(_logger.getName()).setAdditive(false);
				// Loggers that already exist only pick up the new appender and additivity after
				// this call.
				lc.updateLoggers();
				
				_logFileName = fileName;
			}
			
		} catch (Exception e) {
			
			// Any failure here leaves _logger null, so log() writes to System.out, the is*Enabled
			// methods return false, and getLogFileName() returns null.
			System.out.println("WARNING: Unable to retrieve logging service.  Using System.out for logging."); //$NON-NLS-1$
			_logger = null;
		
		}
		
	}
		
	private String getLevelString(Level level) {
		if (level.equals(Level.DEBUG)) {
			return HEADER_DEBUG;
		}
		else if (level.equals(Level.INFO)) {
			return HEADER_INFO;
		}
		else if (level.equals(Level.WARN)) {
			return HEADER_WARN;
		}
		else if (level.equals(Level.ERROR)) {
			return HEADER_ERROR;
		}
		else if (level.equals(Level.FATAL)) {
			return HEADER_FATAL;
		}
		else {
			return ""; //$NON-NLS-1$
		}
	}
	
	
	public String getName() {return _name;}
	
	public String toString() {
		return _name;
	}
		
	public String getLogFileName(){ return _logFileName; }
	
	public Logger getLogger() { return _logger; }
	
	public static final String LOG_EXTENSION = ".log"; //$NON-NLS-1$	
	public static final String INFO = "INFO"; //$NON-NLS-1$
	public static final String DEBUG = "DEBUG"; //$NON-NLS-1$
	public static final String WARN = "WARN"; //$NON-NLS-1$
	public static final String ERROR = "ERROR"; //$NON-NLS-1$
	public static final String FATAL = "FATAL"; //$NON-NLS-1$
	public static final String OFF = "OFF"; //$NON-NLS-1$
	
	public void fatal(Object message){ log(Level.FATAL, message, null);}
	
	public void fatal(Object message, Throwable cause){ log(Level.FATAL, message, cause);}
	
	public void error(Object message){ log(Level.ERROR, message, null); }

	public void error(Object message, Throwable cause){ log(Level.ERROR, message, cause); }
	
	public void warn(Object message){ log(Level.WARN, message, null); }
	
	public void warn(Object message, Throwable cause){ log(Level.WARN, message, cause); }

	public void info(Object message){ log(Level.INFO, message, null); }

	public void info(Object message, Throwable cause){ log(Level.INFO, message, cause); }

    public void debug(Object message){ log(Level.DEBUG, message, null); }
    
	public void debug(Object message, Throwable cause){ log(Level.DEBUG, message, cause); }

	  /**
	   * Prepare a debug message for output using a message format and 1 args.
	   * @param  message object to be formatted.
	   * @param  msgformat the message to be formatted.
	   */
	  public void debug(Object message, String msgformat) {
	    // Unlike the 2- and 3-argument overloads, the argument comes first and the format second.
	    // The text is built even when debug is off.
	    debug(MessageFormat.format(msgformat,message));
	  }
	  
	  
	  /**
	   * Prepare a debug message for output using a message format and 2 args.
	   * @param  message1 object to be formatted.
	   * @param  message2 object to be formatted.
	   * @param  msgformat the message to be formatted.
	   */
	  public void debug(String msgformat, Object message1,Object message2) {
	    debug(MessageFormat.format(msgformat,message1, message2));
	  }


	  /**
	   * Prepare a debug message for output using a message format and 3 args.
	   * @param  message1 object to be formatted.
	   * @param  message2 object to be formatted.
	   * @param  message3 object to be formatted.
	   * @param  msgformat the message to be formatted.
	   */
	  public void debug(String msgformat , Object message1,Object message2,Object message3) {
	    debug(MessageFormat.format(msgformat,message1,message2,message3));
	  }	
	
	/**
	 * Log level helper method.
	 * @return boolean
	 *
	 * Lets callers skip building debug messages that would not be logged.
	 */
	public boolean isDebugEnabled() {

		// Without a logger this returns false, even though log() still prints to System.out.
		if (_logger != null){
			return _logger.isDebugEnabled();
		} else{
			return false;
		}
	}

	/**
	 * Log level helper method.
	 * @return boolean
	 *
	 * Lets callers skip building information messages that would not be logged.
	 */
	public boolean isInfoEnabled() {
		if (_logger != null){
			return _logger.isInfoEnabled();
		}else{
			return false;
		}
	}
	
	/** Returns whether WARN messages are logged. */
	public boolean isWarnEnabled() {
		if (_logger != null){
			return _logger.isEnabled(Level.WARN);
		}else{
			return false;
		}
	}
		
	/** Returns whether ERROR messages are logged. */
	public boolean isErrorEnabled() {
		if (_logger != null){
			return _logger.isEnabled(Level.ERROR);
		}else{
			return false;
		}
	}

	public void destroy(){
					
		if (_logger != null){

			LoggerContext lc = (LoggerContext) LogManager.getContext(false);
			// The appender is stopped and dropped from the whole configuration: it keeps the first
			// appender of a name, so the next Log's file would otherwise stay empty.
			((AbstractConfiguration) lc.getConfiguration()).removeAppender("com.ralnoro.services");
			lc.updateLoggers();
		}

		// Clearing the shared instance makes the next getInstance() build a new one, which takes
		// the new name and clears the log file again.
		_logInstance = null;
		_logFileName = null;
		_logger = null;

	}
	
	
}
