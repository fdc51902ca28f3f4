/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.util.Config, a set of properties (a wizard panel's configuration).
 */
package kiwi.util;

import java.util.Properties;

public class Config extends Properties
{
	public Config()
	{
		super();
	}
}
