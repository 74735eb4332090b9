-- Schema of one client database (SQL Server types).
--
-- Column types follow what se.c2.data.implementation.ResultSetProcessor hands to the code:
--   int            -> Integer            (ids and counters the code casts to Integer)
--   numeric(19,0)  -> Long               ([Session].[timestamp])
--   datetime       -> Long epoch millis  (every date the code reads back)
--   anything else  -> trimmed String     (tinyint/bigint/double precision when the code wants
--                                         the number as text, never bit)
-- Column names are spelled exactly as the code reads them back, because RowSet keys are
-- case-sensitive and come from the catalog (e.g. RolePermissions.Nodeid,
-- DistributionListIndex.Login, CMOrder.zipit).
-- The system objects SysObjects, REVERSE and GetIdFromRegistry are not created here.

-- ---------------------------------------------------------------------------------------------
-- Assets, families, files, storage
-- ---------------------------------------------------------------------------------------------
CREATE TABLE Asset (
    assetId      INT NOT NULL PRIMARY KEY,
    familyId     INT NULL,
    machineType  INT NULL
);

CREATE TABLE Family (
    familyId  INT NOT NULL PRIMARY KEY,
    name      VARCHAR(100) NULL
);

-- column order matters: CFCollections.save runs INSERT INTO FamilyCFCollection VALUES (?,?)
CREATE TABLE FamilyCFCollection (
    familyId      INT NOT NULL,
    collectionId  INT NOT NULL
);

CREATE TABLE FileReference (
    assetId        INT NOT NULL,
    format         VARCHAR(20) NULL,
    extensionName  VARCHAR(50) NULL,
    pathId         INT NULL
);

-- absolute folder = '/' + Machine.name + '/' + path_UNC + '/' (Machine.getUNC on Unix)
CREATE TABLE FileRepository (
    folderId   INT NOT NULL PRIMARY KEY,
    machineId  INT NULL,
    path_UNC   VARCHAR(1000) NULL,
    path_URL   VARCHAR(1000) NULL
);

CREATE TABLE Machine (
    machineId  INT NOT NULL PRIMARY KEY,
    name       VARCHAR(1000) NULL,
    onLine     VARCHAR(1) NULL
);

CREATE TABLE DeleteHistory (
    assetId    INT NOT NULL,
    deletedBy  VARCHAR(100) NULL
);

-- logins allowed to see an asset whose restriction state (custom field 301) is "1"
CREATE TABLE ProcessRestrictions (
    assetId  INT NOT NULL,
    login    VARCHAR(100) NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Custom field definitions
-- ---------------------------------------------------------------------------------------------
CREATE TABLE [Index] (
    indexId     INT NOT NULL,
    label       NVARCHAR(255) NULL,
    language    VARCHAR(10) NOT NULL,
    type        VARCHAR(20) NULL,
    mandatory   INT NULL,
    domainName  VARCHAR(255) NULL,
    PRIMARY KEY (indexId, language)
);

CREATE TABLE IndexDomain (
    code      VARCHAR(255) NOT NULL,
    element   NVARCHAR(1000) NULL,
    indexId   INT NOT NULL,
    Priority  INT NULL,
    language  VARCHAR(10) NULL
);

CREATE TABLE IndexWeb (
    displayType  VARCHAR(50) NULL,
    indexId      INT NOT NULL,
    operationId  INT NULL,
    [rows]       INT NULL,
    width        INT NULL
);

CREATE TABLE IndexWebNumber (
    displayType  VARCHAR(50) NULL,
    format       VARCHAR(100) NULL
);

-- links a field collection to an operation for a role (role NAME)
CREATE TABLE IndexOperation (
    operationId   INT NOT NULL,
    collectionId  INT NOT NULL,
    role          VARCHAR(100) NOT NULL
);

-- visibility is written 0/1 and read back as the string "1"
CREATE TABLE CustomFieldCollection (
    collectionId   INT NOT NULL,
    name           VARCHAR(255) NULL,
    type           VARCHAR(50) NULL,
    language       VARCHAR(10) NULL,
    customFieldId  INT NOT NULL,
    priority       INT NULL,
    visibility     TINYINT NULL,
    defaultValue   NVARCHAR(1000) NULL
);

CREATE TABLE Operation (
    operationId  INT NOT NULL PRIMARY KEY,
    name         VARCHAR(100) NULL
);

-- ---------------------------------------------------------------------------------------------
-- Custom field values: <Bucket>CFCollection and <Bucket><StoredIn>, Bucket = Asset|Order|AssetOrder,
-- StoredIn from CFInternalConfiguration.properties (FreeCFValue, TextCFValue, NumberCFValue,
-- DateCFValue, DomainCFValue). Column order matters for the INSERT ... VALUES without a column list.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE AssetCFCollection (
    collectionId  INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    assetId       INT NOT NULL
);

CREATE TABLE OrderCFCollection (
    collectionId  INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    orderId       INT NOT NULL
);

CREATE TABLE AssetOrderCFCollection (
    collectionId  INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    assetId       INT NULL,
    orderId       INT NULL
);

CREATE TABLE AssetFreeCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE OrderFreeCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetOrderFreeCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetTextCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE OrderTextCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetOrderTextCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(4000) NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetNumberCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    indexVector    INT NULL,
    [value]        DOUBLE PRECISION NULL
);

