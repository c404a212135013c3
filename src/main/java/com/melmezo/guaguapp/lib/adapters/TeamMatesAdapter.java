/*
 * Lists team members by name and job, and a tap on a row starts a view intent on a mailto URI
 * through an app chooser. getView binds the texts and attaches a click listener that builds the
 * URI from the member's address, a subject formatted with their name and a fixed body text. The
 * member list is shared with the caller and changed in place by the two delete methods.
 */
package com.melmezo.guaguapp.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.classes.GuaguAppTeamMate;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

import java.util.List;

/**
 * Clase que modela el Adapter que contiene los elementos de tipo GuaguAppTeamMate.
 */
public class TeamMatesAdapter extends BaseAdapter {

    protected Context context;

    protected List<GuaguAppTeamMate> items;

    /**
     * Constructor de la clase.
     *
     * @param context
     *        Contexto en el que se encuentra la clase.
     * @param items
     *        Elementos que debe contener el Adapter.
     */
    public TeamMatesAdapter(Context context, List<GuaguAppTeamMate> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Final so the click listener below can capture it; each bind sets a new listener on the
        // row, replacing the one a recycled row had, so a tap reaches the member now shown.
        final GuaguAppTeamMate mate = items.get(position);

        if (convertView == null)
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_mate_row, parent, false);

        TextView teamMateJob = vi.findViewById(R.id.teamMateJob);
        teamMateJob.setTypeface(GuaguAppTypeface.RegularSancsation(context));
        teamMateJob.setText(mate.getJob());

        TextView teamMateName = vi.findViewById(R.id.teamMateName);
        teamMateName.setTypeface(GuaguAppTypeface.BoldSancsation(context));
        teamMateName.setText(mate.getName());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // The result has the form mailto:address?subject=...&body=..., with the subject
                // made by formatting the contact string with the member's name.
                Uri data = Uri.parse("mailto:" + mate.getEmail() + "?subject=" + String.format(context.getResources().getString(R.string.aboutUs_contact),
                        mate.getName()) + "&body=" + context.getResources().getString(R.string.aboutUs_emailBody));
                emailIntent.setData(data);
                // The chooser lets the user pick which app handles the mail.
                context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.aboutUs_contactEmailChooser)));
            }
        });

        return vi;
    }

    /**
     * Método que elimina los elementos y añade elementos nuevos.
     *
     * @param items
     *        Nuevos elementos.
     */
    public void deleteAndAddNewsItems(List<GuaguAppTeamMate> items) {
        // Empties the old list before switching to the new one, so a caller still holding the old
        // list sees it emptied.
        this.items.clear();
        this.items = items;
    }

    /**
     * Método que elimina todos los elementos.
     */
    public void deleteItems() {
        this.items.clear();
    }

}
