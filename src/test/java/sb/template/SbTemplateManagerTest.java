/*
 * Checks SbTemplateManager's $$token$$ replacement in a file written to a temporary folder, and
 * VelocityManager's rendering of a class-path template from a name and an array.
 */
package sb.template;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SbTemplateManager fills the $$tokens$$ of a template file, VelocityManager a Velocity
 * template of the class path (sb/resources/templates).
 */
public class SbTemplateManagerTest
{
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	@Test
	public void fillsTokenAndVelocityTemplates() throws Exception
	{
		File dir = _temp.newFolder("templates");
		try (FileWriter out = new FileWriter(new File(dir, "letter.html"))) {
			out.write("<p>Dear $$name$$,</p>\n<p>$$ROWS$$ rows, $$unknown$$</p>\n");
		}
		// The keys differ in case from the tokens ($$name$$ against NAME, $$ROWS$$ against rows)
		// and rows holds an Integer: the check shows that matching ignores case, that values are
		// turned into text and that an unknown token stays as written.
		Hashtable tokens = new Hashtable();
		tokens.put("NAME", "Ann");
		tokens.put("rows", Integer.valueOf(3));
		assertEquals("<p>Dear Ann,</p>\n<p>3 rows, $$unknown$$</p>",
			new SbTemplateManager(dir.getPath()).getProcessedTemplate("letter.html", tokens));

		Map context = new HashMap();
		context.put("name", "Ann");
		context.put("items", new String[] { "tea", "cake" });
		// letter.vm comes from the class path; trim removes the whitespace around the rendered
		// text.
		assertEquals("Dear Ann: tea; cake;", VelocityManager.getInstance().process("letter.vm", context).trim());
	}
}
