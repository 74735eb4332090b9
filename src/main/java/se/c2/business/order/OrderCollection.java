/*
 * Loads lists of Order objects from CMOrder. The retrieve methods build SELECTs whose columns are
 * aliased with an ORD_ prefix, and setRowSet walks the returned RowSet, building one Order per row
 * that has a non-null id and appending it to an internal list. Every save, update and delete
 * variant returns null, so the collection is read-only toward the database. getOrders and iterator
 * expose the live list, while getListResult returns a copy.
 */
package se.c2.business.order;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class OrderCollection implements PersistentCollection<Order>, Iterable<Order> {
    /**
     * Keeps rows in the order the RowSet delivers them; setRowSet appends without clearing, so
     * loading twice accumulates duplicates.
     */
    private final List<Order> orders = new ArrayList<Order>();


    Enumeration<Order> elements() {
        return Collections.enumeration(orders);
    }

    /**
     * Returns the live list, so changes made by the caller alter this collection.
     */
    public List<Order> getOrders() {
        return orders;
    }

    public boolean isEmpty() {
        return orders.isEmpty();
    }

    void addOrder(Order order) {
        orders.add(order);
    }

    @Override
    public StatementBundle retrieve() {
        // Selects all orders by ascending id. The zipit column is not selected, so orders loaded
        // through this query keep a compressFile of 1.
        return new StatementBundle("SELECT orderId AS ORD_orderId, companyName AS ORD_companyName, delivery AS ORD_delivery, " +
                "email AS ORD_email, instructions AS ORD_instructions, orderDate AS ORD_orderDate, ownerName AS ORD_ownerName, " +
                "phone AS ORD_phone, resolution AS ORD_resolution, login AS ORD_login, passwd AS ORD_passwd, " +
                "basefolder AS ORD_base_folder, name AS ORD_name, folder AS ORD_folder, status AS ORD_status FROM CMOrder ORDER BY orderId;");
    }

    @Override
    @SuppressWarnings("unchecked")
    public StatementBundle retrieve(Map parameters) {
        // The first matching case wins: an assetId list, then login or ownerName; with none of
        // these keys, null is returned.
        StatementBundle stmt = null;
        String loginUF = (String) parameters.get("login");
        String orderOwner = (String) parameters.get("ownerName");
        String where = "";
        String from = "";

        Object assetIdsObj = parameters.get("assetId");
        if (assetIdsObj != null) {
            stmt = new StatementBundle();
            stmt.appendSql("SELECT O.orderId AS ORD_orderId FROM CMOrder O, AssetOrder A " +
                    " WHERE O.orderId = A.orderId AND A.assetId IN (");
            // The ids are joined inline rather than bound, e.g. [3, 7] gives "IN (3,7 )". Only the
            // order id is selected, so setRowSet builds orders whose other fields stay "".
            List<Integer> assetIds = (List<Integer>) assetIdsObj;
            stmt.appendSql(Joiner.on(",").join(assetIds) + " )");
        } else if (loginUF != null || orderOwner != null) {
            stmt = new StatementBundle();
            String result = "";
            CMDate today = new CMDate(System.currentTimeMillis());
            CMDate yesterday = new CMDate(today.getDayBefore());
            result = "SELECT O.orderId AS ORD_orderId, O.companyName AS ORD_companyName, " +
                    "O.delivery AS ORD_delivery, O.email AS ORD_email, O.instructions AS ORD_instructions, " +
                    "O.orderDate AS ORD_orderDate, O.ownerName AS ORD_ownerName, O.phone AS ORD_phone, " +
                    "O.resolution AS ORD_resolution, O.login AS ORD_login, O.passwd AS ORD_passwd, " +
                    "O.basefolder AS ORD_base_folder, O.name AS ORD_name, O.folder AS ORD_folder, O.status AS ORD_status ";
            from = " FROM CMOrder O";
            // Joins UserFunction and binds four values in placeholder order: the literal 3 as
            // function, the login, today's date for beginDate and the day before for endDate.
            if (loginUF != null) {
                from = from + ",UserFunction U ";
                where = " WHERE O.orderId = U.functionId AND U.[function] = ? AND U.login = ? AND (U.beginDate <= ? AND U.endDate >?) ";
                stmt.addValue(3);
                stmt.addValue(loginUF);
                stmt.addValue(today.getJavaSqlDate());
                stmt.addValue(yesterday.getJavaSqlDate());
            }
            // With only ownerName given, the query is "FROM CMOrder O WHERE O.ownerName = ?" with
            // a single bound value.
            if (orderOwner != null) {
                where = " WHERE  O.ownerName = ? ";
                stmt.addValue(orderOwner);
            }
            // Orders are returned newest id first.
            result = result + from + where + " ORDER BY O.orderId DESC;";
            stmt.appendSql(result);
        }

        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Each row with a non-null ORD_orderId becomes one Order, and rows without one are
        // skipped. Unlike Order.setRowSet, the id is cast directly to Integer rather than parsed
        // from text.
        Order order = null;
        if (rowset != null) {
            if (!rowset.isEmpty()) {
                while (rowset.hasNext()) {
                    Object dborderId = rowset.getElement("ORD_orderId");
                    Object dbownerName = rowset.getElement("ORD_ownerName");
                    Object dbcompanyName = rowset.getElement("ORD_companyName");
                    Object dbdelivery = rowset.getElement("ORD_delivery");
                    Object dbemail = rowset.getElement("ORD_email");
                    Object dbinstruction = rowset.getElement("ORD_instructions");
                    Object dborderDate = rowset.getElement("ORD_orderDate");
                    Object dbphone = rowset.getElement("ORD_phone");
                    Object dbresolution = rowset.getElement("ORD_resolution");
                    Object dbstatus = rowset.getElement("ORD_status");
                    Object dblogin = rowset.getElement("ORD_login");
                    Object dbpasswd = rowset.getElement("ORD_passwd");
                    Object dbfolder = rowset.getElement("ORD_folder");
                    Object dbbasefolder = rowset.getElement("ORD_base_folder");
                    Object dbName = rowset.getElement("ORD_name");

                    if (dborderId != null) {
                        // The id constructor fills absent columns with "", so missing values read
                        // as empty strings rather than null.
                        order = new Order((Integer) dborderId);
                        if (dbownerName != null) {
                            order.setOwnerName((String) dbownerName);
                        }
                        if (dbcompanyName != null) {
                            order.setCompanyName((String) dbcompanyName);
                        }
                        if (dbdelivery != null) {
                            order.setDelivery((String) dbdelivery);
                        }
                        if (dbemail != null) {
                            order.setEmail((String) dbemail);
                        }
                        if (dbinstruction != null) {
                            order.setInstructions((String) dbinstruction);
                        }
                        if (dborderDate != null) {
                            if (dborderDate instanceof Long) {
                                order.setOrderDate(((Number) dborderDate).longValue());
                            } else {
                                order.setOrderDate((CMDate) dborderDate);
                            }
                        }
                        if (dbName != null) {
                            order.setName((String) dbName);
                        }
                        if (dbphone != null) {
                            order.setPhoneNumber((String) dbphone);
                        }
                        if (dbresolution != null) {
                            order.setResolution((String) dbresolution);
                        }
                        if (dbstatus != null) {
                            order.setStatus((String) dbstatus);
                        }
                        if (dblogin != null) {
                            order.setLogin((String) dblogin);
                        }
                        if (dbpasswd != null) {
                            order.setPassword((String) dbpasswd);
                        }
                        if (dbfolder != null) {
                            order.setFolder(dbfolder.toString());
                        }
                        if (dbbasefolder != null) {
                            // A non-numeric base folder value throws NumberFormatException here,
                            // and this loop does not catch it.
                            order.setBaseFolder(new Integer(dbbasefolder.toString()));
                        }

                        addOrder(order);
                    }
                    // Must run for every row, skipped ones included, or hasNext never turns false
                    // and the loop does not end.
                    rowset.next();
                }
            }
        }
    }

    @Override
    public Iterator<Order> iterator() {
        return orders.iterator();
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }


    @Override
    public StatementBundle delete(Map parameters) {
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

    @Override
    public List<Order> getListResult() {
        // Returns a copy, so callers can modify the result without affecting this collection.
        return new ArrayList<Order>(orders);
    }

}
