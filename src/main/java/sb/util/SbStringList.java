package sb.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a simple String manipulator: a list of strings with a current
 * position, offering Vector-style methods for backward compatibility.
 */
public class SbStringList {

	private List v = new ArrayList();
	private int iCurr = 0;
	private int iCnt;

	public static void main(String[] args) {
		SbStringList hsl = new SbStringList();
		hsl.addElements("test" + (char) 0 + "\nLine2", (char) 0);

		String sR = hsl.toString();

		SbMessage.println(sR);
		
	}

	/**
	 * Copies the elements of the vector into the list
	 * @param vec
	 */
	public SbStringList(Vector vec) {
		this(); // Make sure its initialized
		for (int i = 0; i < vec.size(); i++)
			v.add(vec.elementAt(i));
		iCurr = 0;
		iCnt = v.size();
	}

	public SbStringList(String[] asStrings) {
		this();
		for (int iEle = 0; iEle < asStrings.length; iEle++)
			addElement(asStrings[iEle]);
	}

	/**
	 * Each character of sToken is a separate delimiter, and blank tokens are dropped after
	 * trimming.
	 */
	public SbStringList(String sList, String sToken) {
		this();
		StringTokenizer st = new StringTokenizer(sList, sToken);
		while (st.hasMoreTokens()) {
			String sNew = st.nextToken();
			sNew = sNew.trim();
			if (sNew.length() > 0)
				addElement(sNew);
		}
	}

	public SbStringList() {
	}

	/**
	 * All backwards compatability will use the default delimter of <>
	 * 
	 * @param sList
	 */
	public SbStringList(String sList) {
		this();
		// StringTokenizer splits on '<' or '>' alone, so "a<>b" and "a<b" both give "a","b".
		addElements(sList, "<>");
	}

	public void addElements(String sElements, String sDelim) {
		StringTokenizer st = new StringTokenizer(sElements, sDelim);
		while (st.hasMoreTokens()) {
			String sNew = st.nextToken();
			sNew = sNew.trim();
			if (sNew.length() > 0)
				addElement(sNew);
		}
	}

	/**
	 * Splits on a single character, keeping empty elements
	 * 
	 * @param sElements
	 * @param cDelim
	 */
	public void addElements(String sElements, char cDelim) {
		// Empty elements between delimiters are kept, but a trailing delimiter adds none: "a,,b,"
		// gives "a","","b". An empty string adds nothing.
		int iPos = 0;
		int i = 0;
		int iLen = sElements.length();
		int iIndex = -1;
		String sNew;

		while (iLen > iPos) {
			iIndex = sElements.indexOf(cDelim, iPos);
			if (iIndex > -1) {
				sNew = sElements.substring(iPos, iIndex);
				iPos = iIndex + 1;
			} else {
				sNew = sElements.substring(iPos, iLen);
				iPos = iLen;
			}
			addElement(sNew);
		}
	}

