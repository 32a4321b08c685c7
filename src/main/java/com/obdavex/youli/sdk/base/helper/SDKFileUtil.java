/*
 * Saves and loads small text files, choosing external storage when it is mounted and the app's
 * private files directory otherwise. `read`, `write` and `isExist` each re-check the storage state
 * on every call and dispatch to the matching external or internal helper. If the mount state
 * changes between calls, a file written in one place is looked up in the other. Every I/O failure
 * is printed and swallowed, so callers never see an exception.
 */
package com.obdavex.youli.sdk.base.helper;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDKFileUtil {

	/**
	 * Resolves the path by the same mounted-or-not rule as `read` and `write`, so it reports on
	 * the file those methods would touch.
	 */
	public static boolean isExist(String fileName, Context context) {
		boolean isExist = false;
		File result;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			result =  new File(Environment.getExternalStorageDirectory(), fileName);
		}else {
			result = new File(context.getFilesDir(), fileName);
		}
		
		if (result.exists()) {
			isExist = true;
		}
		
		return isExist;
	}
	
	/**
	 * Returns "" when the file is missing or unreadable, because the helpers start from an empty
	 * string and only replace it after a full read.
	 */
	public static String read(String fileName, Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return readExteralFile(fileName);
		}else {
			return readInteralFile(fileName, context);
		}
	}
	
	public static void write(String fileName, String content, Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			writeExteralFile(fileName, content);
		}else {
			writeInteralFile(fileName, content, context);
		}
	}
	
	/**
	 * Opening a `FileOutputStream` without the append flag truncates an existing file, so each
	 * write replaces the whole content.
	 */
	public static void writeExteralFile(String fileName, String content) {
		FileOutputStream output = null;
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			output = new FileOutputStream(file);
			// Encodes with the platform default charset; the read methods decode with the same
			// default, so text round-trips on one device.
			output.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * With `MODE_PRIVATE`, `openFileOutput` replaces any existing file of that name in the app's
	 * private directory.
	 */
	public static void writeInteralFile(String fileName, String content, Context context) {
		FileOutputStream output = null;
		try {
			output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			output.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until `read` returns -1. For example, a 2500-byte file
	 * arrives as 1024, 1024 and 452 bytes before -1 ends the loop.
	 */
	public static String readExteralFile(String fileName) {
		String content = "";
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			byte[] temp = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int len;
			while((len = input.read(temp)) != -1) {
				output.write(temp, 0, len);
			}
			// The string is only built after the loop finishes, so a failure partway through still
			// returns "".
			content = new String(output.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return content;
	}
	
	/**
	 * Works like `readExteralFile`, but opens the file through the context's private storage
	 * instead of an absolute path.
	 */
	public static String readInteralFile(String fileName, Context context) {
		String content = "";
		FileInputStream input = null;
		try {
			input = context.openFileInput(fileName);
			byte[] temp = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int len;
			while((len = input.read(temp)) != -1) {
				output.write(temp, 0, len);
			}
			content = new String(output.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return content;
	}
	
}
