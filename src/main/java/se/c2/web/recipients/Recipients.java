/*
 * Loads the recipient setup for an operation from a properties file named in Settings: the default
 * mode, list label, temporary-user key, the users holding the configured roles, and the form
 * fields with their input types. A set of selected users can then be encoded into name and field
 * strings, or read one at a time. loadRecipientInformation reloads all of this for another
 * operation.
 */
package se.c2.web.recipients;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.c2.AirportContext;
import se.c2.business.entity.user.TemporalUser;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.UserCollection;
import se.c2.business.entity.user.UserSetFunctionality;
import se.c2.business.entity.user.role.Role;
import se.c2.util.resources.RM;

public class Recipients {

	public static final String RECIPIENT_LIST="Recipient_list";
	public static final String RECIPIENT_NAME="name";
	public static final String RECIPIENT_PASSWORD="password";
	public static final String RECIPIENT_LOGIN="user";
	public static final String RECIPIENT_ADDRESS="address";
	public static final String RECIPIENT_PHONE="phone";
	public static final String RECIPIENT_EMAIL="email";
	public static final String RECIPIENT_COMPANY="company";

	public static final String RECIPIENT_SIMPLE_MODE="simple";
	public static final String RECIPIENT_ADVANCED_MODE="advanced";


	/**
	 * Users found for the roles named under the operation's Roles key, filled by
	 * loadRecipientList.
	 */
	protected UserCollection recipients;

  private String recipListLabel;
	private List<RecipientField> recipFields = new ArrayList<RecipientField>();
	private String recipMode;
	protected String propFile;
	private String operName;
	/**
	 * Value of the operation's TemporalUser key, returned as is by getTempUser.
	 */
	private String tempUsr ;

	/**
	 * Users picked as recipients; encodeRecipientsAsString and getFirstRecipient give empty
	 * results while this is null.
	 */
	private UserSetFunctionality usersSelected;

	/**
	 * Any exception while loading is printed and swallowed, so construction still returns an
	 * object whose later fields may be unset; the two-argument constructor lets exceptions
	 * propagate instead.
	 */
	public Recipients (String operationName){
		try{

			this.propFile = getPropFile(operationName);
			this.operName = operationName;
			loadRecipientList();
			loadRecipientFields();

		}catch (Exception e){
			e.printStackTrace();

		}
	}

	/**
	 * Loads the recipient information for the operation and sets the selected recipients
	 */
	public Recipients (String operationName, UserSetFunctionality recipients){
		this.propFile = getPropFile(operationName);
		this.operName = operationName;
		loadRecipientList();
		loadRecipientFields();
		this.usersSelected = recipients;

	}

	/**
	 * Sets recipients
	 */
	public void setRecipients (UserSetFunctionality recipients){
		this.usersSelected = recipients;
	}

	/**
	 * Converts recipients users in strings corresponding to the extra recipient fields
	 * @return list of [user name, encoded field values] pairs
	 */
	public List<List<String>> encodeRecipientsAsString(){

		TemporalUser tempUser;
		String fieldName;
		String value;
		List<List<String>> params= new ArrayList<List<String>>();
		RecipientField rf;
		List<String> values;
		List<RecipientField> fields;


		fields =  getRecipientsFields();

		if (usersSelected != null){

			Enumeration<TemporalUser> _enum = usersSelected.getAllUsers();

			while (_enum.hasMoreElements()){

				tempUser = _enum.nextElement();
				// Each entry starts with the login and a question mark, then appends field=value;
				// for every configured field, e.g. user1?email=x;phone=1; for two fields.
				value = tempUser.getLogin()+"?";

				Iterator fieldsIt =  fields.iterator();

				while (fieldsIt.hasNext()){

					rf = (RecipientField) fieldsIt.next();
					fieldName = rf.getField();
					value += fieldName +"="+tempUser.getFieldValue(fieldName)+";";

				}
				values = new ArrayList<String>();
				// Each pair holds the user's display name first, then the encoded string.
				values.add(tempUser.getUser().getName());
				values.add(value);
				params.add(values);
			}
		}

		return params;
	}

	/**
	 * If recipients exist, return the first one
	 * @return first user, or null if there is none
	 */
	public User getFirstRecipient(){
		TemporalUser user = null;
		if (usersSelected != null){
			Enumeration users = usersSelected.getAllUsers();
			if (users.hasMoreElements()){
			    user = (TemporalUser) users.nextElement();
			}
		}
		if (user != null)
			return user.getUser();
		else
			return null;
	}

	public void loadRecipientInformation (String operationName){

		// Clearing first keeps the previous operation's fields from piling up, because
		// loadRecipientFields only appends; the user list is replaced outright.
		this.recipFields.clear();
		this.propFile = getPropFile(operationName);
		this.operName = operationName;
		loadRecipientList();
		loadRecipientFields();
	}

	public boolean isSimpleMode(){
		// recipMode comes from DefaultMode or setRecipientsMode and is compared exactly, so case
		// matters.
		return recipMode.equals(RECIPIENT_SIMPLE_MODE);
	}

	public boolean isAdvancedMode(){
		return recipMode.equals(RECIPIENT_ADVANCED_MODE);
	}

	public final String getPropFile (String operationName){
		return RM.getString("Settings", "recipient."+operationName+".propertiesFile");
	}

	public String getTempUser(){
		return	this.tempUsr;
	}

