/*
 * A combo box whose drop-down arrow, instead of listing values, hands control to a pluggable
 * SbUserDataPopup, which then sets the field's value itself. setUI and updateUI always install
 * SbMetalPopupFieldUI. Its createPopup supplies SbComboPopup, whose show() computes where a list
 * would appear and passes this field and that position to the user popup. Typing in the editor
 * fires a value-changed event on every key release and commits the text on Enter. setUserDataPanel
 * must be called before the drop-down is opened, or a message box appears instead.
 */
package sb.client.field;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import sb.client.SbComboBoxDataModel;
import sb.client.SbDataModel;
import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
 * Combo Box with a user data popup in the drop down. When user clicks,
 * they see the user data popup and not list of values
 */
public class SbFormFieldComboBoxPopup extends SbFormFieldComboBox implements SbFormField,
				ActionListener,
				SbTestImpl {
				
	
	SbUserDataPopup _userDataPopup;
	/**
	 * Set to this instance in the constructor so that the inner popup can pass the field itself to
	 * the user popup.
	 */
	SbFormFieldComboBoxPopup _comboPopup;

	Point _mousePointCurrent;

	SbDataModel _model;
	public SbFormFieldComboBoxPopup() {
		this(new SbFormFieldProperties());
	}
	public SbFormFieldComboBoxPopup(String sName, String sInitData) {
		this(); // call base constructor.
		
		_properties.setName (sName);
		setData(sInitData);

	}
	public SbFormFieldComboBoxPopup(SbFormFieldProperties props) {
		super(props);
		_comboPopup = this;

		Component comp = getEditor().getEditorComponent();
		if (comp instanceof JTextField) {
			((JTextField)comp).addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					// Fires on every key release, Enter included, before any commit below.
					fireFieldValueChanged();
					// Enter commits the editor's current text as the field value.
					if (ke.getKeyChar()== '\n') {
						String item = ((JTextField) getEditor().getEditorComponent()).getText(); 
						setFieldValue(item);
					}
				}
			});
		}

		FocusListener focusListener = new FocusAdapter() {
				public void focusLost(FocusEvent e) {

					JTextField jComp = (JTextField) e.getSource();
					String item = jComp.getText(); 

				}
			};
		comp.addFocusListener(focusListener);
	
	} // SbFormFieldComboBoxPopup


    public void setEditable(boolean b) {
        super.setEditable(b);						 
    }

	boolean _justLostFocus = false;
	public boolean justLostFocus() { return _justLostFocus; }
    /**
     * Each cell's text is replaced by getDisplayString applied to the text the default renderer
     * produced.
     */
    public class SbListCellRenderer extends DefaultListCellRenderer
    {	
    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,   boolean cellHasFocus) 
    	{													 
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			JLabel label = (JLabel)comp;
			String sVal = label.getText();
			
			sVal = getDisplayString(sVal);

			label.setText(sVal);
			return label;
       }
    }

    /**
     * Take all non-display data items and return "pretty" values
     * for display. Override this if something special should be 
     * displayed for an item.
     * 
     */
    protected String getDisplayString(String sVal) 
    {
		// This base version returns a fixed string, so every item shows the same label unless a
		// subclass overrides it.
		return "Display Data";
	 }

 	public static class TestSbUserDataPopup extends JDialog implements SbUserDataPopup {
		public TestSbUserDataPopup(Frame frame) {
			super(frame, "Test Dialog", false);
			setSize(200, 300);
			SbUtilities.centerWindow(this);
		}
		/**
		 * Ask for a value for an item and set it on the popup field.
		 */
		public void show(SbFormFieldComboBoxPopup popup, int x, int y) {
			// The x and y arguments are ignored; the value comes from a question box instead. A
			// cancelled or blank answer leaves the field unchanged.
			String sVal = SbMessageInputBox.askQuestion("columnsource", "Enter a source for this column", "Test");
			if (sVal != null && sVal.length() > 0) {
				popup.setFieldValue(sVal);	
			}
		}
	
	} // TestSbUserDataPopup


    public interface SbUserDataPopup
    {
		public void show(SbFormFieldComboBoxPopup popup, int x, int y);
	}

	public void setUserDataPanel(SbUserDataPopup panel) {
		_userDataPopup = panel;
	}
    public void setData(String sMenuData) {
		// A new model is built from the menu data string and replaces whatever model was installed
		// before.
		SbComboBoxDataModel model = new SbComboBoxDataModel(sMenuData);
		model.setData(sMenuData);
		setModel(model);
    } // setData
	
	public void actionPerformed(ActionEvent ae)
	{	 
	} // actionPerformed


	/**
	 * Whatever the current look and feel, a new Metal-based UI is returned, so the custom popup is
	 * always used.
	 */
	protected ComboBoxUI inferLookAndFeelUI() {
        ComboBoxUI currentUI = null;
		String sLnFUI =	UIManager.getLookAndFeel().getID();

		currentUI = new SbMetalPopupFieldUI();
		return currentUI;
	} // inferLookAndFeelUI

    /**
     * The argument is discarded, so callers cannot swap in a UI that would show a normal list.
     */
    public void setUI(ComboBoxUI ui) {
		// Ignore what user is setting UI to.
		// Set UI to our UI ... for this LnF.
		super.setUI(inferLookAndFeelUI());
    }
    /**
     * A look-and-feel change calls updateUI. Passing null works only because setUI ignores its
     * argument and reinstalls the custom UI.
     */
    public void updateUI() {
        setUI(null);
    }

	class SbMetalPopupFieldUI extends MetalComboBoxUI {
        public SbMetalPopupFieldUI() {
        }

 		/**
 		 * The combo UI asks for its popup here when it is installed, so the arrow button's open
 		 * request reaches SbComboPopup.show().
 		 */
 		protected ComboPopup createPopup() {
			return new SbComboPopup(comboBox);
		}
 	} // SbMetalPopupFieldUI


    class SbComboPopup extends BasicComboPopup {

    	JComboBox _combo;

        public SbComboPopup(JComboBox combo) {
			super(combo);
			_combo = combo;

        }

        /**
         * Override this to show SbUserPopups
         */
		public void show() { 
			// The width matches the combo box and the height fits the maximum row count; for a 100
			// by 20 field the bounds start at y = 20, just below it.
			Dimension popupSize = comboBox.getSize();
			popupSize.setSize(popupSize.width, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
 			
			Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popupSize.width, popupSize.height); 
			// With no user popup set, opening the drop-down only shows a message.
			if (_userDataPopup == null) {
				SbMessage.showMessageBox("User Data Panel has not been set for SbFormFieldComboBoxPopup");
			} else {
				_userDataPopup.show(_comboPopup, popupBounds.x, popupBounds.y);
			}


		} // show

    } // SbComboPopup

	/**
	 * Log the current field value.
	 * @param sFromGUI
	 */
	public void doTest(Object out, String sFromGUI) {
		// Used by the tester frame to report the value currently held by the field.
		SbLogger.postMessage("Value: " + getFieldValue());
	}

    public static void main(String[] args)
    {
        try
        {
			String lookAndFeel = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
            // If Nimbus cannot be loaded, the trace is printed and the default look and feel
            // stays.
            try {UIManager.setLookAndFeel(lookAndFeel); } catch (Exception e) { e.printStackTrace(); }
            
            SbFormFieldComboBoxPopup comboMenu = new SbFormFieldComboBoxPopup();
            comboMenu.setMaximumSize(new Dimension(100,20));

			SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
			tester.doTest(comboMenu);

			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,1));
			jp.add(comboMenu);

			SbUserDataPopup comp = new TestSbUserDataPopup(SbUtilities.getFrame(tester));
			comboMenu.setSelectedItem("TESt");
			comboMenu.setEditable(false);

			tester.setUserComponent(jp);
			// The test popup is attached last, so the drop-down works only once this line has run.
			comboMenu.setUserDataPanel(comp);

        } catch (Exception e) {
			SbMessage.showMessageBox(e, "Error");
		}

    } // main

} // SbFormFieldComboBoxPopup
