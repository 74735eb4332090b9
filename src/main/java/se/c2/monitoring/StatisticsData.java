/*
 * Builds and runs queries over the login and action statistics tables and returns counts as a
 * RowSet, grouped per time interval, per user login or per asset, and also queries and records
 * search statistics. An instance is configured through a constructor and setters for the range,
 * action name, interval and top count. processQuery then runs the statement from generateQuery
 * through the broker. When grouping by interval, it pads the result with zero-value rows so every
 * day or week in the range appears. Whichever of setInterval or setTop/setTopUsers runs last
 * decides the grouping, because each one overwrites groupBy.
 */
package se.c2.monitoring;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.implementation.RowSet_jdbc;
import se.c2.exceptions.ModuleException;
import se.c2.util.resources.RM;

/**
 * Class to perform the queries to the Statistics table (stats from users logins and actionName
 * access).
 */
public class StatisticsData {
  private static final Logger logger = LoggerFactory.getLogger(StatisticsData.class);

  private static final String STATISTICS = "[Statistics]";
  private static final String STATISTICS_ASSET = "StatisticsAssets";
  private static final String DATE = "[date]";
  private static final String DATE_FIELD = "dateStatistics";
  private static final String LOGIN = "login";
  private static final String SESSION_ID = "sessionId";
  private static final String ACTION_NAME = "actionName";
  private static final String KEY = "[key]";
  private static final String ASSET_ID = "assetId";
  public static final String STATISTICS_FUNCTIONS = "StatisticsFunctions";
  private static final String TYPE = ".type";

  static final String FUNCTION = "function";
  static final String PERIOD = "period";
  static final String USER_LOGIN = LOGIN;
  static final String VALUE = "value";

  public static final String BASIC = "basic";
  public static final String ADVANCED = "advanced";

  public static final String DAY = "day";
  public static final String WEEK = "week";
  public static final String MONTH = "month";
  public static final String YEAR = "year";

  /**
   * Grouping codes read by the switch in generateQuery; USER has no case of its own and takes the
   * default branch, which groups by login.
   */
  static final int INTERVAL = 0;
  static final int USER = 1;
  private static final int AMOUNT_ASSET = 2;
  private static final int AMOUNT_ASSET_DATE = 3;

  /**
   * When top equals this value, generateQuery emits no TOP clause, so every group is returned.
   */
  public static final int ALL_USERS = -1;

  /**
   * For these two action names the query joins the asset table on the shared key, so only actions
   * with linked asset rows are counted.
   */
  private static final String UPLOAD_FUNCTION = "processInsert.do";
  private static final String DOWNLOAD_FUNCTION = "realDirectDownload.do";

  private int groupBy;
  private int top;
  private SWDate from;
  private SWDate to;
  private String function;
  private String interval;

  /**
   * Bound to the Successful column filter of the search query; defaults to 1.
   */
  private int successful = 1;
  private String searchField;


  /**
   * Construction reads the oldest statistics date from the database, so the default range runs
   * from the first recorded row to the current time, counted per day.
   */
  public StatisticsData(int top, String function) throws ModuleException {
    this.setGroupBy(INTERVAL);
    this.top = top;
    this.function = function;
    this.from = getEarliestDate();
    this.to = getLatestDate();
    this.interval = DAY;

  }

  /**
   * Delegates to the two-argument constructor, which still queries the earliest date before from,
   * to and interval are replaced here.
   */
  public StatisticsData(SWDate from, SWDate to, String function, String interval) {
    this(10, function);
    this.from = from;
    this.to = to;
    this.interval = interval;
  }

  /**
   * Defaults to the top 10 users and the login action, with the range taken from the database.
   */
  public StatisticsData() { // default values init
    this(10, LOGIN);
  }

  public int getGroupBy() {
    return groupBy;
  }

  public String getFunction() {
    return function;
  }

  public void setFrom(SWDate from) {
    this.from = from;
  }

  public void setTo(SWDate to) {
    this.to = to;
  }

  public void setFunction(String function) {
    this.function = function;
  }

