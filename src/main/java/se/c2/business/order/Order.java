/*
 * Holds one order's contact, delivery, folder and credential fields together with an AssetOrder of
 * selected assets, and builds parameterized StatementBundles that insert, read, update or delete
 * its CMOrder row. Reading takes two steps: retrieve() or retrieve(Map) builds a SELECT, and the
 * caller passes the resulting RowSet to setRowSet, which copies each non-null column into the
 * fields. Delivery paths are built from a FileRepository that setBaseFolder looks up by id, plus
 * the folder name, so setBaseFolder must run before any path method or save(). The asset set and
 * the transform parameters share the single assetsOrder field, which setAssetSet replaces.
 */
package se.c2.business.order;

import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.entity.user.User;
import se.c2.business.genericcfcollectionlink.OrderCFCollectionLink;
import se.c2.business.results.AssetSet;
import se.c2.business.util.CMDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Implements an asset order: a list of selected assets together with the owner's
 * contact, delivery and folder details.
 */
public class Order implements CompressibleEntity {

    /**
     * Key of the CMOrder row; retrieve() and delete() return null while it is null.
     */
    private Integer orderId;
    /**
     * Null until setAssetsOrder, setAssetSet or setTransformParams runs; getAssetSet and
     * getTransformParams dereference it, while assets() returns null when it is unset.
     */
    private AssetOrder assetsOrder;
    private CMDate orderDate;
    private final String protocol = "http";
    private String companyName;
    private String ownerName;
    private String phone;
    private String email;
    private String resolution;
    private String delivery;
    private String instructions;
    private String status;
    private FileRepository baseFolder;
    private String folder;
    private String login;
    private String passwd;
    private String name;
    /**
     * Written to the zipIt column by save() and read back from zipit in setRowSet; it starts at 1
     * when no row supplies a value.
     */
    private int compressFile = 1;
    private OrderCFCollectionLink custFieldsValues;
    private static Logger logger = LoggerFactory.getLogger(Order.class.getName());

    /**
     * Leaves every string field and custFieldsValues null; getCustomFields creates the link lazily
     * later.
     */
    public Order() {
    }

    /**
     * Sets every string field to "", so getters return an empty string rather than null, and binds
     * the custom-field link to this id at once.
     */
    public Order(Integer oid) {
        this.orderId = oid;
        companyName = "";
        ownerName = "";
        phone = "";
        email = "";
        resolution = "";
        delivery = "";
        instructions = "";
        status = "";
        baseFolder = null;
        folder = "";
        login = "";
        passwd = "";
        name = "";
        custFieldsValues = new OrderCFCollectionLink(this.orderId);
    }

    /**
     * Wraps the single key in a one-element array.
     */
    public Object[] getId() {
        Integer[] ids = new Integer[1];
        ids[0] = orderId;
        return ids;
    }

    public Integer getOrderId() {
        return orderId;
    }

    @Override
    public Integer getEntityId() {
        return orderId;
    }

    public AssetOrder getAssetOrder() {
        return assetsOrder;
    }

    public void setAssetsOrder(AssetOrder aOrder) {
        this.assetsOrder = aOrder;
    }

    @Override
    public AssetSet getAssetSet() {
        return assetsOrder.getAssetSet();
    }

    /**
     * Replaces any existing AssetOrder, which drops transform parameters set earlier through
     * setTransformParams, so the asset set has to be set before the parameters.
     */
    public void setAssetSet(AssetSet aSet) {
        assetsOrder = new AssetOrder(orderId);
        assetsOrder.setAssets(aSet);
    }

    public CMDate getOrderDate() {
        return orderDate;
    }

    /**
     * Copies the milliseconds into a new java.util.Date; orderDate must be set first.
     */
    public Date getDate() {
        return new Date(orderDate.getTime());
    }

    public String getOrderStringDate() {
        return getOrderDate().displayDate();
    }

    public void setOrderDate(long cm) {
        orderDate = new CMDate(cm);
    }

