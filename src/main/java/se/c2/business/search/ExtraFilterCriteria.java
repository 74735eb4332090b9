/*
 * Builds an EXISTS clause, prefixed with a connector, that keeps rows having an entry for one
 * custom field in a given table.
 */
package se.c2.business.search;

public class ExtraFilterCriteria {
		private final String connector;
		private final String table;
		private final int customfieldId;
		
		public ExtraFilterCriteria(String connector,String table,int customfieldId){
			this.connector = connector;
			this.table = table;
			this.customfieldId = customfieldId;
		}
		
		
		public String getSQLQuery() {
			String query = "";
			// Example: ("AND", "T", 7) gives " AND EXISTS ( SELECT * FROM T a WHERE a.collectionId
			// = ACol.collectionid AND a.customfieldid= 7)".
			query = query + " " + this.connector + " EXISTS ( SELECT * FROM " + this.table + " a WHERE a.collectionId = ACol.collectionid AND a.customfieldid= " + this.customfieldId + ")";
			return query;
		}
		
}
