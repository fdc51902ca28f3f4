/*
 * Creates a fresh SbHome, writes a BeanShell and a Groovy script into its scripts folder, and runs
 * them and inline script texts through the SbScriptManager singleton. Arguments are name/value
 * pairs bound as script variables. Failures surface as SbException, for a missing file and for an
 * unknown name.
 */
package sb.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.util.SbException;
import sb.util.SbOptions;

/**
 * SbScriptManager runs BeanShell and Groovy scripts of SbHome/scripts and script texts,
 * with the arguments bound by name.
 */
public class SbScriptManagerTest
{
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	static void write(File file, String text) throws Exception
	{
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}

	@Test
	public void runsBshAndGroovyScriptsWithArguments() throws Exception
	{
		File home = _temp.newFolder("sbhome");
		SbOptions.createNewInstance(home);
		// FileWriter creates no folders, so this relies on createNewInstance having made
		// SbHome/scripts.
		write(new File(home, "scripts/greet.bsh"), "text = \"\";\nfor (i = 0; i < times; i++)\n\ttext += \"Hello \" + name + \"! \";\nreturn text.trim();\n");
		write(new File(home, "scripts/greet.groovy"), "def text = (1..times).collect { \"Hi $name\" }.join(', ')\nreturn text\n");
		// Each inner array is a variable name followed by its value; times must be an Integer for
		// the loop and the range, and 2 gives two greetings.
		Object[][] args = new Object[][] { { "name", "Ann" }, { "times", Integer.valueOf(2) } };

		SbScriptManager scripts = SbScriptManager.getInstance();
		assertEquals("Hello Ann! Hello Ann!", scripts.executeScript("greet.bsh", args));
		assertEquals("Hi Ann, Hi Ann", scripts.runGroovyScript("greet.groovy", args));
		// 2 × 21 = 42, returned as an Integer.
		assertEquals(Integer.valueOf(42), scripts.runBsh("times * 21;", args));
		assertEquals("ANN", scripts.runGroovy("name.toUpperCase()", args));

		try {
			scripts.executeScript("missing.bsh", null);
			fail("no such script");
		} catch (SbException e) {
			assertEquals("Error executing script", e.getMessage());
		}
		try {
			scripts.runGroovy("nothing.here()", null);
			fail("unknown name");
		} catch (SbException e) {
			// The unknown identifier appears somewhere in the exception's message chain.
			assertTrue(e.getAllMessages().toString(), e.getAllMessages().toString().contains("nothing"));
		}
	}
}
