-- Seed data for the first client, "demo".
-- Ids below are referred to by the settings files (see the comments at each block).

-- ---------------------------------------------------------------------------------------------
-- Actions (names the code checks, a role holding "A.B.C" also passes checks for "A.B" and "A")
-- ---------------------------------------------------------------------------------------------
INSERT INTO Action (actionId, actionName) VALUES (1, 'ENGINE.ROLEDETAILS.SUPERADMIN');
INSERT INTO Action (actionId, actionName) VALUES (2, 'ENGINE.ROLEDETAILS.ADMIN');
INSERT INTO Action (actionId, actionName) VALUES (3, 'ENGINE.ROLEDETAILS.BAADMIN');
INSERT INTO Action (actionId, actionName) VALUES (4, 'ENGINE.SELECTION');
INSERT INTO Action (actionId, actionName) VALUES (5, 'ENGINE.SELECTION.SAVE');
INSERT INTO Action (actionId, actionName) VALUES (6, 'ENGINE.UPLOAD.INSERT');
INSERT INTO Action (actionId, actionName) VALUES (7, 'ENGINE.UPLOAD.INSERT.WITH_INFO');
INSERT INTO Action (actionId, actionName) VALUES (8, 'ENGINE.UPLOAD.DELETE_SELECTED');
INSERT INTO Action (actionId, actionName) VALUES (9, 'ENGINE.UPLOAD.DELETE_CORRUPTED');
INSERT INTO Action (actionId, actionName) VALUES (10, 'ENGINE.UPLOAD.CONTENT_PROVIDER_TRANSFER_HTTP');
INSERT INTO Action (actionId, actionName) VALUES (11, 'ENGINE.ASSET.SEARCH');
INSERT INTO Action (actionId, actionName) VALUES (12, 'ENGINE.ASSET.SEE');
INSERT INTO Action (actionId, actionName) VALUES (13, 'ENGINE.ASSET.EDIT');
INSERT INTO Action (actionId, actionName) VALUES (14, 'ENGINE.ASSET.COMMENT');
INSERT INTO Action (actionId, actionName) VALUES (15, 'ENGINE.ASSET.PERMISSION');
INSERT INTO Action (actionId, actionName) VALUES (16, 'ENGINE.ORDER.CUSTOMFIELDS.SIMPLE');
INSERT INTO Action (actionId, actionName) VALUES (17, 'ENGINE.ORDER.CUSTOMFIELDS.ADVANCED');
INSERT INTO Action (actionId, actionName) VALUES (18, 'SEE_BASE');
INSERT INTO Action (actionId, actionName) VALUES (19, 'SEE_EXTENDED');
INSERT INTO Action (actionId, actionName) VALUES (20, 'REQUEST_APPROVAL');
INSERT INTO Action (actionId, actionName) VALUES (21, 'APPROVE_PRODUCT');
INSERT INTO Action (actionId, actionName) VALUES (22, 'REQUEST_SUPPLIER_INFO');
INSERT INTO Action (actionId, actionName) VALUES (23, 'SAVE_PRODUCT');
INSERT INTO Action (actionId, actionName) VALUES (24, 'SEARCH_PRODUCT');
INSERT INTO Action (actionId, actionName) VALUES (25, 'SELECT_TEMPLATE');
INSERT INTO Action (actionId, actionName) VALUES (26, 'UPDATE_PRODUCT');
INSERT INTO Action (actionId, actionName) VALUES (27, 'EDIT_EXTENDED');
INSERT INTO Action (actionId, actionName) VALUES (28, 'EDIT_PROPERTIES');
INSERT INTO Action (actionId, actionName) VALUES (29, 'ASSET');

-- ---------------------------------------------------------------------------------------------
-- Roles. A role's id is also its ActionCollection.collectionId.
--   1 ADMIN (every action), 2 GUEST (publication guests), 3 EXTERNAL (external users)
-- ---------------------------------------------------------------------------------------------
INSERT INTO Roles (roleId, name) VALUES (1, 'ADMIN');
INSERT INTO Roles (roleId, name) VALUES (2, 'GUEST');
INSERT INTO Roles (roleId, name) VALUES (3, 'EXTERNAL');

