/*
 * Binds notes to RecyclerView rows from note_heading_row, showing where each note sits in the
 * Quran and then its heading, in the selected Urdu font and size. The constructor reads that font
 * and size once. onBindViewHolder builds the row title and tags both the text view and the delete
 * image with the same "surah:ayah" key. hideSurahNumber switches between a two-line title with the
 * surah label, name and number, and a one-line title with only the ayah.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.List;

public class NoteHeadingsRecyclerAdapter extends RecyclerView.Adapter<NoteHeadingsRecyclerAdapter.ViewHolder> {

    private final List<Note> notesList;
    private final Typeface urduFont;
    private final int urduFontSize;
    private final boolean hideSurahNumber;

    public NoteHeadingsRecyclerAdapter(Context context, List<Note> items, boolean hideSurahNumber) {
        notesList = items;
        this.hideSurahNumber = hideSurahNumber;
        urduFont = Settings.UrduFont.getSelectedFont(context);
        urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_heading_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Note note = notesList.get(position);
        // With hideSurahNumber set, the prefix is empty, so the title begins with the space before
        // the ayah label; the trim in the next step removes that space.
        String title = hideSurahNumber ? "" : ("\u0633\u0648\u0631\u06c3 " + note.getSurahName() + " " + note.getSurahNumber());
        // For surah 2, ayah 255 this gives the surah part, the ayah label and 255, then a newline
        // and the heading. With hideSurahNumber it gives the ayah label, 255, ": " and the heading
        // on one line.
        title = title + " \u0622\u06cc\u062a \u0646\u0645\u0628\u0631 " + note.getAyahNumber() + (hideSurahNumber ? ": " : "\n") + note.getHeading();
        TextUtil.setTextWithFormattedNumbers(holder.name, title.trim());
        holder.name.setTypeface(urduFont);
        holder.name.setTextSize(urduFontSize);
        // Both views carry the same key, for example "2:255".
        holder.name.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
        holder.image.setTag(note.getSurahNumber() + ":" + note.getAyahNumber());
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.delete_note);
        }
    }
}
