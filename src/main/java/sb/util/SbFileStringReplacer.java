/*
 * Walks the tree under the current working directory and, in every file whose bare name equals the
 * given spec, applies search/replace pairs read from a replacement file, then rewrites that file.
 * The constructor loads the pairs and starts the walk at once, so constructing the object does all
 * the work.
 */
package sb.util;

import java.io.File;
import java.io.IOException;

public class SbFileStringReplacer
{
	String _sFileSpec;
	/**
	 * Read line by line: each consecutive pair of lines is a search string followed by its
	 * replacement.
	 */
	SbStringList _sblReplacements;

	public SbFileStringReplacer( String sFileSpec, String sReplace )
	    throws SbException, 
	    IOException
	{
		_sFileSpec = sFileSpec;
		SbFile sbfileReplacements = new SbFile( sReplace );
		_sblReplacements = sbfileReplacements.getFileContents();

		File fileDir = new File( "." );
		doReplacements( fileDir );
	}

	/**
	 * Recursively apply the replacements to files matching the file spec
	 */
	private void doReplacements( File fileDir )
	    throws IOException, 
	    SbException
	{
		File[] fileKids = fileDir.listFiles();
		if ( fileKids == null )
			return;
		for ( int iKid = 0; iKid < fileKids.length; iKid++ )
		{
			File fileKid = fileKids[iKid];
			if ( fileKid.isDirectory() == true )
				doReplacements( fileKid );

			if ( fileKid.getName().equals( _sFileSpec ) == true )
			{
				SbFile fileToChange = new SbFile( fileKid.getCanonicalFile() );

				// Do replacements
				String sContents = fileToChange.getFileContents().toString( "\n" );
				// Rewind the shared list so each matching file gets every pair, starting from the
				// first.
				_sblReplacements.setHead();
				while ( _sblReplacements.isMore() )
				{
					String sSearchFor = _sblReplacements.getNext();
					String sReplaceWith = _sblReplacements.getNext();
					sContents = SbUtilities.replaceSubString( sContents, sSearchFor, sReplaceWith );
				}

				// Write out results
				SbStringList sblResult = new SbStringList();
				// The whole text goes in as one element, so writeFileOut writes it followed by one
				// newline.
				sblResult.addElement( sContents );
				fileToChange.setFileContents( sblResult );
				fileToChange.writeFileOut();
			}
		}
	}

        public static void main( String[] as )
	{
		if ( as.length < 2 )
		{
			System.out.println( "SbFileStringReplacer fileSpec FileOfReplacements" );
			System.exit( 1 );
		}

		try
		{
			new SbFileStringReplacer( as[0], as[1] );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
        }
}
