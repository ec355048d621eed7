package com.brimevel.tools;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Adapter des choix d'un Spinner, chaque choix affiché avec la même vue (itemLayout, dont la racine est un TextView)
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * @param spinner le Spinner qui montre ces choix
     */
    public SpinnerAdapter(Context context, int itemLayout, String[] items, Spinner spinner) {
        super(context, itemLayout, items);
    }
}
