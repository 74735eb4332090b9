/*
 * Gives the rest of the program one shared holder for the data broker and the business managers.
 * context() asks the Guice injector for an AirportContext on first use, keeps it in a static field
 * and returns that same object on later calls. Guice first runs the constructor, which sets up a
 * default connection pool when none is alive, and then fills the @Inject fields. The getters only
 * hand those injected objects back, so callers should reach them through context() rather than
 * through a new instance.
 */
package se.c2;

import com.google.inject.Inject;

import se.c2.airport.bong.entity.UserSelectionsManager;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.customfieldvalue.CustomFieldValueManager;
import se.c2.business.entity.asset.AssetManager;
import se.c2.business.entity.distributionlists.DistributionListManager;
import se.c2.business.entity.filerepository.FileRepositoryManager;
import se.c2.business.entity.filerepository.MachineManager;
import se.c2.business.entity.news.NewsItemManager;
import se.c2.business.entity.property.PropertyManager;
import se.c2.business.entity.user.UserManager;
import se.c2.business.entity.user.anonymoususer.AnonymousUserManager;
import se.c2.business.entity.user.password.PasswordHistoryManager;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.entity.user.selfidentifieduser.SelfIdentifiedUserManager;
import se.c2.business.entity.user.userextendeddata.UserExtendedDataManager;
import se.c2.business.entity.user.usersession.UserSessionManager;
import se.c2.business.homepage.HomePageManager;
import se.c2.business.index.InternalFieldManager;
import se.c2.business.messaging.MessagePriorityManager;
import se.c2.business.order.OrderManager;
import se.c2.business.permissionFolder.FolderManager;
import se.c2.business.publication.PublicationManager;
import se.c2.business.restrictions.ProcessRestrictionsManager;
import se.c2.business.selection.SelectionManager;
import se.c2.business.sessionmgr.SessionManager;
import se.c2.data.access.Broker;
import se.c2.data.access.DatabaseContext;
import se.c2.data.implementation.ConnectionManager;
import se.c2.inject.InjectFactory;

public class AirportContext {

	@Inject
	private Broker broker;
	
	@Inject
	private CustomFieldValueManager customFieldValueManager;
	@Inject
	private AssetManager assetManager;
	@Inject
	private UserManager userManager;
	@Inject
	private RoleManager roleManager;
	@Inject
	private CustomFieldManager customFieldManager;
	@Inject
	private PropertyManager propertyManager;
	@Inject
	private UserSelectionsManager userSelectionsManager;
	
	@Inject
	private AnonymousUserManager anonymousUserManager;
	@Inject
	private SelectionManager selectionManager;
	@Inject
	private UserExtendedDataManager userExtendedDataManager;
	
	@Inject
	private PasswordHistoryManager passwordHistoryManager;
	@Inject
	private DistributionListManager distributionListManager;
	@Inject
	private OrderManager orderManager;
	
	@Inject
	private MessagePriorityManager messagePriorityManager;
	@Inject
	private InternalFieldManager internalFieldManager;
	
	@Inject
	private UserSessionManager userSessionManager;
	@Inject
	private MachineManager machineManager;
	@Inject
	private FileRepositoryManager fileRepositoryManager;
	@Inject
	private SessionManager sessionManager;
	@Inject
	private ProcessRestrictionsManager processRestrictionsManager;
	@Inject
	private SelfIdentifiedUserManager selfIdentifiedUserManager;
	@Inject
	private NewsItemManager newsItemManager;
	@Inject
	private PublicationManager publicationManager;
	@Inject
	private HomePageManager homePageManager;
	@Inject
	private FolderManager folderManager;


	/**
	 * Shared instance filled lazily by context(); it stays null until the first call and nothing
	 * in this class resets it.
	 */
	private static AirportContext instance;

	/**
	 * Runs before Guice injects the fields, so the pool check happens before this object holds any
	 * manager. When ConnectionManager reports no live pool, one is configured with JTDS_DRIVER and
	 * the application database context; a pool that is already alive is left alone.
	 */
	public AirportContext() {
		/*
		 * If the connection pool isn't available a default configuration is configured.
		 */
		if (!ConnectionManager.isAlive())
			ConnectionManager.configureConnectionPool(ConnectionManager.JTDS_DRIVER, DatabaseContext.getApplicationDatabaseContext());
	}

	/**
	 * The first call builds the instance through the injector, which runs the constructor and then
	 * field injection. Every later call returns the cached object, so all callers share one set of
	 * managers.
	 */
	public static AirportContext context() {
		if (instance == null)
			instance = InjectFactory.getInjector().getInstance(AirportContext.class);

		return instance;
	}

	/**
	 * The broker runs the StatementBundle queries built by UserSelectionsManager. Like the getters
	 * below, it returns the injected object itself, so any state a manager holds is shared by all
	 * callers.
	 */
	public Broker getBroker() {
		return broker;
	}

	public CustomFieldValueManager getCustomFieldValueManager() {
		return customFieldValueManager;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public RoleManager getRoleManager() {
		return roleManager;
	}

	public CustomFieldManager getCustomFieldManager() {
		return customFieldManager;
	}

	public PropertyManager getPropertyManager() {
		return propertyManager;
	}

	public UserSelectionsManager getUserSelectionsManager() {
		return userSelectionsManager;
	}
	
	public AnonymousUserManager getAnonymousUserManager() {
		return anonymousUserManager;
	}
	
	public SelectionManager getSelectionManager() {
		return selectionManager;
	}
	
	public OrderManager getOrderManager() {
		return orderManager;
	}
	
	public DistributionListManager getDistributionListManager() {
		return distributionListManager;
	}
	
	public MessagePriorityManager getMessagePriorityManager() {
		return messagePriorityManager;
	}
	
	public UserExtendedDataManager getUserExtendedDataManager() {
		return userExtendedDataManager;
	}
	
	public PublicationManager getPublicationManager() {
		return publicationManager;
	}

	
	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public FileRepositoryManager getFileRepositoryManager() {
		return fileRepositoryManager;
	}

  public NewsItemManager getNewsItemManager() {
	  return newsItemManager;
  }

	public PasswordHistoryManager getPasswordHistoryManager() {
	  return passwordHistoryManager;
  }

	public SelfIdentifiedUserManager getSelfIdentifiedUserManager() {
	  return selfIdentifiedUserManager;
  }

	public InternalFieldManager getInternalFieldManager() {
	  return internalFieldManager;
  }

	public HomePageManager getHomePageManager() {
	  return homePageManager;
  }

	public MachineManager getMachineManager() {
	  return machineManager;
  }

	public ProcessRestrictionsManager getProcessRestrictionsManager() {
	  return processRestrictionsManager;
  }

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public FolderManager getFolderManager() {
	  return folderManager;
  }
}
