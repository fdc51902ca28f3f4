/*
 * Raw ArrayList subclass that adds nothing, so it behaves exactly like ArrayList.
 */
package sb.util;

import java.util.ArrayList;

public class SbArrayList extends ArrayList {
}
