-- Schema of shamra_db.sqlite (version 4), run statement by statement by DatabaseHelper.onCreate.
-- Statements end with ";" at the end of a line; lines starting with "--" are comments.
-- Every table has an _id row id. Flags are stored as 1/0. Catalog tables (Categories, Cities, ...)
-- are filled from the server by CacheUpdater; Updates keeps each catalog's last update time.

-- Catalogs refreshed by ListUpdater (ID, Name, Label written by ShamraDatabaseUtils.saveUpdateEntity).
CREATE TABLE Categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '', Enabled INTEGER DEFAULT 1);
CREATE TABLE PlaceTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE PlaceCategories (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE Cities (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE AcademiaTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE AcademiaFields (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE AcademiaPublishers (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '');
CREATE TABLE VideoTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Label TEXT DEFAULT '', General INTEGER DEFAULT 0);

-- Last update time (epoch seconds, as text) of each catalog; NULL until its first update.
CREATE TABLE Updates (_id INTEGER PRIMARY KEY AUTOINCREMENT, TableName TEXT, LastUpdate TEXT);
INSERT INTO Updates (TableName) VALUES ('Categories');
INSERT INTO Updates (TableName) VALUES ('PlaceTypes');
INSERT INTO Updates (TableName) VALUES ('AcademiaTypes');
INSERT INTO Updates (TableName) VALUES ('VideoTypes');
INSERT INTO Updates (TableName) VALUES ('PlaceCategories');
INSERT INTO Updates (TableName) VALUES ('Cities');
INSERT INTO Updates (TableName) VALUES ('AcademiaPublishers');
INSERT INTO Updates (TableName) VALUES ('AcademiaFields');

-- Week days, numbered from 1 in the order of R.array.days; Abbreviation matches
-- R.array.days_abbreviation and the holiday abbreviations the server sends.
CREATE TABLE Days (_id INTEGER PRIMARY KEY, Name TEXT, Abbreviation TEXT);
INSERT INTO Days (_id, Name, Abbreviation) VALUES (1, 'Saturday', 'Sat');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (2, 'Sunday', 'Sun');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (3, 'Monday', 'Mon');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (4, 'Tuesday', 'Tue');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (5, 'Wednesday', 'Wed');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (6, 'Thursday', 'Thu');
INSERT INTO Days (_id, Name, Abbreviation) VALUES (7, 'Friday', 'Fri');

-- News orders; Name is the "order" value sent with a news request ("latest" sends none).
CREATE TABLE OrderTypes (_id INTEGER PRIMARY KEY, Name TEXT, Label TEXT);
INSERT INTO OrderTypes (_id, Name, Label) VALUES (1, 'latest', 'Latest');
INSERT INTO OrderTypes (_id, Name, Label) VALUES (2, 'popular', 'Most read');

-- Saved news and videos of each user, with their search highlights.
CREATE TABLE News (_id INTEGER PRIMARY KEY AUTOINCREMENT, Id TEXT, _index TEXT, Type TEXT, SourceCategory TEXT, SourceName TEXT, SourceThumb TEXT, SourceTitle TEXT, SourceURL TEXT, SourceImage TEXT, SourceContent TEXT, SourceDate TEXT, SourceHits TEXT, UserId INTEGER, Src TEXT, _time TEXT);
CREATE TABLE Videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, Id TEXT, _index TEXT, Type TEXT, SourceCategory TEXT, SourceName TEXT, SourceThumb TEXT, SourceTitle TEXT, SourceURL TEXT, SourceImage TEXT, SourceContent TEXT, SourceTimestamp TEXT, SourceHits TEXT, SourceCache TEXT, SourceOriginalTitle TEXT, SourceHost TEXT, SourceTstmp TEXT, SourceOriginalDate TEXT, SourcePartNumber TEXT, SourceBoost TEXT, SourceKeywords TEXT, SourceEpisode TEXT, SourceID TEXT, SourceDigest TEXT, UserId INTEGER, Src TEXT, _time TEXT);
CREATE TABLE HighLights (_id INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT, ItemID TEXT, _value TEXT, UserId INTEGER);

-- Received news notifications and other messages.
CREATE TABLE Notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Description TEXT, Type TEXT, Thumbnail TEXT, Url TEXT, Source TEXT, DateTime TEXT, Read INTEGER, New INTEGER, UserID INTEGER);
CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Message TEXT, Category TEXT, Timestamp TEXT, UserId INTEGER);

-- Search history.
CREATE TABLE History (_id INTEGER PRIMARY KEY AUTOINCREMENT, Query TEXT, Type INTEGER, UserID INTEGER);

-- Places added while offline, with their types and holidays (DayID is a Days _id).
-- Latitude and Longitude are TEXT: text cells keep every digit for ShamraDatabaseUtils' parseDouble.
CREATE TABLE LocalPlaces (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Latitude TEXT, Longitude TEXT, Vinicity TEXT, CityID INTEGER, CityName TEXT, Type TEXT, Description TEXT, Open_hour INTEGER, Open_minute INTEGER, Close_hour INTEGER, Close_minute INTEGER, Phones TEXT, Mobiles TEXT, Facebook TEXT, Twitter TEXT, Website TEXT, Email TEXT, UserID INTEGER);
CREATE TABLE LocalPlaceTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, PlaceLocalID INTEGER, Type INTEGER);
CREATE TABLE Holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, LocalPlaceID INTEGER, DayID INTEGER);

-- The logged user's careers and educations (ID is the server's id).
CREATE TABLE UserCareers (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID TEXT, PlaceName TEXT, PlaceID TEXT, JobName TEXT, StartDate TEXT, StopDate TEXT, Description TEXT, UserID INTEGER);
CREATE TABLE UserEducations (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID TEXT, PlaceName TEXT, PlaceID TEXT, SpecialityName TEXT, StartDate TEXT, StopDate TEXT, Description TEXT, UserID INTEGER);
