// Prints the INSERT statements of the "haqqani" database (schema: haqqani.sql).
import { readFileSync } from 'node:fs';
import { createRequire } from 'node:module';
import { JuzList, RukuList, SajdaList, getSurahMeta } from 'quran-meta/hafs';

const require = createRequire(import.meta.url);
const quran = JSON.parse(readFileSync(require.resolve('quran-json/dist/quran_ur.json'), 'utf8'));

const q = (v) => (v === null || v === undefined ? 'NULL'
    : typeof v === 'number' ? String(v) : `'${String(v).replace(/'/g, "''")}'`);
const insert = (table, row) =>
    console.log(`INSERT INTO ${table} (${Object.keys(row).join(', ')}) VALUES (${Object.values(row).map(q).join(', ')});`);

// Search text: no diacritics or Quranic marks, alef wasla as alef, Arabic yeh and heh, single spaces.
const plain = (text) => text.replace(/[\u064B-\u065F\u0670\u06D6-\u06ED\u0640]/g, '')
    .replace(/\u0671/g, '\u0627').replace(/\u06CC/g, '\u064A').replace(/[\u06C1\u06BE]/g, '\u0647')
    .replace(/\s+/g, ' ').trim();

// The app's own content that no package serves: a short sample for surahs 1 and 112 only.
const glosses = {
    '1:1': ['نام سے', 'اللہ کے', 'رحمان', 'رحیم'],
    '1:2': ['تمام تعریفیں', 'اللہ کے لیے', 'رب', 'تمام جہان'],
    '1:3': ['رحمان', 'رحیم'],
    '1:4': ['مالک', 'دن', 'جزا'],
    '1:5': ['صرف تیری', 'ہم عبادت کرتے ہیں', 'اور صرف تجھ سے', 'ہم مدد مانگتے ہیں'],
    '1:6': ['ہمیں دکھا', 'راستہ', 'سیدھا'],
    '1:7': ['راستہ', 'ان لوگوں کا', 'تو نے انعام کیا', 'ان پر', 'نہ', 'جن پر غضب ہوا', 'ان پر', 'اور نہ', 'گمراہوں کا'],
    '112:1': ['کہہ دو', 'وہ', 'اللہ', 'ایک ہے'],
    '112:2': ['اللہ', 'بے نیاز ہے'],
    '112:3': ['نہ', 'اس نے جنا', 'اور نہ', 'وہ جنا گیا'],
    '112:4': ['اور نہیں', 'ہے', 'اس کا', 'ہمسر', 'کوئی'],
};
const sampleSurahs = [1, 112];

// ayah id (1..6236) -> parah number, ruku number (1..556)
const ayahCount = quran.reduce((n, s) => n + s.verses.length, 0);
const parahOf = new Array(ayahCount + 2);
for (let j = 1; j < JuzList.length - 1; j++)
    for (let id = JuzList[j]; id < JuzList[j + 1]; id++) parahOf[id] = j;
const rukuOf = new Array(ayahCount + 2);
for (let r = 1; r < RukuList.length - 1; r++)
    for (let id = RukuList[r]; id < RukuList[r + 1]; id++) rukuOf[id] = r;
const rukuEnds = new Set(RukuList.slice(2).map((start) => start - 1));
const sajdas = new Set(SajdaList.map((s) => (Array.isArray(s) ? s[0] : s)));

for (let j = 1; j < JuzList.length - 1; j++) {
    const first = JuzList[j];
    let id = 0, text = '';
    for (const s of quran) for (const v of s.verses) if (++id === first) text = v.text;
    insert('parah', { parahnumber: j, parahname: plain(text).split(' ').slice(0, 2).join(' '),
        nameenglish: `Parah ${j}`, ayahcount: JuzList[j + 1] - first });
}

let id = 0;
for (const s of quran) {
    const meta = getSurahMeta(s.id);
    const type = s.type === 'meccan' ? 'Meccan' : 'Medinan';
    insert('surah', { id: s.id, surahnumber: s.id, ayahcount: s.verses.length, rukucount: meta.rukuCount,
        namearabic: s.name, nameenglish: s.transliteration, nameurdu: s.translation, type });
    if (sampleSurahs.includes(s.id))
        insert('surahintro', { surahnumber: s.id, heading: 'تعارف',
            intro: `نمونہ تعارف: سورۃ ${s.name} ایک ${s.type === 'meccan' ? 'مکی' : 'مدنی'} سورۃ ہے اور اس کی ${s.verses.length} آیات ہیں۔` });
    const firstRuku = rukuOf[id + 1];
    for (const v of s.verses) {
        id++;
        const key = `${s.id}:${v.id}`;
        const words = v.text.split(/\s+/);
        if (glosses[key] && glosses[key].length !== words.length) throw new Error(`word count of ${key}`);
        const parah = parahOf[id];
        insert('ayah', { id, surahnumber: s.id, ayahnumber: v.id, AyahTextQalam: v.text, AyahTextMuhammadi: v.text,
            AyahTextPdms: v.text, ayahtextplain: plain(v.text), translation: v.translation,
            tafseer: sampleSurahs.includes(s.id) ? `نمونہ تفسیر: سورۃ ${s.name}، آیت ${v.id}۔` : null,
            words: glosses[key] ? words.map((w, i) => `${w}:${glosses[key][i]}`).join('|') : null,
            surahname: s.name, ruku: rukuEnds.has(id) || v.id === s.verses.length ? 1 : 0,
            sajda: sajdas.has(id) ? 1 : 0, parahnumber: parah,
            rukuparahnumber: rukuOf[id] - rukuOf[JuzList[parah]] + 1, rukusurahnumber: rukuOf[id] - firstRuku + 1,
            parahdivision: null });
    }
}
