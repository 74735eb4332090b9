/*
 * Sends the order's download mail. It renames the order's PC and Mac zip files to a shared name
 * and adds download links built from the order id. When the requested formats fit under a size
 * limit, it also puts the zip paths into the Velocity context as attachments. Everything runs
 * inside one catch-all, so any failure is printed and the caller sees nothing, including a missing
 * address or a non-Order argument. The mail goes only to the order's own address.
 */
package se.c2.notifications.mails;

import java.io.File;

import javax.mail.MessagingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.business.mail.TemplateMail;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.order.Order;
import se.c2.business.util.BusinessConstants;
import se.c2.util.resources.RM;

public class CustomEmailDownloadMail {
    
    private static final String CUSTOM_EMAIL_DOWNLOAD_TEMPLATE_NAME = "CustomEmailDownloadTemplateMail";
    
    public void send(CompressibleEntity order, String requestedFormats) {
      
      try {
          // define some variables for the order mail
          String subject = "";
          Context globalContext = new VelocityContext();
          globalContext.put("order", order);
          globalContext.put("assets", order.getTransformParams());
          globalContext.put("RequestedFormats", requestedFormats);
          
          String zipFilePrefix = RM.getString("Order", "prefixOrderZipFileName");
          
          String newName = zipFilePrefix + order.getEntityId() +  ".zip";
          // The casts require an Order; any other CompressibleEntity throws ClassCastException,
          // which is caught below, and no mail is sent.
          String pcPath = ((Order) order).getOrderPath(BusinessConstants.PLATFORM_PC);
          String macPath = ((Order) order).getOrderPath(BusinessConstants.PLATFORM_MAC);
          // Keeps the directory part up to and including the last separator and replaces the file
          // name: with prefix P and id 42, /data/o/a.zip becomes /data/o/P42.zip. With no
          // separator, lastIndexOf gives -1 and the new name stands alone.
          String newPcPath = pcPath.substring(0, pcPath.lastIndexOf(File.separatorChar)+1)+newName;
          String newMacPath = macPath.substring(0, macPath.lastIndexOf(File.separatorChar)+1)+newName;
          
          File zipPC = new File(pcPath);
          File zipMAC = new File(macPath);
          zipPC.renameTo(new File(newPcPath));
          zipMAC.renameTo(new File(newMacPath));
          
          double maxSizeAttachment = getMaxAttachmentSize();
          // The sizes are read at the renamed paths, so this must come after the renames.
          double totalSize = getTotalOrderSize(requestedFormats, new File(newPcPath), new File(newMacPath));
          
          // The test is strictly below the limit: PCMACFormat with 3 MB and 4 MB zips totals 7 MB,
          // which against a 5 MB limit attaches nothing and leaves only the links.
          if (totalSize < maxSizeAttachment) {
            if (requestedFormats.equals("PCFormat") || requestedFormats.equals("PCMACFormat")) {
              globalContext.put("zipPCAttachment", newPcPath );
            } 
            if (requestedFormats.equals("MACFormat") || requestedFormats.equals("PCMACFormat")) {
              globalContext.put("zipMACAttachment", newMacPath );
            }
          }
          
          String emailZipLinkHandler = RM.getString("WebInclude", "emailZipLinkHandler");
          String fileName = RM.getString("WebInclude", "orderZipName");
          
          String newNamePC = (fileName + "_" + order.getEntityId() + "_PC" + ".zip");
          String newNameMAC = (fileName  + "_" + order.getEntityId() + "_MAC" + ".zip");
          
          globalContext.put("PCName", newNamePC);
          globalContext.put("MACName", newNameMAC);
          
          String URL_Download_PC = (emailZipLinkHandler + "?orderId=" + order.getEntityId() + "&pf=PC&name=" + newNamePC );
          String URL_Download_MAC =  (emailZipLinkHandler + "?orderId=" + order.getEntityId() + "&pf=MAC&name=" + newNameMAC );
         
          
          globalContext.put("URLDownloadPC", URL_Download_PC);
          globalContext.put("URLDownloadMAC", URL_Download_MAC); 
          
          subject  = RM.getString("Order", "subject") + " #" + order.getEntityId(); 
          try {
              // An empty address skips the mail; a null one throws here and ends in the outer
              // catch.
              if (!order.getEmail().isEmpty()) {
                  String templateName = RM.getString("Order", CUSTOM_EMAIL_DOWNLOAD_TEMPLATE_NAME); 
                  TemplateMail email = new TemplateMail(templateName);
                  // Values put here sit on top of the global context, which Velocity still
                  // searches for every other key.
                  VelocityContext individualContext = new VelocityContext(globalContext);
                  individualContext.put("login", order.getLogin());
                  individualContext.put("password", null);
                  email.setContext(individualContext);
                  email.setFrom(RM.getString("Settings", "FromEMail"));
                  // the queue worker has no session: there the orderer answers
                  email.setReplyTo(User.getCurrentUser() != null ? User.getCurrentUser().getEmail() : order.getEmail());
                  email.addTo(order.getEmail());
                  email.setSubject(subject);
                  //send the email
                  email.send();
                }
            } catch (MessagingException me) {
              me.printStackTrace();
          }
      }  catch (Exception e) {
            e.printStackTrace();
      }
        
  }
    
    private double getMaxAttachmentSize() {
        double maxSizeAttachment = 0.0;
        try {
          String newMaxSizeAttachment = RM.getString("Order", "maxSizeAttachment") ;
          // Converts megabytes to bytes: "5" gives 5 × 1024 × 1024 = 5242880. A non-numeric value
          // falls back to 1 MB.
          maxSizeAttachment = new Double(newMaxSizeAttachment) * 1024 * 1024;
        } catch (NumberFormatException e) {
              maxSizeAttachment = 1024 * 1024;
              e.printStackTrace();
        }
        return maxSizeAttachment;
    }
  
    /**
     * Only the formats named by requestedFormats are counted, and an unknown format string yields
     * 0. File.length gives 0 for a missing file.
     */
    private double getTotalOrderSize(String requestedFormats, File zipPC, File zipMAC) {
        double size = 0.0;
      
        if ( requestedFormats.equals("PCFormat") || requestedFormats.equals("PCMACFormat")) {
            size += zipPC.length();
        } 
        if ( requestedFormats.equals("MACFormat") || requestedFormats.equals("PCMACFormat")) {
            size += zipMAC.length();
        }
      
        return size;
    }
}
