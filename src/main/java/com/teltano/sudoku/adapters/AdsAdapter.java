/*
 * Builds one promotional list row per key in the injected string array. Each key names a drawable
 * and, with fixed prefixes, a title and subtitle string resource, all looked up by name at display
 * time. Tapping a row opens a view intent for the link string stored under the same key.
 */
package com.teltano.sudoku.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.sudoku.R;

public class AdsAdapter extends BaseAdapter {
    private String[] adsList;
    private Context context;

    /**
     * The array is kept by reference, so its length at each getCount call sets the row count.
     */
    public AdsAdapter(Context context, String[] injectedAdsList ) {
        this.context = context;
        this.adsList = injectedAdsList;
    }

    @Override
    public int getCount() {
        return this.adsList.length;
    }

    @Override
    public String getItem(final int position) {
        return this.adsList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    /**
     * convertView is ignored, so a fresh row is inflated on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Creation of the view
        View adView = View.inflate(context, R.layout.win_game_dialog_item, null);

        // Retrieve the information of the app to promote
        final String mnemonic = getItem(position);

        // Load the icon, title and subtitle
        ImageView adIcon = adView.findViewById(R.id.ads_app_icon);
        // For key "x" the lookups are drawable "x", then strings "title_game_x" and
        // "subtitle_game_x".
        adIcon.setImageResource(
                context.getResources().getIdentifier(mnemonic, "drawable",
                        context.getPackageName()));
        TextView adTitle = adView.findViewById(R.id.ads_app_title);
        adTitle.setText(context.getResources().getIdentifier(
                "title_game_" + mnemonic, "string",
                context.getPackageName()));
        TextView adSubtitle = adView.findViewById(R.id.ads_app_subtitle);
        adSubtitle.setText(context.getResources().getIdentifier(
                "subtitle_game_" + mnemonic, "string",
                context.getPackageName()));

        // Listener for when user touches an ad
        adView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redirect to the PlayStore
                int id = context.getResources().getIdentifier("playstore_link_"
                        + mnemonic, "string", context.getPackageName());
                // The link is resolved only on tap; getString throws Resources.NotFoundException
                // if no "playstore_link_" resource matches, because the id is then 0.
                String strUrl = context.getResources().getString(id);
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                context.startActivity(playStoreIntent);
            }
        });
        return adView;
    }

}
