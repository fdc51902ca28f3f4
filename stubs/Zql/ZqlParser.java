/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZqlParser reads SELECT statements from a stream into ZQuery trees.
 * Grammar: SELECT list (columns, values or *) FROM list (tables with optional alias)
 * [WHERE conditions] [ORDER BY list [ASC|DESC]], ended by ';' or the end of the text.
 * A table may be followed by [INNER | LEFT [OUTER] | RIGHT [OUTER]] JOIN table ON condition,
 * as sb.sql.SQLStatement writes it: the joined table is one more FROM item, its ON condition
 * only links the two and is read past.
 * Conditions: comparisons (=, <>, !=, <, >, <=, >=) and LIKE, joined by AND and OR
 * (AND binds tighter, a chain of one operator is one ZExpression), with parentheses.
 */
package Zql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Only SELECT statements are read here, and a statement that does not begin with SELECT throws
 * ParseException; the Zql library also parses INSERT, UPDATE and DELETE statements.
 */
public class ZqlParser
{
	static final int IDENT = 0;
	static final int NUMBER = 1;
	static final int STRING = 2;
	static final int SYMBOL = 3;
	static final String KEYWORDS = " SELECT FROM WHERE AND OR LIKE ORDER BY ASC DESC AS INNER LEFT RIGHT OUTER JOIN ON ";
	static final String COMPARISONS = " = <> != < > <= >= ";

	static class Token
	{
		int iType;
		String sText;
		int iOffset;

		Token(int iType, String sText, int iOffset)
		{
			this.iType = iType;
			this.sText = sText;
			this.iOffset = iOffset;
		}
	}

	InputStream _stream;
	Vector _vecTokens;
	int _iPos;

	public ZqlParser(InputStream stream)
	{
		_stream = stream;
	}

	/** Reads the next statement; null when the text holds no more. */
	public ZStatement readStatement()
		throws ParseException
	{
		if (_vecTokens == null)
			tokenize(readText());
		if (_iPos >= _vecTokens.size())
			return null;

		expectKeyword("SELECT");
		Vector vecSelect = new Vector();
		do
		{
			if (acceptSymbol("*"))
				vecSelect.addElement(new ZSelectItem(null));
			else
				vecSelect.addElement(new ZSelectItem(readOperand()));
		}
		while (acceptSymbol(","));

		expectKeyword("FROM");
		Vector vecFrom = new Vector();
		do
		{
			vecFrom.addElement(readFromItem());
			while (acceptKeyword("INNER") || acceptKeyword("LEFT") || acceptKeyword("RIGHT") || isKeyword(peek(), "JOIN"))
			{
				acceptKeyword("OUTER");
				expectKeyword("JOIN");
				vecFrom.addElement(readFromItem());
				expectKeyword("ON");
				readOr();
			}
		}
		while (acceptSymbol(","));

		ZExp where = null;
		if (acceptKeyword("WHERE"))
			where = readOr();

		Vector vecOrderBy = null;
		if (acceptKeyword("ORDER"))
		{
			expectKeyword("BY");
			vecOrderBy = new Vector();
			do
			{
				ZExp exp = readOperand();
				boolean bAsc = true;
				if (acceptKeyword("DESC"))
					bAsc = false;
				else
					acceptKeyword("ASC");
				vecOrderBy.addElement(new ZOrderBy(exp, bAsc));
			}
			while (acceptSymbol(","));
		}

		if (!acceptSymbol(";") && peek() != null)
			throw error("';' expected", peek());
		return new ZQuery(vecSelect, vecFrom, where, vecOrderBy);
	}

	ZFromItem readFromItem()
		throws ParseException
	{
		Token token = next();
		if (!isName(token))
			throw error("table name expected", token);
		// An alias is read past and dropped, so the ZFromItem holds only the table name, unlike
		// Zql, where a from item keeps its alias.
		acceptKeyword("AS");
		if (isName(peek()))
			next();
		return new ZFromItem(token.sText);
	}

	ZExp readOr()
		throws ParseException
	{
		ZExp exp = readAnd();
		if (!isKeyword(peek(), "OR"))
			return exp;
		Vector vecOperands = new Vector();
		vecOperands.addElement(exp);
		while (acceptKeyword("OR"))
			vecOperands.addElement(readAnd());
		return new ZExpression("OR", vecOperands);
	}

	ZExp readAnd()
		throws ParseException
	{
		ZExp exp = readCondition();
		if (!isKeyword(peek(), "AND"))
			return exp;
		Vector vecOperands = new Vector();
		vecOperands.addElement(exp);
		while (acceptKeyword("AND"))
			vecOperands.addElement(readCondition());
		return new ZExpression("AND", vecOperands);
	}

