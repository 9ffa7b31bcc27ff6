package com.zalneno.adapter.sap.busobjfactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
* Table model listing the BusObjects of a factory: name, group and short text.
*/
public class BusObjectModel extends AbstractTableModel {
	private static final String[] COLUMNS = { "Name", "Group", "Short text" };
	private List rows = new ArrayList();

	/**
	 * A model without rows.
	 */
	public BusObjectModel() {
	}

	/**
	 * One row for each BusObject in the factory's collection, sorted by name.
	 */
	public BusObjectModel(BusObjFactory bof) {
		Iterator it = bof.getBusObjectCollection().getSortedIterator();
		while (it.hasNext())
			rows.add(it.next());
	}

	public BusObject getBusObject(int row) {
		return (BusObject) rows.get(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		BusObject bo = getBusObject(row);
		if (column == 0)
			return bo.getName();
		if (column == 1)
			return bo.getGroup();
		return bo.getDescription();
	}
}
