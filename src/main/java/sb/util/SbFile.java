package sb.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class SbFile
{
	String sInFile;
	String sOutFile;
	public File fileInput;
	public File fileOutput;

	FileInputStream istream;
	FileOutputStream ostream;

	/**
	 * A cache of the file's lines. Null means the file has not been read yet.
	 */
	SbStringList hslContents	= null;

	public SbFile()
	{
	}

	/**
	 * Constructs a new file
	 */
	public SbFile( File file )
	{
		this();

		fileInput = file;
		sInFile = file.getAbsolutePath();
	}

	/**
	 * Constructs a new file
	 */
	public SbFile( String sFile )
	{
		this();
		sInFile = sFile;
	}

	/**
	 * Return name of file
	 */
	public String getName()
	{
		return sInFile;
	}

	/**
	 * Determine if file exists
	 */
	public boolean exists()
	{
		File file = new File( sInFile );
		return file.exists();
	}

	/**
	 *  Append text to file
	 */
	public synchronized void appendToFile( String sText )
	    throws SbException
	{
		try
		{
			// Mode "rw" creates the file if it does not exist.
			RandomAccessFile raf = new RandomAccessFile( getName(), "rw" );

			//
			// Make sure we start at the beginning of a line
			//
			raf.seek( raf.length() );
			// writeBytes keeps only the low 8 bits of each char. The surrounding newlines can
			// leave a blank line between appends.
			raf.writeBytes( "\n" + sText + "\n" );
			raf.close();
		}
		catch ( IOException e )
		{
			throw new SbException( e, "Error appending data to file" );
		}
	}
	
	/**
	 * Set contents for the file (RAW <String> contents to perform search/replace on )
	 */
	public void setFileContents( String sText )
	{
		hslContents = new SbStringList();
		// The whole text is one element. writeFileOut still adds a trailing "\n".
		hslContents.addElement( sText );
	}
	
	/**
	 * Set contents for the file ( Line by line )
	 */
	public void setFileContents( SbStringList sbl )
	{
		hslContents = new SbStringList();
		hslContents.copy( sbl );
	}

	/**
	 *  Write contents of file out
	 */
	public void writeFileOut() throws SbException
	{
		FileWriter fw = null;

		try
		{
			// Open the file
			fw = new FileWriter( sInFile );
			BufferedWriter bw = new BufferedWriter( fw );

			String sLine = null;
			hslContents.setHead();

			while ( hslContents.isMore() )
			{
				sLine = hslContents.getNext();
				bw.write( sLine + "\n" );
			}

			bw.flush();
		}
		catch ( Exception e )
		{
			throw new SbException( e, "Error while saving file: " + sInFile );
		}
		finally
		{
			try
			{
				fw.close();
			}
			catch ( Exception e )
			{
			}
		}
	}

	/**
	 * Return list of the files contents.
	 */
	public SbStringList getFileContents() throws SbException
	{
		// The first call reads from disk. Later calls return the cached list, even if the file has
		// changed since.
		if ( hslContents == null )
			return readFileIn();
		else
			return hslContents;
	}


	/**
	 * Read in an already existing file
	 */
	public SbStringList readFileIn() throws SbException
	{
		// readFileIn(String) replaces hslContents, so the call below returns the list just read.
		readFileIn( sInFile );
		return getFileContents();
	}


	/**
	 * Read in an already existing file
	 */
	public boolean readFileIn( String sFileIn ) throws SbException
	{
		FileReader fr = null;

		try
		{
			// Open the file
			fr = new FileReader( sFileIn );
			BufferedReader br = new BufferedReader( fr );

			// Create string list
			hslContents = new SbStringList();

			String sLine = "";
			do
			{
				// readLine strips "\n", "\r" and "\r\n", so original line endings are not
				// preserved.
				sLine = br.readLine();
				if ( sLine == null )
					break;
				hslContents.addElement( sLine );
			}
			while ( sLine != null );
		}
		catch ( Exception e )
		{
			throw new SbException( e, "Error while reading in file: " + sFileIn );
		}
		finally
		{
			try
			{
				fr.close();
			}
			catch ( Exception e )
			{
			}
		}

		return true;
	}

	/**
	 * Return name of the output file
	 */
	public String getOutputFile()
	{
		return sOutFile;
	}

	/**
	 * Return name of the input file
	 */
	public String getInputFile()
	{
		return sInFile;
	}

	/**
	 * Create a unique file name based on epoch time
	 */
	public String getUniqueFileName( String sBase, String sExtension )
	{
		int iStart = 0;
		String sUName = "";

		File fileBase = new File( sBase );
		// When the base directory is missing the result is "", not a name.
		if ( fileBase.exists() == false )
			SbMessage.println( "Report output base does not exist: " + sBase );
		else
		{
			// Get the epoch time off current time
			File fileNew;

			do //while file exists
			{
				// The name is <millis>.<extension>. The loop retries until the clock gives an
				// unused name, but the file is only checked, not created, so the name is not
				// reserved.
				long lngTime = System.currentTimeMillis();
				sUName = lngTime + "." + sExtension;
				fileNew = new File( sBase + "/" + sUName );

			} while ( fileNew.exists() );
		}

		return sUName;
	}

	/**
	 * Copy the contents of one file to another
	 */
	public static void copyFileNIO(File sourceFile, File destFile) throws IOException 
	{
	    if(!destFile.exists()) 
	    {
	        destFile.createNewFile();
	    }

	    FileChannel source = null;
	    FileChannel destination = null;

	    try 
	    {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        // Copies from position 0 over the truncated destination.
	        destination.transferFrom(source, 0, source.size());
	    } 
	    finally 
	    {
	        if(source != null) 
	        {
	            source.close();
	        }
	        if(destination != null) {
	            destination.close();
	        }
	    }
	}
	
	/**
	 * Copy the contents of one file to another
	 */
	public static synchronized void copyFile( String sSourceFile, String sDestFile )
	    throws SbException
	{
		try
		{
			File fileSource = new File( sSourceFile );
			// This SbException is rethrown unchanged below instead of being wrapped.
			if ( fileSource.exists() == false )
				throw new SbException( "Source '" + sSourceFile + "' does not exist" );

			File fout = new File( sDestFile );

			// Create sub directories as needed
			if ( fout.getParentFile() != null && fout.getParentFile().exists() == false )
				fout.getParentFile().mkdirs();

			FileInputStream fis  = new FileInputStream( fileSource );
			FileOutputStream fos = new FileOutputStream( fout );

			try
			{
				SbStreamCopier.copy( fis, fos );
			}
			finally
			{
				fis.close();
				fos.close();
			}
		}
		catch ( SbException se )
		{
			throw se;
		}
		catch ( Exception e )
		{
			throw new SbException( e, "Error copying: " + sSourceFile + " to " + sDestFile );
		}
	}

	/**
	 * Given a directory, delete all of it's contents
	 */
	public static void deleteChildren( File fileHead )
	    throws IOException
	{
		// listFiles returns null when fileHead is not a directory or cannot be read.
		File[] fileKids = fileHead.listFiles();

		// Can be null if none exist..
		if ( fileKids == null )
			return;

		for ( int iKid = 0; iKid < fileKids.length; iKid++ )
		{
			File fileKid = fileKids[iKid];
			// isDirectory follows symbolic links, so a linked directory's contents are deleted
			// too.
			if ( fileKid.isDirectory() == true )
			{
				deleteChildren( fileKid );
			}

			//
			// Delete the file or the now emptied directory
			//
			fileKid.delete();
		}
	}

	/**
	 * Given a file, read in it's bytes and return
	 */
	public static byte[] getFileBytes( String sFile )
	    throws IOException
	{
		File file = new File( sFile );
		InputStream is = new FileInputStream( file );

		// The whole file is held in memory.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		SbStreamCopier.copy( is, os );
		return os.toByteArray();
	}

	/**
	 * Given a file, remove it's extension and return new name
	 */
	public static String getFileNameWithOutExtention( String sFile )
	{
		int iIndex = sFile.lastIndexOf( "." );

		// Requiring index > 0 keeps dot-files whole: ".profile" is returned as is, while
		// "a.tar.gz" becomes "a.tar". The search runs over the whole path string.
		if ( iIndex > 0 )
		{
			return sFile.substring( 0, iIndex );
		}

		return sFile;
	}

	/**
	 * Given a starting file/directory, recursively look for file
	 */
	public static File findFile( File fileStart, String sFile, boolean bIgnoreCase )
	    throws IOException
	{
		// Depth-first: a subdirectory is searched fully before later entries in the same
		// directory. A non-directory start always returns null.
		if ( fileStart.isDirectory() )
		{
			File[] fileDir = fileStart.listFiles();
			for ( int iFile = 0; fileDir != null && iFile < fileDir.length; iFile++ )
			{
				File dirFile = fileDir[iFile];

				if ( dirFile.isDirectory() == true )
				{
					File found = findFile( dirFile, sFile, bIgnoreCase );
					if ( found != null )
						return found;
				}
				else
				{
					String sDirFile = dirFile.getName();

					if ( bIgnoreCase )
					{
						if ( sDirFile.equalsIgnoreCase( sFile ) )
							return dirFile;
					}
					else
					{
						if ( sDirFile.equals( sFile ) )
							return dirFile;
					}
				}
			}
		}

		return null;
	}

	public static void main( String[] as )
	{
		try
		{
			deleteChildren( new File( "/home/sampleuser/work" ) );
		}
		catch ( Exception e )
		{
			SbMessage.showMessageBox( e, "Error" );
		}
	}
}
