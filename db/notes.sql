-- Schema of the bundled "notes" database; read with SELECT * by column position.
PRAGMA user_version = 1;
CREATE TABLE notes (id INTEGER PRIMARY KEY, surahnumber INTEGER, ayahnumber INTEGER, notes TEXT,
    heading TEXT, surahname TEXT, category TEXT, col1 TEXT);
CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
-- the default category, which the app expects as the first row and never creates itself
INSERT INTO category (id, name) VALUES (1, 'قرآن');
