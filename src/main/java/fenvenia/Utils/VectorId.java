/*
 * Vector that wraps each added object with a numeric id from a per-list counter, so objects can be
 * looked up by position, by id or by equality. Ids start at 0, rise by one per add and return to 0
 * only on clear, so ids of removed objects are not reused. get, indexOf and the lookups unwrap the
 * stored objects before returning or comparing them.
 */
package fenvenia.Utils;

import java.util.Vector;

public class VectorId extends Vector
{
    private int lastid=0;
    
    @Override
    public boolean add(Object x)
    {
        return super.add(new ObjectId(x));

    }    
    
   
    @Override
    public void clear()
    {
        super.clear();
        lastid =0;
    }
    
    @Override
    public Object get(int idx)
    {
        return ((ObjectId)super.get(idx)).x;
    }
    
    public Object getById(int id)
    {
        // Vector's own indexOf calls the probe's equals on each stored wrapper, matching by id. An
        // id that is not present gives -1, and get then throws.
        return ((ObjectId)super.get(super.indexOf(new idsearch(id)))).x;
    }
    
    public Object getById(Object obj)
    {
        return ((ObjectId)super.get(indexOf(obj))).x;
    }    
    
    public int getId(int idx)
    {
        return ((ObjectId)super.get(idx)).id;
    }
    
    @Override    
    public int indexOf(Object x)
    {
        for (int i=0;i<this.size();i++)
        {
            // Compares against the unwrapped objects, using the argument's equals.
            if (x.equals(this.get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    
    
    public int getId(Object x)
    {
        int i = indexOf(x);
        if (i==-1)
        {
            return -1;
        }
        else
        {
            return ((ObjectId)super.get(i)).id;
        }
    }
    
    private class idsearch
    {
        int id;
        idsearch(int id)
        {
            this.id=id;
        }
        @Override
        public boolean equals(Object x)
        {
            if (x instanceof ObjectId)
            {
                return ((ObjectId)x).id==id;
            }
            else
            {
                return false;
            }
        }
    }

    private class objsearch
    {
        Object obj;
        objsearch(Object obj)
        {
            this.obj=obj;
        }
        @Override
        public boolean equals(Object x)
        {
            if (x instanceof ObjectId)
            {
                return ((ObjectId)x).x ==x;
            }
            else
            {
                return false;
            }
        }
    }
    

    
    
    private class ObjectId
    {
        private int id;
        Object x;
        
        public ObjectId(Object x)
        {
            this.x=x;
            // Reads and bumps the enclosing list's counter, so ids are unique within one list.
            id=lastid++;
        
        }
    }
        

}