  public void setInterval(String interval) {
    this.interval = interval;
    // Switching the interval also switches grouping back to time intervals, undoing an earlier
    // setTop.
    this.setGroupBy(INTERVAL);
  }

  /**
   * Collects every function whose resource key ends in ".type" and whose value equals type, with
   * the suffix stripped; for example a key "x.do.type" whose value is "basic" yields "x.do" for
   * getFunctions("basic").
   */
  public List<String> getFunctions(String type) {
    List<String> out = new ArrayList<>();
    List<String> functions = RM.getKeys(STATISTICS_FUNCTIONS);
    for (String key : functions) {
      if (key.endsWith(TYPE)) {
        if (RM.getString(STATISTICS_FUNCTIONS, key).equals(type)) {
          out.add(key.substring(0, key.indexOf(TYPE)));
        }
      }
    }
    // The anonymous login action is checked by its explicit key after the scan and is added when
    // its type matches.
    if (RM.getString(STATISTICS_FUNCTIONS, "loginAnonymous.do.type").equals(type)) {
      out.add("loginAnonymous.do");
    }

    return out;
  }
  /**
   * TOP 1 with ascending order gives the oldest date. If the table is empty or the value is null,
   * the current time is used. A non-null value that is not a Long leaves the result null.
   */
  public SWDate getEarliestDate() throws ModuleException {
    SWDate result = null;
    StatementBundle stmt = new StatementBundle();
    stmt.appendSql("SELECT TOP 1 " + DATE + " AS " + DATE_FIELD + " FROM " + STATISTICS + " ORDER BY " + DATE + " ASC ");
    RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(stmt);
    rs.first();
    if (rs.hasNext()) {
      Object dbDate = rs.getElement(DATE_FIELD);
      if (dbDate != null) {
        if (dbDate instanceof Long) {
          result = new SWDate((Long) dbDate);
        }
      }else{
        result = new SWDate(System.currentTimeMillis());
      }
    }else{
      result = new SWDate(System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Gets a date from the current date minus days descriptor
   * @param days - number of days to substract from todays date
   * @return SWDate referece date
   */
  public SWDate getReferenceDate(int days)
  {
    // Subtracts whole days from the current time and keeps the time of day; for example, days = 7
    // gives the same clock time one week earlier.
    Calendar earliestDate = Calendar.getInstance();
    earliestDate.add(Calendar.DATE, (-1*days));
    return new SWDate (earliestDate.getTime().getTime());
  }

  public SWDate getLatestDate() {
    return new SWDate(System.currentTimeMillis());
  }

  public String[] getIntervals() {
    // Only day, week and month are offered; with an interval of year, generateQuery groups by year
    // alone.
    return new String[]{DAY, WEEK, MONTH};
  }

  String[] getSeries() {
    return new String[]{function};
  }

  /**
   * Sets the amount of top users to retrieve and groups the results by user.
   * @param top Amount of top users to retrieve
   */
  public void setTop(int top) {
    this.top = top;
    this.setGroupBy(USER);
  }


  public void setTopUsers(int top) {
    this.top = top;
    this.setGroupBy(USER);
  }

  /**
   * Dummy - do nothing
   */
  public void setDisplayTotals(boolean totals) {
  }

  private void setGroupBy(int groupBy) {
    this.groupBy = groupBy;
  }

  public String getInterval() {
    return interval;
  }

  RowSet processQuery() {
    StatementBundle query = generateQuery();
    RowSet rowset = AirportContext.context().getBroker().executeRetrieveQuery(query);
    // Only interval grouping is padded; the cast relies on the broker returning a RowSet_jdbc.
    return groupBy == INTERVAL ? fillGaps((RowSet_jdbc) rowset) : rowset;
  }

  /**
   * Fills in gaps where stats don't exist
   * @param rs RowSet_jdbc
   * @return RowSet_jdbc
   */
  private RowSet fillGaps(RowSet_jdbc rs){
    // Month and year intervals are returned without padding.
    if(interval.equals(DAY)){
      return fillDayGaps(rs);
    }else if(interval.equals(WEEK)){
      return fillWeekGaps(rs);
    }
    return rs;
  }

  /**
   * Fill gaps between result set rows and references date
   * @param rs RowSet_jdbc
   * @return RowSet_jdbc
   */
  private RowSet fillDayGaps(RowSet_jdbc rs){
    // Walks the rows, which are sorted by year, month and day, while previous holds the next
    // expected day; Calendar months are 0-based and the database months are 1-based, hence the -1.
    Calendar previous = Calendar.getInstance();
    previous.clear();
    previous.set(from.getYear(), (from.getMonth() - 1), from.getDay());
    int index = 0;
    rs.first();
    while (rs.hasNext()) {
      int year = ((Number) rs.getElement(YEAR)).intValue();
      int month = ((Number) rs.getElement(MONTH)).intValue() - 1;
      int day = ((Number) rs.getElement(DAY)).intValue();
      Calendar current = Calendar.getInstance();
      current.clear();
      current.set(year, month, day);
      // Trace: from is day 1, the rows hold days 1 and 4, and to is day 5. Day 1 inserts nothing.
      // Day 4 inserts days 2 and 3 at indexes 1 and 2. The end loop adds day 5 at index 4.
      while(previous.before(current)) {
        rs.insertRow(createRow(previous.get(Calendar.YEAR),
            previous.get(Calendar.MONTH), previous.get(Calendar.DAY_OF_MONTH)), index++);
        previous.add(Calendar.DAY_OF_MONTH, 1);
        // Each inserted row lands ahead of the current one, so the cursor and index both advance
        // to stay on the same database row.
        rs.next();
      }
      // The next expected day is the day after the current row, whatever gap came before it.
      previous.setTime(current.getTime());
      previous.add(Calendar.DAY_OF_MONTH, 1);
      rs.next();
      index++;
    }
    // Fill new row end date
    Calendar end = Calendar.getInstance();
    end.clear();
    end.set(to.getYear(), (to.getMonth() - 1), to.getDay());
    // The end bound is inclusive, so the day of to itself gets a row when missing.
    while (previous.before(end) || previous.equals(end)) {
      rs.insertRow(createRow(previous.get(Calendar.YEAR),
          previous.get(Calendar.MONTH), previous.get(Calendar.DAY_OF_MONTH)), index++);
      previous.add(Calendar.DAY_OF_MONTH, 1);
    }
    return rs;
  }

  /**
   * Insert a row for a missing date in a Map
   * @param year year 2022
   * @param month month from 0 to 11
   * @param day day from 1 to 31
   * @return Map<String, Object> map with values
   */
  private Map<String, Object> createRow(int year, int month, int day) {
    // month arrives 0-based from Calendar and is stored 1-based to match the database rows; a
    // value of 0 marks a day with no activity.
    Map<String, Object> out = new HashMap<>();
    out.put(YEAR, year);
    out.put(MONTH, month+1);
    out.put(DAY, day);
    out.put(VALUE, 0);
    return out;
  }

  /**
   * Fill gaps between result set rows
   * @param rs RowSet_jdbc
   * @return RowSet_jdbc
   */
  private RowSet fillWeekGaps(RowSet_jdbc rs){
    // Works like fillDayGaps but compares week numbers paired with weekYear. A row is inserted
    // while the expected week is earlier in the same year, or while the expected year is earlier.
    Calendar previous = Calendar.getInstance();
    previous.clear();
    previous.set(from.getYear(), (from.getMonth() - 1), from.getDay());
    int previousWeek = previous.get(Calendar.WEEK_OF_YEAR);
    int previousYear = weekYear(previous);
    int index = 0;
    rs.first();
    while (rs.hasNext()) {
      int currentYear = ((Number) rs.getElement(YEAR)).intValue();
      int currentWeek = ((Number) rs.getElement(WEEK)).intValue();
      Calendar current = Calendar.getInstance();
      current.clear();
      // With the calendar cleared and only the year and week set, the date resolves to the start
      // of that week under the default locale's week rules.
      current.set(Calendar.YEAR, currentYear);
      current.set(Calendar.WEEK_OF_YEAR, currentWeek);
      while((previousWeek < currentWeek && previousYear <= currentYear) ||
          previousYear < currentYear){
        rs.insertRow(createRow(previous.get(Calendar.YEAR),
            previousWeek), index++);
        previous.add(Calendar.WEEK_OF_YEAR, 1);
        previousWeek = previous.get(Calendar.WEEK_OF_YEAR);
        previousYear = weekYear(previous);
        rs.next();
      }
      previous.setTime(current.getTime());
      previous.add(Calendar.WEEK_OF_YEAR, 1);
      previousWeek = previous.get(Calendar.WEEK_OF_YEAR);
      previousYear = weekYear(previous);
      rs.next();
      index++;
    }
    // Fill new row end date
    Calendar end = Calendar.getInstance();
    end.clear();
    end.set(to.getYear(), (to.getMonth() - 1), to.getDay());
    int endWeek = end.get(Calendar.WEEK_OF_YEAR);
    // The end loop is inclusive of the week that contains to.
    int endYear = weekYear(end);
    while ((previousWeek <= endWeek && previousYear <= endYear) ||
        previousYear < endYear ) {
      rs.insertRow(createRow(previous.get(Calendar.YEAR),
          previousWeek), index++);
      previous.add(Calendar.WEEK_OF_YEAR, 1);
      previousWeek = previous.get(Calendar.WEEK_OF_YEAR);
      previousYear = weekYear(previous);
    }
    return rs;
  }

  /**
   * The year the calendar's week belongs to: a December date in week 1 belongs to the next year.
   */
  private static int weekYear(Calendar calendar) {
    // Only the December case is adjusted; a January date that falls in the previous year's last
    // week keeps its own calendar year.
    int year = calendar.get(Calendar.YEAR);
    if(calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER){
      year++;
    }
    return year;
  }

  /**
   * Insert a row for a missing week in a Map
   * @param year year 2022
   * @param week week of the year
   * @return Map<String, Object> map with values
   */
  private Map<String, Object> createRow(int year, int week) {
    // A value of 0 marks a week with no activity.
    Map<String, Object> out = new HashMap<>();
    out.put(YEAR, year);
    out.put(WEEK, week);
    out.put(VALUE, 0);
    return out;
  }


  /**
   * Counts searches per TermOrCode and aliases the term as login, so results read like per-user
   * rows. Any top of 0 or less drops the TOP clause.
   */
  private StatementBundle generateSearchQuery() {
    String query = "SELECT ";
    StatementBundle stmt = new StatementBundle();
    if (top > 0) {
      query = query + "TOP " + top;
    }
    // Family is matched with LIKE against searchField, so the caller decides any wildcards; both
    // date bounds are inclusive.
    query = query + " COUNT(*) AS [value], TermOrCode AS " + LOGIN + " FROM (SELECT * FROM StatisticsSearch WHERE (Family LIKE ?) AND (Successful = ?) AND (DateMade >= ?) AND (DateMade <= ?)) ST GROUP BY ST.TermOrCode ORDER BY [value] DESC";
    stmt.addValue(this.searchField);
    stmt.addValue(this.successful);
    // The dates are bound as year-month-day strings without zero padding, built from SWDate's
    // 1-based month.
    stmt.addValue(from.getYear() + "-" + from.getMonth() + "-" + from.getDay());
    stmt.addValue(to.getYear() + "-" + to.getMonth() + "-" + to.getDay());
    stmt.appendSql(query);
    return stmt;
  }

  private StatementBundle generateQuery() {
    StatementBundle stmt = new StatementBundle();
    String fromSentence = "";
    String top = "";
    String selectItems = "";

    // Both search functions, matched ignoring case, return the search-table query and skip all
    // grouping below.
    if (function.equalsIgnoreCase("search")) {
      return generateSearchQuery();
    }

    if (function.equalsIgnoreCase("searchqs")) {
      return generateSearchQuery();
    }

    String orderBy;
    String group;
    switch (groupBy) {
      // Always groups by year, then adds week, or month and day, or month. The column aliases
      // year, week, month and day are what the gap fillers read.
      case INTERVAL:
        group = " year([date])";
        orderBy = " ORDER BY year([date])";
        fromSentence = group + " AS " + YEAR;
        if (interval.equals(WEEK)) {
          group += ", datepart(week,([date]))";
          fromSentence += ", datepart(week,([date])) AS week";
          orderBy += " , datepart(week,([date])) ";
        }
        if (interval.equals(DAY)) {
          group += ", month([date]) , day([date]) ";
          fromSentence += ", month([date]) AS month , day([date]) AS day";
          orderBy += " , month([date]), day([date]) ";
        }
        if (interval.equals(MONTH)) {
          group += ", month([date]) ";
          fromSentence += ",  month([date])  AS month";
          orderBy += " ,  month([date]) ";
        }
        group = " GROUP BY " + group;
        break;
      // Asset modes select asset ids as FR_assetId. AMOUNT_ASSET counts per asset in descending
      // order. AMOUNT_ASSET_DATE drops grouping and lists each matching row's asset id in
      // descending order.
      case AMOUNT_ASSET:
      case AMOUNT_ASSET_DATE:
        orderBy = " ORDER BY  count(*) DESC ";
        if (this.top != ALL_USERS) {
          top = " TOP " + this.top;
        }
        group = " GROUP BY A." + ASSET_ID;
        selectItems = " SELECT " + top + " A." + ASSET_ID + " AS FR_" + ASSET_ID;

        if (groupBy == AMOUNT_ASSET_DATE) {
          group = "";
          orderBy = " ORDER BY A." + ASSET_ID + " DESC ";
        }

        break;
      // Counts rows per login, highest first.
      default: //login
        group = " GROUP BY " + USER_LOGIN;
        fromSentence = LOGIN;
        orderBy = " ORDER BY " + VALUE + " DESC ";
        if (this.top != ALL_USERS) {
          top = " TOP " + this.top;
        }
    }
    SWDate afterTo = to.getDateBefore(to, -1);

    // The range is half-open: it counts rows from from inclusive up to, but not including,
    // afterTo.
    String where = " WHERE " + SESSION_ID + " != ? AND " + ACTION_NAME + " = ? AND " + DATE + " >= ? AND " + DATE + " < ?";
    // Rows whose session id is 0 are excluded.
    stmt.addValue(0);
    stmt.addValue(function);
    stmt.addValue(from.getJavaSqlDate());
    stmt.addValue(afterTo.getJavaSqlDate());
    // Asset modes have already built their select list; every other mode selects the count as
    // value plus the grouped columns.
    if (selectItems.isEmpty())
      selectItems = " SELECT " + top + " count(*) AS " + VALUE + "," + fromSentence;

    String query = selectItems;
    if (function.equals(UPLOAD_FUNCTION) || function.equals(DOWNLOAD_FUNCTION) || groupBy == AMOUNT_ASSET) {
      query += " FROM " + STATISTICS + " S, " + STATISTICS_ASSET + " A ";
      where += " AND S." + KEY + " = A." + KEY;
    } else {
      query += " FROM " + STATISTICS;
    }
    // The bound values above are added in the same order as the placeholders in the WHERE clause.
    query = query + where + group + orderBy;
    stmt.appendSql(query);
    return stmt;
  }

  public void setSearchField(String sf) {
    this.searchField = sf;
  }
  public void setSuccessful(int s) {
    this.successful = s;
  }
  /**
   * Records one search row dated today as a yyyy-MM-dd string through the broker.
   */
  public static void saveSearchStatistics(String searchTerm,
                                          String username,
                                          String family,
                                          int successful) {
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();
    StatementBundle stmt =  new StatementBundle();
    stmt.appendSql("INSERT INTO StatisticsSearch (Family, TermOrCode, MadeByUser, DateMade, Successful) VALUES (?, ?, ?, ?, ?);");
    stmt.addValue(family);
    stmt.addValue(searchTerm);
    stmt.addValue(username);
    stmt.addValue(dateFormat.format(date));
    stmt.addValue(successful);
    AirportContext.context().getBroker().executeQuery(stmt);
  }
}
