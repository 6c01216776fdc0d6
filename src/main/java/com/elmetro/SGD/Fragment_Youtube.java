/*
 * Lists ten videos to watch and checks how long the user stayed away. getURL reads "Data/main" for
 * the interstitial id and the minimum watch delay, then getVideos reads "Data/URL" and builds one
 * VideoItem per pair of fields for a YoutubeAdapter. The static fields time, delay, resumed and
 * ischecked are shared with the adapter and activity. onResume compares the elapsed time with
 * delay to mark the current item done.
 */
package com.elmetro.SGD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Calendar;

public class Fragment_Youtube extends Fragment {



    private View view;
    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    private ArrayList<VideoItem> list;
    private String interstitial;
    /**
     * Milliseconds, as the toast's division by 1000 for seconds shows; static so other classes can
     * read and set them.
     */
    public static long resumed,time,delay;
    /**
     * One flag per list entry, indexed like the adapter's positions; 1 marks a video watched long
     * enough.
     */
    public static int[] ischecked;
    private RecyclerView.Adapter adapter;
    private OnFailureListener failed;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment__youtube,container,false);

        list=new ArrayList<>();
        db=FirebaseFirestore.getInstance();
        progressDialog=new ProgressDialog(view.getContext());
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        failed = new StoreFailure(progressDialog);

        ((Activity)view.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getURL();
            }
        });


        return view;

    }

    @Override
    public void onResume() {

        super.onResume();

        // The watch-time check runs only when YoutubeActivity.from equals 1.
        if(YoutubeActivity.from==1)
        {
            resumed=Calendar.getInstance().getTimeInMillis();
            // For example, with time 10000 and resumed 40000, watchtime is 30000. That passes a
            // delay of 20000 but not 30000, because the test is strict.
            long watchtime=resumed-time;
            if(watchtime>delay)
            {
                // Dims and disables the row layout the adapter holds statically, and flags its
                // position in ischecked.
                YoutubeAdapter.layout.setEnabled(false);
                YoutubeAdapter.layout.setAlpha(0.4f);
                ischecked[YoutubeAdapter.location]=1;

            }else{
                Toast.makeText(view.getContext(),"Minimum watch time is "+delay/1000+" sec.",Toast.LENGTH_SHORT).show();
            }
        }




    }

    private void getURL() {
        progressDialog.show();
        db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                interstitial=documentSnapshot.getString("interstitial");
               // "videodelay" is stored as a string and must parse as a long, or this callback
               // throws.
               delay=Long.parseLong(documentSnapshot.getString("videodelay"));
               // Chained here so interstitial is already set when getVideos builds each VideoItem.
               getVideos();
            }
        }).addOnFailureListener(failed);
    }

    private void getVideos() {
        db.collection("Data").document("URL").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                    // Field i is paired with field i+10, joined by "---"; for example, i=3
                    // combines fields "3" and "13".
                    for (int i = 1; i <= 10; i++) {

                        String uri=documentSnapshot.getString(String.valueOf(i))+"---"+documentSnapshot.getString(String.valueOf(i+10));
                         list.add(new VideoItem(uri,false,interstitial));


                    }

                    // Sized once the list is full; all zeros means nothing is watched yet.
                    ischecked=new int[list.size()];

                    RecyclerView recyclerView=view.findViewById(R.id.recycler_view);

                    adapter=new YoutubeAdapter(view.getContext(),list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);


                    // Dismissed only after the adapter is attached; failures in either read go to
                    // the shared failed listener.
                    progressDialog.dismiss();

            }
        }).addOnFailureListener(failed);


    }
}
