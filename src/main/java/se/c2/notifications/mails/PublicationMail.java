/*
 * Mails a publication notice, with the template chosen from the type string. The context holds the
 * publication, the editor's company, a login URL, an anonymous URL ending in the publication id
 * and a list of asset summaries. send adds a numbered subject and a reply-to before the base send.
 * The id in the anonymous URL is encrypted for two specific clients and plain otherwise. If
 * building the asset summaries fails, the error is logged and assets is null in the context; the
 * mail does not fail.
 */
package se.c2.notifications.mails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.fileformats.OriginalPdfFormat;
import se.c2.business.entity.user.User;
import se.c2.business.publication.Publication;
import se.c2.util.resources.RM;
import se.c2.web.notifications.AssetInfo;
import se.c2.web.util.DesEncrypter;

public class PublicationMail extends NotificationMail {
    private static Logger logger = LoggerFactory.getLogger(OriginalPdfFormat.class);

    private static final String PUBLICATION_TEMPLATE_NAME = "PublicationTemplateMail";
    private static final String PUBLICATION_TEMPLATE_MODIF = "PubModifTemplateMail";
    private static final String PUBLICATION_TEMPLATE_ANONYMOUS = "AnonymousPubTemplateMail";
    private static final String PUBLICATION_TEMPLATE_ANONYMOUS_MODIF = "AnonymousPubModifTemplateMail";
    private static final String STARTING_PUBLICATION_ZIP = "StartingPubZipTemplateMail";
    private static final String MAIL_CREATION = "Creation";
    private static final String MAIL_ANONYMOUS = "Anonymous";
    private static final String MAIL_ANONYMOUS_MODIF = "AnonymousModif";
    
    /**
     * Custom field id whose value is passed to each AssetInfo alongside the asset id.
     */
    private static final Integer NAME_CUSTOMFIELD_ID = Integer.decode("98");
    
    public static final String STARTING_ZIP = "StartingZip";

    private final Publication publication;
    private final String toType;

    public PublicationMail(String type, String toType, Publication publication, String language) {
        // getTemplateName is static because it must run inside the super call, before the instance
        // exists.
        super(getTemplateName(type), language);
        this.toType = toType;
        this.publication = publication;
    }
    
    private static String getTemplateName(String type){
        // A null type throws NullPointerException in the String switch. Any unmatched type falls
        // to the modification template.
        switch (type) {
            case STARTING_ZIP:
                return RM.getString("Publish", STARTING_PUBLICATION_ZIP);
            case MAIL_CREATION:
                return RM.getString("Publish", PUBLICATION_TEMPLATE_NAME);
            case MAIL_ANONYMOUS:
                return RM.getString("Publish", PUBLICATION_TEMPLATE_ANONYMOUS);
            case MAIL_ANONYMOUS_MODIF:
                return RM.getString("Publish", PUBLICATION_TEMPLATE_ANONYMOUS_MODIF);
            default:
                return RM.getString("Publish", PUBLICATION_TEMPLATE_MODIF);
        }
    }

    @Override
    public Context prepareContext() {
        String pubId = getDecryptedPublicationId(publication);
        String loginUrl = getLoginURL();
        String anonymousUrl = RM.getString("Publish", "anonymousURL");
        Collection<Asset> assets = publication.getAssetSetPublication().getAssetSet().getAssets();
        List<AssetInfo> activeAssets = null;
        
        try {
           activeAssets = getAssetInfoForPublicationMail(assets);
        } catch (ReflectiveOperationException | IOException ex) {
            
            logger.error("" + ex);
        }
  

        Context globalContext = new VelocityContext();
        globalContext.put("publication", publication);
        globalContext.put("company", publication.getEditorUser().getCompany());
        // The id is appended directly: id 7 with links unencrypted gives the anonymousURL value
        // followed by 7.
        globalContext.put("anonymousURL", anonymousUrl + pubId);
        // The login URL carries no publication id.
        globalContext.put("publicationURL", loginUrl);
        globalContext.put("toType", toType);
        globalContext.put("assets", activeAssets );
        globalContext.put("applicationName", RM.getString("GUI_generic", "clientName"));
        globalContext.put("clientName", RM.getClientName());
        globalContext.put("applicationUrl", RM.getString("Download", "platform"));
        globalContext.put("applicationClientUrl", RM.getString("Download", "platform") + RM.getClientName());
        
        return globalContext;
    }

    public void send(String to) {
        String subject = RM.getString("Publish", "subject") + " #" + publication.getPublicationId();
        String from = RM.getString("Settings", "FromEMail");
        // set the reply-to before sending the email; the queue worker has no session, so there the
        // editor of the publication answers
        setReplyTo(User.getCurrentUser() != null ? User.getCurrentUser().getEmail() : publication.getEditorEmail());
        // The base send does not touch reply-to, so the value set just before stays. A failure
        // while setting it is ignored.
        send(subject, from, to);
    }

    private String getLoginURL() {
        return RM.getString("Publish", "LoginURL") ;
    }

    private String getDecryptedPublicationId(Publication publication) {
        String pubId;
        if (hasEncryptedLinks()) {
            DesEncrypter des = new DesEncrypter("DES_KEY_PLACEHOLDER");
            // The id is turned into a decimal string and encrypted with DesEncrypter.
            pubId = des.encrypt("" + publication.getPublicationId());
            // The patterns are character classes matching a literal + and =, which become PLUS and
            // EQUL. This lets the encrypted text sit in a URL query, where + would read as a
            // space.
            pubId = pubId.replaceAll("[+]", "PLUS").replaceAll("[=]", "EQUL");
        } else {
            pubId = "" + publication.getPublicationId();
        }
        return pubId;
    }
    
    private List<AssetInfo> getAssetInfoForPublicationMail(Collection<Asset> assets) throws ReflectiveOperationException, IOException{
        List<AssetInfo> activeAssets = new ArrayList<>();
        
        // One AssetInfo is made per asset, in the collection's iteration order. An exception on
        // any asset abandons the whole list.
        for(Asset asset : assets) {
            AssetInfo ai = new AssetInfo(asset.getAssetId(),  asset.getCustomFieldValue(NAME_CUSTOMFIELD_ID));
            ai.setPath(asset.getPath("9"));
            activeAssets.add(ai);
        }
        
        return activeAssets;
    }
    
    private boolean hasEncryptedLinks() {
        // Compares the client name case-insensitively with two fixed names; RM.getClientName may
        // be called twice.
        return RM.getClientName().equalsIgnoreCase("myairport")
                || RM.getClientName().equalsIgnoreCase("tiger");
    }

}
