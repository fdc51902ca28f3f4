package sb.client.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sb.datasource.DataSourceFormatter;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * Derived SbRecordSet that performs a filter operation on a base SbRecordSet at
 * the client end, filtering by a single field or multiple fields on the returned result set. Note that you can create many of these to 'layer' a
 * filter on filters.
 * <p>
 * Filters are performed on the client - you can pre-filter if you have a lot
 * of data to reduce the size of the recordset.
 * <p>
 * PERFORMANCE NOTE: every row of the parent recordset is tested against every
 * filter, so filtering large data sets can be slow.
 * 
 * @see sb.client.data.SbRecordSet
 * @see sb.client.data.SbRecordSetRow
 */

public class SbRecordSetFilter extends SbRecordSetFromVectorRows
{
	List							_filters;
	SbRecordSet						_rsBase;
	DataSourceFormatter				_formatter;

	public class SbRecordSetFilterField
	{
		public String	_col;
		public String	_operator;
		public Object	_filter;
		public String	_value;
		public Pattern _pattern;

		public SbRecordSetFilterField(String c, String o, String v)
		{
			_col = c;
			// A null operator defaults to "=". For a column filter, a prefix on the value below
			// overrides whatever operator was passed.
			_operator = (o == null ? "=" : o);
			_value = v;
			_filter = v;

			if(c != null)
			{
				// "~" makes the rest of the value a case-insensitive regex, e.g. "~^ab" gives LIKE
				// with the pattern "^ab". An invalid regex throws PatternSyntaxException here.
				// _value keeps the prefix for toString.
				if(v.startsWith("~"))
				{
					_operator = "LIKE";
					String p = v.substring(1);
					_filter = p;
					_pattern= Pattern.compile(p,Pattern.CASE_INSENSITIVE);
				}
				else if(v.startsWith(">")){ _operator=">";_filter=v.substring(1);}
				else if(v.startsWith("<")){ _operator="<";_filter=v.substring(1);}
				else if(v.startsWith("=")){ _operator="=";_filter=v.substring(1);}
				else if(v.startsWith("!")){ _operator="!";_filter=v.substring(1);}
			}
		}

		public String toString()
		{
			return _col == null ? "Quick filter = " + _value : _col + " " + _operator + " " + _value;
		}
	}

	/**
	 * Create a new filter on rsBase that shares the filter rules and the
	 * formatter of an existing filter.
	 * 
	 * @param filter SbRecordSetFilter
	 * @param rsBase SbRecordSet
	 * @exception SbException
	 */
	public SbRecordSetFilter(SbRecordSetFilter filter, SbRecordSet rsBase) throws SbException
	{
		super(rsBase);
		// The same list instance is shared, so a filter added to either object applies to both.
		_filters = filter._filters;

		_formatter = filter._formatter;
	}

	/**
	 * Creates a filter object to sit between 'this' and rsBase. The formatter,
	 * if given, formats column values before they are compared.
	 */
	public SbRecordSetFilter(SbRecordSet rsBase, DataSourceFormatter formatter) throws SbException
	{
		super(rsBase);
		_filters = new ArrayList();
		_formatter = formatter;
	}

	/**
	 * Pass rsBase (ie. data to be filtered)
	 * 
	 * @param rsBase SbRecordSet
	 * @exception SbException
	 */
	public SbRecordSetFilter(SbRecordSet rsBase) throws SbException
	{
		this(rsBase, null);
	}

	/**
	 * Gets the filter descriptions joined by " AND ".
	 * 
	 * @return String
	 */
	public String getFilterDescription()
	{
		String ret = "";
		if(_filters != null)
			for(int i = 0;i < _filters.size();i++)
			{
				if(i > 0) ret += " AND ";
				ret += ((SbRecordSetFilterField) _filters.get(i)).toString();
			}
		return(ret.length()>0)?ret:"No filters defined";
	}

	/**
	 * Add this filter to all existing filters. e.g. addFilter("ClientStatusID",
	 * "=", "0") adds a filter "WHERE ClientStatusID = 0" to any existing
	 * filters.
	 * 
	 * @param col String
	 * @param operator String
	 * @param value String
	 */
	public void addFilter(String col, String operator, String value)
	{
		_filters.add(new SbRecordSetFilterField(col, operator, value));
	}

	/**
	 * Supply a value. SbRecordSetFilter will spot the pattern of <col>=<value>
	 * and split it and create a single filter criteria in the filter, else will
	 * set it as a (more inefficient) quick search across ALL columns in the
	 * recordset.
	 * 
	 * @param value String
	 * @throws SbException thrown if column not available in the parent recordset
	 */
	public void addFilter(String value) throws SbException
	{
		String col = null;
		String filter = null;

		// A non-empty part after "=" marks the <col>=<value> form. Otherwise the whole text is a
		// quick search.
		filter = SbUtilities.getToken(value,2,"=");
		if(filter != null && filter.length() > 0)
		{
			// The column name must exist in the parent recordset, or the filter is rejected before
			// it is added.
			col = value = SbUtilities.getToken(value,1,"=");
			if(_rsParent.getColumnIndex(value) == -1) throw new SbException("No such column name '" + value + "'");
		}
		else
			filter = value;

		// A quick filter keeps a null column, so its value is never parsed for "~", ">", "<", "="
		// or "!" prefixes.
		_filters.add(new SbRecordSetFilterField(col,null,filter));
	}