CREATE TABLE OrderNumberCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    indexVector    INT NULL,
    [value]        DOUBLE PRECISION NULL
);

CREATE TABLE AssetOrderNumberCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    indexVector    INT NULL,
    [value]        DOUBLE PRECISION NULL
);

CREATE TABLE AssetDateCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [day]          INT NULL,
    [month]        INT NULL,
    [year]         INT NULL,
    hours          INT NULL,
    minutes        INT NULL,
    seconds        INT NULL,
    indexVector    INT NULL
);

CREATE TABLE OrderDateCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [day]          INT NULL,
    [month]        INT NULL,
    [year]         INT NULL,
    hours          INT NULL,
    minutes        INT NULL,
    seconds        INT NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetOrderDateCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [day]          INT NULL,
    [month]        INT NULL,
    [year]         INT NULL,
    hours          INT NULL,
    minutes        INT NULL,
    seconds        INT NULL,
    indexVector    INT NULL
);

-- only used if CFInternalConfiguration says Domain.StoredIn=DomainCFValue
CREATE TABLE AssetDomainCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(1000) NULL,
    indexVector    INT NULL
);

CREATE TABLE OrderDomainCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(1000) NULL,
    indexVector    INT NULL
);

CREATE TABLE AssetOrderDomainCFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL,
    [value]        NVARCHAR(1000) NULL,
    indexVector    INT NULL
);

