package com.alvifen.quranemajeedapp.org.qlf.models;

/**
 * A note on one ayah: text, heading and category, plus the words marked as difficult
 * ("AR:UR|AR:UR"). A note made only of marked words has no text, heading or category.
 */
public class Note
{
    private final Integer surahNumber;
    private final Integer ayahNumber;
    private String note;
    private String heading;
    private String surahName;
    private String category;
    private String markedWords;

    public Note(Integer surahNumber, Integer ayahNumber, String note, String heading, String surahName,
                String category, String markedWords)
    {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.note = note;
        this.heading = heading;
        this.surahName = surahName;
        this.category = category;
        this.markedWords = markedWords;
    }

    public Note(Integer surahNumber, Integer ayahNumber, String note, String heading, String surahName, String category)
    {
        this(surahNumber, ayahNumber, note, heading, surahName, category, null);
    }

    public Note(Integer surahNumber, Integer ayahNumber, String markedWords)
    {
        this(surahNumber, ayahNumber, null, null, null, null, markedWords);
    }

    public Integer getSurahNumber() { return surahNumber; }

    public Integer getAyahNumber() { return ayahNumber; }

    public String getNote() { return note; }

    public void setNote(String note) { this.note = note; }

    /**
     * The heading in bold above the note text, for the notes card of the reading screens.
     */
    public String getNoteForDisplay()
    {
        return heading == null || heading.trim().isEmpty() ? note : "<b>" + heading + "</b>\n" + note;
    }

    public String getHeading() { return heading; }

    public void setHeading(String heading) { this.heading = heading; }

    public String getSurahName() { return surahName; }

    public void setSurahName(String surahName) { this.surahName = surahName; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getMarkedWords() { return markedWords; }

    public void setMarkedWords(String markedWords) { this.markedWords = markedWords; }
}
