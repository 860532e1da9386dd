/*
 * Table model that lays a flat list of objects out row by row in a near-square grid, showing a
 * default object in any cell past the list's end. Each add or remove reshapes the grid and fires a
 * structure change, so later objects can move to other cells.
 */
package fenvenia.Utils;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class PanelTableModel extends AbstractTableModel
{
	private ArrayList objects = new ArrayList();
	Object defaultObject;
	int nof_rows=1;
	int nof_cols=1;

	public PanelTableModel(Object defaultObject)
	{
		super();
		this.defaultObject=defaultObject;
	}
	public int getColumnCount()
	{
		return nof_cols;
	}

	public int getRowCount()
	{
		return nof_rows;
	}

	/**
	 * Linear position of a cell under the current column count, which changes on every reshape.
	 */
	public int indexOf(int row,int col)
	{
		return row*nof_cols+col;
	}

	public String getColumnName(int col)
	{ 
	 return ""; 
	}

	public Object getValueAt(int row, int col)
	{
		if (indexOf(row,col)<objects.size() )
			return objects.get(indexOf(row,col));
		else
			return defaultObject;
	}
	
	public void removeObjectAt(int index)
	{
		objects.remove(index);
		acomodateElems();
	}
	
	public void removeObject(int row,int col)
	{
		if (indexOf(row,col)<objects.size() )
			removeObjectAt(indexOf(row,col));
	}
	
	public void setValueAt(Object value,int row, int col)
	{
	
		// Only cells already backed by an object can be set; any other position makes
		// ArrayList.set throw.
		objects.set(indexOf(row,col), value);
		fireTableCellUpdated(row,col);
	}
	
	public void addObject(Object value,int row, int col)
	{
		if (indexOf(row, col)<objects.size())
		{
			objects.add(indexOf(row, col) ,value);
		}
		else
		{
			objects.add(value);
		}
		fireTableCellUpdated(row,col);
		acomodateElems();
	}

	public boolean isCellEditable(int row, int col)
	{     
		return false; 
	}

	private void acomodateElems()
	{

		double c;

		if (objects.size()==0)
			{
			nof_rows=1;
			nof_cols=1;
			}
		else
		{
			// Columns are the rounded-up square root of the count, and rows are as many as that
			// needs. For example, 5 objects give 3 columns and 2 rows, and 9 give 3 by 3.
			c = Math.ceil(Math.sqrt(objects.size()));
			nof_cols = (int) c;

			c= Math.ceil(objects.size()/(double) nof_cols);
			nof_rows = (int) c;
		}
		
		fireTableStructureChanged ();
        
	}




}
