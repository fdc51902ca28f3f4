/*
 * Declares an empty package-private class with no fields or methods.
 */
package sb.jdbc;

class SbLog
{
}
