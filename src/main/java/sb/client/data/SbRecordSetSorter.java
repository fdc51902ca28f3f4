/*
 * Sorts a recordset's rows in memory by one named column, either returning them as a new recordset
 * or rewriting the given recordset in place. getSortedRecordset stores the recordset, column and
 * order in fields. doSort then copies every row into _sortedList and sorts it, using either the
 * caller's comparator or a built-in one that picks the comparison from the value's runtime type
 * and flips the sign through order() for descending. The sorted list is wrapped in a new recordset
 * that copies the source's info. Because each call overwrites the shared fields, concurrent sorts
 * on one instance would interfere, and the Iterator methods yield no elements.
 */
package sb.client.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

/**        This class sorts recordsets in memory by a named column.
* It uses a Comparator (java.util) to compare two rows for ordering;
* a custom Comparator may be supplied.
*<P>
* Sorting recordsets:
*<CODE>
* SbRecordSet rs = query.getAllRows();
* SbRecordSetSorter rsSort = new SbRecordSetSorter();
* rs = rsSort.getSortedRecordset(rs,"LastName",SbRecordSetSorter.ASCENDING);
*</CODE>
*/
public class SbRecordSetSorter implements Iterator, SbTestImpl
{
    public static final  int ASCENDING=0;
    public static final  int DESCENDING=1;
    SbRecordSet _recordSet;
    ArrayList _sortedList;
    String _sSortField;
    int _iOrder;
    
    /** Sort RecordSet with the default datatype comparator*/
    public SbRecordSet getSortedRecordset(SbRecordSet rs,String sSortField, int iOrder) throws SbException
    {
         return getSortedRecordset(rs,sSortField,iOrder,null);
    }

    /**
     * Only the built-in comparator applies order(), so a caller-supplied comparator must handle
     * descending order itself.
     */
    public SbRecordSet getSortedRecordset(SbRecordSet rs,String sSortField, int iOrder,Comparator aComparator) throws SbException
    {
       // The fields are set before the early return so that order() and doSort read this request's
       // recordset and direction.
       _recordSet=rs;
       _sSortField = sSortField;
       _iOrder = iOrder;
       // With zero or one row the same instance comes back, and sortRecordSet relies on that
       // identity to skip rewriting.
       if(rs.getTotalRowCount()<2)
       {
           return rs;
       }
       if (aComparator != null)
       {
         doSort(sSortField, aComparator);
       }
       else
       {
         doSort(sSortField);
       }

       // The sorted rows are copied into a Vector in order; a null row is logged but still added.
       Vector vecRows=new Vector();
       int iCnt=_sortedList.size();
       for(int iRow=0;iRow<iCnt;iRow++)
       {
         SbRecordSetRow row = (SbRecordSetRow)_sortedList.get(iRow);
         if(row==null)
         {
             SbMessage.println("Row is null");
         }
         vecRows.addElement(row);
       }
       SbRecordSet rsSorted=new SbRecordSetFromVectorRows(_recordSet,vecRows);
       rsSorted.getInfo().setData(_recordSet.getInfo());
       return rsSorted;
    }

    /**
     * Rewrites rs in place: all its rows are deleted and the sorted rows re-added, with change
     * events switched off meanwhile and switched back on in finally, even if addRow throws.
     */
    public void sortRecordSet(SbRecordSet rs,String sSortField, int iOrder) throws SbException
    {
        SbRecordSet rssorted = getSortedRecordset(rs,sSortField,iOrder);
        if(rssorted == rs)
        {
            return;
        }
        try
        {
        rs.setFireDataChange(false);
        rs.deleteRowsAll();
        int rowCount = rssorted.getRowCount();
        for(int i = 0; i < rowCount; i++)
        {
            rs.addRow(rssorted.getRow(i));
        }
        }
        finally
        {
           rs.setFireDataChange(true);
        }

    }

    public void doSort(final String sColName) throws SbException
    {
       //Datatype comparator
       //Create the comparator
       Comparator dteCmp = new Comparator() {
           public int compare(Object o1, Object o2) {
               SbRecordSetRow row1=(SbRecordSetRow)o1;
               SbRecordSetRow row2=(SbRecordSetRow)o2;
               try
               {
                   Object v1 = row1.getColumnValue(sColName);
                   Object v2 = row2.getColumnValue(sColName);
                   // Nulls go after non-nulls before order() is applied, so they stay last in
                   // descending order too; two nulls fall through and compare as 0.
                   if(v1==null && v2!=null)
                   {
                       return 1;
                   }
                   if(v1!=null && v2==null)
                   {
                       return -1;
                   }
                   int jiResult=0;
                   // get datatype
                   if(v1 instanceof String)
                   {
                       String sVal1=row1.getString(sColName);
                       String sVal2=row2.getString(sColName);
                       jiResult= sVal1.compareTo(sVal2);
                   }
                   else if (v1 instanceof Number)
                   {
                     Number n1 = (Number)v1;
                     Number n2 = (Number)v2;

                     // Any two Numbers compare as doubles, so Integer 3 against Long 10 gives
                     // Double.compare(3.0, 10.0) = -1 and 3 comes first ascending.
                     double d1 = n1.doubleValue();
                     double d2 = n2.doubleValue();
                     jiResult= Double.compare(d1, d2);
                   }
                   else if(v1 instanceof Date)
                   {
                       Date d1=(Date)v1;
                       Date d2=(Date)v2;
                       jiResult = d1.compareTo(d2);
                   }
                   // Values of any other type leave jiResult at 0, so such rows keep their
                   // relative order.
                   return order(jiResult);
               }
               catch(SbException e)
               {
                   // A failed lookup is logged and the rows are treated as equal.
                   SbMessage.println(e,"Error while comparing rows");
                   return 0;
               }
           }
       };

       doSort(sColName, dteCmp);
    }

    public void doSort(String sColName, Comparator dteCmp) throws SbException
    {
        // the sorted list
        _sortedList = new ArrayList();
        // add all to the list
        int iRows = _recordSet.getTotalRowCount();
        for (int iRow = 0; iRow < iRows; iRow++)
        {
          _sortedList.add(_recordSet.getRow(iRow));
        }

        // Collections.sort is stable, so rows that compare equal keep their source order.
        Collections.sort(_sortedList, dteCmp);
    }

    /** Inverts the comparison result for descending order */
    protected final int order( int aiResult )
    {
      if (_iOrder == DESCENDING)
      {
        // Negation reverses the direction: a result of 1 becomes -1, putting the larger value
        // first.
        return -aiResult;
      }
      else
      {
        return aiResult;
      }
    }

    public boolean hasNext()
    {
      // hasNext always reports no elements, so iterating a sorter yields nothing.
      return false;
    }

     public Object next()
     {
         return null;
     }

     public void remove()
     {

     }
    /** Test entry point */
    public void doTest(Object out,String sFromGUI) throws SbException
    {
        // Reads a recordset from a fixed file path and prints it sorted ascending by its
        // "attribute" column.
        SbFile sf = new SbFile("/tmp/recordset.xml");
        SbRecordSet rs=new SbRecordSetByRow(sf.getFileContents().toString("\n"));
        rs = getSortedRecordset(rs,"attribute",SbRecordSetSorter.ASCENDING);
        SbMessage.println(rs.toString());
    }

    public static void main(String[] args)
    {
        try
        {
          // Runs doTest through the generic tester frame.
          SbTesterFrameGeneric tester=new SbTesterFrameGeneric();
            SbTestImpl test  = new SbRecordSetSorter();
            tester.doTest(test);

        }catch(Exception e)
        {
           e.printStackTrace();
        }
    }
}
