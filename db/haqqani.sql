-- Schema of the bundled "haqqani" database (read-only Quran text). Column positions of
-- surah, parah and surahintro matter: the app reads them with SELECT * by index.
PRAGMA user_version = 13;
CREATE TABLE surah (id INTEGER PRIMARY KEY, surahnumber INTEGER NOT NULL, ayahcount INTEGER NOT NULL,
    rukucount INTEGER, namearabic TEXT NOT NULL, nameenglish TEXT NOT NULL, nameurdu TEXT, type TEXT NOT NULL);
CREATE TABLE parah (parahnumber INTEGER PRIMARY KEY, parahname TEXT NOT NULL, nameenglish TEXT NOT NULL,
    ayahcount INTEGER NOT NULL);
CREATE TABLE surahintro (id INTEGER PRIMARY KEY, surahnumber INTEGER NOT NULL, heading TEXT, intro TEXT);
CREATE TABLE ayah (id INTEGER PRIMARY KEY, surahnumber INTEGER NOT NULL, ayahnumber INTEGER NOT NULL,
    AyahTextQalam TEXT NOT NULL, AyahTextMuhammadi TEXT NOT NULL, AyahTextPdms TEXT NOT NULL,
    ayahtextplain TEXT NOT NULL, translation TEXT, tafseer TEXT, words TEXT, surahname TEXT,
    ruku INTEGER NOT NULL DEFAULT 0, sajda INTEGER NOT NULL DEFAULT 0, parahnumber INTEGER NOT NULL,
    rukuparahnumber INTEGER, rukusurahnumber INTEGER, parahdivision TEXT);
CREATE INDEX ayah_surah ON ayah (surahnumber, ayahnumber);
CREATE INDEX ayah_parah ON ayah (parahnumber);