	/**
	 * Keep list from maximum sorted so that min is at end. Mostly used to keep
	 * from max of something, set min at end...
	 * 
	 * @param s
	 */
	public void addElementSorted(String s) {
		// Compare entries, find insertion point
		try {
			// The list is kept in descending order. The new string goes before the first entry
			// less than or equal to it. Adding "b" to ["c","a"] inserts at index 1.
			int iInsertAt = v.size();
			String sCmp;

			for (int i = 0; i < v.size(); i++) {
				sCmp = (String) v.get(i);
				// Comparisons with equal go at same place
				if (sCmp.compareTo(s) <= 0) {
					iInsertAt = i;
					break;
				}
			}

			v.add(iInsertAt, s);
			iCnt++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	public void insertElementAt(int iInsertAt, String s) {
		v.add(iInsertAt, s);
		iCnt++;
	}

	public void addElement(int i) {
		String s = "" + i;
		this.addElement(s);
	}

	public void addElement(String s) {
		v.add(s);
		iCnt++;
	}

	public void addElement(Object s) {
		v.add(s);
		iCnt++;
	}

	public String toString(String sDel) {
		StringBuffer sb = new StringBuffer();
		int c = 0;
		// This resets the shared cursor and leaves it past the end.
		setHead();
		while (isMore()) {
			if (c++ > 0)
				sb.append(sDel);
			sb.append(getNext());
		}
		String sRet = new String(sb);
		return sRet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toString("|");
	}

	/**
	 * Appends the remaining elements of another list to this one
	 * @param hsl
	 */
	public void copy(SbStringList hsl) {
		try {
			// Only the other list's elements from its cursor onward are copied, and its cursor
			// ends past the end.
			while (hsl.isMore())
				addElement(hsl.getNext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * This is for backward compatibility with Vector
	 * @param i
	 */
	public void removeElementAt(int i) {
		if (v.size() > i) {
			v.remove(i);
			iCnt--;
		}
	}

	/**
	 * This is for backward compatibility with old Vector stuff
	 * @param s
	 * @param i
	 */
	public void setElementAt(String s, int i) {
		try {
			v.set(i, s);
			// This also moves the cursor to i.
			iCurr = i;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is for backward compatibility with Vector
	 */
	public void removeAllElements() {
		v.clear();
		iCurr = 0;
		iCnt = 0;

	}

	/**
	 * This is for backward compatibility withVector
	 */
	public void sort() {

	}

	/**
	 * This is for backward compatibility with Vector
	 */
	public void removeLastElement() {
		try {
			if (iCnt == 0)
				return;
			iCnt--;
			// iCnt serves as the last index, so it must match v.size().
			v.remove(iCnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is for backward compatibility with Vector
	 * 
	 * @return
	 */
	public String firstElement() {
		if (iCnt == 0)
			return "";
		return (String) v.get(0);
	}

	/**
	 * This is for backward compatability with old Vector stuff
	 * 
	 * @return
	 */
	public String lastElement() {
		// On an empty list this throws IndexOutOfBoundsException instead of returning "".
		return (String) v.get(v.size() - 1);
	}

	public void clear() {
		v.clear();
		iCurr = 0;
		iCnt = 0;
	}

	public void setHead() {
		iCurr = 0;
	}

	public void setTail() {
		// Check for Size 0 list
		if (v.size() > 0)
			iCurr = v.size() - 1;
		else
			iCurr = 0;
	}

	public String getCurrent() {
		return (String) v.get(iCurr);
	}

	public int getCurrentInt() {
		return SbUtilities.getInt(getCurrent());
	}

	/**
	 * Return a specific token on the current element
	 * 
	 * @param iTokNum
	 * @return
	 */
	public String getToken(int iTokNum) {
		String sRetTok = "";
		if (iCnt == 0)
			return sRetTok;

		try {
			StringTokenizer st = new StringTokenizer(getCurrent(), "|");
			// Tokens are 1-based: token 2 of "a|b|c" is "b". Zero or a negative number acts like
			// 1, and a number above the token count gives "".
			if (st.countTokens() < iTokNum)
				return "";

			// Get the next one 1 less
			while (--iTokNum > 0)
				st.nextToken();
			sRetTok = st.nextToken();

		} catch (Exception e) {
			sRetTok = "";
		}

		return sRetTok;
	}

	/**
	 * Return a specific token on the current element
	 * 
	 * @param sTokName
	 * @return
	 */
	public String getToken(String sTokName) {
		String sRetTok = "";
		if (iCnt == 0)
			return sRetTok;

		try {
			StringTokenizer st = new StringTokenizer(getCurrent(), "|");
			while (st.hasMoreTokens()) {

				// Try to parse the delimited string sTokName=Value
				// look for an equal
				String sCurr = st.nextToken();

				// The element holds name=value pairs split by '|'. "k=v=w" yields "v", and "k=" is
				// skipped because it has only one token.
				StringTokenizer st2 = new StringTokenizer(sCurr, "=");
				if (st2.countTokens() > 1) {
					String lVal = st2.nextToken();
					if (lVal.equals(sTokName)) {
						sRetTok = st2.nextToken();
						return sRetTok;
					}
				}
			}

		} catch (Exception e) {
			sRetTok = "";
		}

		return sRetTok;
	}

	/**
	 * Get int or integer value, if found
	 * @param sName
	 * @return
	 */
	public int getTokenInt(String sName) {
		int iRet = 0;

		String sRet = getToken(sName);
		if (sRet.length() == 0)
			return 0;

		try {
			// A value that is not an integer gives 0.
			iRet = Integer.valueOf(sRet).intValue();
		} catch (Exception e) {
		}
		return iRet;
	}

	public int getCount() {
		return v.size();
	}

	/**
	 * @return the total length of all elements
	 */
	public int getSizeAll() {
		int iCnt = 0;

		Iterator iter = v.iterator();
		while (iter.hasNext())
			iCnt += ((String) iter.next()).length();

		return iCnt;
	}

	public String getNext() {
		if (iCurr < v.size())
			return (String) v.get(iCurr++);
		return "";
	}

	public boolean isMore() {
		return (iCurr < v.size());
	}

	/**
	 * Case SeNsItIve, returns -1 for not found
	 * 
	 * @param s
	 * @return
	 */
	public int Search(String s) {
		return v.indexOf(s);
	}

	/**
	 * Searches for token number iToken, returns index if found -1 if not. toke
	 * indexes start at 1 as per SbUtilities
	 * 
	 * @param sStr
	 * @param iToken
	 * @return
	 */
	public int searchForToken(String sStr, int iToken) {
		String sToken;
		int iSize = v.size();

		for (int i = 0; i < iSize; i++) {
			sToken = SbUtilities.getToken((String) v.get(i), iToken);
			if (sToken.equals(sStr))
				return i;
		}

		return -1;
	}

	/**
	 * CASE INSENSITIVE, returns -1 for not found
	 * 
	 * @param sStr
	 * @return
	 */
	public int searchIgnoreCase(String sStr) {
		int iSize = v.size();

		for (int i = 0; i < iSize; i++)
			if (((String) v.get(i)).equalsIgnoreCase(sStr))
				return i;
		return -1;
	}

	public void setElementAt(int i) {
		iCurr = i;
	}

	/**
	 * When a match is found, the cursor moves to it; when none is found, the cursor stays put.
	 */
	public String getElementAt(String s) {
		int idx = Search(s);
		if (idx >= 0) {
			iCurr = idx;
			return getElementAt(idx);
		} else {
			return "";
		}
	}

	public String getElementAt(int i) {
		iCurr = i;
		return (String) v.get(i);
	}

	public void moveNext() {
		if (isMore() == true)
			iCurr++;
	}

	public void printList() {
		setHead();
		while (isMore()) {
			SbMessage.println(getCurrent());
			moveNext();
		}
	}

	/**
	 * @return all elements, each followed by '\n'
	 */
	public char[] getChars() {
		StringBuffer sb = new StringBuffer();

		setHead();
		while (isMore())
			sb.append(this.getNext() + "\n");

		int iLen = sb.length();
		char[] buf = new char[iLen];
		sb.getChars(0, iLen, buf, 0);
		return buf;
	}

	/**
	 * Assumes delimiter of '\n'
	 * 
	 * @param sLine
	 */
	public void breakUpString(String sLine) {
		try {
			int iLen = sLine.length();
			char[] chars = new char[iLen];
			sLine.getChars(0, iLen, chars, 0);
			int iStart = 0;
			// Consecutive newlines give empty elements. A final newline adds no empty trailing
			// element.
			for (int i = 0; i < iLen; i++) {
				if (chars[i] == '\n') {
					addElement(new String(chars, iStart, i - iStart));
					iStart = i + 1;
				}
			}
			if (iStart < iLen)
				addElement(new String(chars, iStart, iLen - iStart));
		} catch (Exception e) {
			SbMessage.println(e, "Exception while breaking up string");
		}

	}

	public String[] getArray() {
		if (v.size() == 0)
			return new String[0];
		// toArray allocates a new, full-size array when the one passed is too small, so the result
		// length is always the element count.
		return (String[]) v.toArray(new String[v.size() - 1]);
	}

	/**
	 * @param iToken
	 * @return token iToken of every element
	 */
	public String[] getArrayFromToken(int iToken) {
		String[] asRet = getArray();
		// This overwrites the copy returned by getArray, so the list itself is unchanged.
		for (int i = 0; i < asRet.length; i++)
			asRet[i] = SbUtilities.getToken(asRet[i], iToken);
		return asRet;
	}

	public Vector getVector() {
		return new Vector(v);
	}
}