INSERT INTO ActionCollection (collectionId, actionId) SELECT 1, actionId FROM Action;

INSERT INTO ActionCollection (collectionId, actionId) VALUES (2, 4);
INSERT INTO ActionCollection (collectionId, actionId) VALUES (2, 11);
INSERT INTO ActionCollection (collectionId, actionId) VALUES (2, 12);

INSERT INTO ActionCollection (collectionId, actionId) VALUES (3, 4);
INSERT INTO ActionCollection (collectionId, actionId) VALUES (3, 5);
INSERT INTO ActionCollection (collectionId, actionId) VALUES (3, 11);
INSERT INTO ActionCollection (collectionId, actionId) VALUES (3, 12);

-- Role collections: -4 lists every engine role (RoleCollection.ENGINE_ROLES),
-- 1 is the administrator's own collection ([User].roleId)
INSERT INTO RoleCollection (roleCollectionId, roleName) VALUES (-4, 'ADMIN');
INSERT INTO RoleCollection (roleCollectionId, roleName) VALUES (-4, 'EXTERNAL');
INSERT INTO RoleCollection (roleCollectionId, roleName) VALUES (-4, 'GUEST');
INSERT INTO RoleCollection (roleCollectionId, roleName) VALUES (1, 'ADMIN');

-- The ADMIN role's access: the folder tree from the root node 1 with its sub-folders (a folder
-- criterion, as RoleAccess stores one; RoleManager.getFolderRoot reads its tree path)
INSERT INTO RoleAccess (roleId, criteriaId) VALUES (1, 1);
INSERT INTO SearchFolders (searchId, treePath, subFolder) VALUES (1, '1', 1);

-- ---------------------------------------------------------------------------------------------
-- Administrator: login admin, password admin.
-- passwd is Encryption.cipher('admin') = 'qlpgd' (each character moved 3 places on in the
-- cipher alphabet, then the string reversed), UserManager.validateUser decrypts and compares.
-- ---------------------------------------------------------------------------------------------
INSERT INTO [User] (login, passwd, roleId, phone, address, name, incomingArea, email, cantidad,
                    publicationId, persistentSelection, lastPwDate, locked, fixedPassword,
                    skipTimes, company, expireDate, selfIdentifiedUser, anonymousUser)
VALUES ('admin', 'qlpgd', 1, '', '', 'Administrator', '', 'admin@localhost', 0,
        0, 1, CURRENT_TIMESTAMP, 0, 1,
        0, 'demo', '', 0, 0);

-- ---------------------------------------------------------------------------------------------
-- Folder tree (nested sets, table NodeTable, type = XMTreeNodeType name):
--   1 Root            (1,10)  TreeModelFactory/FileLibraryAdmin root (ROOT_ID = 1)
--   2 Archive         (2,3)   library folder, StatisticsFunctions.storageStatisticsTopLevelFolder
--                             (default 2) and Folders.AdvanceSearchRootFolder
--   3 Trash           (4,5)   type AssetTrash, found by FileLibraryAdmin.getTrash()
--   4 Expired images  (6,7)   ExpiredImages.FolderId = 1.4 (a full path)
--   5 User files      (8,9)   UserFamilySupport.userFilesFolder = 5 (a plain id)
-- ---------------------------------------------------------------------------------------------
INSERT INTO NodeTable (nodeId, name, fatherId, type, userLogin, created, description, leftSet, rigthSet, priority)
VALUES (1, 'Root', 0, 'Asset', 'admin', CURRENT_TIMESTAMP, '', 1, 10, 0);
INSERT INTO NodeTable (nodeId, name, fatherId, type, userLogin, created, description, leftSet, rigthSet, priority)
VALUES (2, 'Archive', 1, 'Asset', 'admin', CURRENT_TIMESTAMP, '', 2, 3, 1);
INSERT INTO NodeTable (nodeId, name, fatherId, type, userLogin, created, description, leftSet, rigthSet, priority)
VALUES (3, 'Trash', 1, 'AssetTrash', 'admin', CURRENT_TIMESTAMP, '', 4, 5, 2);
INSERT INTO NodeTable (nodeId, name, fatherId, type, userLogin, created, description, leftSet, rigthSet, priority)
VALUES (4, 'Expired images', 1, 'Asset', 'admin', CURRENT_TIMESTAMP, '', 6, 7, 3);
INSERT INTO NodeTable (nodeId, name, fatherId, type, userLogin, created, description, leftSet, rigthSet, priority)
VALUES (5, 'User files', 1, 'Asset', 'admin', CURRENT_TIMESTAMP, '', 8, 9, 4);

