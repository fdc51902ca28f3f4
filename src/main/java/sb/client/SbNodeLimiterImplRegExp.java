/*
 * Decides whether a tree node is shown by matching a level-one node's table name,
 * case-insensitively, against a regular expression, and shows every node when no pattern is set.
 */
package sb.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;

public class SbNodeLimiterImplRegExp implements SbNodeLimiter
{
	Pattern _pattern;

	public SbNodeLimiterImplRegExp()
	{
	}

	public SbNodeLimiterImplRegExp(String filter)
	{
		setLimiter(filter);
	}

	public void setLimiter(String filter)
	{
		_pattern = java.util.regex.Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
	}

	public boolean displayNode(SbNode node)
	{
		if (_pattern == null)
			return true;
			
		String sName = node.getName();
		SbRecordSetRow row;
		switch (node.getLevel())
		{
			case 1:
				row = (SbRecordSetRow)node.getData();
				// If reading the table name fails, the error is logged and the node stays visible.
				try{
					String sTable = row.getString("tablename");
					Matcher matcher = _pattern.matcher(sTable);
					// lookingAt anchors the match at the name's start without needing to cover all
					// of it, so "ord" matches "orders".
					boolean isMatch = matcher.lookingAt();
					if (!isMatch)
						return false;
				}catch(Exception ae){SbLogger.postMessage("Error limiting table", "debug", ae);}
				break;

			case 2:
				row = (SbRecordSetRow)node.getData();
				try{
					String sTable = row.getString("tablename");
					String sField = row.getString("fieldname");
					return true;
				}catch(Exception ae){SbLogger.postMessage("Error limiting table", "debug", ae);}
				break;

		}
		return true;
	}
}
