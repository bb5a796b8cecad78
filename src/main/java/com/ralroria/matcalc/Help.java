/*
 * Shows the help screen by inflating the activity_help layout when the activity is created.
 */
package com.ralroria.matcalc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

//HELP ACIVITY//

public class Help extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
