/*
 * Shows the upgrade screen and wires its two buttons to the same action. Each click starts an
 * ACTION_VIEW intent for an app store details page through a market: URI, which the system passes
 * to the installed app that handles that scheme.
 */
package com.ralroria.matcalc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

//UPGRADE ACTIVITY// Allows you to upgrade to the PRO VERSION//

public class Upgrade extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        Button upButton = findViewById(R.id.upbtn); //upgrade


        Button upButton2 = findViewById(R.id.upbtn2); //upgrade

        upButton.setOnClickListener(new View.OnClickListener() { //buy matcalc pro
            @Override
            public void onClick(View v) {
                // If no installed app handles the market: scheme, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=r.psy.phy.matcalc.pro")));

            }
        });

        upButton2.setOnClickListener(new View.OnClickListener() { //buy matcalc pro
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=r.psy.phy.matcalc.pro")));

            }
        });
    }
}
