/*
 * Shows an about screen: after styling the action bar, it fills a text view with the version label
 * and version name. It then builds a fixed list of five team members and hands it to a list
 * adapter for display. Analytics are reported with a screen label each time the activity starts,
 * and the other lifecycle overrides only call through to the superclass.
 */
package com.melmezo.guaguapp.lib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.TeamMatesAdapter;
import com.melmezo.guaguapp.lib.classes.GuaguAppTeamMate;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;

import java.util.ArrayList;
import java.util.List;

public class AboutUs extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        this.setContentView(R.layout.about);

        // Preparo la ActionBar
        GuaguAppHelper.setActionBar(this,R.color.white,null,false,null,false,false);

        // Version del app
        TextView versionAppAbout = findViewById(R.id.aboutUs_appVersion);
        versionAppAbout.setTypeface(GuaguAppTypeface.RegularSancsation(this));
        // The shown text is the localized label, one space, then the version name returned by the
        // helper.
        versionAppAbout.setText(getResources().getString(R.string.versionNumber)+ " "+  GuaguAppHelper.getAppVersionName(this));


        //Creo la lista de socios
        List<GuaguAppTeamMate> teamMates = new ArrayList<GuaguAppTeamMate>();
        // Entries appear in the list in insertion order, and each pairs a name, a role resolved
        // from string resources and a contact address.
        teamMates.add(new GuaguAppTeamMate("Ana Torres",getResources().getString(R.string.aboutUs_documentation),"ana.torres@team.example"));
        teamMates.add(new GuaguAppTeamMate("Luis Medina Ortega",getResources().getString(R.string.aboutUs_community),"luis.medina@team.example"));
        teamMates.add(new GuaguAppTeamMate("Marta Vidal",getResources().getString(R.string.aboutUs_designer),"marta.vidal@team.example"));
        // The developer role resource is a format pattern whose placeholder String.format fills
        // with the platform name, so one string yields both the iOS and the Android role.
        teamMates.add(new GuaguAppTeamMate("Pablo Rey Santos",String.format(getResources().getString(R.string.aboutUs_developer),"iOS"),"pablo.rey@team.example"));
        teamMates.add(new GuaguAppTeamMate("Carlos Nieto Vega",String.format(getResources().getString(R.string.aboutUs_developer),"Android"),"carlos.nieto@team.example"));

        //Obtengo el listView y le asigno el adaptador con la lista de socios
        ListView listApp = findViewById(R.id.list_aboutUs_workers);
        TeamMatesAdapter adapter = new  TeamMatesAdapter(this, teamMates);
        listApp.setAdapter( adapter );

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the screen label is reported each
        // time, not only on creation.
        GuaguAppHelper.analyticsStart(this,"Acerca de");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
