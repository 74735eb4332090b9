/*
 * Builds and sends order and publication notification mails. Plain order texts are assembled from
 * patterns in the Order resource bundle, filled with MessageFormat and sent through SendMail on
 * the configured mail server, while publication, download and custom order mails are handed to
 * dedicated mail classes. Order text is a begin section naming resolution, owner and company, then
 * an asset list, then an ending that depends on the method.
 */
package se.c2.web.notifications;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.order.Order;
import se.c2.business.publication.Publication;
import se.c2.business.results.AssetSet;
import se.c2.notifications.mails.CustomEmailDownloadMail;
import se.c2.notifications.mails.CustomOrderMail;
import se.c2.notifications.mails.InternalCustomOrderReportMail;
import se.c2.notifications.mails.PublicationMail;
import se.c2.util.resources.RM;

public class Notifications {
    private final static Logger logger = LoggerFactory.getLogger(Notifications.class.getName());
    public static String MAIL_FOLDER = "MailFolder";


    public void notify(String to, Order order) {
        SendMail sendMail = new SendMail(RM.getString("Settings", "MailServer"));
        // Subject is the localized order subject followed by " #" and the order id; the body comes
        // from getOrderAsString, which takes the order as a CompressibleEntity.
        sendMail.send(RM.getString("Settings", "FromEMail"), to, RM.getString("Order", "subject") + " #" + order.getOrderId(), getOrderAsString(order));
    }

    public void notifyPub(String to,String toType, String type, Publication publication) throws UnsupportedEncodingException {
        new PublicationMail(type,toType,publication, RM.getLanguage()).send(to);
    }

    public void notifyZipUpdateFinishedToUser(CompressibleEntity order) throws UnsupportedEncodingException {
    }

    public void notifyZipFinishedToUser(CompressibleEntity order) throws UnsupportedEncodingException {
        SendMail sendMail = new SendMail(RM.getString("Settings", "MailServer"));
        // Null owner and company names become empty strings so the begin pattern does not print
        // the word null for them.
        Object[] beginMessageArguments = asArray(getOrderResolution(order.getResolution()), Strings.nullToEmpty(order.getOwnerName()), Strings.nullToEmpty(order.getCompanyName()));
        String message = getFormattedMessage(beginMessageArguments, "BeginMailText") + getAssetsOrderedAsString(order);
        String subject = RM.getString("Order", "subject") + " #" + order.getEntityId();
        String messageUser = "";
        // Mail goes out only when the order has a non-empty email; otherwise nothing is sent.
        if (order.getEmail() != null && !order.getEmail().isEmpty()) {

            // Arguments fill {0} to {3} of the downloadLabel pattern: the OrderLogin setting, the
            // order login, null in position 2, and the instructions.
            Object[] messageArguments = asArray(
                    RM.getString("Settings", "OrderLogin"),
                    order.getLogin(),
                    null,
                    order.getInstructions()
            );

            messageUser = messageUser + getFormattedMessage(messageArguments, "downloadLabel");
            sendMail.send(RM.getString("Settings", "FromEMail"), order.getEmail(), subject, message + messageUser);
        }
    }

    public void notifyManualProcessFinished(CompressibleEntity order) {
        SendMail sendMail = new SendMail(RM.getString("Settings", "MailServer"));
        Object[] beginMessageArguments = asArray(
                getOrderResolution(order.getResolution()),
                Strings.nullToEmpty(order.getOwnerName()),
                Strings.nullToEmpty(order.getCompanyName()));

        // Custom orders list each asset with its name, other orders list ids only, and the
        // manualProcessText pattern appends the order's UNC folder as {0}.
        String message = getFormattedMessage(beginMessageArguments, "BeginMailText") + (
                order.getDelivery().equals("CustomOrder")
                        ? getCustomOrderedAssets(order)
                        : getAssetsOrderedAsString(order)
        ) + getFormattedMessage(asArray(order.getUNCFolder()), "manualProcessText");

        // This report goes to the configured process operator rather than to the customer.
        sendMail.send(
                "noreply@mailer.example",
                RM.getString("Settings", "OrderProcessOperator"),
                RM.getString("Order", "subject") + " #" + order.getEntityId(),
                message
        );
    }