-- ---------------------------------------------------------------------------------------------
-- Families: the names MimeTypeMapper gives (Family.getFamily(name) on upload), every name is
-- also a tree node type and must map to table Asset in the TableMap bundle.
-- ---------------------------------------------------------------------------------------------
INSERT INTO Family (familyId, name) VALUES (1, 'PICTURE');
INSERT INTO Family (familyId, name) VALUES (2, 'MOVIE');
INSERT INTO Family (familyId, name) VALUES (3, 'SOUND');
INSERT INTO Family (familyId, name) VALUES (4, 'PDF');
INSERT INTO Family (familyId, name) VALUES (5, 'FDF');
INSERT INTO Family (familyId, name) VALUES (6, 'GENERAL');
INSERT INTO Family (familyId, name) VALUES (7, 'ARCHIVE');
INSERT INTO Family (familyId, name) VALUES (8, 'DOCUMENT');
INSERT INTO Family (familyId, name) VALUES (9, 'OTHER');
INSERT INTO Family (familyId, name) VALUES (10, 'UNKNOWN');

-- every family gets the index fields (collection 3) and the hard facts (collection 4)
INSERT INTO FamilyCFCollection (familyId, collectionId) SELECT familyId, 3 FROM Family;
INSERT INTO FamilyCFCollection (familyId, collectionId) SELECT familyId, 4 FROM Family;