	ZExp readCondition()
		throws ParseException
	{
		if (acceptSymbol("("))
		{
			ZExp exp = readOr();
			if (!acceptSymbol(")"))
				throw error("')' expected", peek());
			return exp;
		}
		ZExp left = readOperand();
		Token token = next();
		String sOperator;
		if (isKeyword(token, "LIKE"))
			sOperator = "LIKE";
		else if (token != null && token.iType == SYMBOL && COMPARISONS.indexOf(" " + token.sText + " ") > -1)
			sOperator = token.sText;
		else
			throw error("comparison operator expected", token);
		Vector vecOperands = new Vector();
		vecOperands.addElement(left);
		vecOperands.addElement(readOperand());
		return new ZExpression(sOperator, vecOperands);
	}

	ZExp readOperand()
		throws ParseException
	{
		Token token = next();
		if (token != null && (token.iType == NUMBER || token.iType == STRING || isName(token)))
			return new ZConstant(token.sText, token.iType == NUMBER ? ZConstant.NUMBER
				: token.iType == STRING ? ZConstant.STRING : ZConstant.COLUMNNAME);
		throw error("column or value expected", token);
	}

	Token peek()
	{
		if (_iPos < _vecTokens.size())
			return (Token)_vecTokens.elementAt(_iPos);
		return null;
	}

	Token next()
	{
		Token token = peek();
		if (token != null)
			_iPos++;
		return token;
	}

	boolean isKeyword(Token token, String sKeyword)
	{
		return token != null && token.iType == IDENT && token.sText.equalsIgnoreCase(sKeyword);
	}

	boolean isName(Token token)
	{
		return token != null && token.iType == IDENT
			&& KEYWORDS.indexOf(" " + token.sText.toUpperCase() + " ") == -1;
	}

	boolean acceptKeyword(String sKeyword)
	{
		if (!isKeyword(peek(), sKeyword))
			return false;
		_iPos++;
		return true;
	}

	void expectKeyword(String sKeyword)
		throws ParseException
	{
		if (!acceptKeyword(sKeyword))
			throw error(sKeyword + " expected", peek());
	}

	boolean acceptSymbol(String sSymbol)
	{
		Token token = peek();
		if (token == null || token.iType != SYMBOL || !token.sText.equals(sSymbol))
			return false;
		_iPos++;
		return true;
	}

	ParseException error(String sMessage, Token token)
	{
		if (token == null)
			return new ParseException(sMessage + " at the end of the statement");
		return new ParseException(sMessage + " at '" + token.sText + "' (offset " + token.iOffset + ")");
	}

	String readText()
		throws ParseException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] ab = new byte[4096];
			int iRead;
			while ((iRead = _stream.read(ab)) > 0)
				out.write(ab, 0, iRead);
			return new String(out.toByteArray(), "ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ParseException("Cannot read the statement: " + e.getMessage());
		}
	}

	void tokenize(String s)
		throws ParseException
	{
		_vecTokens = new Vector();
		_iPos = 0;
		int iLen = s.length();
		int i = 0;
		while (i < iLen)
		{
			char c = s.charAt(i);
			int iStart = i;
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				// names keep their dots as written: "t.col", "schema.table", "t.*"
				while (i < iLen)
				{
					char ch = s.charAt(i);
					if (!(Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#' || ch == '.'
						|| (ch == '*' && s.charAt(i - 1) == '.')))
						break;
					i++;
				}
				_vecTokens.addElement(new Token(IDENT, s.substring(iStart, i), iStart));
			}
			else if (Character.isDigit(c)
				|| ((c == '-' || c == '.') && i + 1 < iLen && Character.isDigit(s.charAt(i + 1))))
			{
				i++;
				while (i < iLen && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
				_vecTokens.addElement(new Token(NUMBER, s.substring(iStart, i), iStart));
			}
			else if (c == '\'')
			{
				// a doubled quote inside the string stands for one quote
				StringBuffer sb = new StringBuffer();
				i++;
				while (true)
				{
					if (i >= iLen)
						throw new ParseException("Unterminated string at offset " + iStart);
					char ch = s.charAt(i++);
					if (ch != '\'')
						sb.append(ch);
					else if (i < iLen && s.charAt(i) == '\'')
					{
						sb.append('\'');
						i++;
					}
					else
						break;
				}
				_vecTokens.addElement(new Token(STRING, sb.toString(), iStart));
			}
			else
			{
				String sTwo = (i + 1 < iLen) ? s.substring(i, i + 2) : "";
				if (sTwo.equals("<>") || sTwo.equals("!=") || sTwo.equals("<=") || sTwo.equals(">="))
				{
					_vecTokens.addElement(new Token(SYMBOL, sTwo, iStart));
					i += 2;
				}
				else if ("=<>(),;*".indexOf(c) > -1)
				{
					_vecTokens.addElement(new Token(SYMBOL, String.valueOf(c), iStart));
					i++;
				}
				else
					throw new ParseException("Unexpected character '" + c + "' at offset " + iStart);
			}
		}
	}
}
