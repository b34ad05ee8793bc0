/*
 * Heading and body of a surah introduction; getText cleans stored escape sequences on every read.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

public class SurahIntro
{
    private String heading;
    private String text;

    public String getHeading() { return heading; }

    public void setHeading(String heading) { this.heading = heading; }

    public String getText()
    {
        // Order matters: a literal backslash-n becomes a newline before other backslashes are
        // stripped, so the four characters a\nb give two lines.
        return text == null ? "" :
               text.replace("\\n", "\n").replace("\\", "")
                       .replace("|\"", "\"").replace("|'", "'")
                       .replace("\\r\\n", "")
                       .replace("(\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1 \u0648\u0622\u0644\u06c1 \u0648\u0633\u0644\u0645)", "\uFDFA")
                       .trim();
    }

    public void setText(String text) { this.text = text; }
}
