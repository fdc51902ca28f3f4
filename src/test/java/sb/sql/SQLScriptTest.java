/*
 * Checks SQLScript directives through its iterator. Covered are .SET variables, comments,
 * .DELIMITER, .FILEBASE with .IMPORT, the .ONERROR mode, and .FOREACH over the last record set.
 * statements drains an iterator into trimmed strings. After each select it hands the iterator
 * rsLast, as if that query had just run, which is the record set .FOREACH repeats over.
 */
package sb.sql;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetRow;
import sb.util.SbFieldInfo;
import sb.util.SbFile;

/**
 * The directives of SQLScript and SQLScriptIterator: variables, comments, delimiter,
 * imported files, the error mode and .FOREACH over the last record set.
 */
public class SQLScriptTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static List<String> statements(SQLScriptIterator iter, SbRecordSet rsLast)
	{
		List<String> list = new ArrayList<String>();
		while (iter.hasNext())
		{
			// next can return null, and the null is kept in the list.
			String s = (String) iter.next();
			list.add(s == null ? null : s.trim());
			if (s != null && s.trim().startsWith("select"))
				iter.setLastRecordSet(rsLast);
		}
		return list;
	}

	@Test
	public void directives() throws Exception
	{
		SbFile file = new SbFile(tmp.newFile("more.sql"));
		// The imported file uses the same | delimiter, and a statement spanning lines keeps its
		// newline.
		file.setFileContents("insert into t\n  values (2)|\ninsert into t values (3)|");
		file.writeFileOut();
		// $$t$$ becomes items, the unknown $$missing$$ is left as is, and both comment forms are
		// dropped; the imported statements name t literally.
		SQLScript script = new SQLScript(".SET t=items\n.DELIMITER |\n.ONERROR abort\n// a comment\n"
			+ "create table $$t$$ (id int)|\n"
			+ "/* one line */\ninsert into $$t$$ values (1)|\n"
			+ "/* two\n  lines */\n"
			+ ".FILEBASE " + tmp.getRoot().getPath() + "\n.IMPORT more.sql\n"
			+ "update $$t$$ set id = $$missing$$|");
		assertEquals(SQLScript.ABORT, script.onError());
		List<String> list = statements(script.getIterator(), null);
		assertEquals("[create table items (id int), insert into items values (1), insert into t\n  values (2), "
			+ "insert into t values (3), update items set id = $$missing$$]", list.toString());
		// With no .ONERROR the mode is CONTINUE; log gives LOG, and an unrecognized word gives
		// ASK.
		assertEquals(SQLScript.CONTINUE, new SQLScript("select 1").onError());
		assertEquals(SQLScript.LOG, new SQLScript(".ONERROR log\nselect 1").onError());
		assertEquals(SQLScript.ASK, new SQLScript(".ONERROR what\nselect 1").onError());
	}

	@Test
	public void foreachRunsOncePerRowOfTheLastRecordSet() throws Exception
	{
		SbRecordSet rs = new SbRecordSetBasic(new SbFieldInfo("<Name=ID><Name=NAME>"));
		for (int i = 1; i <= 2; i++)
		{
			SbRecordSetRow row = new SbRecordSetRow(rs);
			row.setColumnValue("ID", "" + i);
			row.setColumnValue("NAME", "n" + i);
			rs.addRow(row);
		}
		// $$id$$ resolves against column ID just as $$NAME$$ does, so with two rows the insert
		// appears twice, once per row.
		SQLScript script = new SQLScript("select id, name from a;\n.FOREACH insert into b values ($$id$$, '$$NAME$$');\ndelete from a;");
		assertEquals("[select id, name from a, insert into b values (1, 'n1'), insert into b values (2, 'n2'), delete from a]",
			statements(script.getIterator(), rs).toString());
		// a loop that ends the script ends the iteration
		script = new SQLScript("select id from a;\n.FOREACH delete from b where id = $$id$$;");
		// The two rows give two deletes; then next returns null once before hasNext turns false.
		assertEquals("[select id from a, delete from b where id = 1, delete from b where id = 2, null]",
			statements(script.getIterator(), rs).toString());
	}
}