	public String getRecipMode(){
		return this.recipMode;
	}

	public String getRecipListLabel(){
		return this.recipListLabel;
	}

	public String[] getRecipientsModes(){
		// The modes value is a comma list, and its entries are not trimmed.
		return RM.getString(this.propFile, "recipient."+this.operName+".Modes").split(",");
	}

	/**
	 * Get recipients information form propFile file
	 */
	private void loadRecipientList(){

		UserCollection uc = new UserCollection();
		this.tempUsr = RM.getString(this.propFile, "recipient."+this.operName+".TemporalUser");
		this.recipListLabel = RM.getString(this.propFile, "recipient."+this.operName+".ListLabel");
		this.recipMode = RM.getString(this.propFile, "recipient."+this.operName+".DefaultMode");

		List<Role> roles = loadRecipientRoles();

		// Without roles, uc stays a new, empty collection.
		if (roles != null)
			uc = AirportContext.context().getUserManager().getUsersByRoles(roles);

		this.recipients = uc;
	}

	public Enumeration<User> getRecipients(){

		return Collections.enumeration(this.recipients.getUsers());
	}

	public String getOperName(){
		return operName;
	}

	public List<RecipientField> getRecipientsFields(){
		return this.recipFields ;
	}

	public String getRecipientsMode(){
		return this.recipMode;
	}

	public int getRows (){
		int rows = 4;
		// Defaults to 4 unless Order.orderListRows is non-empty; a non-numeric value throws
		// NumberFormatException, and getCols works the same way.
		String rowsString = RM.getString ("Order", "orderListRows");
		if (!rowsString.isEmpty())
			rows = new Integer (rowsString);
		return rows;
	}

	public int getCols (){
		int cols = 4;
		String colsString = RM.getString ("Order", "orderListCols");
		if (!colsString.isEmpty())
			cols = new Integer (colsString);
		return cols;
	}

	public void setRecipientsMode(String mode){
		this.recipMode = mode;
	}

	public void setOperationName (String operName){
		this.operName = operName;
	}

	/**
	 * Get Roles to extract available recipients
	 * @return list of roles
	 */
	private List<Role> loadRecipientRoles (){

		List<Role> roles = new ArrayList<Role>();
		String[] roleNames = RM.getString(this.propFile, "recipient."+this.operName+".Roles").split(",");
		// split gives no elements only when the value consists of commas alone; each role name is
		// trimmed before lookup.
		if (roleNames.length == 0)
			return null;
		for (String roleName : roleNames)
			roles.add (AirportContext.context().getRoleManager().getRoleInstance(roleName.trim()));

		return roles;
	}

	/**
	 * Loads the recipient fields and which of them are editable
	 */
	private void loadRecipientFields(){

		String[] values;
		String type = "";
		List<String> infoEditable = new ArrayList<String> ();

		// InfoEditable is a comma list of field keys, and Information is a semicolon list of
		// key,label pairs, e.g. email,E-mail;address.
		String fieldsEd = RM.getString (propFile, "recipient."+this.operName+".InfoEditable");
		String fields = RM.getString (propFile, "recipient."+this.operName+".Information");

		if (!fieldsEd.isEmpty()){

			StringTokenizer st =  new StringTokenizer (fieldsEd, ",");

			while (st.hasMoreTokens()){

				infoEditable.add(st.nextToken().trim());
			}

		}

		if (!fields.isEmpty()){

			StringTokenizer st =  new StringTokenizer (fields, ";");

			while (st.hasMoreTokens()){

				String infoField = st.nextToken();
				StringTokenizer stFields =  new StringTokenizer (infoField, ",");

				// Room for only a key and a label; when the label is missing or empty it is looked
				// up in FormOperations by the key, so address alone gets the FormOperations text
				// for address.
				values = new String[2];
				int i =0;

				while (stFields.hasMoreTokens()){

					values[i] = stFields.nextToken();
					i++;

				}

				if(values[1] == null || values[1].isEmpty())
					values[1] = RM.getString ("FormOperations", values[0]);

				// Editable address fields get TEXTAREA and other editable ones TEXTBOX; type lives
				// outside the loop, so a non-editable field keeps the type of the last editable
				// field before it, or empty.
				boolean editable = infoEditable.contains(values[0]);

				if (editable){

					if (values[0].equals("address"))
						type = "TEXTAREA";
					 else
						type = "TEXTBOX";

				}

				RecipientField rf = new RecipientField(values[1], values[0], type, editable);
				this.recipFields.add (rf);
			}
		}
	}

	public String getRecipientFieldValue (User recip, String field){

		// A null user or an empty field name gives an empty string, as does any key not matched
		// below.
		if (recip == null || Strings.isNullOrEmpty(field))
			return "";

		String value ="";
		if (field.equals(RECIPIENT_NAME))
			value = recip.getName();
		else if (field.equals(RECIPIENT_EMAIL))
			value = recip.getEmail();
		else if (field.equals(RECIPIENT_ADDRESS))
			value = recip.getAddress();
		else if (field.equals(RECIPIENT_COMPANY))
			value = recip.getCompany();
		else if (field.equals(RECIPIENT_PHONE))
			value = recip.getPhone();
		else if (field.equals(RECIPIENT_LOGIN))
			value = recip.getLogin();
		else if (field.equals(RECIPIENT_PASSWORD))
			value = recip.getPassword();

		return value;
	}
}
