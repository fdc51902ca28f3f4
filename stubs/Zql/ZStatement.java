/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZStatement, what ZqlParser.readStatement() returns (only ZQuery here).
 */
package Zql;

public interface ZStatement
{
}
