/*
 * Holds the editable settings of one publication: its id, editor, begin and end dates, guest login
 * details, contact and project text, recipients, flags, delivery, resolution and folders. The
 * constructor fills in defaults and looks up a base folder through AirportContext, so the
 * application context must be available before an instance is created. Most text getters pass the
 * stored value through Guava's Strings.nullToEmpty, so callers get "" instead of null. Delivery,
 * folder, resolution and the formatted end date are returned as stored and can be null.
 */
package se.c2.business.publication;

import com.google.common.base.Strings;

import java.util.List;

import se.c2.AirportContext;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.entity.user.User;
import se.c2.business.util.CMDate;

public final class PublicationData {
    private Integer publicationId;
    private User editorUser;
    /**
     * Starts as "" so getEditorName has a non-null fallback when no editor user is set, unless
     * setEditorUserName(null) is called.
     */
    private String editorName = "";
    private CMDate beginDate;
    private CMDate endDate;
    private String login;
    private String password;
    private String fullName;
    private String email;
    private String companyName;
    private String projectName;
    private String freeMessage;
    private List<User> recipients;
    private boolean invoice;
    private boolean notifyUser;
    private boolean anonymous = false;
    private String delivery;
    private FileRepository baseFolder;
    private String folder;
    private String resolution;

    public PublicationData( Integer publicationId ) {
        // Runs a repository lookup through the file repository manager during construction, so
        // building the object depends on that manager.
        setBaseFolder( 22 );
        this.publicationId = publicationId;
        // Begin date defaults to the moment of construction, while the end date stays open (null).
        this.beginDate = new CMDate( System.currentTimeMillis() );
        this.endDate = null;
        this.login = null;
        this.password = null;
        this.fullName = null;
        this.email = "";
        this.companyName = "";
        this.projectName = "";
        this.freeMessage = "";
        this.invoice = false;
        this.notifyUser = false;
        this.anonymous = false;
        this.delivery = "";
        this.resolution = "";
        this.folder = "";
        this.recipients = null;
    }

    /**
     * Gives "" rather than "null" when no id is set.
     */
    public String getPublicId() {
        if( this.publicationId != null ) {
            return this.publicationId.toString();
        }
        return "";
    }

    public Integer getPublication() {
        return this.publicationId;
    }

    public void setPublicId( Integer id ) {
        this.publicationId = id;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery( String delivery ) {
        this.delivery = delivery;
    }

    public String getCompanyName() {
        return Strings.nullToEmpty( companyName );
    }

    public void setCompanyName( String company ) {
        this.companyName = company;
    }

    public String getUserName() {
        return Strings.nullToEmpty( login );
    }

    public void setUserName( String login ) {
        this.login = login;
    }

    public String getPassword() {
        return Strings.nullToEmpty( password );
    }

    public void setPassword( String pass ) {
        this.password = pass;
    }

    public String getEmail() {
        return Strings.nullToEmpty( email );
    }

    public void setEmail( String email ) {
        this.email = email;
    }

    /**
     * Formats the date without time and uses the current time when no begin date is stored, so the
     * result is never null.
     */
    public String getBeginDate() {
        CMDate publicDate;

        if( this.beginDate != null ) {
            publicDate = beginDate;
        } else {
            publicDate = new CMDate( System.currentTimeMillis() );
        }

        return publicDate.displayDateWithoutTime();
    }

    public CMDate getDateBeginDate() {
        return beginDate;
    }

    public void setBeginDate( long date ) {
        this.beginDate = new CMDate( date );
    }

    public void setBeginDate( int year, int month, int day ) {
        this.beginDate = new CMDate( year, month, day );
    }

    public void setEndDate( int year, int month, int day ) {
        // Unlike setBeginDate(year, month, day), passes a fourth argument of 23 to the CMDate
        // constructor.
        endDate = new CMDate( year, month, day, 23 );
    }

    public void setEndDate( CMDate endDate ) {
        this.endDate = endDate;
    }

    /**
     * Returns null, not "", when no end date is set, so callers must check before using the text.
     */
    public String getEndDate() {
        if( endDate != null ) {
            return endDate.displayDateWithoutTime();
        }

        return null;
    }

    public CMDate getDateEndDate() {
        return endDate;
    }

    public void setEndDate( long date ) {
        this.endDate = new CMDate( date );
    }

    public String getProjectName() {
        return Strings.nullToEmpty( projectName );
    }

    public void setProjectName( String projectName ) {
        this.projectName = projectName;
    }

    public String getMessage() {
        return Strings.nullToEmpty( freeMessage );
    }

    public void setMessage( String message ) {
        this.freeMessage = message;
    }

    public boolean notifyUser() {
        return notifyUser;
    }

    public boolean anonymousPub() {
        return anonymous;
    }

    public void setNotifyUser( boolean notify ) {
        this.notifyUser = notify;
    }

    public void setAnonymous( boolean anonymous ) {
        this.anonymous = anonymous;
    }

    public boolean invoice() {
        return invoice;
    }

    public void setInvoice( boolean invoice ) {
        this.invoice = invoice;
    }

    /**
     * A non-empty name on the editor user takes precedence. Otherwise the name given to
     * setEditorUserName is used, which is "" by default.
     */
    public String getEditorName() {
        if( editorUser != null ) {
            if( !editorUser.getName().isEmpty() ) {
                return editorUser.getName();
            }
        }

        return editorName;
    }

    public void setEditorUser( User editor ) {
        editorUser = editor;
    }

    public void setEditorUserName( String editorName ) {
        this.editorName = editorName;
    }

    public User getEditorUser() {
        return editorUser;
    }

    public String getFullName() {
        return Strings.nullToEmpty( fullName );
    }

    public void setFullName( String name ) {
        fullName = name;
    }

    /**
     * A null id clears the base folder. Any other id stores whatever the repository manager
     * returns for it.
     */
    public void setBaseFolder( Integer folderId ) {
        if( folderId != null ) {
            FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository( folderId );
            this.baseFolder = file;
        } else {
            this.baseFolder = null;
        }
    }

    public FileRepository getBaseFolder() {
        return baseFolder;
    }

    public void setFolder( String folder ) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution( String resolution ) {
        this.resolution = resolution;

    }

    public List<User> getRecipients() {
        return recipients;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setRecipients( List<User> rec ) {
        this.recipients = rec;
    }


}
