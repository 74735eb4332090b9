/*
 * Runs a stored SQL statement and iterates over one named column of the result. Each iterator()
 * call runs the query again through the context's broker, and the iterator wraps the returned
 * RowSet. Elements are cast unchecked to E.
 */
package se.c2.business.index;

import java.util.Iterator;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Each call to iterator() executes the query anew.
 */
public class IterableQuery<E> implements Iterable<E> {
	
	private final StatementBundle sql;
	private final String fieldToExtract;

	public IterableQuery(final StatementBundle sql, final String fieldToExtract) {
		this.sql = sql;
		this.fieldToExtract = fieldToExtract;
	}
	
	@Override
	public Iterator<E> iterator() {
		return new ResultIterator(AirportContext.context().getBroker().executeRetrieveQuery(sql));
	}
	
	private class ResultIterator implements Iterator<E> {

		private final RowSet rowSet;
		
		private ResultIterator(final RowSet rowSet) {
			this.rowSet = rowSet;
		}
		@Override
		public boolean hasNext() {
			return rowSet.hasNext();
		}

		@Override
		public E next() {
			// Reads the column from the current row before advancing, so the first call returns
			// the first row. The cast is unchecked, so a wrong type surfaces only where the
			// element is used.
			@SuppressWarnings("unchecked")
			final E tmp = (E)rowSet.getElement(fieldToExtract);
			rowSet.next();
			return tmp;
		}

		@Override
		public void remove() {
			// The iterator only reads; rows cannot be removed.
			throw new UnsupportedOperationException();
		}
		
	}

}
