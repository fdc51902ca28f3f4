/*
 * Keeps a Properties table that can be filled from a file or from a string of property text, and
 * that remembers the file's absolute path so save() can write back to it. Only load(File), and so
 * the File constructor, sets that path; a table built from a string or with no arguments cannot be
 * saved. Failures are reported through SbMessage instead of being thrown.
 */
package sb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringBufferInputStream;
import java.util.Properties;

/**
 * Handy little, real simple class to read and write out very small properties
 * files
 */
public final class SbProperties extends Properties {

	/**
	 * Null until load(File) runs; save() checks it and returns early while it is null.
	 */
	String sFileName;

	public static void main(String[] args) {

		try {

			SbProperties hp = new SbProperties(new File("test.cfg"));

			for (int i = 0; i < 100; i++)
				hp.put("Option " + i, "value " + i);

			hp.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SbProperties() {
	}

	public SbProperties(File file) {
		load(file);
	}

	public SbProperties(String sProps) {
		load(sProps);
	}

	public void save() {

		try {

			if (sFileName == null) {
				SbMessage.println("No file name specified to save properties in");
				return;
			}

			SbMessage.println("Saving properties: " + sFileName);

			FileOutputStream fosProps = new FileOutputStream(sFileName);

			// The header records the current time in milliseconds since the epoch.
			String sHeader = "Time: " + System.currentTimeMillis();

			super.save(fosProps, sHeader);
		} catch (Exception e) {
			SbMessage.println(e, "Exception while saving properties to file: " + sFileName);
		}
	}

	public void load(String sText) {
		try {
			super.load(new StringBufferInputStream(sText));
		} catch (Exception e) {
			SbMessage.println(e, "Exception while reading in properties from file: " + sFileName);
		}
	}

	public void load(File f) {
		try {
			// The path is stored before the existence check, so save() can later create a file
			// that was missing at load time.
			sFileName = f.getAbsolutePath();

			// A missing file leaves the table empty instead of failing.
			if (f.exists()) {
				FileInputStream fisProps = new FileInputStream(f);
				super.load(fisProps);
			} else
				SbMessage.println("Property file '" + f.getCanonicalPath());
		} catch (Exception e) {
			SbMessage.debugln(e, "Exception while reading in properties from file: " + sFileName);
		}
	}
}
