/*
 * Listener contract whose one method receives the MouseEvent of a double click.
 */
package sb.client.tabpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface DoubleClickListener extends EventListener {
    public void doubleClickOperation(MouseEvent e);
}
