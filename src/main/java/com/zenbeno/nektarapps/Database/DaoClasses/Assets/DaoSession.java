/*
 * Sets up a greenDAO session that holds one data access object per entity table: asset definitions
 * and working assets, auth, cache, contacts, dashboard variables, list items, messages,
 * permissions, projects, reports, task definitions and working tasks, and client details and
 * settings. The constructor runs in three fixed phases. First it copies each DaoConfig out of the
 * shared map and gives the copy an identity scope of the requested type. Then it builds each DAO
 * from its copy and this session, and finally it registers each DAO under its entity class.
 * clear() empties those per-session identity scopes, and the getters hand out the DAOs built once
 * in the constructor.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCacheDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompanyDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProject;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactTypeDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItemDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCountDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroups;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroupsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.ProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Report;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeaderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSectionsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSectionDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetailsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, whose registerDao map lets the base class's generic
 * entity operations find the right DAO from an entity's class. The asset entity and DAO types are
 * used without imports because they live in this same package; all other entity groups come from
 * sibling packages.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the table configurations, one per DAO, 41 in all. Each is cloned in
     * the constructor before its DAO is built, and each carries this session's identity scope.
     * Keeping the copies as fields is what lets clear() reach those scopes after construction.
     */
    private final DaoConfig assetDefinition_TDaoConfig;
    private final DaoConfig assetElementAttribute_TDaoConfig;
    private final DaoConfig assetElementDefinition_TDaoConfig;
    private final DaoConfig assetElementsDaoConfig;
    private final DaoConfig assetSectionDefinition_TDaoConfig;
    private final DaoConfig previousAssetsDaoConfig;
    private final DaoConfig workingAssetDaoConfig;
    private final DaoConfig workingAssetElementDaoConfig;
    private final DaoConfig workingAssetElementExtDaoConfig;
    private final DaoConfig workingAssetElementObjectDaoConfig;
    private final DaoConfig workingAssetFilesDaoConfig;
    private final DaoConfig workingAssetLinksDaoConfig;
    private final DaoConfig workingAssetSectionDaoConfig;
    private final DaoConfig authDaoConfig;
    private final DaoConfig workingCacheDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactCompanyDaoConfig;
    private final DaoConfig contactProjectDaoConfig;
    private final DaoConfig contactTypeDaoConfig;
    private final DaoConfig enhancedDashboardVariableDaoConfig;
    private final DaoConfig listItemDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageFolderDaoConfig;
    private final DaoConfig messagesUnreadCountDaoConfig;
    private final DaoConfig permissionDaoConfig;
    private final DaoConfig permissionGroupsDaoConfig;
    private final DaoConfig projectDaoConfig;
    private final DaoConfig reportDaoConfig;
    private final DaoConfig taskDefElementsDaoConfig;
    private final DaoConfig taskDefElementsExtDaoConfig;
    private final DaoConfig taskDefHeaderDaoConfig;
    private final DaoConfig taskDefSectionsDaoConfig;
    private final DaoConfig taskReferencesDaoConfig;
    private final DaoConfig workingContactDaoConfig;
    private final DaoConfig workingTaskDaoConfig;
    private final DaoConfig workingTaskElementDaoConfig;
    private final DaoConfig workingTaskElementExtDaoConfig;
    private final DaoConfig workingTaskElementObjectDaoConfig;
    private final DaoConfig workingTaskSectionDaoConfig;
    private final DaoConfig clientDetailsDaoConfig;
    private final DaoConfig clientSettingsDaoConfig;

    /**
     * The DAOs themselves, one per config above and 41 in all, each created once in the
     * constructor with its config and a back-reference to this session. Being final, none can be
     * swapped after construction, so a getter returns the same instance for the whole life of the
     * session.
     */
    private final AssetDefinition_TDao assetDefinition_TDao;
    private final AssetElementAttribute_TDao assetElementAttribute_TDao;
    private final AssetElementDefinition_TDao assetElementDefinition_TDao;
    private final AssetElementsDao assetElementsDao;
    private final AssetSectionDefinition_TDao assetSectionDefinition_TDao;
    private final PreviousAssetsDao previousAssetsDao;
    private final WorkingAssetDao workingAssetDao;
    private final WorkingAssetElementDao workingAssetElementDao;
    private final WorkingAssetElementExtDao workingAssetElementExtDao;
    private final WorkingAssetElementObjectDao workingAssetElementObjectDao;
    private final WorkingAssetFilesDao workingAssetFilesDao;
    private final WorkingAssetLinksDao workingAssetLinksDao;
    private final WorkingAssetSectionDao workingAssetSectionDao;
    private final AuthDao authDao;
    private final WorkingCacheDao workingCacheDao;
    private final ContactDao contactDao;
    private final ContactCompanyDao contactCompanyDao;
    private final ContactProjectDao contactProjectDao;
    private final ContactTypeDao contactTypeDao;
    private final EnhancedDashboardVariableDao enhancedDashboardVariableDao;
    private final ListItemDao listItemDao;
    private final MessageDao messageDao;
    private final MessageFolderDao messageFolderDao;
    private final MessagesUnreadCountDao messagesUnreadCountDao;
    private final PermissionDao permissionDao;
    private final PermissionGroupsDao permissionGroupsDao;
    private final ProjectDao projectDao;
    private final ReportDao reportDao;
    private final TaskDefElementsDao taskDefElementsDao;
    private final TaskDefElementsExtDao taskDefElementsExtDao;
    private final TaskDefHeaderDao taskDefHeaderDao;
    private final TaskDefSectionsDao taskDefSectionsDao;
    private final TaskReferencesDao taskReferencesDao;
    private final WorkingContactDao workingContactDao;
    private final WorkingTaskDao workingTaskDao;
    private final WorkingTaskElementDao workingTaskElementDao;
    private final WorkingTaskElementExtDao workingTaskElementExtDao;
    private final WorkingTaskElementObjectDao workingTaskElementObjectDao;
    private final WorkingTaskSectionDao workingTaskSectionDao;
    private final ClientDetailsDao clientDetailsDao;
    private final ClientSettingsDao clientSettingsDao;

    /**
     * Needs a map keyed by DAO class that holds a DaoConfig for every DAO listed below. A lookup
     * that finds no entry returns null, and the following clone() call then throws
     * NullPointerException, aborting construction. The type argument is applied identically to
     * every config, so one session never mixes scoped and unscoped tables.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession first, as Java requires before any field work.
        // The base class keeps it for its transaction helpers and its generic insert, load and
        // delete methods.
        super(db);

        // The config in the map is cloned rather than used directly, so this session gets its own
        // DaoConfig whose identity scope is separate from any other session built from the same
        // map, while the table metadata carries over into the copy. For example, two sessions
        // created from one map each end up with a distinct asset-definition config, and with a
        // session scope, clearing one leaves the other's cached entities in place.
        assetDefinition_TDaoConfig = daoConfigMap.get(AssetDefinition_TDao.class).clone();
        // Must follow the clone, since it mutates the copy. With IdentityScopeType.SESSION the
        // config gets a cache keyed by primary key, so repeated loads of one row yield the same
        // object. With IdentityScopeType.NONE it gets no scope at all, which makes later
        // clearIdentityScope calls do nothing.
        assetDefinition_TDaoConfig.initIdentityScope(type);

        assetElementAttribute_TDaoConfig = daoConfigMap.get(AssetElementAttribute_TDao.class).clone();
        assetElementAttribute_TDaoConfig.initIdentityScope(type);

        assetElementDefinition_TDaoConfig = daoConfigMap.get(AssetElementDefinition_TDao.class).clone();
        assetElementDefinition_TDaoConfig.initIdentityScope(type);

        assetElementsDaoConfig = daoConfigMap.get(AssetElementsDao.class).clone();
        assetElementsDaoConfig.initIdentityScope(type);

        assetSectionDefinition_TDaoConfig = daoConfigMap.get(AssetSectionDefinition_TDao.class).clone();
        assetSectionDefinition_TDaoConfig.initIdentityScope(type);

        previousAssetsDaoConfig = daoConfigMap.get(PreviousAssetsDao.class).clone();
        previousAssetsDaoConfig.initIdentityScope(type);

        // Working asset tables get the same treatment as the asset definitions above; nothing in
        // the constructor treats definition tables differently from working tables.
        workingAssetDaoConfig = daoConfigMap.get(WorkingAssetDao.class).clone();
        workingAssetDaoConfig.initIdentityScope(type);

        workingAssetElementDaoConfig = daoConfigMap.get(WorkingAssetElementDao.class).clone();
        workingAssetElementDaoConfig.initIdentityScope(type);

        workingAssetElementExtDaoConfig = daoConfigMap.get(WorkingAssetElementExtDao.class).clone();
        workingAssetElementExtDaoConfig.initIdentityScope(type);

        workingAssetElementObjectDaoConfig = daoConfigMap.get(WorkingAssetElementObjectDao.class).clone();
        workingAssetElementObjectDaoConfig.initIdentityScope(type);

        workingAssetFilesDaoConfig = daoConfigMap.get(WorkingAssetFilesDao.class).clone();
        workingAssetFilesDaoConfig.initIdentityScope(type);

        workingAssetLinksDaoConfig = daoConfigMap.get(WorkingAssetLinksDao.class).clone();
        workingAssetLinksDaoConfig.initIdentityScope(type);

        workingAssetSectionDaoConfig = daoConfigMap.get(WorkingAssetSectionDao.class).clone();
        workingAssetSectionDaoConfig.initIdentityScope(type);

        // The auth table follows the same clone-then-scope pair. The order of these pairs among
        // themselves does not matter, since each touches only its own config, but all of them must
        // finish before the DAO constructors below read the configs.
        authDaoConfig = daoConfigMap.get(AuthDao.class).clone();
        authDaoConfig.initIdentityScope(type);

        workingCacheDaoConfig = daoConfigMap.get(WorkingCacheDao.class).clone();
        workingCacheDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactCompanyDaoConfig = daoConfigMap.get(ContactCompanyDao.class).clone();
        contactCompanyDaoConfig.initIdentityScope(type);

        contactProjectDaoConfig = daoConfigMap.get(ContactProjectDao.class).clone();
        contactProjectDaoConfig.initIdentityScope(type);

        contactTypeDaoConfig = daoConfigMap.get(ContactTypeDao.class).clone();
        contactTypeDaoConfig.initIdentityScope(type);

        enhancedDashboardVariableDaoConfig = daoConfigMap.get(EnhancedDashboardVariableDao.class).clone();
        enhancedDashboardVariableDaoConfig.initIdentityScope(type);

        listItemDaoConfig = daoConfigMap.get(ListItemDao.class).clone();
        listItemDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageFolderDaoConfig = daoConfigMap.get(MessageFolderDao.class).clone();
        messageFolderDaoConfig.initIdentityScope(type);

        messagesUnreadCountDaoConfig = daoConfigMap.get(MessagesUnreadCountDao.class).clone();
        messagesUnreadCountDaoConfig.initIdentityScope(type);

        permissionDaoConfig = daoConfigMap.get(PermissionDao.class).clone();
        permissionDaoConfig.initIdentityScope(type);

        permissionGroupsDaoConfig = daoConfigMap.get(PermissionGroupsDao.class).clone();
        permissionGroupsDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(type);

        taskDefElementsDaoConfig = daoConfigMap.get(TaskDefElementsDao.class).clone();
        taskDefElementsDaoConfig.initIdentityScope(type);

        taskDefElementsExtDaoConfig = daoConfigMap.get(TaskDefElementsExtDao.class).clone();
        taskDefElementsExtDaoConfig.initIdentityScope(type);

        taskDefHeaderDaoConfig = daoConfigMap.get(TaskDefHeaderDao.class).clone();
        taskDefHeaderDaoConfig.initIdentityScope(type);

        taskDefSectionsDaoConfig = daoConfigMap.get(TaskDefSectionsDao.class).clone();
        taskDefSectionsDaoConfig.initIdentityScope(type);

        taskReferencesDaoConfig = daoConfigMap.get(TaskReferencesDao.class).clone();
        taskReferencesDaoConfig.initIdentityScope(type);

        workingContactDaoConfig = daoConfigMap.get(WorkingContactDao.class).clone();
        workingContactDaoConfig.initIdentityScope(type);

        workingTaskDaoConfig = daoConfigMap.get(WorkingTaskDao.class).clone();
        workingTaskDaoConfig.initIdentityScope(type);

        workingTaskElementDaoConfig = daoConfigMap.get(WorkingTaskElementDao.class).clone();
        workingTaskElementDaoConfig.initIdentityScope(type);

        workingTaskElementExtDaoConfig = daoConfigMap.get(WorkingTaskElementExtDao.class).clone();
        workingTaskElementExtDaoConfig.initIdentityScope(type);

        workingTaskElementObjectDaoConfig = daoConfigMap.get(WorkingTaskElementObjectDao.class).clone();
        workingTaskElementObjectDaoConfig.initIdentityScope(type);

        workingTaskSectionDaoConfig = daoConfigMap.get(WorkingTaskSectionDao.class).clone();
        workingTaskSectionDaoConfig.initIdentityScope(type);

        // Client details and settings come from the general classes package but are configured
        // exactly like the entity tables, so they share the same scope type and are emptied by
        // clear() along with everything else.
        clientDetailsDaoConfig = daoConfigMap.get(ClientDetailsDao.class).clone();
        clientDetailsDaoConfig.initIdentityScope(type);

        clientSettingsDaoConfig = daoConfigMap.get(ClientSettingsDao.class).clone();
        clientSettingsDaoConfig.initIdentityScope(type);

        // DAO construction starts only after every config is scoped, because each DAO reads its
        // identity scope from its config when it is built; a DAO built from an unscoped clone
        // would be left without the session cache. Passing this gives each DAO a reference back to
        // the session, which a DAO may pass on to the entities it loads.
        assetDefinition_TDao = new AssetDefinition_TDao(assetDefinition_TDaoConfig, this);
        assetElementAttribute_TDao = new AssetElementAttribute_TDao(assetElementAttribute_TDaoConfig, this);
        assetElementDefinition_TDao = new AssetElementDefinition_TDao(assetElementDefinition_TDaoConfig, this);
        assetElementsDao = new AssetElementsDao(assetElementsDaoConfig, this);
        assetSectionDefinition_TDao = new AssetSectionDefinition_TDao(assetSectionDefinition_TDaoConfig, this);
        previousAssetsDao = new PreviousAssetsDao(previousAssetsDaoConfig, this);
        workingAssetDao = new WorkingAssetDao(workingAssetDaoConfig, this);
        workingAssetElementDao = new WorkingAssetElementDao(workingAssetElementDaoConfig, this);
        workingAssetElementExtDao = new WorkingAssetElementExtDao(workingAssetElementExtDaoConfig, this);
        workingAssetElementObjectDao = new WorkingAssetElementObjectDao(workingAssetElementObjectDaoConfig, this);
        workingAssetFilesDao = new WorkingAssetFilesDao(workingAssetFilesDaoConfig, this);
        workingAssetLinksDao = new WorkingAssetLinksDao(workingAssetLinksDaoConfig, this);
        workingAssetSectionDao = new WorkingAssetSectionDao(workingAssetSectionDaoConfig, this);
        authDao = new AuthDao(authDaoConfig, this);
        workingCacheDao = new WorkingCacheDao(workingCacheDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactCompanyDao = new ContactCompanyDao(contactCompanyDaoConfig, this);
        contactProjectDao = new ContactProjectDao(contactProjectDaoConfig, this);
        contactTypeDao = new ContactTypeDao(contactTypeDaoConfig, this);
        enhancedDashboardVariableDao = new EnhancedDashboardVariableDao(enhancedDashboardVariableDaoConfig, this);
        listItemDao = new ListItemDao(listItemDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageFolderDao = new MessageFolderDao(messageFolderDaoConfig, this);
        messagesUnreadCountDao = new MessagesUnreadCountDao(messagesUnreadCountDaoConfig, this);
        permissionDao = new PermissionDao(permissionDaoConfig, this);
        permissionGroupsDao = new PermissionGroupsDao(permissionGroupsDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        reportDao = new ReportDao(reportDaoConfig, this);
        taskDefElementsDao = new TaskDefElementsDao(taskDefElementsDaoConfig, this);
        taskDefElementsExtDao = new TaskDefElementsExtDao(taskDefElementsExtDaoConfig, this);
        taskDefHeaderDao = new TaskDefHeaderDao(taskDefHeaderDaoConfig, this);
        taskDefSectionsDao = new TaskDefSectionsDao(taskDefSectionsDaoConfig, this);
        taskReferencesDao = new TaskReferencesDao(taskReferencesDaoConfig, this);
        workingContactDao = new WorkingContactDao(workingContactDaoConfig, this);
        workingTaskDao = new WorkingTaskDao(workingTaskDaoConfig, this);
        workingTaskElementDao = new WorkingTaskElementDao(workingTaskElementDaoConfig, this);
        workingTaskElementExtDao = new WorkingTaskElementExtDao(workingTaskElementExtDaoConfig, this);
        workingTaskElementObjectDao = new WorkingTaskElementObjectDao(workingTaskElementObjectDaoConfig, this);
        workingTaskSectionDao = new WorkingTaskSectionDao(workingTaskSectionDaoConfig, this);
        clientDetailsDao = new ClientDetailsDao(clientDetailsDaoConfig, this);
        clientSettingsDao = new ClientSettingsDao(clientSettingsDaoConfig, this);

        // Registration comes last so that only fully built DAOs enter the base class's map. The
        // map is keyed by entity class, so a generic call such as insert with a Contact object
        // looks up Contact.class, finds contactDao and delegates to it. An entity class missing
        // from this list would make such generic calls fail, even though its DAO exists and its
        // getter works.
        registerDao(AssetDefinition_T.class, assetDefinition_TDao);
        registerDao(AssetElementAttribute_T.class, assetElementAttribute_TDao);
        registerDao(AssetElementDefinition_T.class, assetElementDefinition_TDao);
        registerDao(AssetElements.class, assetElementsDao);
        registerDao(AssetSectionDefinition_T.class, assetSectionDefinition_TDao);
        registerDao(PreviousAssets.class, previousAssetsDao);
        registerDao(WorkingAsset.class, workingAssetDao);
        registerDao(WorkingAssetElement.class, workingAssetElementDao);
        registerDao(WorkingAssetElementExt.class, workingAssetElementExtDao);
        registerDao(WorkingAssetElementObject.class, workingAssetElementObjectDao);
        registerDao(WorkingAssetFiles.class, workingAssetFilesDao);
        registerDao(WorkingAssetLinks.class, workingAssetLinksDao);
        registerDao(WorkingAssetSection.class, workingAssetSectionDao);
        registerDao(Auth.class, authDao);
        registerDao(WorkingCache.class, workingCacheDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactCompany.class, contactCompanyDao);
        registerDao(ContactProject.class, contactProjectDao);
        registerDao(ContactType.class, contactTypeDao);
        registerDao(EnhancedDashboardVariable.class, enhancedDashboardVariableDao);
        registerDao(ListItem.class, listItemDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageFolder.class, messageFolderDao);
        registerDao(MessagesUnreadCount.class, messagesUnreadCountDao);
        registerDao(Permission.class, permissionDao);
        registerDao(PermissionGroups.class, permissionGroupsDao);
        // Project and Report sit in the parent DaoClasses package alongside ListItem, yet register
        // the same way; lookup depends only on the class object, not on the package it comes from.
        registerDao(Project.class, projectDao);
        registerDao(Report.class, reportDao);
        registerDao(TaskDefElements.class, taskDefElementsDao);
        registerDao(TaskDefElementsExt.class, taskDefElementsExtDao);
        registerDao(TaskDefHeader.class, taskDefHeaderDao);
        registerDao(TaskDefSections.class, taskDefSectionsDao);
        registerDao(TaskReferences.class, taskReferencesDao);
        registerDao(WorkingContact.class, workingContactDao);
        registerDao(WorkingTask.class, workingTaskDao);
        registerDao(WorkingTaskElement.class, workingTaskElementDao);
        registerDao(WorkingTaskElementExt.class, workingTaskElementExtDao);
        registerDao(WorkingTaskElementObject.class, workingTaskElementObjectDao);
        registerDao(WorkingTaskSection.class, workingTaskSectionDao);
        // Each entity class appears once. Registering the same class twice would make the later
        // DAO replace the earlier one in the base class's map, so a new table needs its own
        // distinct entity class here.
        registerDao(ClientDetails.class, clientDetailsDao);
        registerDao(ClientSettings.class, clientSettingsDao);
    }
    
    /**
     * Drops every object cached in the identity scopes of all 41 configs, so later loads go back
     * to the database instead of returning previously loaded instances. Calling it after the
     * database was changed outside these DAOs keeps stale objects from being handed out, and the
     * DAOs and configs stay usable afterwards. When the session was built with
     * IdentityScopeType.NONE, each call here does nothing.
     */
    public void clear() {
        // These calls are independent of one another, so their order carries no meaning. What
        // matters is that a config added to the constructor is also added here; otherwise its
        // cache will outlive a clear().
        assetDefinition_TDaoConfig.clearIdentityScope();
        assetElementAttribute_TDaoConfig.clearIdentityScope();
        assetElementDefinition_TDaoConfig.clearIdentityScope();
        assetElementsDaoConfig.clearIdentityScope();
        assetSectionDefinition_TDaoConfig.clearIdentityScope();
        previousAssetsDaoConfig.clearIdentityScope();
        workingAssetDaoConfig.clearIdentityScope();
        workingAssetElementDaoConfig.clearIdentityScope();
        workingAssetElementExtDaoConfig.clearIdentityScope();
        workingAssetElementObjectDaoConfig.clearIdentityScope();
        workingAssetFilesDaoConfig.clearIdentityScope();
        workingAssetLinksDaoConfig.clearIdentityScope();
        workingAssetSectionDaoConfig.clearIdentityScope();
        authDaoConfig.clearIdentityScope();
        workingCacheDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        contactCompanyDaoConfig.clearIdentityScope();
        contactProjectDaoConfig.clearIdentityScope();
        contactTypeDaoConfig.clearIdentityScope();
        enhancedDashboardVariableDaoConfig.clearIdentityScope();
        listItemDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        messageFolderDaoConfig.clearIdentityScope();
        messagesUnreadCountDaoConfig.clearIdentityScope();
        permissionDaoConfig.clearIdentityScope();
        permissionGroupsDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
        reportDaoConfig.clearIdentityScope();
        taskDefElementsDaoConfig.clearIdentityScope();
        taskDefElementsExtDaoConfig.clearIdentityScope();
        taskDefHeaderDaoConfig.clearIdentityScope();
        taskDefSectionsDaoConfig.clearIdentityScope();
        taskReferencesDaoConfig.clearIdentityScope();
        workingContactDaoConfig.clearIdentityScope();
        workingTaskDaoConfig.clearIdentityScope();
        workingTaskElementDaoConfig.clearIdentityScope();
        workingTaskElementExtDaoConfig.clearIdentityScope();
        workingTaskElementObjectDaoConfig.clearIdentityScope();
        workingTaskSectionDaoConfig.clearIdentityScope();
        clientDetailsDaoConfig.clearIdentityScope();
        clientSettingsDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance created in the constructor. Repeated calls give the same DAO, so
     * callers may keep the reference for as long as the session lives.
     */
    public AssetDefinition_TDao getAssetDefinition_TDao() {
        return assetDefinition_TDao;
    }

    public AssetElementAttribute_TDao getAssetElementAttribute_TDao() {
        return assetElementAttribute_TDao;
    }

    public AssetElementDefinition_TDao getAssetElementDefinition_TDao() {
        return assetElementDefinition_TDao;
    }

    public AssetElementsDao getAssetElementsDao() {
        return assetElementsDao;
    }

    public AssetSectionDefinition_TDao getAssetSectionDefinition_TDao() {
        return assetSectionDefinition_TDao;
    }

    public PreviousAssetsDao getPreviousAssetsDao() {
        return previousAssetsDao;
    }

    /**
     * Returns the working-asset DAO built from the cloned working-asset config; nothing is looked
     * up or created on each call.
     */
    public WorkingAssetDao getWorkingAssetDao() {
        return workingAssetDao;
    }

    public WorkingAssetElementDao getWorkingAssetElementDao() {
        return workingAssetElementDao;
    }

    public WorkingAssetElementExtDao getWorkingAssetElementExtDao() {
        return workingAssetElementExtDao;
    }

    public WorkingAssetElementObjectDao getWorkingAssetElementObjectDao() {
        return workingAssetElementObjectDao;
    }

    public WorkingAssetFilesDao getWorkingAssetFilesDao() {
        return workingAssetFilesDao;
    }

    public WorkingAssetLinksDao getWorkingAssetLinksDao() {
        return workingAssetLinksDao;
    }

    public WorkingAssetSectionDao getWorkingAssetSectionDao() {
        return workingAssetSectionDao;
    }

    /**
     * The auth DAO shares the session's scope type, so with a session scope a row loaded twice
     * comes back as the same object until clear() runs.
     */
    public AuthDao getAuthDao() {
        return authDao;
    }

    public WorkingCacheDao getWorkingCacheDao() {
        return workingCacheDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactCompanyDao getContactCompanyDao() {
        return contactCompanyDao;
    }

    public ContactProjectDao getContactProjectDao() {
        return contactProjectDao;
    }

    public ContactTypeDao getContactTypeDao() {
        return contactTypeDao;
    }

    public EnhancedDashboardVariableDao getEnhancedDashboardVariableDao() {
        return enhancedDashboardVariableDao;
    }

    public ListItemDao getListItemDao() {
        return listItemDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageFolderDao getMessageFolderDao() {
        return messageFolderDao;
    }

    public MessagesUnreadCountDao getMessagesUnreadCountDao() {
        return messagesUnreadCountDao;
    }

    public PermissionDao getPermissionDao() {
        return permissionDao;
    }

    public PermissionGroupsDao getPermissionGroupsDao() {
        return permissionGroupsDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public ReportDao getReportDao() {
        return reportDao;
    }

    public TaskDefElementsDao getTaskDefElementsDao() {
        return taskDefElementsDao;
    }

    public TaskDefElementsExtDao getTaskDefElementsExtDao() {
        return taskDefElementsExtDao;
    }

    public TaskDefHeaderDao getTaskDefHeaderDao() {
        return taskDefHeaderDao;
    }

    public TaskDefSectionsDao getTaskDefSectionsDao() {
        return taskDefSectionsDao;
    }

    public TaskReferencesDao getTaskReferencesDao() {
        return taskReferencesDao;
    }

    public WorkingContactDao getWorkingContactDao() {
        return workingContactDao;
    }

    /**
     * Returns the working-task DAO, whose identity scope lives in the clone made for this session,
     * so its cached objects are never shared with another session built from the same config map.
     */
    public WorkingTaskDao getWorkingTaskDao() {
        return workingTaskDao;
    }

    public WorkingTaskElementDao getWorkingTaskElementDao() {
        return workingTaskElementDao;
    }

    public WorkingTaskElementExtDao getWorkingTaskElementExtDao() {
        return workingTaskElementExtDao;
    }

    public WorkingTaskElementObjectDao getWorkingTaskElementObjectDao() {
        return workingTaskElementObjectDao;
    }

    public WorkingTaskSectionDao getWorkingTaskSectionDao() {
        return workingTaskSectionDao;
    }

    public ClientDetailsDao getClientDetailsDao() {
        return clientDetailsDao;
    }

    /**
     * Last of the getters. Each one only reads a final field, so none of them touches the database
     * or allocates anything.
     */
    public ClientSettingsDao getClientSettingsDao() {
        return clientSettingsDao;
    }

}
