/*
 * Sorts domain elements by their shown label or by priority, with the mode fixed at construction.
 * Comparators are equal when their modes match, and the hash comes from the mode alone.
 */
package se.c2.business.customfield;

import java.util.Comparator;

public class DomainsComparator implements Comparator<DomainElement>{
    public static final int ORDER_BY_LABEL = 0;
    public static final int ORDER_BY_PRIORITY = 1;
        
    private int orderBy = ORDER_BY_LABEL;
    
    public DomainsComparator (int orderByField) {
        orderBy = orderByField;
    }

    @Override
    public int compare(DomainElement elem1, DomainElement elem2) {
        // A null argument fails both instanceof checks, so it raises IllegalArgumentException
        // before the switch.
        if (!(elem1 instanceof DomainElement) )
            throw new IllegalArgumentException("The parameters has to be an instance of se.c2.business.customfield.DomainElement");
        if (!(elem2 instanceof DomainElement) )
            throw new IllegalArgumentException("The parameters has to be an instance of se.c2.business.customfield.DomainElement");

        switch (orderBy)
        {
            case ORDER_BY_LABEL:
                return elem1.getElement().compareTo(elem2.getElement());
            case ORDER_BY_PRIORITY:
                // Ascending by priority: priorities 2 and 5 give -3, so the first element sorts
                // before the second.
                return elem1.getPriority() - elem2.getPriority();
            default:
                // A mode outside the two constants is only caught here, at the first comparison.
                throw new IllegalArgumentException("Invalid orderByField");
        }
    }
	
	
	@Override
	public boolean equals(Object obj) {
		if(! (obj instanceof DomainsComparator)) {
			return false;
		}
		DomainsComparator domainObj = (DomainsComparator) obj;
		return this.orderBy == domainObj.orderBy;
	}
	
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 79 * hash + this.orderBy;
		return hash;
	}
	
    
}
