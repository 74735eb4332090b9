/*
 * Reads, writes and deletes news articles and their role permissions through SQL statements run by
 * the broker. The listing query filters by role and, optionally, by publication date, and pages by
 * fetching every row up to the end of the page and dropping the earlier ones. Each parsed row
 * triggers its own permission query to fill the item's access list. Updates replace the permission
 * rows by deleting them before inserting the current roles, and prepareNewsItemsForWeb adds image
 * size and link to items that have an asset.
 */
package se.c2.business.entity.news;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.web.util.Utilities;

public class NewsItemManager
{

    private static final Logger logger = LoggerFactory.getLogger(NewsItemManager.class);

    public List<NewsItem> getNewsItems(int amountToGet, int page, boolean incUnpublished, String role)
    {

        // A page below 1 is set to 1. The query takes the items of this page and the earlier ones,
        // and the earlier pages' items are left out of the list.
        if (page < 1)
        {
            page = 1;
        }

        if (amountToGet < 1)
        {
            amountToGet = 1;
        }

        Date currentDate = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The IN subquery limits the list to articles that have a permission row for the given
        // role.
        String publishClause = " WHERE ArticleId IN (SELECT DISTINCT un.ArticleId FROM UpdatedNews un INNER JOIN UpdatedNewsPermissions unp ON un.ArticleId = unp.ArticleId WHERE (unp.Role = ?)) ";

        if (!incUnpublished)
        {
            publishClause += " AND PublicationDate <=? ";
        }

        // ArticleId DESC orders articles sharing a date, so which rows fall on which page stays
        // the same between calls.
        String query = "SELECT TOP (?)"
                + " * "
                + "FROM UpdatedNews "
                + publishClause
                + " ORDER BY PublicationDate DESC, ArticleId DESC";

        StatementBundle statement = new StatementBundle(query);
        // Values are bound in placeholder order: the row count for TOP, then the role, then
        // today's yyyy-MM-dd date only when that clause was added.
        statement.addValue(amountToGet * page);
        statement.addValue(role);
        if (!incUnpublished)
        {
            statement.addValue(sdf.format(currentDate));
        }

        List<NewsItem> items = parseRowSet(AirportContext.context().getBroker().executeRetrieveQuery(statement));
        // Example: amountToGet 5 and page 3 fetch up to 15 rows and keep those from index 10 on,
        // at most five; with only 8 rows, Math.min gives start 8 and an empty list. The copy
        // detaches the result from items.
        return new ArrayList<>(items.subList(Math.min(items.size(), amountToGet * (page - 1)), items.size()));
    }

    private List<NewsItem> parseRowSet(RowSet rs)
    {
        List<NewsItem> results = new ArrayList<>();
        if (rs != null && rs.hasNext())
        {
            while (rs.hasNext())
            {
                Date pubDate = null;
                try
                {
                    // The column text is read as milliseconds since the epoch; text that is not a
                    // whole number falls back to the current time, which also makes the item count
                    // as published.
                    Long lTemp = new Long(rs.getElement("PublicationDate").toString());
                    pubDate = new Date(lTemp);
                }
                catch (NumberFormatException e)
                {
                    // error parsing date. leave some valid date as default.
                    pubDate = new Date();
                }

                NewsItem ni = new NewsItem(Integer.parseInt(rs.getElement("ArticleId").toString()), pubDate);
                ni.setHeader(rs.getElement("Header").toString());
                ni.setBody(rs.getElement("Body").toString());
                ni.setSummary(rs.getElement("Summary").toString());
                ni.setAuthor(rs.getElement("Author").toString());
                ni.setAssetId(Integer.parseInt(rs.getElement("AssetId").toString()));

                //Addpermissions
                ni.getAccessList().clear();
                // Runs one more query for each row, so listing n items costs n + 1 queries.
                addPermissions(ni);

                results.add(ni);
                rs.next();
            }
        }
        return results;
    } //end parseRowSet

