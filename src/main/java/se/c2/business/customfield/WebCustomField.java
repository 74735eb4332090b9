package se.c2.business.customfield;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

/**
 *
 * Describes how the data of a CustomField is shown in web pages
 */
public class WebCustomField implements PersistentObject, Serializable, Cacheable {

    private static final Logger logger = LoggerFactory.getLogger(WebCustomField.class);
    /**
     * Webcustomfield cache
     */
    final static String WEBCUSTOMFIELD_CACHE = "WebCustomField";
    /**
     * Default display type for Free CustomField is <i>text</i>
     */
    public final static String DEFAULT_FREE_DISPLAY = "text";
    /**
     * Default display type for Number CustomField is <i>simpleNumber</i>
     */
    public final static String DEFAULT_NUMBER_DISPLAY = "simpleNumber";
    /**
     * Default display type for Domain CustomField is <i>select</i>
     */
    public final static String DEFAULT_DOMAIN_DISPLAY = "select";
    /**
     * Default display type for Date CustomField is <i>standardDate</i>
     */
    public final static String DEFAULT_DATE_DISPLAY = "standardDate";
    /**
     * Default number row is <i>1</i>
     */
    public final static int DEFAULT_NUMBER_ROW = 1;
    /**
     * Default number width is <i>30</i>
     */
    public final static int DEFAULT_NUMBER_WIDTH = 30;
    /**
     * Default free row is <i>3</i>
     */
    public final static int DEFAULT_FREE_ROW = 3;
    /**
     * Default free width is <i>30</i>
     */
    public final static int DEFAULT_FREE_WIDTH = 30;
    /**
     * Defauld number format is <i>#,##0.###</i>
     */
    public final static String DEFAULT_NUMBER_FORMAT = "#,##0.###";
    private String displayType;
    private int width;
    private int rows;
    private int operationId;
    private String numberFormat;

    /**
     *
     * @param cfType the type used (<i>Number, Free, Text,...</i>)
     */
    public WebCustomField(String cfType) {
        // Display type is chosen before rows and width; unknown types get rows and width of 0 and,
        // except "Text", "Domain" and "Date", no display type. A null cfType throws here, since
        // the switches below do not accept null.
        setDisplayType(null, cfType);
        setDefaultRow(cfType);
        setDefaultWidth(cfType);
        // Only "Number" gets a format; every other type keeps numberFormat null until setRowSet
        // supplies one.
        if (cfType.equals("Number")) {
            setDefaultNumberFormat();
        }
    }

    @Override
    public Cacheable copyInstance() {
        // The cache gets this same instance back, so a change made through one cache reader is
        // seen by all others.
        return this;
    }

    /**
     * set default row or default free row depending to cfType
     *
     * @param cfType the Type belongs to CustomField
     */
    private void setDefaultRow(String cfType) {
        switch (cfType) {
            case "Free":
                this.rows = WebCustomField.DEFAULT_FREE_ROW;
                break;
            case "Number":
                this.rows = WebCustomField.DEFAULT_NUMBER_ROW;
                break;
            default:
                this.rows = 0;
                break;
        }
    }

    private void setDefaultWidth(String cfType) {
        switch (cfType) {
            case "Free":
                this.width = DEFAULT_FREE_WIDTH;
                break;
            case "Number":
                this.width = DEFAULT_NUMBER_WIDTH;
                break;
            default:
                this.width = 0;
                break;
        }
    }

    private void setDefaultNumberFormat() {
        this.numberFormat = DEFAULT_NUMBER_FORMAT;
    }

    /**
     * Gets the way how is diplayed this custom field
     *
     * @param cfType Type of custom field is returned when displayType is not set yet
     * @return or the default custom field type depending to given cftype or this current displayType
     */
    public String getDisplayType(String cfType) {
        // Lazily fills in the default, so this getter can change state; an unknown cfType leaves
        // displayType null and the default is tried again on the next call.
        if (this.displayType == null) {
            logger.debug("WebCustomField: this.getDisplayType == null");
            setDisplayType(null, cfType);
        }
        return this.displayType;
    }

    /**
     * Gets the way how is diplayed this custom field
     *
     * @return displayType
     */
    public String getDisplayType() {
        return this.displayType;
    }

    private void setDisplayType(String newType) {
        // Used by setRowSet: a null value from the database takes the else branch below and yields
        // "" rather than a type default.
        setDisplayType(newType, null);
    }
    /**
     * Set only the displaytype of this custom field. when newType is null, depending cftype set default displayType<br><br>
     * <i>Use getDisplayType([cftype]) method to know one to display</i>
     * @param newType will be our default displayType when not null
     * @param cfType when is not null, depends its value to set correct displaytype 
     */
    public final void setDisplayType(String newType, String cfType) {
        // An explicit type always wins over cfType. With both null the type becomes "", which is
        // not null, so getDisplayType(cfType) will no longer fill in a default.
        if (newType != null) {
            this.displayType = newType;
        } else if (cfType != null) {
            // Types not listed leave displayType unchanged.
            switch (cfType) {
                case "Free":
                case "Text":
                    this.displayType = WebCustomField.DEFAULT_FREE_DISPLAY;
                    break;
                case "Domain":
                    this.displayType = WebCustomField.DEFAULT_DOMAIN_DISPLAY;
                    break;
                case "Date":
                    this.displayType = WebCustomField.DEFAULT_DATE_DISPLAY;
                    break;
                case "Number":
                    this.displayType = WebCustomField.DEFAULT_NUMBER_DISPLAY;
                    break;
            }
        } else {
            this.displayType = "";
        }
    }