    public void notifyZipReadyForDownload(CompressibleEntity order, final String requestedFormats) {
        new CustomEmailDownloadMail().send(order, requestedFormats);
    }

    public void notifyZipFinishedToUser2(CompressibleEntity order) {
        new CustomOrderMail(order, RM.getLanguage()).send(order.getEmail());
    }

    public void notifyZipFinishedToInternalUser(CompressibleEntity order, String templateName) throws UnsupportedEncodingException {
        new InternalCustomOrderReportMail(templateName, order, RM.getLanguage()).send();
    }

    private String getOrderAsString(CompressibleEntity order) {
        Object[] beginMessageArguments = asArray(
                getOrderResolution(order.getResolution()),
                Strings.nullToEmpty(order.getOwnerName()),
                Strings.nullToEmpty(order.getCompanyName()));

        Object[] endMessageArguments = asArray(
                getDeliveryMethod(order.getDelivery() == null ? RM.getString("Order", "viaWeb") : order.getDelivery()),
                Strings.nullToEmpty(order.getOwnerName()),
                Strings.nullToEmpty(order.getEmail()),
                Strings.nullToEmpty(order.getPhoneNumber()),
                Strings.nullToEmpty(order.getInstructions()));

        return getFormattedMessage(beginMessageArguments, "BeginMailText") + (
                "CustomOrder".equals(order.getDelivery())
                        ? getCustomOrderedAssets(order)
                        : getAssetsOrderedAsString(order)
        ) + getFormattedMessage(endMessageArguments, "EndMailText");
    }

    private String getFormattedMessage(Object[] messageArguments, String formattingPattern) {
        // A fresh formatter per call applies the current RM locale, so placeholders follow the
        // user's language; the pattern is read from the Order bundle with "" given as the fallback
        // value.
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(RM.getLocale());
        formatter.applyPattern(RM.getString("Order", formattingPattern, ""));
        return formatter.format(messageArguments);
    }

    private String getOrderResolution(String orderResolution) {
        // Maps "sketch" to the low resolution label and "highResolution" to the high one; null or
        // any other value, such as "print", falls back to the physical resolution label.
        if (orderResolution == null) {
            return RM.getString("Order", "physicalResolution");
        }

        String resolution;
        if (orderResolution.equals("sketch")) {
            resolution = RM.getString("Order", "lowResolution");
        } else if (orderResolution.equals("highResolution")) {
            resolution = RM.getString("Order", "highResolution");
        } else {
            resolution = RM.getString("Order", "physicalResolution");
        }

        return resolution;
    }

    private Object[] asArray(String... arguments) {
        // Varargs already builds an array, so the arguments are returned as is to serve as
        // MessageFormat parameters.
        return arguments;
    }

    private String getAssetsOrderedAsString(CompressibleEntity order) {
        String message = RM.getString("Order", "AssetIdLabel") + "\n\n";
        AssetSet assetSet = order.getAssetSet();
        // Ids come from the asset set when one is attached; otherwise each transform parameter map
        // supplies its "assetId" entry, one id per line after the label and a blank line.
        if (assetSet != null) {
            for (Asset asset : assetSet.getAssets()) {
                message += asset.getAssetId() + "\n";
            }
        } else {
            for (Map<String, String> assetParams : order.getTransformParams()) {
                message += assetParams.get("assetId") + "\n";
            }
        }
        return message;
    }

    private String getCustomOrderedAssets(CompressibleEntity order) {
        String message = RM.getString("Order", "AssetIdLabel") + "\n\n";

        for (Map<String, String> assetParams : order.getTransformParams()) {
            // Each line is id, tab, name: assetId 17 and name "dock.jpg" give "17\tdock.jpg\n",
            // and a missing key prints as null.
            message += String.format("%s\t%s\n", assetParams.get("assetId"), assetParams.get("name"));
        }

        return message;
    }

    private String getDeliveryMethod(String orderDelivery) {
        // "CustomOrder" is shown as web delivery; any other value is used as a key into the Order
        // bundle for its label.
        if (orderDelivery.equals("CustomOrder")) {
            return RM.getString("Order", "viaWeb");
        }

        return RM.getString("Order", orderDelivery, "");
    }
}
