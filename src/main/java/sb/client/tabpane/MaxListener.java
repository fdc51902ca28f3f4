/*
 * Listener contract whose one method receives the MouseEvent of the max action.
 */
package sb.client.tabpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MaxListener extends EventListener {
    public void maxOperation(MouseEvent e);
}
