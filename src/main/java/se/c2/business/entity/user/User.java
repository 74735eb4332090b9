/*
 * Models a user account that is read from a RowSet, edited through setters, and turned into SQL
 * StatementBundles that insert, select, update and delete rows of the [User] table. Login names
 * and passwords go through UserDataPolicy checks before they are stored. Passwords are kept
 * ciphered by Encryption, and an optional history is saved through the PasswordHistoryManager.
 * Roles come from a RoleCollection, which supplies both the default role and the permission
 * actions. Parent and child links live in a separate extended-data store, which is loaded lazily
 * once and rewritten whenever save or one of the update methods builds its statement.
 */
package se.c2.business.entity.user;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.DomainElement;
import se.c2.business.entity.permissions.Action;
import se.c2.business.entity.permissions.EntitleableEntity;
import se.c2.business.entity.user.password.PasswordHistory;
import se.c2.business.entity.user.password.PasswordHistoryManager;
import se.c2.business.entity.user.password.UserDataPolicy;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.util.CMDate;
import se.c2.business.util.Encryption;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.access.util.DBUtil;
import se.c2.exceptions.login.ChangePasswordException;
import se.c2.exceptions.publication.FatalPublicationException;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalRoleException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.exceptions.user.FatalUserException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

/**
 * One mutable object serves the data-access layer as a PersistentObject, the cache as a Cacheable
 * and permission checks as an EntitleableEntity; compareTo orders users by display name and then
 * by login.
 */