    /**
     * Returns the name of the User that the user manager returns for ownerName, and "" when
     * ownerName is null or empty.
     */
    @Override
    public String getMadeBy() {
        if (ownerName != null && !ownerName.isEmpty()) {
            User u = AirportContext.context().getUserManager().getUser(ownerName);
            return u.getName();
        }
        return "";
    }

    public void setOrderDate(CMDate date) {
        orderDate = date;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String company) {
        companyName = company;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String owner) {
        ownerName = owner;
    }

    @Override
    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    @Override
    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getPassword() {
        return passwd;
    }

    public void setPassword(String passwd) {
        this.passwd = passwd;
    }

    @Override
    public int getCompressFile() {
        return compressFile;
    }

    public void setCompressFile(int compress) {
        this.compressFile = compress;
    }

    @Override
    public void setTransformParams(List<Map<String, String>> params) {
        // Creates the AssetOrder on demand so parameters can be set before any assets; a later
        // setAssetSet call still replaces it.
        if (assetsOrder == null) {
            assetsOrder = new AssetOrder(orderId);
        }
        assetsOrder.setParameters(params);
    }

    @Override
    public List<Map<String, String>> getTransformParams() {
        return assetsOrder.getParameters();
    }

    @Override
    public String getFolderURL() {
        String result = null;
        // Joins the base folder's relative URL with the folder name twice, e.g. base "orders" and
        // folder "o42" give "orders/o42/o42".
        result = getBaseFolder().getRelativePathURL() + "/" + getFolder() + "/" + getFolder();
        return result;
    }

    @Override
    public String getUNCFolder() {
        logger.debug("method get UNCfolder");
        logger.debug("method this.getBaseFolder() : " + this.getBaseFolder());
        // The absolute UNC path and the folder are concatenated with no separator inserted here.
        String path = getBaseFolder().getAbsoluteUNC() + getFolder();
        logger.debug(" path: " + path);
        return path;
    }

    /**
     * @return String
     */
    public String getZipFile() {
        // Appends the folder directly to the base URL, with no slash added as getFolderURL does,
        // then "/" + folder + ".zip", e.g. folder "o42" adds "o42/o42.zip".
        return getBaseFolder().getRelativePathURL() + this.getFolder() + "/" + this.getFolder() + ".zip";
    }

    /**
     * @return String
     */
    public String getPCZipFile() {
        // Same layout as getZipFile but inside a PC subdirectory, e.g. folder "o42" adds
        // "o42/PC/o42.zip".
        return getBaseFolder().getRelativePathURL() + this.getFolder() + "/PC/" + this.getFolder() + ".zip";
    }

    /**
     * Returns the absolute path of the order's zip file in the PC delivery directory;
     * the platform argument is not used.
     */
    public String getOrderPath(Integer platform) {
        String dir = "/PC";
        // Uses a literal "/PC" followed by RM.SEPARATOR, e.g. base UNC + "o42" + "/PC" + separator
        // + "o42.zip".
        return getBaseFolder().getAbsoluteUNC() + this.getFolder() + dir + RM.SEPARATOR + this.getFolder() + ".zip";
    }

    public void setBaseFolder(Integer folderId) {
        logger.debug("method setBaseFolder, folderId: " + folderId);
        // A null id clears the base folder; every path method and save() then dereference the
        // null.
        if (folderId != null) {
            baseFolder = AirportContext.context().getFileRepositoryManager().getFileRepository(folderId);
        } else {
            baseFolder = null;
        }
    }

