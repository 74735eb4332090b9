/*
 * Holds one domain value: the label shown on the front-end, its internal code, its language and an
 * optional priority. Equality and hashing use label, code and language but leave priority out, so
 * two elements that differ only in priority are equal and hash alike.
 */
package se.c2.business.customfield;

import java.io.Serializable;
import java.util.Objects;

public class Element implements DomainElement , Serializable{

    /**
     * The element itself, the name that will be shown on front-end 
     */ 
    private String element; 
    /**
     * The internal code used in the implementation
     */
    private String code;
    /**
     * ISO language code, like en, nl, ar etc
     */
    private String language;
    
    /**
     * Stays null until setPriority is called; getPriority reads null as 0.
     */
    private Integer priority;
    
	/**
	 * The label comes before the code here; swapping the two arguments stores the code as the
	 * shown label.
	 */
	public Element(String element, String code, String language) {
		this.code = code;
		this.element = element;
		this.language = language;
	}

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getElement() {
        return this.element;
    }

    @Override
    public String getLanguage() {
        return this.language;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setElement(String element) {
        this.element = element;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }
    
    @Override
    public int getPriority() {
        return (this.priority==null?0:this.priority);
    }
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 79 * hash + Objects.hashCode(this.element);
		hash = 79 * hash + Objects.hashCode(this.code);
		hash = 79 * hash + Objects.hashCode(this.language);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The exact class check means an instance of any subclass never equals a plain Element.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Element other = (Element) obj;
		if (!Objects.equals(this.element, other.element)) {
			return false;
		}
		if (!Objects.equals(this.code, other.code)) {
			return false;
		}
		return Objects.equals(this.language, other.language);
	}
}