    private void addPermissions(NewsItem ni)
    {
        //Get all permissionrows
        StatementBundle query = new StatementBundle("SELECT * FROM UpdatedNewsPermissions WHERE articleId =?;");
        query.addValue(ni.getArticleId());
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);
        //Fill newsitem with permissions
        if (rs != null && rs.hasNext())
        {
            while (rs.hasNext())
            {
                // Roles are map keys, so several permission rows for one role give a single entry.
                ni.getAccessList().put(rs.getElement("Role").toString(), "");
                rs.next();
            }
        }
    } //end addPermissions

    public NewsItem getNewsItem(int articleId)
    {
        // No role or date filter applies here; the first parsed row is returned, or null when none
        // matches.
        StatementBundle query = new StatementBundle("SELECT * FROM UpdatedNews WHERE ArticleId=?");
        query.addValue(articleId);

        List<NewsItem> result = parseRowSet(AirportContext.context().getBroker().executeRetrieveQuery(query));
        if (result.size() > 0)
        {
            return result.get(0);
        }
        else
        {
            return null;
        }
    }

    public void insertNewsItem(NewsItem news, Date publicationDate)
    {
        //Format datestring
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //insert news info
        StatementBundle query = new StatementBundle("INSERT INTO UpdatedNews (Header, Body, Summary, Author, PublicationDate, AssetId) VALUES (?, ?, ?, ?, ?, ?); SELECT @@IDENTITY AS artId;");
        query.addValue(news.getHeader());
        query.addValue(news.getBody());
        query.addValue(news.getSummary());
        query.addValue(news.getAuthor());
        query.addValue(sdf.format(publicationDate));
        query.addValue(news.getAssetId());
        // The statement inserts and then selects @@IDENTITY, so it goes through the retrieve call
        // to return the new id as artId; the publicationDate argument is stored, not the item's
        // own date.
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);

        //insert permission info
        if (rs != null && !rs.isEmpty())
        {
            StatementBundle rightsQuery = new StatementBundle();
            // One INSERT per role is added to a single bundle with its two values in placeholder
            // order, and all run in one call; nothing is added when no id row came back.
            for (String key : news.getAccessList().keySet())
            {
                rightsQuery.appendSql("INSERT INTO UpdatedNewsPermissions (ArticleId, Role) VALUES (?, ?);");
                rightsQuery.addValue(rs.getElement("artId"));
                rightsQuery.addValue(key);
            }
            AirportContext.context().getBroker().executeQuery(rightsQuery);
        }
    }

    public void updateNewsItem(NewsItem news)
    {
        //Update newsitem
        StatementBundle query = new StatementBundle("UPDATE UpdatedNews SET Header=?, Body=?, Summary=?, Author=?, PublicationDate=?, AssetId=? WHERE ArticleId=?;");
        query.addValue(news.getHeader());
        query.addValue(news.getBody());
        query.addValue(news.getSummary());
        query.addValue(news.getAuthor());
        // This is the yyyy-MM-dd text, the same form insertNewsItem stores.
        query.addValue(news.getPublicationDate());
        query.addValue(news.getAssetId());
        query.addValue(news.getArticleId());
        AirportContext.context().getBroker().executeQuery(query);


        //remove old permission values
        StatementBundle deletePermissionQuery = new StatementBundle("DELETE FROM UpdatedNewsPermissions WHERE ArticleId=?; ");
        deletePermissionQuery.addValue(news.getArticleId());
        // Deleting first leaves exactly the roles in the access list once the inserts below run;
        // in the other order the new rows would be removed too.
        AirportContext.context().getBroker().executeQuery(deletePermissionQuery);

        //add permission values
        StatementBundle rightsQuery = new StatementBundle();
        for (String key : news.getAccessList().keySet())
        {
            rightsQuery.appendSql("INSERT INTO UpdatedNewsPermissions (ArticleId, Role) VALUES (?, ?);");
            rightsQuery.addValue(news.getArticleId());
            rightsQuery.addValue(key);
        }
        AirportContext.context().getBroker().executeQuery(rightsQuery);
    }

    public void deleteNewsItem(int articleId)
    {
        StatementBundle query = new StatementBundle("DELETE FROM UpdatedNews WHERE ArticleId=?");
        query.addValue(articleId);
        AirportContext.context().getBroker().executeQuery(query);
    }

    public List<NewsItem> prepareNewsItemsForWeb(List<NewsItem> newsItems, String imageFormat)
    {
        //Set scaled size and link of the images
        List<NewsItem> result = new ArrayList<>();
        if (newsItems.size() > 0)
        {
            for (NewsItem news : newsItems)
            {
                Asset asset = AirportContext.context().getAssetManager().getAsset(news.getAssetId());

                // Both checks are needed: an asset found for id -1 still counts as no asset.
                if (asset != null && news.getAssetId() != -1)
                {
                    //News has an asset
                    String[] assetData = Utilities.getAssetDisplayInfo(imageFormat, asset);
                    String[] scaledValue = Utilities.getScaleDownImage(assetData[1], assetData[2], imageFormat);

                    // Sizes are stored as ready HTML attribute text, so a scaled width of 120
                    // becomes width="120"; element 0 of the display info becomes the image link.
                    news.setWidth("width=\"" + scaledValue[0] + "\"");
                    news.setHeight("height=\"" + scaledValue[1] + "\"");
                    news.setImageLink(assetData[0]);
                }
                else
                {
                    //News does not have asset, assign value just to be sure
                    news.setAssetId(-1);
                }
                // The same item objects are changed and added, so the caller's items show the
                // changes too; an empty input gives an empty list.
                result.add(news);
            } // end foreach
        } // end if     if (newsItems.size() > 0)
        return result;
    }
}
