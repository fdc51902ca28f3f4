/*
 * Listener contract whose one method receives a MouseEvent for a popup-outside action.
 */
package sb.client.tabpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface PopupOutsideListener extends EventListener {
    public void popupOutsideOperation(MouseEvent e);
}
