package sb.deploy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers a modal dialog the code under test opens, as its user would: from another thread it
 * waits for the shown dialog with the title, types the text into its combo box (if any) and
 * presses the button; the text of the dialog's text components is kept. The test opens the dialog
 * on the event thread (SwingUtilities.invokeAndWait), so the answer comes inside the dialog's modal
 * loop: a JOptionPane shown from another thread resets its value when its shown event is handled,
 * which can come after an early answer and turn "Yes" into a closed dialog.
 */
class DialogAnswer extends Thread
{
	final String _title;
	final String _text;
	final String _button;
	String _shownText;

	static DialogAnswer answer(String title, String text, String button)
	{
		DialogAnswer answer = new DialogAnswer(title, text, button);
		answer.start();
		return answer;
	}

	DialogAnswer(String title, String text, String button)
	{
		_title = title;
		_text = text;
		_button = button;
		setDaemon(true);
	}

	public void run()
	{
		try {
			// Waits at most 200 × 50 ms = 10 s for the dialog. After that the thread ends without
			// answering, and _shownText stays null.
			for (int i = 0; i < 200; i++) {
				for (final Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof Dialog && _title.equals(((Dialog) w).getTitle())) {
						// The dialog's components are read and changed only on the event thread.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run()
							{
								_shownText = texts(w);
								if (_text != null)
									((JComboBox) find(w, JComboBox.class, null)).getEditor().setItem(_text);
								AbstractButton button = (AbstractButton) find(w, AbstractButton.class, _button);
								// With no button of that text, the dialog is just hidden.
								if (button != null)
									button.doClick();
								else
									w.setVisible(false);
							}
						});
						// Only the first matching dialog is answered.
						return;
					}
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** waits for the answer and returns the text the dialog showed */
	String shown() throws InterruptedException
	{
		// Returns null if no dialog was answered within 15 s.
		join(15000);
		return _shownText;
	}

	/**
	 * Depth-first; returns the first match, or null.
	 */
	static Component find(Container cont, Class type, String text)
	{
		for (Component c : cont.getComponents()) {
			// A non-null text casts the component to AbstractButton, so pass text only when
			// looking for buttons.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static String texts(Container cont)
	{
		// Texts are joined in component order with no separator.
		String s = "";
		for (Component c : cont.getComponents()) {
			if (c instanceof JTextComponent)
				s += ((JTextComponent) c).getText();
			if (c instanceof Container)
				s += texts((Container) c);
		}
		return s;
	}
}
