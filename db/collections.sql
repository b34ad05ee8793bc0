-- Schema of the bundled "collections" database; read with SELECT * by column position.
PRAGMA user_version = 1;
CREATE TABLE collection (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE collectionitem (id INTEGER PRIMARY KEY, collection TEXT, type INTEGER, surahnumber INTEGER,
    ayahnumber INTEGER, parahnumber INTEGER, parahlocation INTEGER, surahlocation INTEGER,
    rukunumber INTEGER, hadithbookid INTEGER, hadithbookname TEXT, hadithnumber INTEGER,
    seerahchapterid INTEGER, azkaarchapterid INTEGER, fiqhchapterid INTEGER, label TEXT, comments TEXT);
