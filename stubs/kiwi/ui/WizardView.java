/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.WizardView, shows a WizardPanelSequence one panel at a time under its title,
 * with Back, Next (Finish on the last panel) and Cancel buttons. Back and Next follow the
 * sequence's canMoveBackward/canMoveForward on each change event. Next saves the current
 * panel (syncData) before moving, every panel shown is filled (syncUI); Finish and Cancel
 * fire ActionEvents "finish" and "cancel" to the listeners.
 */
package kiwi.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import kiwi.util.KiwiUtils;

public class WizardView extends JPanel
{
	WizardPanelSequence _sequence;
	JLabel _lblTitle = new JLabel(" ");
	JPanel _panelHolder = new JPanel(new BorderLayout());
	JButton _btnBack = new JButton("< Back");
	JButton _btnNext = new JButton("Next >");
	JButton _btnCancel = new JButton("Cancel");
	Vector _vecListeners = new Vector();

	public WizardView(WizardPanelSequence sequence)
	{
		super(new BorderLayout());
		_sequence = sequence;

		_lblTitle.setFont(_lblTitle.getFont().deriveFont(Font.BOLD));
		_lblTitle.setBorder(KiwiUtils.defaultBorder);
		add(_lblTitle, BorderLayout.NORTH);
		add(_panelHolder, BorderLayout.CENTER);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(_btnBack);
		panelButtons.add(_btnNext);
		panelButtons.add(_btnCancel);
		add(panelButtons, BorderLayout.SOUTH);

		_btnBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doBack();
			}
		});
		_btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doNext();
			}
		});
		_btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				fireActionEvent("cancel");
			}
		});
		_sequence.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// the sequence may change from any thread (e.g. a timer)
				if (SwingUtilities.isEventDispatchThread())
					updateButtons();
				else
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							updateButtons();
						}
					});
			}
		});

		WizardPanel panel = _sequence.getCurrentPanel();
		if (panel == null)
			panel = _sequence.getNextPanel();
		showPanel(panel);
	}

	/** The Next button, which reads Finish on the last panel. */
	public JButton getFinishButton()
	{
		return _btnNext;
	}

	public void addActionListener(ActionListener listener)
	{
		_vecListeners.addElement(listener);
	}

	void fireActionEvent(String sCommand)
	{
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand);
		Vector vecListeners = (Vector)_vecListeners.clone();
		for (int i = 0; i < vecListeners.size(); i++)
			((ActionListener)vecListeners.elementAt(i)).actionPerformed(ae);
	}

	void doNext()
	{
		WizardPanel panel = _sequence.getCurrentPanel();
		if (panel == null || !_sequence.canMoveForward())
			return;
		panel.syncData();
		if (_sequence.isLastPanel())
			fireActionEvent("finish");
		else
			showPanel(_sequence.getNextPanel());
	}

	void doBack()
	{
		if (_sequence.canMoveBackward())
			showPanel(_sequence.getPreviousPanel());
	}

	void showPanel(WizardPanel panel)
	{
		_panelHolder.removeAll();
		if (panel != null)
		{
			_lblTitle.setText(panel.getTitle());
			_panelHolder.add(panel, BorderLayout.CENTER);
			panel.syncUI();
		}
		_panelHolder.revalidate();
		_panelHolder.repaint();
		updateButtons();
	}

	void updateButtons()
	{
		_btnBack.setEnabled(_sequence.canMoveBackward());
		_btnNext.setEnabled(_sequence.canMoveForward());
		_btnNext.setText(_sequence.isLastPanel() ? "Finish" : "Next >");
	}
}
