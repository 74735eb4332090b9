/*
 * Lets an object expose and replace its custom field collection link and report its collection id.
 */
package se.c2.business.customfieldvalue;

import se.c2.business.genericcfcollectionlink.GenericCFCollectionLink;

public interface CustomFieldContainer {
    public GenericCFCollectionLink getCustomFieldCollectionLink();

    public void setCustomFields(GenericCFCollectionLink cfValues);

    public int getCollectionId();
}
