/*
 * Builds a zip archive from a list of files and directories, or opens an existing archive to total
 * the uncompressed sizes of its entries. The one-argument constructor only reads; the others write
 * a new archive by walking directories recursively through processFiles, which calls add for each
 * plain file. Entry names start from "." and gain "/name" for each directory level, and add
 * streams each file's bytes into its entry. The running size total lives in _iSizeUncompressed,
 * and getEntries reopens the archive by its stored name on each call.
 */
package sb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class SbZip
{
	/**
	 * When true, add lowercases each whole entry name, directory prefix included.
	 */
	boolean _bForceLowercase = false;
	String _sZipName;
	long _iSizeUncompressed;

	public SbZip(String sZipName) throws SbException
	{
		try
		{
			_sZipName = sZipName;
			// A missing or unreadable archive throws here, and the exception becomes an
			// SbException without its cause.
			ZipFile zipFile = new ZipFile(sZipName);
			Enumeration en = zipFile.entries();
			while (en.hasMoreElements())
			{
				ZipEntry zi = (ZipEntry) en.nextElement();
				_iSizeUncompressed += zi.getSize();
			}
		} catch (Exception e)
		{
			throw new SbException("Error while opening zip file");
		}
	}
	
	public SbZip(String sZipName, String[] asFileNames) throws SbException
	{
		this(sZipName, asFileNames, false);
	}

	public SbZip(String sZipName, String[] asFileNames, boolean bForceLowercase) throws SbException
	{
		_bForceLowercase = bForceLowercase;
		_sZipName = sZipName;
		ZipOutputStream z = null;
		try
		{
			File zip_file = new File(sZipName);
			zip_file.getCanonicalPath();

			z = new ZipOutputStream(new FileOutputStream(zip_file));
			// Top-level names are passed as given, so each top-level file or directory sits
			// directly under the "." base.
			processFiles(z, ".", asFileNames);
		} catch (Exception e)
		{
			throw new SbException(e, "Error while building ZIP file");
		} finally
		{
			try
			{
				z.close();
			} catch (Exception ee)
			{
			}
		}
	}

	public String[] getEntries() throws SbException
	{
		try
		{
			ZipFile zip = new ZipFile(getFileName());
			Enumeration en = zip.entries();
			List listNames = new ArrayList();

			while (en.hasMoreElements())
			{
				ZipEntry ent = (ZipEntry) en.nextElement();
				String sName = ent.getName();
				listNames.add(sName);
			}
			
			return (String[])listNames.toArray(new String[listNames.size()]); 
		} catch(Exception e)
		{
			throw new SbException(e, "Error getting entries");
		}
	}

	public long getSizeUncompressed()
	{
		return _iSizeUncompressed;
	}
	
	public String getFileName()
	{
		return _sZipName;
	}
	private void processFiles(ZipOutputStream z, String sBaseDir, String[] asFileNames) throws IOException
	{
		for (int i = 0; i < asFileNames.length; i++)
		{
			File file = new File(asFileNames[i]);
			if (file.isDirectory())
			{
				File[] dirFiles = file.listFiles();
				// listFiles gives null for an unreadable directory, which is then skipped with no
				// entry written.
				if (dirFiles == null) continue;
				String[] asDirFiles = new String[dirFiles.length];
				for(int j = 0; j < dirFiles.length; j++)
				{
					asDirFiles[j] = dirFiles[j].getCanonicalPath();
				}
				
				// For example, base "." and directory "docs" give "./docs", so its file "a.txt"
				// becomes entry "./docs/a.txt".
				String sDirBase = sBaseDir + "/" + file.getName();
				processFiles(z, sDirBase, asDirFiles);
			} else
			{
				add(z, sBaseDir, file);
			}
		}
	}

	protected void add(ZipOutputStream z, String sBaseDir, File file) throws IOException
	{
		String file_name = file.getPath();
		// A non-empty second token supplies the entry name and the first token becomes the path
		// read from disk; otherwise the file's own name is used and its path is read as is.
		String sFileNameOut = SbUtilities.getToken(file_name, 2);
		if (sFileNameOut.length() == 0)
		{
			sFileNameOut = file.getName();
		} else
		{
			file_name = SbUtilities.getToken(file_name, 1);
		}

		String sEntry = sBaseDir + '/' + sFileNameOut;
		if (_bForceLowercase) sEntry = sEntry.toLowerCase();
		
		// Zip entry names use forward slashes, so convert any Windows
		// backslash separators.
		sEntry = SbUtilities.replaceSubString(sEntry, "\\", "/");
		
		ZipEntry entry = new ZipEntry(sEntry);

		_iSizeUncompressed += entry.getSize();
		z.putNextEntry(entry);

		FileInputStream f = new FileInputStream(file_name);
		// Copies in 10 KB chunks until read returns -1 at end of file.
		byte[] buf = new byte[10240];
		int i = 0;
		while (true)
		{
			int len;
			len = f.read(buf);
			if (len < 0)
			{
				break;
			}
			z.write(buf, 0, len);
			i++;
		}

		f.close();
		// Finishes this entry's data so the stream is ready for the next entry.
		z.closeEntry();
    }

	public static void main(String[] as)
	{
		try
		{
			// Opens an archive at a fixed path, and any failure is shown in a message box.
			new SbZip("g:/temp/test.zip");
		} catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error");
		}
	}
}
