/*
 * Exception for the sb packages that can wrap another Throwable and carries an integer type code.
 * Wrapped exceptions are chained through the _exception field rather than Throwable's own cause.
 * getAllMessages flattens the chain into indented lines and also follows SQLException
 * next-exception links. getExceptions and getFirstNonSbThrowable follow only the SbException
 * links.
 */
package sb.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SbException extends Exception {

  /**
   * Type codes are read back through getExceptionType; constructors without an explicit code use
   * DEFAULT.
   */
  public static final int ITEMNOTFOUND =          -1;
  public static final int XMLELEMENTNOTFOUND =    -2;
  public static final int NULLPOINTER =           -3;
  public static final int SBHOMENOTSET =          -4;

  public static final int DEFAULT =                0;
  
  Throwable _exception;
  int _iType;
  boolean _bDebug = false;

  public SbException() {
    this(null, null, DEFAULT);
  }

  public SbException(String sMsg) {
    this(null, sMsg, DEFAULT);
  }

  /**
   * th must not be null, because its message becomes this exception's message.
   */
  public SbException(Throwable th) {
    this(th, th.getMessage());
  }

  public SbException(String sMsg, int iType) {
    this(null, sMsg, iType);
  }

  public SbException(Throwable e, String sMsg) {
    this(e, sMsg, DEFAULT);
  }

  public SbException(Throwable e, String sMsg, int iExceptionType) {
    super(sMsg);
    _exception = e;
    _iType = iExceptionType;


    if (e == null) {
      e = this;
    }

  }

  public Throwable getParentException() {
    return _exception;
  }
  
  /**
   * Returns the first wrapped Throwable that is not an SbException, or null when nothing is
   * wrapped or the chain holds only SbExceptions.
   */
  public Throwable getFirstNonSbThrowable() {
    Throwable ret = null;
    Throwable current = _exception;
    while (current != null) {
      if (!(current instanceof SbException)) {
        ret = current;
        break;
      }
      current = ((SbException)current).getParentException();
    }
    return ret;
  }

  public int getExceptionType() {
    return _iType;
  }

  Throwable getException() {
    return _exception;
  }

  public SbStringList getAllMessages() {
      return getAllMessages(true);
  }
  /**
   * Each level's message is prefixed by an indent that grows by " --" per level, and stack traces
   * have their line breaks removed so each level stays one entry. If an exception occurs while
   * building the list, the walk stops and the entries gathered so far are returned.
   */
  public SbStringList getAllMessages(boolean includeStackTraces) {
    SbStringList hsl = new SbStringList();

    try {
      Throwable e = this;
      String indent = "";

      while (e != null) {

        String excep = indent + e.getMessage();
        
        if (includeStackTraces) {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          e.printStackTrace(pw);
          String st = SbUtilities.replaceSubString(sw.toString(), "\n", "");
          st = SbUtilities.replaceSubString(st, "\r", "");
          excep += " --> " + st;
        }

        hsl.addElement(excep);

        if (e instanceof SbException) {
          e = ((SbException)e).getException();
        }
        else if (e instanceof java.sql.SQLException) {
          e = ((java.sql.SQLException)e).getNextException();
        }
        else {
          e = null;
        }

        indent += " --";
        
      }
    } catch (Exception e) { }

    return hsl;
  }

  /**
   * Builds a three-level chain and prints "SbException 2", " --SbException nexted 1" and " --
   * --Test Exception 1", each followed by its flattened stack trace.
   */
  public static void main(String[] sArgs) {
    try {
      System.out.println("Starting ...");

      try {
        try {
          throw new Exception("Test Exception 1");
        } catch (Exception e1) {
          throw new SbException(e1, "SbException nexted 1");
        }

      } catch (Exception e2) {
        throw new SbException(e2, "SbException 2");
      }

    } catch (SbException e3) {
      String sMsgs = e3.getAllMessages().toString("\n");
      System.out.println(sMsgs);
    }
  }
  
  private void getExceptionsAux(final List listExceptions, final Throwable throwable) {
    listExceptions.add(throwable);
    final Throwable throwableChild = throwable instanceof SbException ? ((SbException)throwable).getException() : null;
    if (throwableChild != null) getExceptionsAux(listExceptions, throwableChild);
  }
  
  /**
   * Returns this exception first, then each exception reached through SbException links, ending
   * with the first one that is not an SbException.
   */
  public Throwable[] getExceptions() {
    final List list = new ArrayList();
    getExceptionsAux(list, this);
    return (Throwable[])list.toArray(new Throwable[0]);
  }
}
