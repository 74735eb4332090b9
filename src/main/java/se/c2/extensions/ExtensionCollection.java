/*
 * Presents the file extensions known to ExtensionTypes as a read-only DomainValues domain. Every
 * lookup goes through ExtensionTypes.getExtensionMap(), so an instance holds no state of its own
 * and all instances see the same shared cache. Each element pairs an extension code with its type
 * description. The persistence and loading members of the interface do nothing or return null.
 */
package se.c2.extensions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.business.customfield.DomainElement;
import se.c2.business.customfield.DomainValues;
import se.c2.business.customfield.Element;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

public class ExtensionCollection implements DomainValues, Iterable<String>, Serializable{
	private static final long serialVersionUID= 1L;


	public ExtensionCollection(){
	}
	
	
	/**
	 * The id is fixed: setCustomFieldId does not change it.
	 */
	public Integer getCustomFieldId() {
		return 90;
	}

	/**
	 * Computes the description afresh through ExtensionTypes.getExtensionType instead of reading
	 * the cached map, so a code absent from the map still gets an element.
	 */
	public DomainElement getElementFromCode(String code, String lang) {
		
		return new Element(ExtensionTypes.getExtensionType(code), code, lang);
	}

	/**
	 * Keeps the input order and any duplicates. An empty list yields an empty list.
	 */
	public List<? extends DomainElement> getElementsFromCodes(	List<String> categoriesList, String lang) {
		List<DomainElement> elements= new ArrayList<DomainElement>();
		
		for(String code : categoriesList){
			elements.add(getElementFromCode(code, lang));
		}
		return elements;
	}
	
	/**
	 * The arguments are ignored, and every call returns this same object.
	 */
	public DomainValues getInstance(int customFieldid, List<String> appProfileCode, String lang) {
		return this;
	}


	/**
	 * The label and lang are ignored. An unknown code discards the whole cached map so that it is
	 * rebuilt from the database. A code already in the map changes nothing.
	 */
	public void addValue(String code, String label, String lang) {
		if(!ExtensionTypes.getExtensionMap().containsKey(code)) {
			ExtensionTypes.invalidate();
		}
	}
	
	/**
	 * Counting reads the map, so this call may run the database query.
	 */
	public int size() {
		return ExtensionTypes.getExtensionMap().size();
	}


	public Enumeration<? extends DomainElement> elements() {
		return Collections.enumeration(getElements());
	}


	/**
	 * Uses the current RM language rather than one the caller gives. The order follows the map's
	 * key set, which HashMap leaves unspecified.
	 */
	public List<? extends DomainElement> getElements() {
		List<DomainElement> elements = new ArrayList<DomainElement>();
		
		for(String code : ExtensionTypes.getExtensionMap().keySet()) {
			elements.add(getElementFromCode(code, RM.getLanguage()));
		}
		
		return elements;
	}
	
	
	/**
	 * Iterates extension codes only, straight from the cached map's key set.
	 */
	public Iterator<String> iterator() {
		return ExtensionTypes.getExtensionMap().keySet().iterator();
	}
	
	
	
	
	/**
	 * The remaining interface members are no-ops or return null, so nothing can be saved, loaded
	 * or deleted through this class.
	 */
	public void setCustomFieldId(Integer cfId) {}
	public void loadValues(String lang) {}
	public void loadValues(String lang, Map filterCriterias) {}
	public void setValue(String code) {}
	public void setValues(List<String> codes) {}
	public void saveObject() {}
	public void updateObject() {}
	public void deleteObjectByCode(String code) {}
	public void deleteDomains() {}
	
	public StatementBundle save() { return null; }
	public StatementBundle save(Map parameters) { return null; }
	public StatementBundle retrieve() { return null; }
	public StatementBundle retrieve(Map parameters) { return null; }
	public StatementBundle delete() { return null; }
	public StatementBundle delete(Map parameters) { return null; }
	public StatementBundle update() { return null; }
	public StatementBundle update(Map parameters) { return null; }
	public void setRowSet(RowSet rowset) {}
}
