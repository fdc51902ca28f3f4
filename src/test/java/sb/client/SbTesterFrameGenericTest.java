/*
 * Runs a small test through SbTesterFrameGeneric and checks that what it prints to standard
 * output, with the frame's argument, reaches both the frame's logging area and Testing.log in the
 * system temp directory.
 */
package sb.client;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import sb.util.SbFile;
import sb.util.SbTestImpl;

/**
 * The harness runs its test with the text field's argument and logs to its area.
 */
public class SbTesterFrameGenericTest
{
	@Test
	public void runsTestWithArgumentAndLogsItsOutput() throws Exception
	{
		SbTesterFrameGeneric frame = new SbTesterFrameGeneric("the argument");
		frame.doTest(new SbTestImpl()
		{
			public void doTest(Object out, String sArg)
			{
				System.out.println("stdout got " + sArg);
			}
		});
		String sLog = waitFor(frame, "stdout got the argument");
		assertTrue(sLog, sLog.contains("Running Test"));
		assertTrue(new SbFile(System.getProperty("java.io.tmpdir") + "/Testing.log").getFileContents().toString("\n").contains("stdout got the argument"));
		frame.setVisible(false);
	}

	/**
	 * Polls every 100 ms for about ten seconds, asserts that the text arrived and returns the
	 * whole log.
	 */
	static String waitFor(SbTesterFrameGeneric frame, String sText) throws Exception
	{
		for (int i = 0; i < 100 && !frame.getLoggingArea().getText().contains(sText); i++)
			Thread.sleep(100);
		String sLog = frame.getLoggingArea().getText();
		assertTrue(sLog, sLog.contains(sText));
		return sLog;
	}
}
