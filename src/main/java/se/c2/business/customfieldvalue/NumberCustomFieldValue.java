/*
 * Holds the numeric values of one custom field for one collection as an ordered list of Floats.
 * The addValue variants parse strings into that list, and the getters read it back as raw strings,
 * as preview-formatted strings or as just the first element. The statement builders (save,
 * retrieve, delete, update, their Map overloads, getCriteriaOrderBy and equals) return
 * StatementBundle objects whose table name is the bucket name joined to the field's storage name;
 * nothing is executed here. setCurrentRow consumes rows from the retrieve queries by the CF_VAL_
 * and NUMBER_CF_V_ aliases those queries assign, so the two places must stay in step. A collection
 * id of -1 or a null custom field id marks an unbound value, and most builders then return null.
 */
package se.c2.business.customfieldvalue;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CFOperations;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.WebCustomField;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.search.CustomFieldValueCriteria;
import se.c2.business.util.WebConstants;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class NumberCustomFieldValue extends CustomFieldValue implements CFOperations {

    private static Logger logger = LoggerFactory.getLogger( NumberCustomFieldValue.class );

    /**
     * Position in this list is what save and update store as indexVector, and setCurrentRow uses
     * it to rebuild order. The field is final and initialised here, so the null checks below
     * always pass.
     */
    private final List<Float> values = new ArrayList<Float>();

    public NumberCustomFieldValue() {
        super();
    }

    public NumberCustomFieldValue( Bucket bucket, int collectionId ) {
        super( bucket, collectionId );
    }

    /**
     * Gives the first value in Float.toString form, e.g. input "3" comes back as "3.0". Returns
     * null when the list is empty.
     */
    @Override
    public String getCustomFieldValue() {

        String result = null;

        if (values != null && !values.isEmpty()) {
            result = values.get( 0 ).toString();
        }

        return result;
    }

    /**
     * Formats only the first value with the number pattern of the field's preview WebCustomField.
     * The WebCustomField is fetched even when the list is empty, so getCustomField() must be set.
     * Returns null when there is no value.
     */
    @Override
    public String getCustomFieldValueForList() {
        String result = null;
        Float value = null;

        if (values != null && !values.isEmpty()) {
            value = values.get( 0 );
        }

        WebCustomField webcf =
            getCustomField().getWebCustomField( WebConstants.PREVIEW_OPERATION );
        String pattern = webcf.getNumberFormat();

        if (value != null) {
            result = webcf.showNumberValue( value, pattern );
        }

        return result;

    }

    /**
     * Formats every value with the preview pattern. A null element stays null in the result so
     * that positions line up with getElements().
     */
    @Override
    public List<String> getAllCustomFieldValuesForList() {
        List<String> v = new ArrayList<String>();
        WebCustomField webcf =
            getCustomField().getWebCustomField( WebConstants.PREVIEW_OPERATION );
        String pattern = webcf.getNumberFormat();

        if (values != null) {
            for( Float value : values ) {
                String showValue = null;

                if (value != null) {
                    showValue = webcf.showNumberValue( value, pattern );
                }

                v.add( showValue );
            }
        }
        return v;
    }

    /**
     * Unformatted string forms, e.g. 2.5f gives "2.5". equals() splices exactly these strings into
     * its SQL condition.
     */
    @Override
    public List<String> getAllCustomFieldValues()
    {
        List<String> list = new ArrayList<String>();
        for (Float value : values) {

            list.add( String.valueOf( value ) );
        }

        return list;
    }


    /**
     * Builds a complete SELECT that sorts assets by this field's value under the alias
     * NUMBER_CF_V_value, with desc appended after it. The inputs must be non-null query fragments.
     */
    @Override
    public String getCriteriaOrderBy( String select, String from, String where, String desc )
    {
        // Join the asset collection table when the query does not reference it yet
        if (from.indexOf( "CFCollection" ) <= 0) {
            from =
                from + ", " + Bucket.ASSET.toString() + "CFCollection" + " ACol ";
            if (where.isEmpty()) {
                where = " WHERE ACol.assetId = ASS.assetId ";
            } else {
                where = where + " AND ACol.assetId = ASS.assetId ";
            }

        }

        // Number values always live in the Number storage table of this value's bucket, whatever
        // the field's own type.
        String table =
            this.getBucket().toString() + CustomField.getStoredIn( "Number" );

        String result;
        // A field that is neither hard fact nor mandatory may have no row for an asset, so the
        // outer join keeps such assets with a null sort value. Otherwise an inner join is
        // expressed through extra AND conditions, which rely on where already starting with WHERE.
        if (!CustomField.isHardfact( getCustomField().getId() ) &&
            !getCustomField().isMandatory()) {
            result =
                    select +  " , " + "value" + " AS " + "NUMBER_CF_V_value" + from +
                    " LEFT OUTER JOIN " + table + " CFV ON Acol." + "collectionId" +
                    " = CFV." + "collectionId" + " AND CFV." + "customFieldId" +
                    " = " + this.getCustomFieldId() + " " + where + " ORDER BY  " + "NUMBER_CF_V_value" + " " +
                    desc;
        } else {

            result =
                    select +  " , " + "value" + " AS " + "NUMBER_CF_V_value" + from +
                    " , " + table + " CFV " + where + " AND Acol." + "collectionId" + " = CFV." +
                    "collectionId" + " AND CFV." + "customFieldId" +
                    " = " + this.getCustomFieldId() + " ORDER BY  " + "NUMBER_CF_V_value" + " "
                    + desc;

        }
        return result;
    }

    /**
     * Replaces everything with at most one parsed value. Blank or unparseable input leaves the
     * list empty.
     */
    @Override
    public void setValue( String value )
    {
        values.clear();
        addValue( value );
    }

    /**
     * Inserts at index, clamped to 0..size: with two values, index 5 lands at 2 and -1 lands at 0.
     * setCurrentRow relies on this clamping. If rows with indexVector 2 and then 0 arrive, the
     * first goes to 0 and the second is inserted before it, so only the relative order is kept.
     */
    @Override
    void addValue( String value, int index )
    {
        // Null, empty and the exact two-space string are silently ignored, so they never add an
        // element.
        if (value != null && !value.isEmpty() && !value.equals( "  " )) {
            try {
                if (index > values.size()) {
                    index = values.size();
                } else if (index < 0) {
                    index = 0;
                }
                // Float parsing accepts more than accepts() does, e.g. "1e3" or "NaN". Text it
                // cannot parse is logged and dropped without raising an error.
                values.add( index, new Float( value ) );
            } catch( NumberFormatException nfe ) {
                logger.error("This value (" + value + ") is invalid for this kind of custom field." +
                             " It can not be intrepreted as a numeric value. (customfieldId: =" + this.getCustomFieldId(),
                             nfe);
            }
        }
    }

    /**
     * Appends one parsed value using the same filtering and error logging as the indexed variant.
     */
    @Override
    public void addValue( String value )
    {
        if (value != null && !value.isEmpty() && !value.equals( "  " )) {
            try {
                values.add( new Float( value ) );
            } catch( NumberFormatException nfe ) {
                logger.error("This value (" + value + ") is invalid for this kind of custom field." +
                             " It can not be intrepreted as a numeric value. (customfieldId: =" + this.getCustomFieldId(),
                             nfe);
            }
        }
    }


    /**
     * Behaves like addValue(String): the insert index is the size before parsing, which is the end
     * of the list.
     */
    @Override
    public void addValueAtEnd( String value )
    {
        if (value != null && !value.isEmpty() && !value.equals( "  " )) {
            int largo = values.size();
            try {
                values.add( largo, new Float( value ) );
            } catch( NumberFormatException nfe ) {
                logger.error("This value (" + value + ") is invalid for this kind of custom field." +
                             " It can not be intrepreted as a numeric value. (customfieldId: =" + this.getCustomFieldId(),
                             nfe);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up here.
     * mergeValues reads other instances through this method.
     */
    @Override
    public List<Float> getElements()
    {
        return values;
    }

    @Override
    public int size()
    {
        return values != null ? values.size() : 0;
    }

    /**
     * Appends each of the other value's elements that is not already present, in its order.
     * Example: [1.0, 2.0] merged with [2.0, 3.0] gives [1.0, 2.0, 3.0]. The other instance must
     * hold Float elements; a different element type raises ClassCastException, which this catch
     * does not handle.
     */
    @Override
    public void mergeValues( CustomFieldValue cField )
    {
        if (cField != null && cField.getElements() != null && cField.getElements().size() > 0) {
            Float elem = null;
            for( int i = 0; i < cField.getElements().size(); i++ ) {
                try {
                    elem = ( Float )cField.getElements().get( i );
                    if (!getElements().contains( elem )) {
                        values.add( elem );
                    }
                } catch( NumberFormatException nfe ) {
                    logger.error("This value (" + cField.getElements().get( i ) + ") is invalid for this kind of custom field." +
                                 " It can not be intrepreted as a numeric value. (customfieldId: =" + this.getCustomFieldId() + nfe);
                }
            }
        }
    }

    /**
     * Keeps only the first string of the list. A null or empty list leaves the values empty,
     * because addValue(null) adds nothing.
     */
    @Override
    public void setValues( List<String> values )
    {
        this.values.clear();

        if (values != null && !values.isEmpty()) {
            addValue( values.get( 0 ) );
        } else {
            addValue( null );
        }
    }

    /**
     * Equals is the only operation listed, matching the one criteria builder below that returns a
     * result.
     */
    @Override
    public List<String> getSupportedOperations()
    {
        List<String> operations = new ArrayList<String>();
        operations.add( "Equals" );
        return operations;
    }

    /**
     * ORs one equality test per value of firstValue against the CFV alias. Example: ["1.5", "2.0"]
     * gives " ( CFV.value = 1.5 )  OR  ( CFV.value = 2.0 ) " with FROM "<bucket><storage> CFV ".
     * With no values, both parts of the criteria are null.
     */
    @Override
    public CustomFieldValueCriteria equals( CustomFieldValue firstValue )
    {
        CustomFieldValueCriteria criteria;

        if (firstValue.getAllCustomFieldValues().isEmpty()) {
            criteria = new CustomFieldValueCriteria( null, null );
        } else {
            List<String> queries = new ArrayList<String>();
            for( String value : firstValue.getAllCustomFieldValues() ) {
                queries.add( " ( CFV.value = " + value + " ) " );

            }

            String from =
                this.getBucket() + this.getCustomField().getStoredIn() + " CFV ";
            String where = Joiner.on( " OR " ).join( queries );

            criteria = new CustomFieldValueCriteria( from, where );
        }

        return criteria;
    }

    /**
     * Emits one INSERT per non-null value, with indexVector set to the list position. Example:
     * [1.0, null, 3.0] stores indexes 0 and 2, so a gap keeps its position number. Returns null
     * when unbound or when the list is empty, because the bundle is created inside the loop.
     */
    @Override
    public StatementBundle save()
    {

        StatementBundle stmt = null;

        if (getCollectionId() != -1 && getCustomFieldId() != null) {

            for( int i = 0; i < size(); i++ ) {
                Float value = values.get( i );
                if (stmt == null) {
                    stmt = new StatementBundle();
                }

                if (value != null) {

                    stmt.appendSql( "INSERT INTO " + this.getBucket() +
                                    this.getCustomField().getStoredIn() + " ( " + "collectionId" + "," +
                                    "customFieldId" + "," + "indexVector" + "," +
                                    "value" + ") VALUES (?,?,?,?);" );
                    // Parameters are bound in placeholder order: collection, field, index, then
                    // the value's string form.
                    stmt.addValue( getCollectionId() );
                    stmt.addValue( getCustomFieldId() );
                    stmt.addValue( i );
                    stmt.addValue( value.toString() );

                }
            }
        }

        return stmt;
    }

    @Override
    public StatementBundle save( Map parameters )
    {

        return null;
    }


    /**
     * Selects this collection's rows for this field under the aliases setCurrentRow reads, binding
     * collection id then field id.
     */
    @Override
    public StatementBundle retrieve()
    {
        StatementBundle stmt = null;

        if (getCollectionId() != -1 && getCustomFieldId() != null) {
            stmt = new StatementBundle();
            stmt.appendSql( " SELECT A." + "collectionId" +
                            " AS CF_VAL_" + "collectionId" + "," + "A." + "value" +
                            " AS NUMBER_CF_V_" + "value" + ",A." + "customFieldId" +
                            " AS CF_VAL_" + "customFieldId" + ",A." + "indexVector" +
                            " AS CF_VAL_" + "indexVector" +
                            " FROM " + this.getBucket() + this.getCustomField().getStoredIn() +
                            " A " + " WHERE A." + "collectionId" + " = ?" + "" + " AND  A." +
                            "customFieldId" + "=?" );
            stmt.addValue( getCollectionId() );
            stmt.addValue( getCustomFieldId() );
        }
        return stmt;
    }

    /**
     * Produces one of three query shapes from the parameter map. The storage table comes from the
     * "type" entry, falling back to Number. The result is never null.
     */
    @Override
    public StatementBundle retrieve( Map parameters )
    {
        StatementBundle stmt = null;

        Object language = parameters.get( "language" );
        Object indexid = parameters.get( "customFieldId" );
        Object role = parameters.get( "role" );
        Object opId = parameters.get( "operationId" );
        Object visibility = parameters.get( "visibility" );
        Object cfIds = parameters.get( "CustomFieldsIds" );
        parameters.get( "Collection" );
        Object type = parameters.get( "type" );
        String table;

        if (type != null) {
            table = CustomField.getStoredIn( type.toString() );
        } else {
            table = CustomField.getStoredIn( "Number" );
        }

        String roleString = null;
        String opString = null;
        String visibilityString = null;
        String langString = null;
        List cfIdsList = new ArrayList();

        // An int array under COLLECTION_IDS_ARRAY widens the query to several collections.
        // Example: {4, 7, 9} gives " IN (4,7,9) ". Otherwise the condition is " = " plus this
        // value's own collection id.
        int[] collectionsIds =
            ( int[] )parameters.get( CustomFieldContainerHandler.COLLECTION_IDS_ARRAY );

        StringBuffer collIdsConditionQuery = new StringBuffer( 20 );
        if (collectionsIds != null && collectionsIds.length > 0) {
            collIdsConditionQuery.append( " IN (" );
            collIdsConditionQuery.append( collectionsIds[0] );
            for( int i = 1; i < collectionsIds.length; i++ ) {
                collIdsConditionQuery.append( "," ).append( collectionsIds[i] );
            }
            collIdsConditionQuery.append( ") " );
        } else {
            collIdsConditionQuery.append( " = " ).append( this.getCollectionId() ).append( " " );
        }

        // The first shape reads a single field across the collection condition and binds only the
        // field id. The language entry only selects this shape and does not appear in this query.
        if (indexid != null && this.getCollectionId() != -1 && language != null) {
            stmt = new StatementBundle();
            stmt.appendSql( "SELECT A." + "collectionId" +
                            " AS CF_VAL_" + "collectionId" + "," + "A." + "value" +
                            " AS NUMBER_CF_V_" + "value" + ",A." + "customFieldId" +
                            " AS CF_VAL_" + "customFieldId" + ",A." + "indexVector" +
                            " AS CF_VAL_" + "indexVector" +
                            " FROM " + this.getBucket() + table + " A " +
                            " WHERE A." + "collectionId" + collIdsConditionQuery + " AND A." +
                            "customFieldId" + " = ?" );
            stmt.addValue( indexid.toString() );
        } else {
            stmt = new StatementBundle();
            // The second shape drives the query from CustomFieldCollection through a right outer
            // join. Every field linked to an index operation for the role and operation therefore
            // appears, even without a stored value. Its field id is taken from IC, because the
            // value columns are then null.
            if (role != null && opId != null) {
                // The role entry must be a Role, and its value is bound as text.
                roleString = ( ( Role )role ).getValue().toString();
                opString = opId.toString();

                stmt.appendSql( "SELECT A." + "collectionId" +
                                " AS CF_VAL_" + "collectionId" + "," + "A." + "value" + " AS NUMBER_CF_V_" +
                                "value" + ",A." + "indexVector" + " AS CF_VAL_" +
                                "indexVector" + ",IC." + "customFieldId" + " AS CF_VAL_" +
                                "customFieldId" );
                stmt.appendSql( " FROM IndexOperation IOP, " + this.getBucket() + table + " A " +
                                "RIGHT OUTER JOIN " +
                                "CustomFieldCollection" + " IC ON " + "IC." +
                                "customFieldId" + " = A." + "customFieldId" + " AND A." +
                                "collectionId" + collIdsConditionQuery );

                stmt.appendSql( " WHERE  IOP." + "collectionId" + " = IC." +
                                "collectionId" + " AND IOP.role = ?  AND IOP.operationId = ? " );
                // Binding order must follow the placeholders: role, operation, then the optional
                // visibility and the optional language.
                stmt.addValue( roleString );
                stmt.addValue( opString );
                if (visibility != null) {
                    visibilityString = visibility.toString();
                    stmt.appendSql( " AND IC.visibility = ? " );
                    stmt.addValue( visibilityString );
                }

                if (language != null) {
                    langString = ( String )language;
                    stmt.appendSql( " AND IC.language = ? " );
                    stmt.addValue( langString );
                }

            } else {

                // The third shape returns every stored row of the collections, for all fields.
                stmt.appendSql( "SELECT A." + "collectionId" +
                                " AS CF_VAL_" + "collectionId" + "," + "A." + "value" +
                                " AS NUMBER_CF_V_" + "value" + ",A." + "customFieldId" +
                                " AS CF_VAL_" + "customFieldId" + ",A." + "indexVector" +
                                " AS CF_VAL_" + "indexVector" );

                stmt.appendSql( " FROM " + this.getBucket() + table + " A " );
                stmt.appendSql( " WHERE A." + "collectionId" + collIdsConditionQuery );
            }
            // Restricts the second and third shapes to the listed field ids, spliced in as text.
            // Example: [3, 8] gives " AND A.customFieldId IN ( 3 , 8 )".
            if (cfIds != null) {

                cfIdsList = ( List )cfIds;

                if (!cfIdsList.isEmpty()) {

                    stmt.appendSql( " AND A." + "customFieldId" + " IN ( " );

                    for( int i = 0; i < cfIdsList.size() - 1; i++ ) {
                        stmt.appendSql( cfIdsList.get( i ) + " ," );
                    }

                    stmt.appendSql( " " + cfIdsList.get( cfIdsList.size() - 1 ) + " )" );
                }
            }
        }


        if (stmt != null) {
            logger.debug( "Number --retrieve(param)-> " + stmt.getSQL() );
        } else {
            logger.debug( "Number --retrieve(param)-> empty query returned" );
        }
        return stmt;
    }

    /**
     * Removes every stored value of this field for this collection, binding collection id then
     * field id.
     */
    @Override
    public StatementBundle delete()
    {
        StatementBundle stmt = null;

        if (getCollectionId() != -1 && getCustomFieldId() != null) {
            stmt = new StatementBundle();
            stmt.appendSql( "DELETE " + this.getBucket() + this.getCustomField().getStoredIn() +
                            " WHERE " + "collectionId" + " = ?" + " AND " + "customFieldId" +
                            " = ? " );
            stmt.addValue( getCollectionId() );
            stmt.addValue( getCustomFieldId() );
        }

        return stmt;
    }

    /**
     * Deletes this collection's rows in the table chosen by "type" (Number by default). It needs
     * only a bound collection id, not a field id.
     */
    @Override
    public StatementBundle delete( Map parameters )
    {
        StatementBundle stmt = null;

        Object cfIds = parameters.get( "CustomFieldsIds" );
        parameters.get( "Collection" );
        Object type = parameters.get( "type" );
        String table;

        if (type == null) {
            type = "Number";
        }
        table = CustomField.getStoredIn( type.toString() );

        List cfIdsList = new ArrayList();

        if (this.getCollectionId() != -1) {
            stmt = new StatementBundle();
            stmt.appendSql( " DELETE " + this.getBucket() + table );
            stmt.appendSql( " WHERE " + "collectionId" + " = ? " );
            stmt.addValue( this.getCollectionId() );

            // Listed ids are quoted as strings: [3, 8] gives " IN (  '3' , '8' )". Without the
            // list, every field's rows for the collection are deleted.
            if (cfIds != null) {
                cfIdsList = ( List )cfIds;
                if (!cfIdsList.isEmpty()) {
                    stmt.appendSql( " AND " + "customFieldId" + " IN ( " );

                    for( int i = 0; i < cfIdsList.size() - 1; i++ ) {
                        stmt.appendSql( " '" + cfIdsList.get( i ) + "' ," );
                    }

                    stmt.appendSql( " '" + cfIdsList.get( cfIdsList.size() - 1 ) + "' )" );
                }
            }
        }

        return stmt;
    }

    /**
     * Replaces the stored values by a DELETE followed by one INSERT per non-null value, all in one
     * SQL string separated by semicolons. Parameters accumulate in statement order: two for the
     * delete, then four per insert. indexVector is the list position, as in save.
     */
    @Override
    public StatementBundle update()
    {

        StatementBundle stmt = null;
        if (getCollectionId() != -1 && getCustomFieldId() != null) {

            stmt = new StatementBundle();
            stmt.appendSql( "DELETE " + this.getBucket() + this.getCustomField().getStoredIn() +
                            " WHERE " + "collectionId" + " = ?" + " AND " + "customFieldId" +
                            " = ?;" );
            stmt.addValue( getCollectionId() );
            stmt.addValue( getCustomFieldId() );

            if (values != null) {
                logger.debug( "-- Update -- The Delete query is \n\r " + stmt.getSQL() );
                for( int i = 0; i < size(); i++ ) {
                    Float value = values.get( i );
                    if (value != null) {
                        stmt.appendSql( "INSERT INTO " + this.getBucket() +
                                        this.getCustomField().getStoredIn() + " ( " + "collectionId" + "," +
                                        "customFieldId" + "," + "indexVector" + "," +
                                        "value" + ") VALUES (?,?,?,?);" );
                        stmt.addValue( getCollectionId() );
                        stmt.addValue( getCustomFieldId() );
                        stmt.addValue( i );
                        stmt.addValue( value.toString() );
                    }

                }
            }


        }

        return stmt;

    }

    /**
     * The parameter map is not read. Unlike update(), the inserts carry no indexVector column, so
     * stored rows do not record position, and three parameters are bound per insert.
     */
    @Override
    public StatementBundle update( Map parameters )
    {
        StatementBundle stmt = null;

        if (values != null && getCollectionId() != -1 && getCustomFieldId() != null) {

            stmt = new StatementBundle();
            stmt.appendSql( "DELETE " + this.getBucket() + this.getCustomField().getStoredIn() +
                            " WHERE " + "collectionId" + " = ?" + " AND " + "customFieldId" +
                            " = ?;" );
            stmt.addValue( getCollectionId() );
            stmt.addValue( getCustomFieldId() );

            logger.debug( "-- Update -- The Delete query is \n\r " + stmt.getSQL() );
            for( Float value : values ) {

                if (value != null) {
                    stmt.appendSql( "INSERT INTO " + this.getBucket() +
                                    this.getCustomField().getStoredIn() + " ( " + "collectionId" + "," +
                                    "customFieldId" + "," +
                                    "value" + ") VALUES (?,?,?);" );
                    stmt.addValue( getCollectionId() );
                    stmt.addValue( getCustomFieldId() );
                    stmt.addValue( value.toString() );
                }

            }

        }

        return stmt;

    }

    /**
     * Accepts an optional minus sign, digits and an optional fraction. "-12.5" passes, while "+3",
     * ".5" and "1e3" do not. value must be non-null.
     */
    @Override
    public boolean accepts( String value )
    {
        return value.matches( "-?\\d+(\\.\\d+)?" );
    }

    /**
     * Yields no criteria; the same holds for the other comparison builders that follow, and
     * getSupportedOperations advertises only Equals.
     */
    @Override
    public CustomFieldValueCriteria greater( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria notEquals( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria greaterOrEqual( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria smaller( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria smallerOrEqual( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria between( CustomFieldValue firstValue, CustomFieldValue secondValue )
    {
        return null;
    }

    @Override
    public CustomFieldValueCriteria like( CustomFieldValue firstValue )
    {
        return null;
    }

    @Override
    public String getCriteriaOrderBy2( String select, String from, String where, boolean excludeMissingRows )
    {
        return "";
    }

    /**
     * Loads one row from the retrieve queries, setting the field id from the row and adding the
     * value at its stored indexVector. Values accumulate across calls, so a caller reloading from
     * scratch must clear the list first. A null or empty value, as produced by the outer join in
     * retrieve(Map), sets only the field id.
     */
    @Override
    public void setCurrentRow( RowSet rowset )
    {
        Object dbCustomFieldId = rowset.getElement( "CF_VAL_customFieldId" );
        Object dbValue = rowset.getElement( "NUMBER_CF_V_value" );
        Object dbCollectionId = rowset.getElement( "CF_VAL_collectionId" );
        // indexVector must be present whenever a value is. Its intValue call sits outside the
        // NumberFormatException catch.
        Integer dbIndexVector =
            ( Integer )rowset.getElement( "CF_VAL_indexVector" );


        setCustomFieldId( ( Integer )dbCustomFieldId );
        if (dbValue != null && !dbValue.equals( "" )) {
            try {
                // The value is parsed and turned back into text before addValue, so a stored "2"
                // enters the list as 2.0. An unparseable value is logged with its field and
                // collection ids.
                Float valueAsFloat = new Float( dbValue.toString() );
                addValue( valueAsFloat.toString(), dbIndexVector.intValue() );
            } catch( NumberFormatException nfe ) {
                logger.error("The value of the custom field " + dbCustomFieldId.toString() +
                             " for the collection " + dbCollectionId.toString() +
                             " was wrong, it was not a number.", nfe);
            }
        }
    }

    /**
     * Same first value as getCustomFieldValue, but returns an empty string instead of null when
     * there are no values.
     */
    @Override
    public String getValue() {
        if (values != null && !values.isEmpty()) {
            return String.valueOf(values.get(0));
        }
        return "";
    }
}
