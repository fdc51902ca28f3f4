/*
 * Listener contract whose one method receives the MouseEvent of a close action.
 */
package sb.client.tabpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface CloseListener extends EventListener {
    public void closeOperation(MouseEvent e);
}
