/*
 * Stand-in for com.dautelle.util.FastMap (J.A.D.E. library, not served by any registry):
 * a map that keeps insertion order, as the record-set classes use it.
 */
package com.dautelle.util;

import java.util.LinkedHashMap;

public class FastMap extends LinkedHashMap
{
	public FastMap()
	{
		super();
	}

	public FastMap(int iCapacity)
	{
		super(iCapacity);
	}
}
