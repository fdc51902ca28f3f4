/*
 * Callback taking the text of an SQL statement through sqlExecuted.
 */
package sb.sql;

public interface SQLListener {
	
void sqlExecuted(String sSql);

}
