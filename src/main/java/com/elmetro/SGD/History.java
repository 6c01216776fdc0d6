/*
 * Shows the user's payout history. One Firestore query reads the "History" subcollection under the
 * stored email's user document, newest first. Each document becomes a display line with its status
 * appended after "---". HistoryAdapter splits that suffix off again to pick the text colour.
 */
package com.elmetro.SGD;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class History extends Fragment {

    private String email="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

       View view= inflater.inflate(R.layout.fragment_history,container,false);
        ArrayList<String> list=new ArrayList<>();
        FirebaseFirestore db=FirebaseFirestore.getInstance();

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(view.getContext());
        // Without a stored "email" preference the document id stays empty.
        if(preferences.contains("email"))
        {email=preferences.getString("email","");}

        // Since "date" is read as a string, the descending order follows its text.
        db.collection("Users").document(email).collection("History").orderBy("date", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for (QueryDocumentSnapshot documents: queryDocumentSnapshots) {

                   String mode=documents.getString("mode");
                   // Only the first space-separated token of the date is shown; for example, a
                   // value "A B" keeps "A".
                   String[] sdate=documents.getString("date").split(" ");
                   String amount=documents.getString("amount");
                   String status=documents.getString("status");
                   String paid;
                   // A status of "0" shows as Requested and any other value as Paid; a missing
                   // status would throw here.
                   if(status.equals("0"))
                   {
                       paid="Requested";
                   }else{
                       paid="Paid";
                   }

                    // For example, mode "Bank", amount "5" and status "0" give "Bank transfer
                    // <first date token>  $5  Requested---0".
                    list.add(mode+" transfer  "+sdate[0]+"  $"+amount+"  "+paid+"---"+status);

                }


                // The adapter is built inside the callback, after every row has been collected.
                RecyclerView recyclerView=view.findViewById(R.id.history_recycler);
                RecyclerView.Adapter adapter=new HistoryAdapter(view.getContext(),list);
                recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);

            }
        });


        return view;
    }
}