@SuppressWarnings("serial")
public class User implements PersistentObject, DomainElement,
        EntitleableEntity, Serializable, Cacheable, Comparable<User> {
    private static Logger logger = LoggerFactory.getLogger(User.class);
    public static final String RESOURCE_NAME = "user";
    /**
     * Column name that setRowSet uses to read the email value.
     */
    static final String EMAIL = "email";
    /**
     * Loaded lazily by getPasswordHistory for the current login and then reused.
     */
    private PasswordHistory passwordHistory;
    private RoleCollection roles;
    /**
     * Cached result of getAirportRole; it stays null while none of the user's roles is an engine
     * role.
     */
    private Role airportRole;
    /**
     * Epoch milliseconds of the last password change; zero means it was never set, which
     * isPasswordExpired treats as expired and both update methods skip.
     */
    private long lastPwModified = 0;
    private String login;
    /**
     * Holds cipher text, as stored in the passwd column; getPassword decrypts it on demand.
     */
    private String passwd;
    private String name;
    private String address;
    private String phone;
    private String email;
    private String company;
    /**
     * Written to the cantidad column; setLocked(true) pushes it one past the policy's maximum
     * error count, and unlocking resets it to zero.
     */
    private int times = 0;
    /**
     * These 0/1 flags mirror integer database columns; the boolean getters treat any nonzero value
     * as true.
     */
    private int locked = 0;
    private int fixedPassword = 0;
    /**
     * Zero means the user has no publication; save then defaults persistentSelection to "1", and
     * publicationExpired skips the check.
     */
    private int publicationId = 0;
    /**
     * Number of times a required password change was postponed; canNeglectChangePassword compares
     * it with the policy's neglect amount.
     */
    private int skipTimes;
    /**
     * Holds "1", "0" or null; hasPersistentSelection reads null as true, and save resolves null
     * before the insert.
     */
    private String persistentSelection;
    /**
     * Extended data: the parent login, the logins under that parent and the logins under this
     * user, all filled by loadExtendedData.
     */
    private String parentUser = null;
    private List<String> parentChildren = null;
    private List<String> children = null;
    /**
     * Guards loadExtendedData so that the extended store is read at most once per instance.
     */
    private boolean extendedInfoLoaded = false;
    /**
     * Set from RM.getClientName by the package constructors; the private constructor used by
     * copyInstance leaves it at its default.
     */
    private String usrClient = "";
    /**
     * Text in yyyy-M-d form that isUserExpired parses; an empty value means the account never
     * expires.
     */
    private String expireDate = "";
    /**
     * Integer flags for optional columns; save includes each one only when its feature or table is
     * present.
     */
    private int selfIdentifiedUser = 0;
    private int anonymousUser = 0;

    /**
     * Builds a new User through the private constructor, which carries the ciphered password over
     * without validating or re-ciphering it, then copies the scalar fields one by one. The copy
     * shares the role collection reference instead of duplicating it. The password history, cached
     * airport role and extended parent/child data are not copied, so the copy loads them lazily on
     * first use.
     */
    @Override
    public Cacheable copyInstance() {
        User u = new User(this.getLogin(), this.getEncriptedPassword());
        u.setAddress(this.getAddress());
        u.setCompany(this.getCompany());
        u.setEmail(this.getEmail());
        u.setLastPwModified(this.getLastPwModified());
        u.setLocked(this.isLocked());
        u.setFixedPassword(this.isFixedPassword());
        u.setName(this.getName());
        u.setPersistenSelection(this.getPersistentSelection());
        u.setPhone(this.getPhone());
        u.setPublicationId(this.getPublicationId());
        u.setRoles(this.getRoles());
        u.setSkipTimes(this.getSkipTimes());
        u.setTimes(this.getTimes());
        u.setSelfIdentifiedUser(this.getSelfIdentifiedUser());
        u.setAnonymousUser(this.getAnonymousUser());
        u.setExpireDate(this.getExpireDate());
        return u;
    }

    /**
     * Returns the user of the active Session, or null when no session can be obtained or it has
     * expired, so callers must handle null.
     */
    public static User getCurrentUser() {
        try {
            return Session.getSession().getUser();
        } catch (FatalSessionException ex) {
            return null;
        } catch (ExpiredSessionException e) {
            return null;
        }
    }

    /**
     * The package-level constructors record the current client name from RM; otherwise the
     * instance starts blank and is filled through setRowSet or the setters.
     */
    User() {
        this.usrClient = RM.getClientName();
    }

    User(String login) {
        this.login = login;
        this.usrClient = RM.getClientName();
    }

    /**
     * Takes an already ciphered password verbatim; only copyInstance calls it.
     */
    private User(String userLogin, String password) {
        login = userLogin;
        passwd = password;
    }

    /**
     * The getters return empty text instead of null, so callers never see null even though the
     * fields start unset.
     */
    public String getLogin() {
        return Strings.nullToEmpty(login);
    }

    public String getName() {
        return Strings.nullToEmpty(name);
    }

    public String getEmail() {
        return Strings.nullToEmpty(email);
    }

    public String getAddress() {
        return Strings.nullToEmpty(address);
    }

    /**
     * Decrypts the stored cipher text on every call; an unset password is decrypted from empty
     * text.
     */
    public String getPassword() {
        return Encryption.decrypt(Strings.nullToEmpty(passwd));
    }

    public String getEncriptedPassword() {
        return Strings.nullToEmpty(passwd);
    }

    /**
     * The first call asks the PasswordHistoryManager for the history of the current login and
     * caches it; changing the login afterwards keeps the history that was already fetched.
     */
    private PasswordHistory getPasswordHistory() {
        if (passwordHistory == null) {
            passwordHistory =
                    AirportContext.context().getPasswordHistoryManager().getPasswordHistory(login);
        }
        return passwordHistory;
    }

    public String getPhone() {
        return Strings.nullToEmpty(phone);
    }

    /**
     * Same result as getDefaultRole.
     */
    public Role getRole() {
        return getDefaultRole();
    }

    /**
     * This method should not be used. Use setRoles instead.
     *
     * @deprecated
     */
    @Deprecated
    public void setDefaultRole(Role role) {
        // Stores a one-role collection so that it gets a collection id. If storing fails, the user
        // ends up with no collection at all, and getRoles then falls back to an empty one.
        RoleCollection roleCollection = new RoleCollection();
        roleCollection.add(role);
        try {
            roleCollection.storeCollection();
        } catch (FatalRoleException fatal) {
            logger.error("setDefaultRole(role)" + fatal);
            roleCollection = null;
        }
        setRoles(roleCollection);
    }

    public void setRoles(int roleCollectionId) {
        // Looks up an existing collection by its id through RoleManager instead of building a new
        // one.
        roles = RoleManager.getInstance(roleCollectionId);
    }

    public void setRoles(RoleCollection roleCollection) {
        roles = roleCollection;
    }

    public Role getFirstRole() {
        // Returns the first role in collection order, or null when the user has none.
        if (!getRoles().isEmpty()) {
            return getRoles().getRoles().get(0);
        }
        return null;
    }

    public Role getDefaultRole() {
        // Prefers the engine role found by getAirportRole and otherwise takes the first role.
        // Guava's firstNonNull throws NullPointerException when both are null; that case is logged
        // and returned as null.
        try {
            return Objects.firstNonNull(getAirportRole(), getFirstRole());
        } catch (NullPointerException e) {
            logger.error("All roles were null!", e);
            return null;
        }
    }

    public Role getAirportRole() {
        // Checks each of the user's roles against the engine roles; when several match, the last
        // match in the user's order wins. The result is cached only when a match is found, so a
        // user without one repeats the scan on every call.
        if (airportRole == null) {
            RoleCollection airportRoles = RoleCollection.getEngineRoles();
            List<Role> userRoles = getRoles().getRoles();
            for (Role currentRole : userRoles) {
                if (airportRoles.contains(currentRole)) {
                    airportRole = currentRole;
                }
            }
        }
        return airportRole;
    }

    public RoleCollection getRoles() {
        // Never returns null. Without a collection, it builds a new empty one on each call, so
        // anything added to that returned object is not kept on the user.
        return Objects.firstNonNull(roles, new RoleCollection());
    }

    /**
     * Get the roles for a particular user
     *
     * @return A String containing all the roles
     */
    public String getRoleList() {
        // Looks up each role name in the RoleAdministration resource bundle and puts one name per
        // line; with no collection the result is empty text.
        if (roles == null) {
            return "";
        }
        List<String> roleNames = new ArrayList<>();
        for (Role role : roles.getRoles()) {
            roleNames.add(RM.getString("RoleAdministration", role.getName()));
        }
        return Joiner.on("\n").join(roleNames);
    }

    public String getIncomingFolder() {
        // Uses the raw login, so unlike getLogin this can return null.
        return login;
    }

    public int getTimes() {
        return this.times;
    }

    public int getPublicationId() {
        return this.publicationId;
    }

    public String getCompany() {
        return Strings.nullToEmpty(company);
    }

    public void setLogin(String login) throws InvalidUserNameException {
        // Validates against UserDataPolicy first, so on InvalidUserNameException the current login
        // stays unchanged.
        UserDataPolicy policy = UserDataPolicy.getInstance();
        policy.validateUserName(login);
        this.login = login;
    }

    /**
     * Skips the policy check; setRowSet likewise writes login directly for values that come from
     * the database.
     */
    public void setLoginWithoutCheck(String login) {
        this.login = login;
    }

    /**
     * Stores empty text rather than cipher text; save and update still write this value because it
     * is not null.
     */
    void blankPassword() {
        this.passwd = "";
    }

    public void setPasswd(String passwd) throws InvalidPasswordException, FatalUserException {
        // Validates and then ciphers, but unlike changePasswd it records no history and leaves
        // lastPwModified unchanged, so isPasswordExpired gives the same result as before.
        UserDataPolicy policy = UserDataPolicy.getInstance();
        policy.validatePassword(passwd);
        this.passwd = Encryption.cipher(passwd);
    }

    /**
     * Sets the password of a user. If a password history is kept, the new password is added to the user's history
     * and the history is saved when password history is enabled. The user's last password modification is updated.
     *
     * @param passwd The password to change to
     * @throws InvalidPasswordException if the password is not valid according to the password policy
     * @throws ChangePasswordException  if the password change failed
     */
    public void changePasswd(String passwd)
            throws InvalidPasswordException, ChangePasswordException, FatalUserException {
        // Validation runs first, so an invalid password changes nothing. The plain password goes
        // into the history before ciphering, and the change time is stamped from the current
        // clock. The history is persisted only when history support is enabled; with a history
        // amount above zero but support disabled, the entry stays in memory only.
        UserDataPolicy policy = UserDataPolicy.getInstance();
        policy.validatePassword(passwd);
        if (policy.getHistoryAmount() > 0) {
            logger.debug("User: HistoryAmount>0 and I will add the new psw");
            getPasswordHistory().addPassword(passwd);
        }
        this.passwd = Encryption.cipher(passwd);
        this.lastPwModified = System.currentTimeMillis();
        if (PasswordHistoryManager.isPasswordHistoryEnabled()) {
            AirportContext.context().getPasswordHistoryManager().save(getPasswordHistory());
        }
    }

    /**
     * Checks if this user has expired
     * @return true if the user is expired, false otherwise
     */
    public boolean isUserExpired() {
        // An empty expireDate means no expiry. The stored date and today are both cut to day
        // precision by formatting and reparsing with the same pattern, so the time of day is
        // ignored and the account counts as expired from the start of its expiry day. A date that
        // cannot be parsed is treated as expired.
        if ("".equals(this.expireDate)) {
            return false;
        }
        try {
            SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-M-d");
            Date expireDate = format.parse(this.expireDate);
            String currentDate = format.format(new Date());
            Date now = format.parse(currentDate);
            int value = now.compareTo(expireDate);
            return value >= 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Checks if the password has expired. A password that has never been modified counts as expired.
     *
     * @return true if the user's password has expired.
     */
    public boolean isPasswordExpired() {
        // Zero means no change time was ever recorded, which forces a change; otherwise the policy
        // decides from the timestamp.
        UserDataPolicy pw = UserDataPolicy.getInstance();
        if (lastPwModified == 0) {
            return true;
        }
        return pw.isExpired(lastPwModified);
    }

    void expiredPassword() {
        // Sets lastPwModified to the current millisecond clock minus the policy's expiration limit
        // value.
        UserDataPolicy pw = UserDataPolicy.getInstance();
        int days = pw.getExpirationLimit();
        setLastPwModified(Math.round(System.currentTimeMillis() - days));
    }

    /**
     * Sets a fixed password
     * 
     * @param fixedPassword fixed yes or not
     */
    public void setFixedPassword(boolean fixedPassword) {
        // Stores 1 or 0; the int overload below stores any value, and isFixedPassword treats every
        // nonzero value as true.
        this.fixedPassword = fixedPassword ? 1 : 0;
    }

    public void setFixedPassword(int fixedPassword) {
        this.fixedPassword = fixedPassword;
    }

    public boolean isFixedPassword() {
        return fixedPassword != 0;
    }

    public boolean isLocked() {
        return locked != 0;
    }

    /**
     * @param locked Whether or not this user should be locked
     */
    public void setLocked(boolean locked) {
        // Locking also sets the attempt counter to the policy maximum plus one, so a maximum of 3
        // stores 4, while unlocking clears both fields. The int overload below sets only the flag
        // and leaves the counter alone.
        if (locked) {
            this.locked = 1;
            this.times = UserDataPolicy.getInstance().getMaxErrors() + 1;
        } else {
            this.times = 0;
            this.locked = 0;
        }
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    /**
     * Checks whether the user has reached the maximum number of password changes skipped. If yes, the user needs to
     * change password at next login.
     *
     * @return true if the user may skip changing password, false otherwise
     */
    public boolean canNeglectChangePassword() {
        // True while postponements stay below the policy limit. With a limit of 3, skip counts 0
        // to 2 allow skipping, and 3 forces the change.
        UserDataPolicy policy = UserDataPolicy.getInstance();
        return getSkipTimes() < policy.getNeglectAmount();
    }

    public void setPasswordWithoutAnyControl(String password) {
        // Stores the value as given, so it must already be cipher text; setRowSet uses it for the
        // value read from the passwd column.
        this.passwd = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpireDate(){
        return expireDate;
    }

    public void setExpireDate(String expireDate){
        this.expireDate = expireDate;
    }

    public void setEmail(String e) {
        this.email = e;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimes(int t) {
        this.times = t;
    }

    public void setPublicationId(int p) {
        this.publicationId = p;
    }

    public void setCompany(String companyName) {
        this.company = companyName;
    }

    public void setPersistentSelection(boolean hasPersistentSelection) {
        // Encodes the flag as the "1"/"0" text that the persistentSelection column uses.
        this.persistentSelection = hasPersistentSelection ? "1" : "0";
    }

    /**
     * Checks if a user's active publication has expired, using the publication manager.
     * Users without a publication are never expired.
     */
    boolean publicationExpired() throws
            InvalidUserNameException, InvalidPasswordException, ChangePasswordException {
        // Only users with a nonzero publication id are checked. A FatalPublicationException is
        // printed and the user is reported as not expired.
        boolean result = false;
        logger.debug("publicationExpired with pubid =  = " + getPublicationId());
        if (getPublicationId() != 0) {
            try {
                result =
                        AirportContext.context().getPublicationManager().isExpired(getLogin(), this);
            } catch (FatalPublicationException fpe) {
                fpe.printStackTrace();
            }
        }
        return result;

    }

    private boolean hasPublications() {
        // Decides which default persistentSelection save chooses.
        return (getPublicationId() != 0);
    }

    public boolean hasPersistentSelection() {
        // Only an explicit "0" gives false; null and any other text count as having a persistent
        // selection.
        boolean result = true;
        if (persistentSelection != null) {
            if (persistentSelection.equals("0")) {
                result = false;
            }
        }
        return result;
    }

    /*                                                                                                      Methods of the interfaces*/

    @Override
    public String getCode() {
        // The DomainElement code is the login.
        return getLogin();
    }

    @Override
    public void setCode(String code) {
        // Goes through the validating setLogin; an invalid name is logged and printed, and the
        // login keeps its previous value.
        try {
            setLogin(code);
        } catch (InvalidUserNameException invalid) {
            logger.error(" This situation should never been happen. Please report this error");
            invalid.printStackTrace();
        }
    }

    @Override
    public String getElement() {
        // Display form is name(login): name Ops and login ops1 give "Ops(ops1)", and unset parts
        // appear as empty text.
        return getName() + "(" + getLogin() + ")";
    }

    @Override
    public void setElement(String element) {
        setName(element);
    }

    /**
     * A user has no language or priority of its own: getLanguage returns null, setLanguage ignores
     * its argument and the priority is always 0.
     */
    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public void setLanguage(String lang) {
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Get the users selection persistence status
     * 
     * @return the persistent selection status ("1" = true, "0" = false)
     */
    private String getPersistentSelection() {
        // Returns the raw value, which copyInstance uses so that an unset selection stays null in
        // the copy.
        return persistentSelection;
    }

    /**
     * Set the users selection persistence status
     * 
     * @param option the option, either "1" or "0"
     */
    private void setPersistenSelection(String option) {
        // Accepts raw text, unlike the boolean setPersistentSelection.
        this.persistentSelection = option;
    }

    /*                                                                                                      EntitleableEntity Methods */
    @Override
    public EntitleableEntity getInstance() {
        // Returns a blank user carrying the current client name, not a copy of this one.
        return new User();
    }

    @Override
    public String getIdentificator() {
        return getLogin();
    }

    /**
     * getParent is not supported and <strong>always</strong> throws an UnsupportedOperationException
     */
    public EntitleableEntity getParent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Action> getActions() {
        // Adds each role's actions in role order; an action granted by two roles appears twice.
        List<Action> result = new ArrayList<>();
        for (Role r : getRoles()) {
            result.addAll(r.getActionCollection());
        }
        return result;
    }

    @Override
    public boolean containAction(String action) {
        // Delegates to the role collection, which is empty when no roles are set.
        return getRoles().containAction(action);
    }

    /*                                                                                                      PersistentObject Methods*/
    @Override
    public StatementBundle save() {
        // Collects the INSERT parameters with null fields replaced by empty text, so no null value
        // reaches the statement; incomingArea is always written empty. anonEnable is read once, so
        // the column list and the value list agree on the anonymous column.
        StatementBundle stmt = new StatementBundle();
        String passwd = "";
        String phone = "";
        String address = "";
        String name = "";
        String incomingArea = "";
        String email = "";
        String companyName = "";
        String expireDate = "";
        boolean anonEnable = AirportContext.context().getAnonymousUserManager().checkTableExist();

        // Fixes an unset selection before the insert: users with a publication get "0", others get
        // "1". The field itself changes, not just the value written.
        if (persistentSelection == null) {
            if (hasPublications()) {
                persistentSelection = "0";
            }
            else {
                persistentSelection = "1";
            }
        }
        if (login != null) {
            if (this.passwd != null) {
                passwd = getEncriptedPassword();
            }
            CMDate date;
            // A password with no recorded change time is stored with the current time as its date.
            if (lastPwModified != 0) {
                date = new CMDate(lastPwModified);
            } else {
                date = new CMDate(System.currentTimeMillis());
            }
            String role = "" + getRoles().getRoleCollectionId();
            if (this.phone != null) {
                phone = this.phone;
            }
            if (this.address != null) {
                address = this.address;
            }
            if (this.name != null) {
                name = this.name;
            }
            if (this.email != null) {
                email = this.email;
            }
            if (company != null) {
                companyName = company;
            }

            if (this.expireDate != null) {
                expireDate = this.expireDate;
            }
  
            // The 17 base columns match the 17 placeholders. Each optional column below adds one
            // column name, one placeholder and one value under the same condition, and the
            // addValue calls must follow the column order.
            stmt.appendSql("INSERT INTO [User] " +
                    "(login,passwd,roleId,phone,address,name,incomingArea," +
                    "email,cantidad,publicationId,persistentSelection," +
                    "lastPwDate,locked,fixedPassword,skipTimes,company,expireDate");

            if (DBUtil.isSelfIdentifiedUserActive()) {
                stmt.appendSql(",selfIdentifiedUser");
            }
            if (anonEnable) {
                stmt.appendSql(",anonymousUser");
            }
            stmt.appendSql(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?");
            
            if (DBUtil.isSelfIdentifiedUserActive()) {
                stmt.appendSql(",?");
            }
            if (anonEnable) {
                stmt.appendSql(",?");
            }
            stmt.appendSql(")");
            stmt.addValue(login);
            stmt.addValue(passwd);
            stmt.addValue(role);
            stmt.addValue(phone);
            stmt.addValue(address);
            stmt.addValue(name);
            stmt.addValue(incomingArea);
            stmt.addValue(email);
            stmt.addValue(times);
            stmt.addValue(publicationId);
            // When the anonymous column exists and the user is anonymous, the selection is written
            // as 0; otherwise the resolved persistentSelection text is written.
            stmt.addValue((anonEnable && anonymousUser == 1) ? 0 : persistentSelection);
            stmt.addValue(date.getJavaSqlDate());
            stmt.addValue(locked);
            stmt.addValue(fixedPassword);
            stmt.addValue(getSkipTimes());
            stmt.addValue(companyName);
            stmt.addValue(expireDate);
            if (DBUtil.isSelfIdentifiedUserActive()) {
                stmt.addValue(selfIdentifiedUser);
            }
            if (anonEnable) {
                stmt.addValue(anonymousUser);
            }
        }
        UserDataPolicy policy = UserDataPolicy.getInstance();
        // Appends a history row to the same bundle whenever the policy keeps history, using the
        // ciphered password and the change date.
        if (policy.getHistoryAmount() > 0) {
            stmt.appendSql("INSERT INTO passwordhistory values(?, ?, ?)");
            stmt.addValue(login);
            stmt.addValue(passwd);
            stmt.addValue((new CMDate(lastPwModified)).getJavaSqlDate());
        }


        // Rewrites the extended data right away, whenever the returned statement is later run.
        saveExtendedData();
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        // With a password present the row must match both the login and the cipher text, so a
        // wrong password returns no row. With only a login the row is loaded by name, and with no
        // login the bundle stays empty.
        if ((login != null) && (passwd != null)) {
            stmt.appendSql("SELECT * FROM [User] WHERE login= ? AND passwd= ?");
            stmt.addValue(login);
            stmt.addValue(getEncriptedPassword());
        } else if (login != null) {
            stmt.appendSql("SELECT * FROM [User] WHERE login= ?");
            stmt.addValue(login);
        }
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        // Attaches a new exception to the log entry so that the log records the stack of the
        // caller that deleted the user.
        logger.info("User deleted: " + login, new RuntimeException("User deleted"));
        // Only the DELETE goes into the returned bundle. The distribution-list, password-history
        // and extended-data cleanup below is issued right away through their managers, even when
        // login is null.
        if (login != null) {
            stmt.appendSql("DELETE FROM [User] WHERE login = ?");
            stmt.addValue(login);
        }
        // Clean up distribution lists
        AirportContext.context().getDistributionListManager().deleteMember(login);
        // Clean up old passwords
        AirportContext.context().getPasswordHistoryManager().delete(login);
        //Clean up the users extended data
        AirportContext.context().getUserExtendedDataManager().delete(login);
        return stmt;
    }

    @Override
    public StatementBundle update() {
        // Builds the SET list from the non-null optional fields, with aFieldHasBeenSet putting a
        // comma only between entries, then always writes the counter, the flags, the publication,
        // the company and the skip count. With role id -1, no password, no change time and only a
        // name set, the text starts "UPDATE [User] SET name= ?,cantidad= ?,locked= ?" and ends "
        // WHERE login=? ".
        boolean aFieldHasBeenSet = false;
        StatementBundle stmt = new StatementBundle();
        if (login != null) {
            stmt.appendSql("UPDATE [User] SET ");
            // A role collection id of -1 leaves roleId as stored.
            if (getRoles().getRoleCollectionId() != -1) {
                stmt.appendSql("roleId= ?");
                stmt.addValue(getRoles().getRoleCollectionId());
                aFieldHasBeenSet = true;
            }
            if (passwd != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("passwd=? ");
                stmt.addValue(getEncriptedPassword());
                aFieldHasBeenSet = true;
            }
            if (lastPwModified != 0) {
                CMDate date = new CMDate(lastPwModified);
                Date lastModif = date.getJavaSqlDate();
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("lastPwDate= ?");
                stmt.addValue(lastModif);
                aFieldHasBeenSet = true;
            }
            if (name != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("name= ?");
                stmt.addValue(name);
                aFieldHasBeenSet = true;
            }
            if (phone != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("phone= ?");
                stmt.addValue(phone);
                aFieldHasBeenSet = true;
            }
            if (persistentSelection != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("persistentSelection=?");
                stmt.addValue(persistentSelection);
                aFieldHasBeenSet = true;
            }
            if (address != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("address= ?");
                stmt.addValue(address);
                aFieldHasBeenSet = true;
            }
            if (email != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("email= ?");
                stmt.addValue(email);
                aFieldHasBeenSet = true;
            }
            if (aFieldHasBeenSet) {
                stmt.appendSql(",");
            }
            stmt.appendSql("cantidad= ?");
            stmt.addValue(times);
            stmt.appendSql(",locked= ?");
            stmt.addValue(locked);
            stmt.appendSql(",fixedPassword= ?");
            stmt.addValue(fixedPassword);
            stmt.appendSql(",publicationId= ?");
            stmt.addValue(publicationId);
            stmt.appendSql(",company= ?");
            stmt.addValue(company);
            stmt.appendSql(",skipTimes= ?");
            stmt.addValue(getSkipTimes());

            // Only a null expireDate, which setExpireDate allows, leaves the column out.
            if(expireDate != null){
                stmt.appendSql(",expireDate= ?");
                stmt.addValue(expireDate);
            }

            stmt.appendSql(" WHERE login=? ");
            stmt.addValue(login);
        }
        // Runs even when login is null and no SQL was built.
        saveExtendedData();
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        // Filters by the first key present, in the order LOGIN, publicationId, expireDate; with
        // none of them the bundle stays empty.
        StatementBundle stmt = new StatementBundle();
        Object login = parameters.get("LOGIN");
        Object publicationId = parameters.get("publicationId");
        Object expireDate = parameters.get("expireDate");
        if (login != null) {
            stmt.appendSql("SELECT * FROM [User] WHERE login= ?");
            stmt.addValue(login);
        } else if (publicationId != null) {
            stmt.appendSql("SELECT * FROM [User] WHERE publicationId= ?");
            stmt.addValue(publicationId);
        } else if (expireDate != null){
            stmt.appendSql("SELECT * FROM [User] WHERE expireDate=?");
            stmt.addValue(expireDate);
        }
        return stmt;
    }

    /**
     * The map-based save and delete return null instead of a bundle.
     */
    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        // Works in two modes. With a LOGIN entry, the row found by that old login is rewritten and
        // renamed to the current getLogin(). Otherwise, a skipTimes entry updates only that column
        // for the current login. With neither key the bundle stays empty, but the extended data is
        // still saved.
        StatementBundle stmt = new StatementBundle();
        Object oldLogin = parameters.get("LOGIN");
        Object skipTimesParam = parameters.get("skipTimes");
        if (oldLogin != null) {
            // Starts true because login is always the first SET entry, so every later field needs
            // a leading comma.
            boolean aFieldHasBeenSet = true;
            stmt.appendSql("UPDATE [User] SET login = ? ");
            stmt.addValue(getLogin());
            if (getRoles().getRoleCollectionId() != -1) {
                stmt.appendSql(",roleId=? ");
                stmt.addValue(getRoles().getRoleCollectionId());
                aFieldHasBeenSet = true;
            }
            if (passwd != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("passwd= ? ");
                stmt.addValue(getEncriptedPassword());
                aFieldHasBeenSet = true;
            }
            if (lastPwModified != 0) {
                CMDate date = new CMDate(lastPwModified);
                Date lastModif = date.getJavaSqlDate();
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("lastPwDate= ?");
                stmt.addValue(lastModif);
                aFieldHasBeenSet = true;
            }
            if (name != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("name= ?");
                stmt.addValue(name);
                aFieldHasBeenSet = true;
            }
            if (phone != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("phone= ?");
                stmt.addValue(phone);
                aFieldHasBeenSet = true;
            }
            if (address != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("address= ?");
                stmt.addValue(address);
                aFieldHasBeenSet = true;
            }
            if (email != null) {
                if (aFieldHasBeenSet) {
                    stmt.appendSql(",");
                }
                stmt.appendSql("email= ?");
                stmt.addValue(email);
                aFieldHasBeenSet = true;
            }
            // This mode writes fewer columns than update(): persistentSelection, company and
            // skipTimes keep their stored values.
            if (aFieldHasBeenSet) {
                stmt.appendSql(",");
            }
            stmt.appendSql("cantidad= ?");
            stmt.addValue(times);
            if(expireDate != null){
                stmt.appendSql(",expireDate= ?");
                stmt.addValue(expireDate);
            }
            stmt.appendSql(",locked= ?");
            stmt.addValue(locked);
            stmt.appendSql(",fixedPassword= ?");
            // Passes the flag as a boolean rather than as the stored int.
            stmt.addValue(isFixedPassword());
            stmt.appendSql(",publicationId= ?");
            stmt.addValue(publicationId);

            stmt.appendSql(" WHERE login= ? ");
            stmt.addValue(oldLogin);
        } else if (skipTimesParam != null) {
            stmt.appendSql("UPDATE [User] SET skipTimes= ? WHERE login= ? ");
            stmt.addValue(skipTimesParam);
            stmt.addValue(this.getLogin());
        }
        saveExtendedData();
        return stmt;
    }

    /**
     * The RowSet has the following fields:
     * <p/>
     * <ul> <li>login <li>passwd <li>name <li>phone <li>address <li>email <li>cantidad </ul>
     *
     * @param userRow RowSet which contains the user
     */
    @Override
    public void setRowSet(RowSet userRow) {
        // Copies one result row into the fields; a null or empty row leaves the user unchanged.
        // Each column is cast to the Java type expected here, so a column that arrives with
        // another type throws ClassCastException.
        if (userRow != null && !userRow.isEmpty()) {
            String usrAdd = (String) userRow.getElement("address");
            String usrLogin = (String) userRow.getElement("login");
            String usrName = (String) userRow.getElement("name");
            String usrPhone = (String) userRow.getElement("phone");
            String usrPasswd = (String) userRow.getElement("passwd");
            Integer usrRole = (Integer) userRow.getElement("roleId");
            Integer usrTimes = (Integer) userRow.getElement("cantidad");
            String usrEmail = (String) userRow.getElement(EMAIL);
            Integer usrPublicationId = (Integer) userRow.getElement("publicationId");
            String usrCompanyName = (String) userRow.getElement("company");
            Integer usrHasPSelection = (Integer)userRow.getElement("persistentSelection");
            Long lastModified = (Long)userRow.getElement("lastPwDate");
            Integer locked = (Integer)userRow.getElement("locked");
            Integer fixedPassword = (Integer)userRow.getElement("fixedPassword");
            Integer skipTimes = (Integer)userRow.getElement("skipTimes");
            String expireDate = (String)userRow.getElement("expireDate");
            Integer selfIdentifiedUser = (Integer)userRow.getElement("selfIdentifiedUser");
            Integer anonymousUser = (Integer)userRow.getElement("anonymousUser");
            // nullcheck all elements
            if (usrAdd != null) {
                // Text columns are trimmed, and null columns become empty text or zero, so after a
                // load no field is null except possibly the roles.
                setAddress(usrAdd.trim());
            } else {
                setAddress("");
            }
            if (usrLogin != null) {
                // Assigns the login directly, skipping the policy check that setLogin performs.
                this.login = usrLogin.trim();
            } else {
                this.login = "";
            }
            if (usrName != null) {
                setName(usrName.trim());
            } else {
                setName("");
            }
            if (usrEmail != null) {
                setEmail(usrEmail.trim());
            } else {
                setEmail("");
            }
            if (usrPhone != null) {
                setPhone(usrPhone.trim());
            } else {
                setPhone("");
            }
            if (usrTimes != null) {
                setTimes(usrTimes.intValue());
            } else {
                setTimes(0);
            }
            if (locked != null) {
                // A non-null Integer unboxes to the int overloads of setLocked and
                // setFixedPassword, so the stored flag is copied without touching the attempt
                // counter. A null column uses the boolean overload, which also resets the counter
                // to 0.
                setLocked(locked);
            } else {
                setLocked(false);
            }
            if (fixedPassword != null) {
                setFixedPassword(fixedPassword);
            } else {
                setFixedPassword(false);
            }
            if (selfIdentifiedUser != null) {
                setSelfIdentifiedUser(selfIdentifiedUser);
            } else {
                setSelfIdentifiedUser(0);
            }
            if (anonymousUser != null) {
                setAnonymousUser(anonymousUser);
            } else {
                setAnonymousUser(0);
            }
            if (skipTimes != null) {
                this.setSkipTimes(skipTimes);
            } else {
                this.setSkipTimes(0);
            }
            if (usrPublicationId != null) {
                setPublicationId(usrPublicationId.intValue());
            } else {
                setPublicationId(0);
            }
            if (usrPasswd != null) {
                setPasswordWithoutAnyControl(usrPasswd.trim());
            } else {
                // A missing password becomes the cipher of empty text, so getPassword returns
                // empty text.
                setPasswordWithoutAnyControl(Encryption.cipher(""));
            }
            if (lastModified != null) {
                // Read as epoch milliseconds; when the column is null the previous value is kept.
                this.lastPwModified = lastModified.longValue();
            }
            if (usrRole != null) {
                // Loads the role collection by id; a missing roleId only prints a stack trace and
                // leaves the roles as they were.
                setRoles(usrRole.intValue());
            } else {
                new Exception("User::setRowset").printStackTrace();
            }
            if (usrCompanyName != null) {
                setCompany(usrCompanyName.trim());
            } else {
                setCompany("");
            }
            if (usrHasPSelection != null) {
                // The integer column value becomes its decimal text: 0 gives "0", which
                // hasPersistentSelection reads as false.
                this.setPersistenSelection(usrHasPSelection.toString());
            } else {
                setPersistenSelection("1"); // Default value
            }

            if (expireDate != null){
                this.expireDate = expireDate.trim();
            } else {
                this.expireDate = "";
            }
        }
    }

    /**
     * Obtiene las veces que ha aplazado o no ha cambiado la password
     */
    public int getSkipTimes() {
        // Read by canNeglectChangePassword and written by save, update and the skipTimes mode of
        // update(Map).
        return skipTimes;
    }

    /**
     * fija las veces que ha aplazado el cambio.
     */
    public void setSkipTimes(int skipTimes) {
        this.skipTimes = skipTimes;
    }

    public long getLastPwModified() {
        return lastPwModified;
    }

    public void setLastPwModified(long lastPwModified) {
        this.lastPwModified = lastPwModified;
    }

    public void setParentUser(String login) {
        // Loads the stored extended data first so that a later lazy load cannot overwrite the new
        // parent; the cached child lists are not refreshed.
        if (!extendedInfoLoaded) {
            loadExtendedData();
        }
        this.parentUser = login;
    }

    public User getParentUser() {
        if (!extendedInfoLoaded) {
            loadExtendedData();
        }
        if (parentUser != null && !parentUser.isEmpty()) {
            // Resolves the parent login to a full User through the UserManager; a null or empty
            // parent login gives null.
            return AirportContext.context().getUserManager().getUser(parentUser);
        } else {
            return null;
        }
    }

    public List<String> getParentChildren() {
        if (!extendedInfoLoaded) {
            loadExtendedData();
        }
        // Logins stored under this user's parent; an immutable empty list stands in for null.
        return parentChildren == null ?
                Collections.<String>emptyList() :
                parentChildren;
    }

    public List<String> getChildren() {
        if (!extendedInfoLoaded) {
            loadExtendedData();
        }
        // Logins stored with this user as their parent; an immutable empty list stands in for
        // null.
        return children == null ?
                Collections.<String>emptyList() :
                children;
    }

    private void saveExtendedData() {
        // Loading before saving keeps a stored parent link that this instance never read. Without
        // the load, parentUser would still be null, and the delete-then-save below would drop the
        // link.
        logger.info("User:SaveExtendedData [ExtendedInfoLoaded] : " + extendedInfoLoaded);
        if (!extendedInfoLoaded) {
            loadExtendedData();
        }
        AirportContext.context().getUserExtendedDataManager().delete(login);
        AirportContext.context().getUserExtendedDataManager().save(this.login, parentUser);
    }

    private void loadExtendedData() {
        if (extendedInfoLoaded) {
            return;
        }
        // Reads the parent login, then the children of that parent and of this user, and marks the
        // data as loaded. It runs once, so later changes in the store are not seen by this
        // instance.
        this.parentUser = AirportContext.context().getUserExtendedDataManager().getUserExtendedData(this.login).getParentUser();
        this.parentChildren = AirportContext.context().getUserExtendedDataManager().getChildren(parentUser);
        this.children = AirportContext.context().getUserExtendedDataManager().getChildren(login);
        extendedInfoLoaded = true;
    }

    @Override
    public int compareTo(User obj) {
        // Orders by display name and breaks ties by login, both through the null-to-empty getters,
        // so an unset name sorts first as empty text. Two users named Ops with logins ops1 and
        // ops2 order ops1 first.
        int ret = this.getName().compareTo(obj.getName());
        if (ret == 0) {
            ret = this.getLogin().compareTo(obj.getLogin());
        }
        return ret;
    }
    
    public void setSelfIdentifiedUser(int selfIdentifiedUser) {
        this.selfIdentifiedUser = selfIdentifiedUser;
    }
    
    public int getSelfIdentifiedUser() {
        return selfIdentifiedUser;
    }
    
    public void setAnonymousUser(int anonymousUser) {
        this.anonymousUser = anonymousUser;
    }
    
    public int getAnonymousUser() {
        return anonymousUser;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null instead of the empty text the
        // getters return.
        return  "User{" +
                "pwHistory=" + passwordHistory + ", " +
                "roles=" + roles + ", " +
                "airportRole=" + airportRole + ", " +
                "lastPwModified=" + lastPwModified + ", " +
                "login=" + login + ", " +
                "passwd=" + passwd + ", " +
                "name=" + name + ", " +
                "address=" + address + ", " +
                "phone=" + phone + ", " +
                "email=" + email + ", " +
                "company=" + company + ", " +
                "times=" + times + ", " +
                "locked=" + locked + ", " +
                "fixedPassword=" + fixedPassword + ", " +
                "publicationId=" + publicationId + ", " +
                "skipTimes=" + skipTimes + ", " +
                "persistentSelection=" + persistentSelection + ", " +
                "parentUser=" + parentUser + ", " +
                "parentChilds=" + parentChildren + ", " +
                "extendedInfoLoaded=" + extendedInfoLoaded + ", " +
                "usrClient=" + usrClient + ", " +
                "expireDate=" + expireDate + ", " +
                "selfIdentifiedUser=" + selfIdentifiedUser + ", " +
                "anonymousUser=" + anonymousUser +
                '}';
    }
}