    private FileRepository getBaseFolder() {
        return baseFolder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @Override
    public String getFolder() {
        return folder;
    }

    /**
     * Compares the order's age in milliseconds with the OrderTimeOut setting in days. Example: a
     * setting of "7" gives a bound of 604800000 ms, so an order 8 days old (691200000 ms) is
     * expired, while one exactly 7 days old gives delta 0 and is not. It returns false when there
     * is no order date or the setting is missing or empty, and a non-numeric setting throws
     * NumberFormatException from the Integer constructor.
     */
    public boolean isExpired() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        long orderTime;
        long dif = 0;
        long DAY = 86400000; // one DAY = 86400s = 86400000 ms
        String timeOut = RM.getString("Settings", "OrderTimeOut");
        if (getOrderDate() != null) {
            orderTime = getOrderDate().getTime();
            dif = currentTime - orderTime;
            if (timeOut != null && !timeOut.isEmpty()) {
                Integer days = new Integer(timeOut.trim());
                float upperBound = DAY * days;
                float delta = dif - upperBound;
                if (delta > 0) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public Enumeration<Asset> assets() {
        if (assetsOrder != null) {
            return assetsOrder.getAssets();
        }
        return null;
    }

    @Override
    public StatementBundle save() {
        // The sixteen columns and the sixteen addValue calls below must stay in the same order,
        // because values bind to placeholders by position. orderDate and the base folder must be
        // set, or this throws.
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(" INSERT INTO CMOrder " +
                " (orderId,orderDate,companyName,ownerName,phone,email,resolution,login,passwd,basefolder,folder,delivery,instructions,status,name,zipIt)");
        stmt.appendSql(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        stmt.addValue(orderId);
        stmt.addValue(orderDate.getJavaSqlDate());
        stmt.addValue(companyName);
        stmt.addValue(ownerName);
        stmt.addValue(phone);
        stmt.addValue(email);
        stmt.addValue(resolution);
        stmt.addValue(login);
        stmt.addValue(passwd);
        stmt.addValue(getBaseFolder().getFolderId());
        stmt.addValue(getFolder());
        stmt.addValue(delivery);
        stmt.addValue(instructions);
        stmt.addValue(status);
        stmt.addValue(name);
        stmt.addValue(compressFile);

        logger.debug("Order save.. result--> " + stmt.getSQL());
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        // Only the status column is written; the other fields stay as they were stored.
        stmt.appendSql("UPDATE [CMOrder] SET status=? WHERE orderId=?");
        stmt.addValue(status);
        stmt.addValue(orderId);
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = null;
        // Without an id no statement is built, and the caller receives null.
        if (orderId != null) {
            stmt = new StatementBundle();
            stmt.appendSql("SELECT * FROM [CMOrder]  WHERE orderId=?");
            stmt.addValue(orderId);
        }

        if (stmt != null) {
            logger.debug("Order.Retrieve(): " + stmt.getSQL());
        } else {
            logger.debug("Order.Retrieve(): null result returned");
        }

        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = null;
        if (orderId != null) {
            stmt = new StatementBundle();
            stmt.appendSql(" DELETE FROM [CMOrder] WHERE orderId=?");
            stmt.addValue(orderId);
        }

        if (stmt != null) {
            logger.debug("Order.Delete(): " + stmt.getSQL());
        } else {
            logger.debug("Order.Delete(): null result returned");
        }

        return stmt;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        // The login key must be present, because toString is called on its value. The password
        // condition is appended only for a non-empty passwd, e.g. {login:"a", passwd:""} yields
        // "... WHERE login=?" with one bound value.
        String login = (parameters.get("login")).toString();

        if (login != null && !login.isEmpty()) {
            stmt = new StatementBundle();
            stmt.appendSql("SELECT * FROM [CMOrder]" + " WHERE login=?");
            stmt.addValue(login);
            Object passwd = parameters.get("passwd");
            if (passwd != null && !passwd.equals("")) {
                stmt.appendSql(" AND passwd=?");
                stmt.addValue(passwd.toString());
            }
        }

        if (stmt != null) {
            logger.debug("Order.Retrieve(params): " + stmt.getSQL());
        } else {
            logger.debug("Order.Retrieve(params): null result returned");
        }

        return stmt;
    }

    /**
     * The Map variants of save, update and delete build no statement and return null.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Reads only the current row and copies a column only when it is non-null, so values
        // already held survive missing columns. Column names are unprefixed, unlike the ORD_
        // aliases that OrderCollection reads. A NumberFormatException from the id, basefolder or
        // zipit column is printed, and every assignment after it in this sequence is skipped.
        if (rowset != null) {
            logger.debug("Order [Hits] = " + rowset.rowsCount());

            if (!rowset.isEmpty()) {
                try {

                    Object dborderId = rowset.getElement("orderId");
                    Object dbownerName = rowset.getElement("ownerName");
                    Object dbcompanyName = rowset.getElement("companyName");
                    Object dbdelivery = rowset.getElement("delivery");
                    Object dbemail = rowset.getElement("email");
                    Object dbinstruction = rowset.getElement("instructions");
                    Object dborderDate = rowset.getElement("orderDate");
                    Object dbphone = rowset.getElement("phone");
                    Object dbresolution = rowset.getElement("resolution");
                    Object dbstatus = rowset.getElement("status");
                    Object dblogin = rowset.getElement("login");
                    Object dbpasswd = rowset.getElement("passwd");
                    Object dbfolder = rowset.getElement("folder");
                    Object dbbasefolder = rowset.getElement("basefolder");
                    Object dbName = rowset.getElement("name");
                    Object dbzip = rowset.getElement("zipit");

                    if (dborderId != null) {
                        orderId = new Integer(dborderId.toString());
                    } else {
                        System.out.println("OrderId is null");
                    }
                    if (dbownerName != null) {
                        setOwnerName((String) dbownerName);
                    }
                    if (dbcompanyName != null) {
                        setCompanyName((String) dbcompanyName);
                    }

                    if (dbdelivery != null) {
                        setDelivery((String) dbdelivery);
                    }

                    if (dbemail != null) {
                        setEmail((String) dbemail);
                    }

                    if (dbinstruction != null) {
                        setInstructions((String) dbinstruction);
                    }

                    // The date may arrive as Long milliseconds or as a CMDate; any other type
                    // fails the cast, and that exception is not caught.
                    if (dborderDate != null) {
                        if (dborderDate instanceof Long) {
                            setOrderDate(((Number) dborderDate).longValue());
                        } else {
                            setOrderDate((CMDate) dborderDate);
                        }
                    }

                    if (dbName != null) {
                        setName((String) dbName);
                    }

                    if (dbphone != null) {
                        setPhoneNumber((String) dbphone);
                    }

                    if (dbresolution != null) {
                        setResolution((String) dbresolution);
                    }

                    if (dbstatus != null) {
                        setStatus((String) dbstatus);
                    }

                    if (dblogin != null) {
                        setLogin((String) dblogin);
                    }

                    if (dbpasswd != null) {
                        setPassword((String) dbpasswd);
                    }

                    if (dbfolder != null) {
                        setFolder(dbfolder.toString());
                    }

                    if (dbbasefolder != null) {
                        // Setting the base folder here triggers a repository lookup for every row
                        // read.
                        setBaseFolder(new Integer(dbbasefolder.toString()));
                    }

                    if (dbzip != null) {
                        setCompressFile(new Integer(dbzip.toString()));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
    }

    public void setCustomFields(OrderCFCollectionLink cfc) {
        custFieldsValues = cfc;
    }

    public OrderCFCollectionLink getCustomFields() {
        // Builds the link lazily with whatever id the order holds at that moment.
        if (custFieldsValues == null) {
            custFieldsValues = new OrderCFCollectionLink(this.getOrderId());
        }
        return custFieldsValues;
    }

    /**
     * Delegates saving all field values to the custom-field link, creating it first if needed.
     */
    void saveAllCustomFields() {
        getCustomFields().saveAllOwnCustomFieldValues();
    }

    @Override
    public String toString() {
        // No fields are appended, so the result shows only the class name and identity hash.
        return new ToStringBuilder(this).toString();
    }

}
