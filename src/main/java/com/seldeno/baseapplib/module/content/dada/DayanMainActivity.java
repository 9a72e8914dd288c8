/*
 * Only shows the activity_dayan layout, the same one DadaFiltrateFrag inflates, with no logic of
 * its own.
 */
package com.seldeno.baseapplib.module.content.dada;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seldeno.baseapplib.R;

public class DayanMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayan);
    }
}