	/**
	 * Apply filter - must be done after populating or adding filter rules.
	 * <p>
	 * The rows of the parent recordset that match all filters are collected in
	 * a Vector, and setRows is called to map it into this recordset.
	 * </p>
	 */
	public void applyFilter() throws SbException
	{
		// The parent is rescanned on every call, so filters added later are applied to all parent
		// rows. Rows are not narrowed from the previous result.
		List list = new ArrayList();
		for(SbRecordSetIterator iter = new SbRecordSetIterator(_rsParent);iter.hasNext();)
		{
			SbRecordSetRow row = iter.nextRow();
			if(match(row)) list.add(row);
		}
		Vector vec=new Vector(list);
		// The super constructors here pass no copy flag, so the matched rows are the parent's own
		// row objects.
		setRows(_rsParent,vec);
	}

	public SbRecordSetFilterField[] getFilter()
	{
		return(SbRecordSetFilterField[]) (SbRecordSetFilterField[]) _filters.toArray(new SbRecordSetFilterField[_filters.size()]);
	}

	/**
	 * <p>
	 * Test if row applies to filter. We loop through all the filters, matching
	 * all - so we can 'range' in the same col.
	 * </p>
	 * 
	 * @param row SbRecordSetRow
	 * @return boolean true if row matches the applied set of filter(s), false
	 *         if not.
	 */
	private boolean match(SbRecordSetRow row) throws SbException
	{
		// With no filters every row matches. Otherwise each filter overwrites isMatch and the loop
		// stops at the first failure, which gives AND semantics.
		boolean isMatch=_filters.isEmpty();

		filter_loop:
		for(int f=0;f<_filters.size();f++)
		{
			SbRecordSetFilterField field=(SbRecordSetFilterField)_filters.get(f);

			try
			{
				if(field._col == null)
				{
					// if column null, this is a quick search and we need to search all columns
					String searchfor = field._value.toLowerCase();
					isMatch=false;
					for(int c=0,t=row.getColumnCount();c<t;c++)
					{
						String v=SbUtilities.getStringValue(row.getColumnValue(c));
						if(v!=null && v.toLowerCase().indexOf(searchfor)>-1)
						{
							// partial text match in any column
							isMatch=true;
							break; // cols loop
						}
					}
				}
				else
				{
					String fv=field._filter.toString().toLowerCase();
					Object ov=row.getColumnValue(field._col);

					// A null column value rejects the row whatever the operator.
					if(ov==null)
					{
						if(fv==null)
						{
							isMatch=true;
							continue filter_loop;
						}
						else
						{
							isMatch=false;
							break filter_loop;
						}
					}
					else if(_formatter!=null) ov=_formatter.formatValueAsString(ov);

					String operator = field._operator;
					Pattern pattern = field._pattern;
					String v=ov.toString(); // original value
					String vlc=v.toLowerCase(); // value lower case

					// A filter text of "null", in any case, compares as the empty string.
					if(fv.equals("null")) fv = ""; // quick comparison to == ""

					// A LIKE given as an explicit operator without "~" has no pattern and falls
					// back to a substring test.
					if(operator.equalsIgnoreCase("LIKE"))
					{
						if (pattern!=null)
						{
							// "~" filters are compiled to a case insensitive java regex
							Matcher matcher=pattern.matcher(v);
							// find() matches anywhere in the original-case value.
							isMatch=matcher.find();
						}
						else
							isMatch=vlc.indexOf(fv)>-1; // plain substring search
					}
					else
					{
						// Values compare numerically when both parse as doubles, else as strings.
						// For example, "10" > "9", but "b10" < "b9".
						int c=compareValues(vlc,fv);
						if(operator.equals("=")) isMatch= (c==0);
						else if(operator.equals("!")) isMatch=vlc.indexOf(fv)==-1; // not equal so not contains
						else if(operator.equals("<")) isMatch=c<0;
						else if(operator.equals(">")) isMatch=c>0;
					}
				}
			}
			catch (SbException se)
			{
				// Errors are logged rather than thrown, so one bad field does not abort
				// applyFilter.
				SbLogger.postMessage("Error filtering field '" + field._col + "'", "error", se);
			}
			if(!isMatch) break; // filter(id)_loop
		}
		return isMatch;
	}

	private static int compareValues(String a, String b)
	{
		try
		{
			// parseDouble also accepts forms like "1e3", so "1e3" equals "1000".
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException nfe)
		{
			return a.compareTo(b);
		}
	}
}
