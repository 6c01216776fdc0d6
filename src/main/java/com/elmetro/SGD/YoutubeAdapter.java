/*
 * Shows a list of YouTube videos, each row with a title and thumbnail taken from an item string of
 * the form id---title, and opens a video only after a Unity Ads interstitial. A row click stores
 * the row's layout, position and video id in fields, then shows the ad if it is ready or loads it
 * again. Each created holder also registers an ad listener. When the ad completes, the listener
 * reads the stored id, sets Fragment_Youtube.time and opens the video with a view intent.
 */
package com.elmetro.SGD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Calendar;

public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.Noteholder> {

    /**
     * Static, so it holds the row clicked last across adapter instances.
     */
    public static LinearLayout layout;
    /**
     * The row inflated last; the ad listener uses its context for the toast and the video intent.
     */
    private View view;
    private Context context;
    /**
     * Adapter position of the row clicked last.
     */
    public static int location;
    private ArrayList<VideoItem> list;
    YoutubeAdapter(Context context, ArrayList<VideoItem> list)
    {
        this.context=context;
        this.list=list;
    }
    @Override
    public Noteholder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        this.view=LayoutInflater.from(context).inflate(R.layout.note_item,parent,false);
        // The placement id comes from the first item, so the list must not be empty; RecyclerView
        // creates holders only when getItemCount is above zero.
        UnityAds.load(list.get(0).getInterstitial());
        UnityAds.addListener(new IUnityAdsListener() {
            @Override       //On Completion of UnityAd, following will perform
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                if(state== UnityAds.FinishState.ERROR){      //If got error while loading, following will perform
                    Toast.makeText(view.getContext(), "Failed to load Ads, Try after sometime...", Toast.LENGTH_SHORT).show();
                    // Loading again lets a later click show the ad.
                    UnityAds.load(list.get(0).getInterstitial());
                }
                else if(state== UnityAds.FinishState.COMPLETED){     //If successfully completed, following will perform
                    // The time is saved before the video opens; id is the one stored by the latest
                    // click, and stays empty if no row was clicked.
                    Fragment_Youtube.time= Calendar.getInstance().getTimeInMillis();
                    //If completed, will send an intent to open particular video
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+id));
                    view.getContext().startActivity(intent);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }

            @Override
            public void onUnityAdsReady(String placementId) {

            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }
        });
        return new Noteholder(view);
    }
    /**
     * Video id of the row clicked last, read by the ad listener when the ad finishes rather than
     * at click time.
     */
    private String id="";
    @Override
    public void onBindViewHolder(final Noteholder holder, final int position)
    {
        final VideoItem item=list.get(position);
        //If there is no Unity-Ad, following will perform
        if(!item.isAds())
        {
            //Following will split the data into the id and title and will set them in the text view and image view of the item
            final String data[]=item.getObject().toString().split("---");
            // For "abc---Intro", data is {"abc", "Intro"}; a string without "---" leaves only
            // data[0], so this index throws.
            holder.title.setText(data[1]);
            // The thumbnail URL is built from the id in data[0], and the logo shows until the
            // image loads.
            Glide.with(context).load("https://img.youtube.com/vi/"+data[0]+"/maxresdefault.jpg").placeholder(R.drawable.logo).into(holder.imageView);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout = holder.linearLayout;
                    location=position;
                    // If no ad is ready, the click only loads one and no video opens until a later
                    // click shows the ad.
                    if (UnityAds.isReady())
                        UnityAds.show((Activity) context);
                    else
                        UnityAds.load(list.get(0).getInterstitial());
                    YoutubeActivity.from=1;
                    id=data[0];
                }
            });
        }
        else{
            //If there is a Unity-Ad, following will perform
            UnityAds.initialize((Activity) context, HomeActivity.app_id, LeoAds.isTestMode);
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the title, thumbnail and clickable container of one note_item row.
     */
    static class Noteholder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView imageView;
        private LinearLayout linearLayout;
        Noteholder(View view)
        {
            super(view);
            this.title=view.findViewById(R.id.note_title_1);
            this.imageView=view.findViewById(R.id.note_image_1);
            this.linearLayout=view.findViewById(R.id.note_1);
        }
    }
}