-- ---------------------------------------------------------------------------------------------
-- Storage. FileRepository.folderId = format code (FileReference.pathId), 20/21 are the order
-- areas (Settings.OrderWebDirectory / OrderPostDirectory), 22 the publication area
-- (PublicationData default base folder).
-- Machine.getUNC() always starts with '/', so the storage root must be absolute: Machine 1 is
-- set below to <systemPath>/demo without its leading '/', where <systemPath> is the system
-- property systemPath or else <user.dir>/webapps (RM's default). A repository folder is then
-- <systemPath>/demo/<path_UNC>/, e.g. <cwd>/webapps/demo/storage/5/ for originals.
-- ---------------------------------------------------------------------------------------------
INSERT INTO Machine (machineId, name, onLine) VALUES (1, 'webapps/demo', '1');

INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (1, 1, 'storage/1', '/storage/1/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (3, 1, 'storage/3', '/storage/3/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (4, 1, 'storage/4', '/storage/4/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (5, 1, 'storage/5', '/storage/5/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (6, 1, 'storage/6', '/storage/6/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (9, 1, 'storage/9', '/storage/9/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (10, 1, 'storage/10', '/storage/10/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (11, 1, 'storage/11', '/storage/11/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (13, 1, 'storage/13', '/storage/13/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (15, 1, 'storage/15', '/storage/15/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (16, 1, 'storage/16', '/storage/16/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (17, 1, 'storage/17', '/storage/17/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (20, 1, 'orders/web', '/orders/web/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (21, 1, 'orders/post', '/orders/post/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (22, 1, 'publications', '/publications/');
INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (30, 1, 'storage/30', '/storage/30/');

-- H2 only (the stand-in database): make the machine name absolute from the JVM properties.
CREATE ALIAS IF NOT EXISTS DEMO_SYSTEM_PROPERTY FOR 'java.lang.System.getProperty(java.lang.String)';
-- first entry of systemPath (RM splits the list at commas and semicolons), no trailing '/', + '/demo'
UPDATE Machine
   SET name = CONCAT(REGEXP_REPLACE(REGEXP_REPLACE(
                         COALESCE(NULLIF(DEMO_SYSTEM_PROPERTY('systemPath'), ''),
                                  CONCAT(DEMO_SYSTEM_PROPERTY('user.dir'), '/webapps')),
                         '[,\x3B].*$', ''), '/+$', ''), '/demo')
 WHERE machineId = 1;
UPDATE Machine SET name = SUBSTRING(name, 2, 1000) WHERE machineId = 1 AND LEFT(name, 1) = '/';
DROP ALIAS DEMO_SYSTEM_PROPERTY;

-- ---------------------------------------------------------------------------------------------
-- Operations (WebConstants operation cases, IndexOperation.operationId)
-- ---------------------------------------------------------------------------------------------
INSERT INTO Operation (operationId, name) VALUES (1, 'Search');
INSERT INTO Operation (operationId, name) VALUES (2, 'Preview');
INSERT INTO Operation (operationId, name) VALUES (3, 'Index');
INSERT INTO Operation (operationId, name) VALUES (4, 'HardFacts');
INSERT INTO Operation (operationId, name) VALUES (5, 'CCUploadAndOrder');
INSERT INTO Operation (operationId, name) VALUES (6, 'AssetOrderCustomFields');
INSERT INTO Operation (operationId, name) VALUES (7, 'Review');
INSERT INTO Operation (operationId, name) VALUES (8, 'AdminReview');
INSERT INTO Operation (operationId, name) VALUES (9, 'Comment');
INSERT INTO Operation (operationId, name) VALUES (10, 'AdminComment');
INSERT INTO Operation (operationId, name) VALUES (11, 'DirectDownload');
INSERT INTO Operation (operationId, name) VALUES (12, 'Order');
INSERT INTO Operation (operationId, name) VALUES (13, 'Magnifier');
INSERT INTO Operation (operationId, name) VALUES (14, 'AddSelection');
INSERT INTO Operation (operationId, name) VALUES (15, 'RemoveSelection');
INSERT INTO Operation (operationId, name) VALUES (16, 'SimpleOrder');
INSERT INTO Operation (operationId, name) VALUES (17, 'AdvancedOrder');
INSERT INTO Operation (operationId, name) VALUES (20, 'AssetsPermission');
INSERT INTO Operation (operationId, name) VALUES (400, 'Insert');

-- ---------------------------------------------------------------------------------------------
-- Custom fields, languages en and sv (one [Index] row per field and language).
-- Hard facts are ids 90-97 and 1000-2999 (CustomFieldManager.isHardFact), 98 is the file name.
--   904-906 user fields (904 = PageGuiSettings.Results.gridItemTitleCf default)
--   160/161 internal search index, Search.InternalIndexField = 160, + i for language i+1
-- ---------------------------------------------------------------------------------------------
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (10, 'Status', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (10, 'Status', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (90, 'File type', 'en', 'Domain', 0, 'se.c2.extensions.ExtensionCollection');
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (90, 'Filtyp', 'sv', 'Domain', 0, 'se.c2.extensions.ExtensionCollection');
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (91, 'Size (KB)', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (91, 'Storlek (KB)', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (92, 'Insertion date', 'en', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (92, 'Inlagd', 'sv', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (93, 'Inserted by', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (93, 'Inlagd av', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (94, 'Width', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (94, 'Bredd', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (95, 'Height', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (95, 'Höjd', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (96, 'Colour mode', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (96, 'Färgläge', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (97, 'Resolution', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (97, 'Upplösning', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (98, 'File name', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (98, 'Filnamn', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (117, 'Owner', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (117, 'Ägare', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (160, 'Search index (en)', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (160, 'Sökindex (en)', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (161, 'Search index (sv)', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (161, 'Sökindex (sv)', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (200, 'Access', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (200, 'Åtkomst', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (300, 'Upload status', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (300, 'Uppladdningsstatus', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (301, 'Restriction', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (301, 'Begränsning', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (904, 'Title', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (904, 'Titel', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (905, 'Description', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (905, 'Beskrivning', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (906, 'Keywords', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (906, 'Nyckelord', 'sv', 'Free', 0, NULL);
-- media and document hard facts written by the format classes
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1000, 'Video encoding', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1000, 'Videokodning', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1001, 'Frame rate', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1001, 'Bildfrekvens', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1002, 'Audio encoding', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1002, 'Ljudkodning', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1003, 'Channels', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1003, 'Kanaler', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1004, 'Sample size', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1004, 'Samplingsstorlek', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1005, 'Sample rate', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1005, 'Samplingsfrekvens', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1006, 'Document title', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1006, 'Dokumenttitel', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1007, 'Subject', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1007, 'Ämne', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1008, 'Author', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1008, 'Författare', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1009, 'Document keywords', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1009, 'Dokumentnyckelord', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1010, 'Comments', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1010, 'Kommentarer', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1011, 'Template', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1011, 'Mall', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1012, 'Last author', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1012, 'Senast sparad av', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1013, 'Revision number', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1013, 'Revisionsnummer', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1014, 'Edit time', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1014, 'Redigeringstid', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1015, 'Last printed', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1015, 'Senast utskriven', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1016, 'Created', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1016, 'Skapad', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1017, 'Last saved', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1017, 'Senast sparad', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1018, 'Page count', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1018, 'Antal sidor', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1019, 'Word count', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1019, 'Antal ord', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1020, 'Character count', 'en', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1020, 'Antal tecken', 'sv', 'Number', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1022, 'Application', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1022, 'Program', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1023, 'Document security', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1023, 'Dokumentskydd', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1075, 'Clipping path', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1075, 'Urklippsbana', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1076, 'ICC profile', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1076, 'ICC-profil', 'sv', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1080, 'Length', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1080, 'Längd', 'sv', 'Free', 0, NULL);
-- written directly into AssetDateCFValue / AssetFreeCFValue by AssetManager.setLastUpdateAndUpdateBy
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1090, 'Last updated', 'en', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1090, 'Senast uppdaterad', 'sv', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1091, 'Last updated by', 'en', 'Free', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (1091, 'Senast uppdaterad av', 'sv', 'Free', 0, NULL);

-- ---------------------------------------------------------------------------------------------
-- Field collections (one set of rows per language) and the operations/roles they serve:
--   1 Search    (operation 1: quick search fields)
--   2 Preview   (operation 2: asset view)
--   3 Index     (operation 3: upload/edit fields, also what the internal index field collects)
--   4 HardFacts (operation 4)
-- priority = display order (the hard facts use their id), visibility 1
-- ---------------------------------------------------------------------------------------------
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'en', 160, 0, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'en', 904, 1, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'en', 98, 2, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'sv', 161, 0, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'sv', 904, 1, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (1, 'Search', 'none', 'sv', 98, 2, 1, '');

INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue)
SELECT 2, 'Preview', 'none', L.language, F.indexId, F.priority, 1, ''
  FROM (SELECT 'en' AS language UNION ALL SELECT 'sv') L,
       (SELECT 904 AS indexId, 0 AS priority UNION ALL SELECT 905, 1 UNION ALL SELECT 906, 2
        UNION ALL SELECT 98, 3 UNION ALL SELECT 90, 4 UNION ALL SELECT 91, 5
        UNION ALL SELECT 92, 6 UNION ALL SELECT 93, 7) F;

INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue)
SELECT 3, 'Index', 'none', L.language, F.indexId, F.priority, 1, ''
  FROM (SELECT 'en' AS language UNION ALL SELECT 'sv') L,
       (SELECT 904 AS indexId, 0 AS priority UNION ALL SELECT 905, 1 UNION ALL SELECT 906, 2) F;

INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue)
SELECT 4, 'HardFacts', 'none', I.language, I.indexId, I.indexId, 1, ''
  FROM [Index] I
 WHERE I.indexId BETWEEN 90 AND 98 OR I.indexId = 117 OR I.indexId BETWEEN 1000 AND 2999;

INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (1, 1, 'ADMIN');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (2, 2, 'ADMIN');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (3, 3, 'ADMIN');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (4, 4, 'ADMIN');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (1, 1, 'EXTERNAL');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (2, 2, 'EXTERNAL');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (4, 4, 'EXTERNAL');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (1, 1, 'GUEST');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (2, 2, 'GUEST');
INSERT INTO IndexOperation (operationId, collectionId, role) VALUES (4, 4, 'GUEST');

-- ---------------------------------------------------------------------------------------------
-- Properties: values the code reads or writes only in the database (RM reads the database
-- before the .properties files, language 'system' = any):
--   HomePage.*: rows HomePageManager.updateHomePage UPDATEs (it never inserts them)
--   GraphicOptions.thumbnailFormats: a key without a dot, which the GraphicOptions file parser
--   can't take; the thumbnail formats made after 1, 9, 10 and 3
-- ---------------------------------------------------------------------------------------------
INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES ('GraphicOptions.thumbnailFormats', '6', 'GraphicOptions', 'system');
INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES ('HomePage.HeaderValue', 'Welcome', 'HomePage', 'system');
INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES ('HomePage.AssetIDValue', '-1', 'HomePage', 'system');
INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES ('HomePage.InfoTextValue', 'blank', 'HomePage', 'system');

-- ---------------------------------------------------------------------------------------------
-- Id registry: one row per key IdentifierRegistry asks for, lastId is above every id seeded
-- above. customFieldIdRoot starts at 3000 so that new fields fall outside the hard-fact ranges
-- (90-97, 1000-2999) and the internal index ids.
-- ---------------------------------------------------------------------------------------------
INSERT INTO IdRegistry (regKey, lastId) VALUES ('actionCollectionIdRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('assetIdRoot', 1000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('cfCollectionIdRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('criteriaIdRoot', 1000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('customFieldIdRoot', 3000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('distributionListIdRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('familyIdRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('folderIdRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('orderIdRoot', 1000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('publicationIdRoot', 1000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('roleCollectionRoot', 100);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('selectionId', 1000);
INSERT INTO IdRegistry (regKey, lastId) VALUES ('statisticsIdRoot', 1000);

-- ---------------------------------------------------------------------------------------------
-- Usage-rights expiry dates (Date fields, edited with the index fields, collection 3) that
-- DownloadStatistics.sendEmailWhenDataImageHasExpired reads: whoever downloaded an asset is
-- reminded a month before its first (113) or second (134) expiry date.
-- ---------------------------------------------------------------------------------------------
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (113, 'Usage rights expire', 'en', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (113, 'Användningsrätt upphör', 'sv', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (134, 'Second usage rights expire', 'en', 'Date', 0, NULL);
INSERT INTO [Index] (indexId, label, language, type, mandatory, domainName) VALUES (134, 'Andra användningsrätt upphör', 'sv', 'Date', 0, NULL);
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (3, 'Index', 'none', 'en', 113, 3, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (3, 'Index', 'none', 'en', 134, 4, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (3, 'Index', 'none', 'sv', 113, 3, 1, '');
INSERT INTO CustomFieldCollection (collectionId, name, type, language, customFieldId, priority, visibility, defaultValue) VALUES (3, 'Index', 'none', 'sv', 134, 4, 1, '');