-- only DomainCustomFieldValue.delete touches it
CREATE TABLE CFValue (
    collectionId   INT NOT NULL,
    customFieldId  INT NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Folder trees (nested sets). Node tables: NodeTable (assets), GroupNode (users),
-- RecipeNode (recipes), leaf tables: AssetNode, UserNode, RecipeLeaf.
-- fatherId must not be NULL (it is unboxed to int): the root has fatherId 0.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE NodeTable (
    nodeId       INT NOT NULL PRIMARY KEY,
    name         NVARCHAR(255) NULL,
    fatherId     INT NOT NULL,
    dataId       INT NULL,
    type         VARCHAR(50) NULL,
    userLogin    VARCHAR(100) NULL,
    created      DATETIME NULL,
    description  NVARCHAR(1000) NULL,
    folderType   INT NULL,
    thumbnailId  INT NULL,
    leftSet      INT NOT NULL,
    rigthSet     INT NOT NULL,
    nodeAsset    INT NULL,
    priority     INT NULL
);

CREATE TABLE AssetNode (
    nodeId  INT NOT NULL,
    dataId  INT NOT NULL
);

CREATE TABLE GroupNode (
    nodeId       INT NOT NULL PRIMARY KEY,
    name         NVARCHAR(255) NULL,
    fatherId     INT NOT NULL,
    dataId       INT NULL,
    type         VARCHAR(50) NULL,
    userLogin    VARCHAR(100) NULL,
    created      DATETIME NULL,
    description  NVARCHAR(1000) NULL,
    folderType   INT NULL,
    thumbnailId  INT NULL,
    leftSet      INT NOT NULL,
    rigthSet     INT NOT NULL,
    nodeAsset    INT NULL,
    priority     INT NULL
);

CREATE TABLE UserNode (
    nodeId  INT NOT NULL,
    dataId  INT NOT NULL
);

CREATE TABLE RecipeNode (
    nodeId       INT NOT NULL PRIMARY KEY,
    name         NVARCHAR(255) NULL,
    fatherId     INT NOT NULL,
    dataId       INT NULL,
    type         VARCHAR(50) NULL,
    userLogin    VARCHAR(100) NULL,
    created      DATETIME NULL,
    description  NVARCHAR(1000) NULL,
    folderType   INT NULL,
    thumbnailId  INT NULL,
    leftSet      INT NOT NULL,
    rigthSet     INT NOT NULL,
    nodeAsset    INT NULL,
    priority     INT NULL
);

CREATE TABLE RecipeLeaf (
    nodeId  INT NOT NULL,
    dataId  INT NOT NULL
);

CREATE TABLE sectionIndex (
    sectionAId   INT NOT NULL,
    sectionBId   INT NOT NULL,
    sectionType  INT NULL
);

-- folders a role may NOT see (permission-folder tree)
CREATE TABLE RolePermissions (
    Roleid  INT NOT NULL,
    Nodeid  INT NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Users, roles, actions, sessions
-- ---------------------------------------------------------------------------------------------
-- roleId holds a RoleCollection.roleCollectionId, passwd holds Encryption.cipher(password),
-- expireDate is text ('' or yyyy-M-d)
CREATE TABLE [User] (
    login                VARCHAR(100) NOT NULL PRIMARY KEY,
    passwd               NVARCHAR(255) NULL,
    roleId               INT NULL,
    phone                VARCHAR(100) NULL,
    address              NVARCHAR(500) NULL,
    name                 NVARCHAR(255) NULL,
    incomingArea         VARCHAR(500) NULL,
    email                VARCHAR(255) NULL,
    cantidad             INT NULL,
    publicationId        INT NULL,
    persistentSelection  INT NULL,
    lastPwDate           DATETIME NULL,
    locked               INT NULL,
    fixedPassword        INT NULL,
    skipTimes            INT NULL,
    company              NVARCHAR(255) NULL,
    expireDate           VARCHAR(50) NULL,
    selfIdentifiedUser   INT NULL,
    anonymousUser        INT NULL
);

-- column order matters: INSERT INTO passwordhistory values(?,?,?)
CREATE TABLE PasswordHistory (
    userId        VARCHAR(100) NOT NULL,
    passw         NVARCHAR(255) NULL,
    creationDate  DATETIME NULL
);

CREATE TABLE UserOption (
    userLogin    VARCHAR(100) NOT NULL,
    optionKey    VARCHAR(255) NOT NULL,
    optionValue  NVARCHAR(4000) NULL
);

CREATE TABLE UserExtendedData (
    login         VARCHAR(100) NOT NULL,
    familyParent  VARCHAR(100) NULL
);

CREATE TABLE UserAnonymous (
    login   VARCHAR(100) NOT NULL,
    ipfrom  VARCHAR(50) NULL,
    ipto    VARCHAR(50) NULL
);

CREATE TABLE UserFunction (
    [function]  INT NULL,
    functionId  INT NULL,
    login       VARCHAR(100) NULL,
    beginDate   DATETIME NULL,
    endDate     DATETIME NULL,
    address     NVARCHAR(500) NULL,
    email       VARCHAR(255) NULL,
    phone       VARCHAR(100) NULL
);

-- id is read as a String
CREATE TABLE UserSession (
    id                  BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    regularUser         VARCHAR(100) NULL,
    selfIdentifiedUser  VARCHAR(100) NULL,
    loginTime           DATETIME NULL
);

-- id is read as a String
CREATE TABLE SelfIdentifiedUser (
    id          BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    login       VARCHAR(100) NULL,
    name        NVARCHAR(255) NULL,
    company     NVARCHAR(255) NULL,
    phone       VARCHAR(100) NULL,
    email       VARCHAR(255) NULL,
    createDate  DATETIME NULL
);

-- saved named selections, login_name = login + name
CREATE TABLE UserSelections (
    login_name  VARCHAR(400) NOT NULL,
    login       VARCHAR(100) NULL,
    name        NVARCHAR(255) NULL,
    created     VARCHAR(100) NULL,
    expireDate  DATETIME NULL,
    assets      VARCHAR(8000) NULL
);

-- roleId = ActionCollection.collectionId of the role
CREATE TABLE Roles (
    roleId  INT NOT NULL PRIMARY KEY,
    name    VARCHAR(100) NULL
);

-- only Role.retrieve(BY_USERID_CRITERIA) reads it (SELECT roleId, name FROM Roles, UserRole ...)
CREATE TABLE UserRole (
    login  VARCHAR(100) NOT NULL
);

-- roleCollectionId -4 is the list of all engine roles
CREATE TABLE RoleCollection (
    roleCollectionId  INT NOT NULL,
    roleName          VARCHAR(100) NOT NULL
);

CREATE TABLE Action (
    actionId    INT NOT NULL PRIMARY KEY,
    actionName  VARCHAR(255) NOT NULL
);

CREATE TABLE ActionCollection (
    collectionId  INT NOT NULL,
    actionId      INT NOT NULL
);

CREATE TABLE RoleAccess (
    roleId      INT NOT NULL,
    criteriaId  INT NOT NULL
);

CREATE TABLE [Session] (
    sessionId             INT NOT NULL PRIMARY KEY,
    country               VARCHAR(50) NULL,
    language              VARCHAR(10) NULL,
    login                 VARCHAR(100) NULL,
    [timestamp]           NUMERIC(19,0) NULL,
    activeSelection       INT NULL,
    activeSelectionIndex  INT NULL,
    application           INT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Searches and criteria
-- ---------------------------------------------------------------------------------------------
CREATE TABLE [Search] (
    searchId      VARCHAR(255) NOT NULL,
    sessionId     INT NULL,
    criteriaId    INT NULL,
    searchSource  VARCHAR(100) NULL,
    type          VARCHAR(50) NULL
);

CREATE TABLE SearchFolders (
    searchId   INT NOT NULL,
    treePath   VARCHAR(1000) NULL,
    subFolder  INT NULL
);

CREATE TABLE CriteriaExpression (
    criteriaId        INT NOT NULL PRIMARY KEY,
    firstCriteriaId   INT NULL,
    secondCriteriaId  INT NULL,
    operator          VARCHAR(50) NULL,
    criteriasName     NVARCHAR(255) NULL
);

CREATE TABLE CustomFieldCriteria (
    criteriaId     INT NOT NULL,
    customFieldId  INT NULL,
    [value]        NVARCHAR(4000) NULL,
    cfOperation    VARCHAR(50) NULL
);

-- assetId holds an id expression as text
CREATE TABLE AssetCriteria (
    criteriaId   INT NOT NULL PRIMARY KEY,
    assetId      VARCHAR(4000) NULL,
    familyId     INT NULL,
    machineType  INT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Selections, orders, downloads, publications
-- ---------------------------------------------------------------------------------------------
CREATE TABLE Selection (
    selectionId  INT NOT NULL PRIMARY KEY,
    login        VARCHAR(100) NULL,
    sessionId    INT NULL
);

CREATE TABLE SelectionData (
    selectionId  INT NOT NULL,
    assetId      INT NOT NULL
);

CREATE TABLE SelectionControl (
    selectionId  INT NOT NULL
);

-- basefolder = FileRepository.folderId of the order area, zipit is read back as "zipit"
CREATE TABLE CMOrder (
    orderId       INT NOT NULL PRIMARY KEY,
    orderDate     DATETIME NULL,
    companyName   NVARCHAR(255) NULL,
    ownerName     VARCHAR(100) NULL,
    phone         VARCHAR(100) NULL,
    email         VARCHAR(255) NULL,
    resolution    VARCHAR(100) NULL,
    login         VARCHAR(100) NULL,
    passwd        VARCHAR(255) NULL,
    basefolder    INT NULL,
    folder        VARCHAR(255) NULL,
    delivery      VARCHAR(100) NULL,
    instructions  NVARCHAR(4000) NULL,
    status        VARCHAR(100) NULL,
    name          NVARCHAR(255) NULL,
    zipit         INT NULL
);

CREATE TABLE AssetOrder (
    orderId  INT NOT NULL,
    assetId  INT NOT NULL,
    copyId   VARCHAR(100) NULL,
    label    NVARCHAR(255) NULL,
    [value]  NVARCHAR(4000) NULL
);

CREATE TABLE DownloadInformation (
    assetId      INT NULL,
    [date]       DATETIME NULL,
    formatType   VARCHAR(100) NULL,
    message      NVARCHAR(4000) NULL,
    [user]       VARCHAR(100) NULL,
    userSession  VARCHAR(100) NULL,
    email        VARCHAR(255) NULL
);

-- basefolder is read as a String (FileRepository.folderId as text)
CREATE TABLE Publication (
    publicationId  INT NOT NULL PRIMARY KEY,
    beginDate      DATETIME NULL,
    endDate        DATETIME NULL,
    lastModified   DATETIME NULL,
    editorName     VARCHAR(100) NULL,
    status         VARCHAR(100) NULL,
    login          VARCHAR(100) NULL,
    companyName    NVARCHAR(255) NULL,
    projectName    NVARCHAR(255) NULL,
    freeMessage    NVARCHAR(4000) NULL,
    invoice        NVARCHAR(255) NULL,
    notifyUser     VARCHAR(50) NULL,
    email          VARCHAR(255) NULL,
    anonymous      VARCHAR(50) NULL,
    basefolder     VARCHAR(50) NULL,
    folder         VARCHAR(255) NULL,
    resolution     VARCHAR(100) NULL,
    delivery       VARCHAR(100) NULL
);

CREATE TABLE AssetPublication (
    publicationId  INT NOT NULL,
    assetId        INT NOT NULL,
    status         INT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Settings, content, upload log
-- ---------------------------------------------------------------------------------------------
-- propKey = '<Bundle>.<key>', propFunction = '<Bundle>', language = 'system' or a language code
CREATE TABLE Properties (
    propKey       NVARCHAR(255) NOT NULL,
    propValue     NVARCHAR(4000) NULL,
    propFunction  VARCHAR(255) NULL,
    language      VARCHAR(10) NULL
);

CREATE TABLE DistributionLists (
    listId    INT NOT NULL PRIMARY KEY,
    listName  NVARCHAR(255) NULL,
    role      VARCHAR(100) NULL
);

CREATE TABLE DistributionListIndex (
    listId      INT NOT NULL,
    systemUser  VARCHAR(10) NULL,
    Login       VARCHAR(100) NULL,
    userName    NVARCHAR(255) NULL,
    userEmail   VARCHAR(255) NULL,
    topicPage   VARCHAR(255) NULL
);

CREATE TABLE UpdatedNews (
    ArticleId        INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    Header           NVARCHAR(1000) NULL,
    Body             NVARCHAR(4000) NULL,
    Summary          NVARCHAR(4000) NULL,
    Author           NVARCHAR(255) NULL,
    PublicationDate  DATETIME NULL,
    AssetId          INT NULL
);

CREATE TABLE UpdatedNewsPermissions (
    ArticleId  INT NOT NULL,
    Role       VARCHAR(100) NOT NULL
);

CREATE TABLE UploadLog (
    path          NVARCHAR(1000) NOT NULL,
    status        INT NULL,
    login         VARCHAR(100) NULL,
    lastModified  DATETIME NULL,
    fileType      VARCHAR(100) NULL
);

-- ---------------------------------------------------------------------------------------------
-- Statistics
-- ---------------------------------------------------------------------------------------------
CREATE TABLE [Statistics] (
    [key]       INT NOT NULL,
    [date]      DATETIME NULL,
    client      VARCHAR(100) NULL,
    login       VARCHAR(100) NULL,
    sessionId   VARCHAR(100) NULL,
    userIP      VARCHAR(100) NULL,
    userAgent   VARCHAR(1000) NULL,
    actionName  VARCHAR(255) NULL,
    actionTime  BIGINT NULL,
    jspName     VARCHAR(255) NULL,
    jspTime     BIGINT NULL
);

CREATE TABLE StatisticsAssets (
    [key]    INT NOT NULL,
    assetId  INT NOT NULL
);

CREATE TABLE StatisticsSearch (
    Family      VARCHAR(100) NULL,
    TermOrCode  NVARCHAR(1000) NULL,
    MadeByUser  VARCHAR(100) NULL,
    DateMade    DATETIME NULL,
    Successful  INT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Id registry behind GetIdFromRegistry(@key, @id OUTPUT): lastId is the last id handed out
-- for regKey, the procedure hands out lastId + 1 and stores it.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IdRegistry (
    regKey  VARCHAR(100) NOT NULL PRIMARY KEY,
    lastId  INT NOT NULL
);
