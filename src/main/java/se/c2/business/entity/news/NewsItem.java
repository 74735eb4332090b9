/*
 * Holds one news article with its text, publication date, role access list and web display data
 * for its image. The published flag is fixed when the item is built, by comparing the given date
 * with the current time. NewsItemManager fills items from database rows and later sets width,
 * height and image link for the web, while the asset methods here look the image up again by asset
 * id.
 */
package se.c2.business.entity.news;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.AssetManager;
import se.c2.util.resources.RM;
import se.c2.web.util.Utilities;

public class NewsItem implements Serializable
{

    /**
     * Shared by all items, so its use is synchronized because SimpleDateFormat keeps internal
     * state while formatting; getPublicationDate builds its own formatter per call instead.
     */
    private static final SimpleDateFormat webFormat = new SimpleDateFormat("d MMMM, yyyy.");

    /**
     * -1 stands for no id here and, for assetId, for no asset, the value prepareNewsItemsForWeb
     * writes back when no asset is found.
     */
    private int articleId = -1;
    private int assetId = -1;
    private String header = "";
    private String body = "";
    private String summary = "";
    private String author = "";
    private boolean published = true;
    private Date publicationDate = new Date();
    /**
     * Role names as keys with empty strings as values; getAccessList hands out this map itself,
     * and callers clear and fill it.
     */
    private final Map<String, String> accessList = new HashMap<>();
    private String width;
    private String height;
    private String imageLink;

    public NewsItem(int artId, Date pubDate)
    {
        articleId = artId;
        publicationDate = pubDate;
        // A null pubDate fails here. published is set only in this constructor, so a later
        // setPublicationDate leaves it as it was.
        if (pubDate.after(new Date()))
        {
            published = false;
        }
    }

    public int getArticleId()
    {
        return articleId;
    }

    public String getHeader()
    {
        return header;
    }

    public void setHeader(String hdr)
    {
        header = hdr;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String bd)
    {
        body = bd;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String sum)
    {
        summary = sum;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String aut)
    {
        author = aut;
    }

    public void setPublicationDate(Date d)
    {
        publicationDate = d;
    }

    public String getPublicationDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(publicationDate);
    }

    public String getPublicationDateForWeb()
    {
        synchronized (webFormat)
        {
            return webFormat.format(publicationDate);
        }
    }

    public Date getPublicationDateAsDate()
    {
        return publicationDate;
    }

    public boolean isPublished()
    {
        return published;
    }

    public int getAssetId()
    {
        return this.assetId;
    }

    public void setAssetId(int asset)
    {
        this.assetId = asset;
    }

    public Map<String, String> getAccessList()
    {
        return accessList;
    }

    public String getHeight()
    {

        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public String getImageLink()
    {
        return imageLink;
    }

    public void setImageLink(String imageLink)
    {
        this.imageLink = imageLink;
    }

    public String[] getAssetDisplayInfo()
    {
        String imageFormat = RM.getString("UpdatedNews", "ImageFormat");
        Asset asset = new AssetManager().getAsset(assetId);

        return Utilities.getAssetDisplayInfo(imageFormat, asset);
    }

    public String[] getScaledSize()
    {
        String imageFormat = RM.getString("UpdatedNews", "ImageFormat");
        // Elements 1 and 2 of the display info go to the scale-down, as in prepareNewsItemsForWeb;
        // each call reads the setting and looks the asset up again.
        String[] assetData = this.getAssetDisplayInfo();
        return Utilities.getScaleDownImage(assetData[1], assetData[2], imageFormat);
    }
}
