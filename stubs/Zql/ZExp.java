/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZExp, the common type of the parse tree's expressions (ZConstant, ZExpression).
 */
package Zql;

public interface ZExp
{
}
