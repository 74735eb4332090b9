/*
 * Sends the emails that go out when a publication is created or modified, or when its zip job
 * starts or finishes. Zip-finished callbacks cast the entity to a Publication and route to
 * creation or modification handling with status "ended". Both handlers branch first on whether the
 * publication is anonymous, then on the status, and mail the editor, each recipient, or the
 * publication's own address. The publication object is shared state: each recipient's or the
 * editor's login and password are written onto it right before that person's mail, so the order of
 * set-then-notify matters.
 */
package se.c2.web.notifications;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.publication.Publication;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.UserException;
import se.c2.notifications.mails.PublicationMail;
import se.c2.util.resources.RM;

public class PublicationNotifications extends Notifications {

    private static final Logger logger = LoggerFactory.getLogger(PublicationNotifications.class);

    @Override
    public void notifyPub(String to, String toType, String type, Publication publication) throws UnsupportedEncodingException {
        // The mail is built with the type, the recipient role and the language RM returns at call
        // time, then sent to the given address.
        new PublicationMail(type, toType, publication, RM.getLanguage()).send(to);
    }

    @Override
    public void notifyZipFinishedToUser(CompressibleEntity order) throws UnsupportedEncodingException {
        // The cast throws ClassCastException for any CompressibleEntity that is not a Publication.
        notifyCreation((Publication) order, "ended");
    }

    @Override
    public void notifyZipUpdateFinishedToUser(CompressibleEntity order) throws UnsupportedEncodingException {
        notifyModification((Publication) order, "ended");
    }

    /**
     * Dispatches through a fresh base Notifications instance, so the notifyPub override in this
     * class is not the one called here.
     */
    private static void notify(Publication publication, String email, String type, String emailType) throws UnsupportedEncodingException {
        Notifications notification = new Notifications();
        notification.notifyPub(email, emailType, type, publication);
    }

