/*
 * A test harness window that is itself a sample test. It shows a log area above a slot for the
 * test's own component, with an argument field on top and Again, Clear and Exit buttons below.
 * doTest(SbTestImpl) stores the test, docks it if it is a non-Frame Component, records a start
 * time and starts an SbTimer with this frame as its SbTimed target. handleTimer then runs the
 * stored test with the argument text and prints the elapsed milliseconds. SbMessage output,
 * std-out log actions and SbLogger events all end up in the log area through addLog.
 */
package sb.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sb.logger.SbLogger;
import sb.logger.SbLoggerEvent;
import sb.logger.SbLoggerListenerImpl;
import sb.util.SbMessage;
import sb.util.SbStdOutLog;
import sb.util.SbTestImpl;
import sb.util.SbTimed;
import sb.util.SbTimer;
import sb.util.SbUtilities;

public class SbTesterFrameGeneric extends SbFrame implements ActionListener, SbTimed, SbTestImpl
{
	SbTestImpl _theTest;
	JTextField _txtArgument;
	JTextArea _jtaLoggingArea;
	double _lngStart;
	JSplitPane _splitter;

	/**
	 * Uses the frame as its own test, so "Testing ->Test" is printed ten times.
	 */
	public static void main(String[] args)
	{
		SbTesterFrameGeneric st = new SbTesterFrameGeneric("Test");
		st.doTest(st);
	}

	/**
	 * buildGui must run before the log area is handed to SbMessage and before the listeners that
	 * call addLog can fire. A failure to start the temp-file log is ignored.
	 */
	public SbTesterFrameGeneric()
	{
		super("SbTesterFrameGeneric");
		buildGui();
		
		setVisible(true);
		SbMessage.setDebugState(true);
		SbMessage.setApplicationFrame(this);
		try{
			SbStdOutLog.start(System.getProperty("java.io.tmpdir") + "/Testing.log");
			SbStdOutLog.setLoggingActionListener(this);
		}catch(Exception ie){}

		SbLogger.addLogListener(new SbLoggerListenerImpl(null)
			{

				public void handleMessageEvent(SbLoggerEvent event)
				{
					addLog("LogEvent (" + event.getType() + ") -> " + event.getMessage());
				}
			}
		);
	}
	
	public SbTesterFrameGeneric(SbTestImpl test)
	{
		this();
		doTest(test);
	}
	
	public javax.swing.JTextArea getLoggingArea()
	{
		return _jtaLoggingArea;
	}

	/**
	 * Calls this() first because _txtArgument only exists after buildGui.
	 */
	public SbTesterFrameGeneric(String sInitArgument) 
	{
		this();
		_txtArgument.setText(sInitArgument);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		String sLogText = event.getActionCommand();
		addLog(sLogText);
	}
	
	public void addLog(String sText)
	{
		_jtaLoggingArea.append(sText + "\n");
		// Moving the caret to the document end keeps the scroll pane showing the newest line.
		_jtaLoggingArea.setCaretPosition(_jtaLoggingArea.getDocument().getLength());
	}
	
	public void doTest(SbTestImpl theTest)
	{
		try
		{
			_theTest = theTest;
			setTitle("SbTesterFrameGeneric: " + theTest.getClass().toString());
			// Frames cannot be nested in the split pane, so only non-Frame components are docked.
			// Docking errors are ignored so the test still runs.
			if ((_theTest instanceof java.awt.Component) && !(_theTest instanceof java.awt.Frame))
			{
				try{
					_splitter.setRightComponent((java.awt.Component)_theTest);
					_splitter.setDividerLocation(300);
					this.invalidate();
					this.validate();
				}catch(Exception iee){}
			}
			doTest();
		} catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error testing");
		}
	}

	public void setUserComponent(java.awt.Component comp)
	{
		_splitter.setRightComponent(comp);
		_splitter.setDividerLocation(100);
		this.invalidate();
		this.validate();
	}
	
	/**
	 * The Again button also calls this, rerunning whatever test is stored. If none was stored,
	 * handleTimer fails on the null test and the error is shown in a message box.
	 */
	private void doTest()
	{
		_lngStart = System.currentTimeMillis();
		
		SbMessage.println("\n*****Running Test: " + SbUtilities.getDateStamp());
		SbTimer st = new SbTimer(this, 0, 0, false);
		st.start();
	}
	
	void buildGui()
	{
		_jtaLoggingArea = new JTextArea();
		SbMessage.setMessageArea(_jtaLoggingArea);
		
		Container cont = getMainContainer();
		cont.setLayout(new java.awt.BorderLayout());
		// Vertical split: the log sits on top, and the bottom is left for a test component.
		_splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		_splitter.setTopComponent(new JScrollPane(_jtaLoggingArea));
		_splitter.setDividerLocation(100);
		cont.add(java.awt.BorderLayout.CENTER, _splitter);
		_txtArgument = new JTextField();
		cont.add(java.awt.BorderLayout.NORTH, _txtArgument);
		JPanel jpanel = new JPanel();
		JButton jb = new JButton("Again");
		jb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doTest();
			}
		});
		jpanel.add(jb);

		jb = new JButton("Clear");
		jb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				_jtaLoggingArea.setText("");
			}
		});
		jpanel.add(jb);

		jb = new JButton("Exit");
		jb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (SbMessage.askYesNoQuestion("Exit?") == SbMessage.YES_OPTION)
					System.exit(0);
			}
		});

		jpanel.add(jb);
		cont.add(java.awt.BorderLayout.SOUTH, jpanel);

	}
	
	/**
	 * The elapsed time is measured from the start time recorded in the private doTest and includes
	 * any timer delay. Exceptions from the test are reported in a message box rather than thrown.
	 */
	public void handleTimer(int iT)
	{
		try
		{
			_theTest.doTest(this, _txtArgument.getText());
			
			String sNow = SbUtilities.getDateStamp();
			double lngNow = System.currentTimeMillis();
			double lDiff = lngNow - _lngStart;
			SbMessage.println("\n*****Test Complete: " + lDiff);
			
		}catch (Exception se)
		{
			SbMessage.showMessageBox(se, "Exception while running test");
		}
	}

	public void doTest(Object out, String sFromGUI)
	{
		for (int i=0;i<10;i++)
		SbMessage.println("Testing ->" + sFromGUI);
	}
}