    /**
     * Width of custom filed represents the dimension of fields in web context
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Number format indicate us how is formatted an number, when number field is to show
     *
     * @return number format
     */
    public String getNumberFormat() {
        return numberFormat;
    }

    /**
     * Set width of custom field
     *
     * @param width new width
     */
    void setWidth(int width) {
        this.width = width;
    }

    /**
     * Get the rows of field
     *
     * @return numbers of rows defined for the field in web product
     */
    public int getRows() {
        return this.rows;
    }

    /**
     *
     * @param rows number of rows
     */
    void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Get the DataBase Operation Id
     *
     * @return the int id operation for this web custom field
     */
    public int getOperationId() {
        return operationId;
    }

    /**
     * Set DataBase operation Id
     *
     * @param operationId operation id
     */
    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }
    
    /**
     * Formats with the resource locale's symbols and never groups digits: with the default pattern
     * and an English locale, 12345.6789 gives "12345.679".
     */
    public String showNumberValue(Float value, String pattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(RM.getLocale());
        DecimalFormat decimalFormat;

        try {
            // A malformed pattern falls back to DEFAULT_NUMBER_FORMAT instead of failing; a null
            // pattern is not caught here.
            decimalFormat = new DecimalFormat(pattern, symbols);
        } catch (IllegalArgumentException IAException) {
            decimalFormat = new DecimalFormat(WebCustomField.DEFAULT_NUMBER_FORMAT, symbols);
        }

        decimalFormat.setGroupingUsed(false);

        // DecimalFormat rejects a null Float with an IllegalArgumentException, which is not
        // caught.
        return decimalFormat.format(value);
    }

    @Override
    public StatementBundle save(Map parameters) {
        StatementBundle stmt = null;
        // Without indexId nothing is written and null is returned.
        Object cfId = parameters.get("indexId");

        if (cfId != null) {
            // Replaces the existing row for this index and operation
            parameters.put("operationId", getOperationId());
            // The delete is merged ahead of the insert, so the bundle runs as a replace rather
            // than adding a second row.
            stmt = this.delete(parameters);

            StatementBundle stmtInsert = new StatementBundle();
            // numberFormat is not saved; it is read back only through the IndexWebNumber join on
            // displayType.
            stmtInsert.appendSql(" INSERT IndexWeb ( displayType,indexId,operationId,[rows],width) VALUES (?,?,?,?,?)");
            stmtInsert.addValue(this.getDisplayType());
            stmtInsert.addValue(cfId);
            stmtInsert.addValue(this.getOperationId());
            stmtInsert.addValue(this.getRows());
            stmtInsert.addValue(this.getWidth());

            if (stmt != null) {
                stmt.merge(stmtInsert);
            } else {
                stmt = stmtInsert;
            }
        }

        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        Object indexId = parameters.get("indexId");
        Object opId = parameters.get("operationId");

        if (indexId != null) {
            stmt = new StatementBundle();
            // The LEFT join keeps rows without a matching IndexWebNumber entry; their format is
            // null, and setRowSet then keeps the current numberFormat.
            stmt.appendSql(" SELECT IW.displayType, IW.indexId,IW.rows,IW.width,IW.operationId,IWN. format FROM IndexWeb IW  LEFT OUTER JOIN IndexWebNumber IWN  ON IW.displayType = IWN.displayType");
            stmt.appendSql(" WHERE IW.indexId = ?");
            stmt.addValue(indexId);

            // Without operationId every operation row for the index is selected.
            if (opId != null) {
                stmt.appendSql(" AND IW.operationId = ?");
                stmt.addValue(opId);
            }
        }

        return stmt;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        StatementBundle stmt = null;
        Object id = parameters.get("indexId");
        // The value must be an Integer or absent; any other type throws a ClassCastException.
        Integer opId = (Integer) parameters.get("operationId");

        if (id != null) {
            stmt = new StatementBundle();
            stmt.appendSql(" DELETE IndexWeb WHERE indexId = ?");
            stmt.addValue(id);

            // With no operationId, every row for the index is deleted.
            if (opId != null) {
                stmt.appendSql(" AND operationId = ?");
                stmt.addValue(opId);
            }
        }

        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // An empty or null row set leaves every default in place.
        if (rowset != null && !rowset.isEmpty()) {
            String dbDisplayType = (String) rowset.getElement("displayType");
            Integer dbRows = (Integer) rowset.getElement("rows");
            Integer dbWidth = (Integer) rowset.getElement("width");
            Integer dbOperationId = (Integer) rowset.getElement("operationId");
            String dbFormat = (String) rowset.getElement("format");

            // A null displayType from the database is stored as "", unlike the null checks on the
            // other columns.
            this.setDisplayType(dbDisplayType);

            if (dbRows != null) {
                this.setRows(dbRows.intValue());
            }

            if (dbWidth != null) {
                this.setWidth(dbWidth.intValue());
            }

            if (dbOperationId != null) {
                this.operationId = dbOperationId.intValue();
            }

            if (dbFormat != null) {
                this.numberFormat = dbFormat;
            }
        }
    }

    @Override
    public String toString() {
        return "WebCustomField{" + "displayType=" + displayType + ", width=" + width + ", rows=" + rows + ", operationId=" + operationId + ", numberFormat=" + numberFormat + '}';
    }

    @Override
    public StatementBundle save() {
        // The no-argument persistence methods return null, so they build no statements.
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }
}
