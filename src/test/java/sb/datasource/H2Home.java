package sb.datasource;

import java.awt.Window;
import java.io.File;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import sb.message.MessageBox;
import sb.util.SbOptions;

/**
 * Test set-up shared by the data-source tests: a new SbHome whose shipped H2 source "sample"
 * holds two joined tables, and a thread that answers the modal message boxes.
 */
public class H2Home
{
	/** Installs a new SbHome in the folder, forgetting the sources of an earlier one */
	public static void newHome(File home) throws Exception
	{
		SbOptions.createNewInstance(home);
		// Without this, the manager made for an earlier home would keep serving its sources.
		DataSourceManager.closeInstance();
	}

	/** Installs SbHome in the folder and makes CUSTOMERS and ORDERS (ORDERS.CUST_ID references CUSTOMERS.ID) */
	public static DataSource install(File home) throws Exception
	{
		newHome(home);
		DataSource source = DataSourceManager.getInstance().getDataSource("sample");
		Statement st = source.getConnection().createStatement();
		st.execute("create table customers (id int primary key, name varchar(40), city varchar(40))");
		// The doubled quote stores O'Brien, which the tests use to check quoting.
		st.execute("insert into customers values (1, 'Ann', 'Oslo'), (2, 'Bob', 'Rome'), (3, 'O''Brien', 'Oslo')");
		st.execute("create table orders (id int primary key, cust_id int references customers(id), amount int)");
		st.execute("insert into orders values (10, 1, 100), (11, 1, 150), (20, 2, 200), (30, 3, 50)");
		st.getConnection().close();
		return source;
	}

	/** A step of a test that may open message boxes */
	public interface Step
	{
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event thread, as the program's IBOS call-backs do, so that the boxes
	 * it opens are closed from inside their modal loop: closed from another thread before that
	 * loop has begun, a box opened off the event thread keeps its caller waiting for ever.
	 */
	public static void onEventThread(Step step) throws Exception
	{
		// The runnable cannot throw checked exceptions. The failure is kept here and rethrown on
		// the calling thread.
		Exception[] failure = new Exception[1];
		// invokeAndWait throws an Error if called on the event thread itself, so onEventThread
		// must be called from another thread.
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Exception e) { failure[0] = e; }
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** Closes every message box and yes/no question as it opens (a no answer), on the event thread */
	public static void closeMessageBoxes()
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				while (true)
				{
					// Matches MessageBox and dialogs made by JOptionPane, whose first content
					// component is the pane. Hiding a pane without a choice leaves no yes answer.
					for (Window w : Window.getWindows())
						if (w.isVisible() && (w instanceof MessageBox
							|| (w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
								&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)))
							SwingUtilities.invokeLater(() -> w.setVisible(false));
					// An interrupt is the only way this loop ends.
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		};
		// The thread is never stopped and keeps closing boxes for later tests. As a daemon it does
		// not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
}
