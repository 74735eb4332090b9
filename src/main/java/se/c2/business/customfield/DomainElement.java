package se.c2.business.customfield;

/**
 * An entry of a domain: a code for internal use, the text shown in the front end, a language and a
 * list priority.
 */
public interface DomainElement {
  
    /**
     * Get the name that indicates the code used for internal technical implementation reference
     * @return 
     */
    public String getCode();

    /**
     * Sets the internal code used in the implementation of the business layer. It cannot be repeated for a given language
     * @param code
     */
    public void setCode(String code);

    /**
     * The element itself, the name that will be shown on front-end 
     * @return 
     */
    public String getElement();

    /**
     * Sets the name of the element. It will be shown in the front-end.<br>
     * e.g. if this element is an amenity, the element could be 'Meet Greet'
     * @param element
     */
    public void setElement(String element);

    /**
     * In what language is the elemnt defined.
     * @return 
     */
    public String getLanguage();

    /**
     * Sets the element in a given language
     * @param language
     */
    public void setLanguage(String language);
    
    /**
     * gets the order by which the domain values are to be listed
     * @return
     */
    public int getPriority();
    
}
