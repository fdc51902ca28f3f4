package sb.client.data;

/**
 * Flag to indicate that a value provided result <i>IS NULL</i>. This is commonly used
 * for SQL statements generation.
 * 
 */

public class IsNull
{
}
