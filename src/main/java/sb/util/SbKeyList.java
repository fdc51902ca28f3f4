package sb.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 *This is a special hashtable.
 *this hashtable maintains the item in the same order in which
 *it is placed in this list (Hashtable doesnot do that).  This hashtable also
 *ignores case when adding and retreiving items. Lookups are linear, so the hashtable
 *has to be very small (i.e., a few elemtns).
 */
public class SbKeyList{

    Vector vecKeys = new Vector();

    /**
     * Constructor
     *
     */
    public SbKeyList(){}

    public void clear(){

        vecKeys.removeAllElements();
    }

	/**
	 * How many elements are in this key list?
	 * @return int
	 */
	public int getCount(){

		return vecKeys.size();
	}

    /**
     * Stores the value under the key, replacing any value with the same key.
     */
    public void put(String sKeyToAdd, Object objToAdd){

        Object[] obj = getItemKey(sKeyToAdd, true);

        obj[1] = objToAdd;
    }

    public boolean containsKey(Object obj){

        return(getItemKey((String)obj, false) != null);
    }


    /**
     * getValues returns the values in insertion order.
     *
     * @return Vector
     */
    public Vector getValues(){

		Vector vecRet = new Vector();

    	Enumeration en = vecKeys.elements();

    	int iCnt = 0;

        Object[] obj;

        while(en.hasMoreElements()){

        	obj = (Object[])en.nextElement();

            vecRet.addElement(obj[1]);
        }

        return vecRet;
    }

    /**
     * getKeys returns the keys in insertion order.
     *
     * @return String[]
     */
    public String[] getKeys(){

        String[] asKeys = new String[vecKeys.size()];

        Enumeration en = vecKeys.elements();

    	int iCnt = 0;

        Object[] obj;

    	while(en.hasMoreElements()){

        	obj = (Object[])en.nextElement();

    		asKeys[iCnt++] = (String)obj[0];
    	}

        return asKeys;
    }

    /**
     * getKeysAndValues returns {key, value}...
     *
     *
     * @return Vector
     */
    public Vector getKeysAndValues(){

        return vecKeys;
    }


    public Object get(int iWhere){

        Object[] obj = (Object[])vecKeys.elementAt(iWhere);

        return obj[1];
    }


    public Object get(String sKey){

        Object[] obj = getItemKey(sKey, false);

        if(obj == null) return null;

        return obj[1];
    }

    public void remove(String sKey){

        Object[] objData;

        Enumeration en = vecKeys.elements();

        while(en.hasMoreElements()){

            objData = (Object[])en.nextElement();

            String key = (String)objData[0];

            if (key.equalsIgnoreCase(sKey)){

                vecKeys.remove(objData);
            }
        }

    }



    /**
     * Finds the {key, value} entry for the key; if absent and bAdd is set,
     * a new entry is appended, otherwise null is returned.
     */
    private Object[] getItemKey(String sKeyToAdd, boolean bAdd){

        Object[] objData;

        Enumeration en = vecKeys.elements();

        while(en.hasMoreElements()){

            objData = (Object[])en.nextElement();

            String sKey = (String)objData[0];

            if (sKey.equalsIgnoreCase(sKeyToAdd)){

                return objData;
            }
        }

        objData = null;

        if(bAdd){
            objData = new Object[2];

            objData[0] = sKeyToAdd;
            vecKeys.addElement(objData);
        }

        return objData;
    }

    public static void main(String[] as){

        SbKeyList hkl = new SbKeyList();

        for(int i=0; i<100; i++){

            SbKeyList hkl2 = new SbKeyList();

            for(int j=0; j<10; j++){

                hkl2.put("Testing" + j, null);
            }

            hkl.put("test" + i, hkl2);
        }

        Vector v = hkl.getKeysAndValues();


        int iCnt = v.size();

    }
}
