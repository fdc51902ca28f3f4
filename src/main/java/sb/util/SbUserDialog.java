package sb.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import sb.client.SbFrame;

/**
 * Handy class that provides a modal dialog in which to indicate a new user and password
 */
public class SbUserDialog {

    //== STATICS
    
    
    // Force application to only have one instance of this login dialog.
    private static SbUserDialog __instance = null;

    // DEFAULT TITLE    
    static String __defaultTitle = "Login Dialog";
    
    //== PUBLIC: Called to open dialog, if there is no current login dialog instance then we will make one.
    
    public static SbUser showDialog() {
        return showDialog( null, null);
    }

    public static SbUser showDialog(String title) {
        return showDialog( title, (JFrame)SbMessage.getApplicationFrame());
    }

    public static SbUser showDialog(String sTitle, Window window) {
        
        // Keep the old instance only if it has the same parent.
        if (__instance != null) {
            if (window != null) {
                if (!__instance.getParent().equals( window))
                    __instance = null;
            } else if (__instance.getParent() != null) 
                __instance = null;
        }
        
        if (__instance == null) 
            __instance = new SbUserDialog(window);

        if (sTitle != null)
            __instance.setTitle( sTitle);
        else
            __instance.setTitle( __defaultTitle);
        
        return __instance.showDialogAux();
    }

    //== PUBLIC: Closes the login dialog.
    public static void closeDialog() {
        if (__instance != null)
            __instance.setVisible( false);
        __instance = null;
    }


    //==  MEMBERS
    // Dialog and login button status: true if pressed, false otherwise
    SbUserDialogGUI _dialog = null;
    boolean _bOkSelected = false;

    //== PRIVATE: Set the parent to your window to decide if it should be a JFrame or JDialog.
    private SbUserDialog(Window window) {
        
        if (window == null)
            _dialog = new SbUserDialogGUI();
        else if (window instanceof JDialog)
            _dialog = new SbUserDialogGUI( (JDialog)window);
        else 
            _dialog = new SbUserDialogGUI( (JFrame)window);
                
        _dialog.pack();
        SbUtilities.centerWindow( _dialog);

        ActionListener hotList = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (ae.getActionCommand().equalsIgnoreCase("ok"))
                        _btnOK_actionPerformed( ae);
                    else
                        _dialog._btnClose_actionPerformed( ae);
                }
            };
        
        // Enter triggers OK, Escape triggers Close
        _dialog._btnOK.addActionListener( hotList);
        _dialog._btnOK.registerKeyboardAction( hotList, "ok", KeyStroke.getKeyStroke( 10, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        _dialog._btnClose.registerKeyboardAction( hotList, "close", KeyStroke.getKeyStroke( 27, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    //== PUBLIC: set the visibility.
    public void setVisible(boolean b) {
        _dialog.setVisible( b);
    }

    //== PUBLIC: get the parent window.
    public Window getParent() {
        return (Window) _dialog.getParent();
    }
    
    //== PRIVATE: Remove the window and close, but flag the ok button was pressed so
    //   as to indicate this fact to calling function.
    void _btnOK_actionPerformed(ActionEvent e) {
        _bOkSelected = true;
        setVisible( false);
    }

    //== PUBLIC: Set the title.
    public void setTitle(String title) {
        _dialog.setTitle( title);
    }
    
    //== PUBLIC: display the window modally returning when ok or close select.
    public SbUser showDialogAux() {
        setVisible(true);

        if (_bOkSelected) {
            _bOkSelected = false;
            return new SbUser( _dialog._txtUser.getText(), _dialog._txtPassword.getText());
        }

        return null;
    }

    
    public static Window getCurrentWindow() {
        try {
            Window windowFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            return windowFocusOwner;
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String args[]) {
        JFrame f = (JFrame)new SbFrame();
        f.setVisible( true);
        Window w = getCurrentWindow();

        SbUserDialog.showDialog( "The test", w);
        SbMessage.println( "Done");
    }
}
