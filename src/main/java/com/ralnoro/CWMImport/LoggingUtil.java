package com.ralnoro.CWMImport;

import com.ralnoro.workspace.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores recently used directories for reading and writing.
 */

public class LoggingUtil {
	private static String _currentDirectory;
	private static String _logDirectory;

	/**
	 * gets the last directory used for logging
	 */
	public static String getLogDirectory() {
		// A null directory, including one stored through setLogDirectory(null), is replaced by the
		// workspace default path on the next call.
		if (_logDirectory == null) {
			_logDirectory = Workspace.getWorkspace().getDefaultPath();
		}
		return _logDirectory;
	}
	
	/**
	 * sets the last directory used for logging
	 */
	public static void setLogDirectory(String dir) {
		_logDirectory = dir;
	}
	
	/**
	 * gets the last directory used for importing, exporting, or logging
	 */
	public static String getCurrentDirectory() {
		if (_currentDirectory == null) {
			_currentDirectory = Workspace.getWorkspace().getDefaultPath();
		}
		return _currentDirectory;
	}
	
	/**
	 * sets the last directory used for importing, exporting, or logging
	 */
	public static void setCurrentDirectory(String dir) {
		_currentDirectory = dir;
	}
	
	/**
	 * Reads a plain text file and returns its content as a String array,
	 * or null if the file does not exist
	 */
	public static String[] readFile(String fileName) throws IOException {
		File logFile = new File(fileName);
		
		// A missing file gives null, while an empty file gives an empty array.
		if (!logFile.exists()){
			return null;
		}
		
		// FileReader uses the platform default charset.
		BufferedReader in = new BufferedReader(new FileReader(logFile));
		ArrayList<String> lines = new ArrayList<String>();
		try {
			boolean eof = false;
			while (!eof) {
				String line = in.readLine();
				// readLine() strips line terminators, so the stored lines carry none.
				if (line == null) eof = true;
				else lines.add(line);
			}
		} finally {
			in.close();
		}
		return lines.toArray(new String[lines.size()]);
	}
	
}