    /**
     * Anonymous publications ignore status. Otherwise "started" sends only the editor's
     * STARTING_ZIP mail, and any other status, such as "ended", runs the full creation flow. In
     * that case status must be non-null, or equals throws.
     */
    public void notifyCreation(Publication publication, String status) throws UnsupportedEncodingException {
        if (publication.isAnonymous()){
            notifyAnonymousPublicationCreation(publication);
        }else{
            if (status.equals("started")) {
                if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                    notify(publication, publication.getEditorEmail(), PublicationMail.STARTING_ZIP, "Sender");
                }
            } else {
                notifyPrivatePublicationCreation(publication);
            }
        }
    }

    /**
     * With a recipient list, each recipient is mailed and then a stored editor user is created for
     * the editor's mail. Without one, the editor and the publication's own email are mailed with
     * whatever credentials the publication already holds.
     */
    private void notifyPrivatePublicationCreation(Publication publication) throws UnsupportedEncodingException {
        if (publication.getRecipients() != null) {
            List<User> rec = publication.getRecipients();
            for (User usr : rec) {
                try {
                    // The recipient's credentials are put on the shared publication before
                    // notifyUser and notify, so that mail reflects this recipient. They stay there
                    // until the next iteration overwrites them.
                    publication.setUserName(usr.getLogin());
                    publication.setPassword(usr.getPassword());
                    logger.debug("PubFacade.notifyCreation: RecipientUser:" + usr.getLogin());
                    if (publication.notifyUser()) {
                        notify(publication, usr.getEmail(), "Creation", "Receiver");
                    }
                } catch (InvalidPasswordException | UnsupportedEncodingException e) {
                    // A failure for one recipient is only logged, and the loop goes on to the
                    // rest.
                    logger.error("", e);
                }
            } //for

            // Notifying Editor user
            try {

                // The editor user is created after the loop, so the editor's credentials are the
                // last ones on the publication when the editor mail goes out. If creation fails,
                // the method returns and the editor gets no mail.
                User pubSender = createEditorUser(publication);
                publication.setUserName(pubSender.getLogin());
                publication.setPassword(pubSender.getPassword());

            } catch (UserException e) {
                logger.debug("notifyPubCreation:generateSenderUser:" + e);
                return;
            }

            if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                notify(publication, publication.getEditorEmail(), "Creation", "Sender");
            }
        } else {
            // No new credentials are set on this path.
            logger.debug("PubFacade.notifyCreation: EditorEmail:" + publication.getEditorEmail());
            if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                notify(publication, publication.getEditorEmail(), "Creation", "Sender");
            }
            if (publication.notifyUser()) {
                notify(publication, publication.getEmail(), "Creation", "Receiver");
            }

		}
	}

	/**
	 * The user manager builds a user from the editor's email. The user is linked to the
	 * publication id, its password-modified time is set to now, and it is stored before being
	 * returned. A UserException from either call reaches the caller.
	 */
	private User createEditorUser(Publication publication) throws UserException {
		User pubSender = AirportContext.context().getUserManager().createNewUser(publication.getEditorEmail());
		pubSender.setPersistentSelection(false);
		pubSender.setPublicationId(publication.getPublicationId());
		pubSender.setLastPwModified(System.currentTimeMillis());
		pubSender.setEmail(publication.getEditorEmail());
		pubSender.setName(publication.getEditorName());
		AirportContext.context().getUserManager().storeUser(pubSender);
		return pubSender;
	}

	/**
	 * The editor is handled before the recipients, and recipients are mailed with an empty role
	 * string rather than "Receiver".
	 */
	private void notifyAnonymousPublicationCreation(Publication publication) throws UnsupportedEncodingException {
		logger.debug("PubFacade.notifyCreation: publication is anonymous");
		
		if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
			try{
				User pubSender = createEditorUser(publication);
				publication.setUserName(pubSender.getLogin());
				publication.setPassword(pubSender.getPassword());
				
			} catch (UserException e) {
			// Unlike the non-anonymous flow, a failed editor-user creation does not stop the
			// editor mail below.
			logger.debug("notifyPubCreation:generateSenderUser:" + e);
			}
			
			// If creation failed, this mail carries whatever credentials the publication held
			// before.
			notify(publication, publication.getEditorEmail(), "Anonymous", "Sender");
		}
		
		if (publication.getRecipients() != null){
			List<User> rec = publication.getRecipients();
			for (User usr : rec) {
				try {
					publication.setUserName(usr.getLogin());
					publication.setPassword(usr.getPassword());
					logger.debug("PubFacade.notifyCreation: RecipientUser:" + usr.getLogin());
					if (publication.notifyUser()) {
						notify(publication, usr.getEmail(), "Anonymous", "");
					}
				} catch (InvalidPasswordException | UnsupportedEncodingException e) {
					logger.error("", e);
				}
			} //for
		}
	}
	
    /**
     * Anonymous publications ignore status and mail the editor, the publication's own email, then
     * each recipient, without creating an editor user. Otherwise the flow mirrors notifyCreation
     * with the "Modification" type.
     */
    public void notifyModification(Publication publication, String status) throws UnsupportedEncodingException {
        if (publication.isAnonymous()){
            if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                notify(publication, publication.getEditorEmail(), "AnonymousModif", "Sender");
            }
            
            // notifyUser is evaluated with the publication's current credentials, which at this
            // point have not been set by this method.
            if (publication.notifyUser()) {
                notify(publication, publication.getEmail(), "AnonymousModif", "");
            }
            
    if (publication.getRecipients() != null) {
        List<User> rec = publication.getRecipients();
        for (User usr : rec) {
            try {
                // Same overwrite-then-notify order as in creation, so each mail carries the
                // credentials of the recipient it goes to.
                publication.setUserName(usr.getLogin());
                publication.setPassword(usr.getPassword());
                logger.debug("PubFacade.notifyCreation: RecipientUser:" + usr.getLogin());
            if (publication.notifyUser()) {
                            notify(publication, usr.getEmail(), "AnonymousModif", "");
                        }
            } catch (InvalidPasswordException | UnsupportedEncodingException e) {
                logger.error("", e);
    }
}
}
        } else {
            if (status.equals("started")) {
                if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                    // A "started" modification only tells the editor that zipping began.
                    notify(publication, publication.getEditorEmail(), PublicationMail.STARTING_ZIP, "Sender");
                }
            } else {
                if (publication.getRecipients() != null) {
                    List<User> rec = publication.getRecipients();
                    for (User usr : rec) {
                        try {
                            publication.setUserName(usr.getLogin());
                            publication.setPassword(usr.getPassword());
                            logger.debug("PubFacade.notifyModification: RecipientUser:" + usr.getLogin());

            if (publication.notifyUser()) {
                                notify(publication, usr.getEmail(), "Modification", "Receiver");
            }
        } catch (InvalidPasswordException | UnsupportedEncodingException e) {
            logger.error("", e);
        }
    } //for

                    // Notifying Editor user
                    try {

        // A new editor user is created and stored on every finished modification, not reused from
        // creation.
        User pubSender = createEditorUser(publication);
        publication.setUserName(pubSender.getLogin());
        publication.setPassword(pubSender.getPassword());

                    } catch (UserException e) {
                        // Logged at error level here, while the creation path logs the same
                        // failure at debug. Both return before the editor mail.
                        logger.error("notifyPubCreation:generateSenderUser:", e);
                        return;
                    }

                    if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                        notify(publication, publication.getEditorEmail(), "Modification", "Sender");
                    }
                } else {
                    // No recipient list: the editor and the publication's own email are notified
                    // in that order.
                    if (publication.getEditorEmail() != null && !publication.getEditorEmail().isEmpty()) {
                        notify(publication, publication.getEditorEmail(), "Modification", "Sender");
                    }
                    if (publication.notifyUser()) {
                        notify(publication, publication.getEmail(), "Modification", "Receiver");
                    }
                }
            }
        }
    } //notifyModification
}
