/*
 * Tests the file and text helpers of sb.util. File tests write through SbFile into a temporary
 * folder and then check what the helpers leave there: appended and copied files, saved properties,
 * zip contents and unpacked folders, files rewritten by SbFileStringReplacer run as a separate
 * process, and a command's output. Token tests work on strings alone and pin down the counting,
 * splitting and case rules of getToken, SbStringList, SbKeyList and SbFieldInfo.
 */
package sb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text and file utilities, the SbFileStringReplacer command line, and the token rules
 * they rest on.
 */
public class SbFileUtilitiesTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Creates the parent folders, writes the text as the file's whole contents, and returns the
	 * same file.
	 */
	static File write( File file, String sText ) throws SbException
	{
		file.getParentFile().mkdirs();
		SbFile sbFile = new SbFile( file );
		sbFile.setFileContents( sText );
		sbFile.writeFileOut();
		return file;
	}

	/**
	 * The file's lines come back joined with "\n".
	 */
	static String read( File file ) throws SbException
	{
		return new SbFile( file ).getFileContents().toString( "\n" );
	}

	@Test
	public void fileStringReplacerCommandLine() throws Exception
	{
		File dir = _tmp.getRoot();
		File cfg = write( new File( dir, "conf/web/app.cfg" ), "host=$$HOST$$\nport=$$PORT$$\nname=app" );
		File other = write( new File( dir, "conf/other.cfg" ), "host=$$HOST$$" );
		write( new File( dir, "replacements.txt" ), "$$HOST$$\nlocalhost\n$$PORT$$\n8080" );

		// Runs the replacer in a child JVM with the test's class path and dir as its working
		// folder. It rewrites app.cfg, found in a subfolder, from replacements.txt, read as
		// alternating token and replacement lines. other.cfg has a different name, so it keeps its
		// token.
		Process p = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ),
		    "sb.util.SbFileStringReplacer", "app.cfg", "replacements.txt" ).directory( dir ).inheritIO().start();
		assertEquals( 0, p.waitFor() );
		assertEquals( "host=localhost\nport=8080\nname=app", read( cfg ) );
		assertEquals( "host=$$HOST$$", read( other ) );

		// Without a replacement file the replacer exits with status 1.
		p = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ),
		    "sb.util.SbFileStringReplacer", "app.cfg" ).directory( dir ).start();
		assertEquals( 1, p.waitFor() );
	}

	@Test
	public void filesPropertiesAndZip() throws Exception
	{
		File dir = _tmp.newFolder( "data" );
		File notes = write( new File( dir, "notes.txt" ), "first\nsecond" );
		new SbFile( notes.getPath() ).appendToFile( "third" );
		// Appending "third" to "first\nsecond" reads back as "first\nsecond\n\nthird", with a
		// blank line in between.
		assertEquals( "first\nsecond\n\nthird", read( notes ) );
		SbFile.copyFile( notes.getPath(), new File( dir, "sub/copy.txt" ).getPath() );
		// findFile finds sub/copy.txt from dir under the name COPY.TXT, so here it looks in
		// subfolders and matches regardless of case.
		assertEquals( read( notes ), read( SbFile.findFile( dir, "COPY.TXT", true ) ) );
		// Only the last extension is dropped.
		assertEquals( "report.2024", SbFile.getFileNameWithOutExtention( "report.2024.csv" ) );

		SbProperties props = new SbProperties( new File( dir, "app.properties" ) );
		props.setProperty( "user", "ann" );
		props.save();
		assertEquals( "ann", new SbProperties( new File( dir, "app.properties" ) ).getProperty( "user" ) );

		// a zip of a directory and of a file given as "path|entry", unzipped elsewhere
		String sZip = new File( _tmp.getRoot(), "data.zip" ).getPath();
		// The directory goes in under its own name, and "path|entry" stores a file under the entry
		// name given. Entries are listed with a "./" prefix.
		SbZip zip = new SbZip( sZip, new String[] { new File( dir, "sub" ).getPath(), notes.getPath() + "|readme.txt" } );
		String[] asEntries = new SbZip( zip.getFileName() ).getEntries();
		Arrays.sort( asEntries );
		assertArrayEquals( new String[] { "./readme.txt", "./sub/copy.txt" }, asEntries );
		File out = _tmp.newFolder( "out" );
		// Unpacking into out rebuilds the sub folder along with readme.txt.
		SbUtilities.unzipFile( new FileInputStream( sZip ), out.getPath(), false );
		assertEquals( read( notes ), read( new File( out, "sub/copy.txt" ) ) );
		assertEquals( read( notes ), read( new File( out, "readme.txt" ) ) );

		// echo runs in out, and its output comes back with the trailing newline.
		assertEquals( "hello there\n", SbUtilities.runCommandToCompletion( "echo", new String[] { "hello", "there" }, out ) );
	}

	@Test
	public void tokenRules()
	{
		// Positions count from 1 over "|" by default. The empty field between two bars gives "",
		// and so does position 5, past the end.
		assertEquals( "b", SbUtilities.getToken( "a|b||d", 2 ) );
		assertEquals( "", SbUtilities.getToken( "a|b||d", 3 ) );
		assertEquals( "d", SbUtilities.getToken( "a|b||d", 4 ) );
		assertEquals( "", SbUtilities.getToken( "a|b||d", 5 ) );
		assertEquals( "y", SbUtilities.getToken( "x;y", 2, ";" ) );

		// Each bracketed element is trimmed, and the empty <> is dropped.
		SbStringList list = new SbStringList( "<one>< two ><>" );
		assertArrayEquals( new String[] { "one", "two" }, list.getArray() );
		list = new SbStringList();
		// Splitting "a,,c" on ',' keeps the empty element, and toString joins the elements with
		// "|".
		list.addElements( "a,,c", ',' );
		assertEquals( "a||c", list.toString() );
		// Each ';'-separated element is itself a "|" token list. searchForToken returns 1, the
		// 0-based index of the element holding id=8. After setElementAt(1), the getters read that
		// element by key or by 1-based position.
		list = new SbStringList( "id=7|name=Ann;id=8|name=Bob", ";" );
		assertEquals( 1, list.searchForToken( "id=8", 1 ) );
		list.setElementAt( 1 );
		assertEquals( "Bob", list.getToken( "name" ) );
		assertEquals( 8, list.getTokenInt( "id" ) );
		assertEquals( "name=Bob", list.getToken( 2 ) );

		Map<String, Object> values = new HashMap<String, Object>();
		values.put( "User", "ann" );
		// Token names match regardless of case ($$user$$ finds "User"), and a token with no value
		// is left as written.
		assertEquals( "hi ann, $$unknown$$", SbUtilities.replaceTokens( "hi $$user$$, $$unknown$$", values ) );
		assertEquals( "a-b-c", SbUtilities.replaceSubString( "a b c", " ", "-" ) );

		// Keys are matched regardless of case but keep the spelling put first: ZETA replaces
		// Zeta's value, yet getKeys still lists Zeta.
		SbKeyList keys = new SbKeyList();
		keys.put( "Zeta", "1" );
		keys.put( "alpha", "2" );
		keys.put( "ZETA", "3" );
		assertArrayEquals( new String[] { "Zeta", "alpha" }, keys.getKeys() );
		assertEquals( "3", keys.get( "zeta" ) );
	}

	@Test
	public void fieldInfoParsing()
	{
		// Three fields. setField finds a field by name regardless of case, and getKeyValue reads
		// keys regardless of case too.
		SbFieldInfo info = new SbFieldInfo( "<Name=Test|Type=Button|PosX=100><Name=Test2|Type=CheckBox|Default=False><Name=Memo|Type=Grid>" );
		assertEquals( 3, info.size() );
		assertTrue( info.setField( "TEST2" ) );
		assertEquals( "False", info.getKeyValue( "default" ) );
		info.setField( 0 );
		assertEquals( 100, info.getKeyValueInt( "PosX" ) );
		// getValidFields leaves out Memo, whose type is Grid.
		assertArrayEquals( new String[] { "Test", "Test2" }, info.getValidFields() );
		Enumeration buttons = info.getControlsOfType( "button" );
		assertEquals( "Test", ( (Map) buttons.nextElement() ).get( "NAME" ) );
		assertFalse( buttons.hasMoreElements() );

		// A field with no Type reads as TextField, and a key that is not set reads as "" rather
		// than null.
		info = new SbFieldInfo( "<Name=City>" );
		info.setField( 0 );
		assertEquals( "TextField", info.getKeyValue( "Type" ) );
		assertEquals( "", info.getKeyValue( "Label" ) );

		// In the XML form the field list sits in escaped text, and the sub-form named lines
		// becomes the FormDef of the field Lines.
		info = new SbFieldInfo( "<?xml version='1.0'?><Form><SbFormDef>&lt;Name=Orders|Type=TextField&gt;&lt;Name=Lines&gt;</SbFormDef>"
		    + "<SbSubFormDef name='lines'>&lt;Name=Qty&gt;</SbSubFormDef></Form>" );
		assertEquals( 2, info.size() );
		assertTrue( info.setField( "Lines" ) );
		assertEquals( "<Name=Qty>", info.getKeyValue( "FormDef" ) );
	}
}
