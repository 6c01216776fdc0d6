/*
 * Builds the home screen. It shows a message from the Firestore document "Data/main", the email
 * and referral code saved in preferences, and a row of earning tasks, each with a tick box. Once
 * the message loads, NewDayCheck gets today's date from a remote time service; if the user's
 * "lastvisit" differs, it resets the daily counters in the user's document, then showTaskStates
 * ticks the finished tasks. Check-in runs through DailyCheck and a Unity rewarded video, and the
 * ad listener credits the bonus only when that video completes. The fields date, store_date,
 * balance and dailypoint are written by the async callbacks and read by the click handlers and the
 * ad listener.
 */
package com.elmetro.SGD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home extends Fragment {
   /**
    * Inflated root view; the click handlers reach it as Fragment_Home.this.view because their own
    * View parameter has the same name.
    */
   private View view;
   private FirebaseFirestore db;
   /**
    * email is the document id under "Users" for every read and write here; it stays null if
    * preferences hold no "email". ads holds the reward placement id read from "Data/main".
    */
   private String email,refer,ads="";
   private TextView home;
   /**
    * Set just before the check-in video is shown and cleared by the finish callback, so other ad
    * finishes credit nothing.
    */
   private boolean checkInAd=false;
   private ProgressDialog progressDialog;
   /**
    * date is today as yyyyMMdd and store_date is the user's "lastvisit". Before NewDayCheck
    * finishes, date is null and store_date is "", so store_date.equals(date) is false and every
    * task button shows the check-in prompt.
    */
   private String spin_left="",youtube="",store_date="", date,balance="",dailypoint="";
   private ImageView d_img,s_img,y_img,q_img,w_img,c_img;
   private String quiz_check="",web_check="",captcha="";
   /**
    * Each flag turns true when the task's user field is "1" and blocks that task for the rest of
    * this fragment; none is set back to false here.
    */
   private boolean isYoutube=false,isquiz=false,is_web=false,iscaptcha=false;
   private IUnityAdsListener adsListener;
   /**
    * One failure listener shared by every Firestore call that attaches one.
    */
   private OnFailureListener failed;

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.fragment__home,container,false);
       Log.d("YTMoney","1");
        TextView spin_earn = view.findViewById(R.id.spin_earn);
        TextView youtube_earn = view.findViewById(R.id.youtube_earn);
        TextView daily_check = view.findViewById(R.id.daily_check);
        TextView web_earn = view.findViewById(R.id.website_earn);
        TextView captcha_earn =view.findViewById(R.id.captcha_earn);
        d_img = view.findViewById(R.id.daily_check_box);
        s_img = view.findViewById(R.id.spin_earn_box);
        y_img = view.findViewById(R.id.youtube_earn_box);
        q_img = view.findViewById(R.id.quiz_earn_box);
        w_img = view.findViewById(R.id.website_earn_box);
        c_img = view.findViewById(R.id.captcha_earn_box);
        // One non-cancelable dialog serves the initial load, NewDayCheck and DailyCheck; each
        // success path dismisses it itself.
        progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setMessage("Retrieving Data...");
        progressDialog.setCancelable(false);
        failed = new StoreFailure(progressDialog);
        // Unity is initialized each time the view is created, before any placement is checked or
        // shown.
        UnityAds.initialize(getActivity(),HomeActivity.app_id,LeoAds.isTestMode);
        db = FirebaseFirestore.getInstance();
        home = view.findViewById(R.id.home_txt);
        home.setSelected(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(prefs.contains("email")){
            email = prefs.getString("email","");
        }
       if(prefs.contains("referal")){
           refer = prefs.getString("referal","");
       }
       // The dialog covers the "Data/main" read; NewDayCheck starts only after that read succeeds,
       // so the date lookup never runs before the message loads.
       progressDialog.show();
       db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
           @Override
           public void onSuccess(DocumentSnapshot documentSnapshot) {
               Log.d("YTMoney","2");
               String total_msg = documentSnapshot.getString("msg");
               home.setText(total_msg);
               progressDialog.dismiss();
               // Its onPreExecute shows the same dialog again for the date lookup and the user
               // read.
               new NewDayCheck().execute();
           }
       }).addOnFailureListener(failed);

       // The listener is kept in adsListener so onDestroyView can unregister it; each new view
       // registers its own.
       UnityAds.addListener(adsListener = new IUnityAdsListener() {
           @Override
           public void onUnityAdsReady(String s) {
           }
           @Override
           public void onUnityAdsStart(String s) {

           }
           @Override
           public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
               // Only reward the daily bonus video started from the check-in
               if(checkInAd){
                   checkInAd=false;
                   if(finishState==UnityAds.FinishState.COMPLETED){
                       // Wallet and dailypoint are stored as strings. For example, "10.5" plus
                       // "0.25" gives 10.75, saved as "10.75". The pattern keeps at most three
                       // decimals and drops trailing zeros, so 10.0 becomes "10".
                       double new_bal = Double.parseDouble(balance)+Double.parseDouble(dailypoint);
                       // Locale.ROOT forces a dot as the decimal separator, so Double.parseDouble
                       // can read the stored Wallet back on any device locale.
                       DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.ROOT));
                       // Wallet and lastvisit are two separate updates, and neither is awaited
                       // before the screen changes.
                       db.collection("Users").document(email).update("Wallet",df.format(new_bal));
                       db.collection("Users").document(email).update("lastvisit",date);
                       // Setting store_date to date unlocks the task buttons in this session
                       // without reloading the user.
                       store_date=date;
                       HomeActivity.wallet.setText(df.format(new_bal));
                       Toast.makeText(view.getContext(),"Congrats, You got Daily Bonus...",Toast.LENGTH_LONG).show();
                       d_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
                   }else if(finishState==UnityAds.FinishState.SKIPPED){
                       Toast.makeText(view.getContext(),"Sorry, you skipped the video...",Toast.LENGTH_SHORT).show();
                   }else{
                       Toast.makeText(view.getContext(),"Failed to load the video...",Toast.LENGTH_SHORT).show();
                   }
               }
           }
           @Override
           public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
               // Errors are shown whether or not a check-in video was pending, and checkInAd is
               // left as it was.
               Toast.makeText(view.getContext(),s,Toast.LENGTH_SHORT).show();
           }
       });
       TextView u_email = view.findViewById(R.id.home_email);
       TextView u_refer = view.findViewById(R.id.home_refer);
       u_email.setText(email);
       u_refer.setText(refer);
       u_email.setSelected(true);
       TextView refer_btn = view.findViewById(R.id.refer_btn);
       refer_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(Fragment_Home.this.view.getContext(),InviteActivity.class);
               startActivity(intent);
           }
       });
       spin_earn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The same gate is used by every task: a task opens only after today's check-in has
               // set store_date to date.
               if(!store_date.equals(date)){
                   Toast.makeText(Fragment_Home.this.view.getContext(),"First Complete Daily Check In...",Toast.LENGTH_SHORT).show();
               }else{
                   Intent intent = new Intent(getContext(), SpinActivity.class);
                   startActivity(intent);
                   ((Activity) Fragment_Home.this.view.getContext()).finish();
               }
           }
       });
       daily_check.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // A fresh task is needed on each tap, because an AsyncTask instance can run only
               // once.
               new DailyCheck().execute();
           }
       });
       youtube_earn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The done-today flag is checked before the check-in gate, so a finished task shows
               // its own message first.
               if(isYoutube){
                   Toast.makeText(Fragment_Home.this.view.getContext(),"Come back tomorrow for Youtube Watch Reward...",Toast.LENGTH_SHORT).show();
               }else{
                   if(!store_date.equals(date)){
                       Toast.makeText(Fragment_Home.this.view.getContext(),"First Complete Daily Check In...",Toast.LENGTH_SHORT).show();
                   }else{
                       Intent intent = new Intent(getContext(), YoutubeActivity.class);
                       intent.putExtra("from",0);
                       startActivity(intent);
                       ((Activity) Fragment_Home.this.view.getContext()).finish();
                   }
               }
           }
       });
       TextView quiz_earn =view.findViewById(R.id.quiz_earn);
       quiz_earn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(isquiz){
                   Toast.makeText(Fragment_Home.this.view.getContext(),"Come back tomorrow for Quiz Earn Reward...",Toast.LENGTH_SHORT).show();
               }else{
                   if(!store_date.equals(date)){
                       Toast.makeText(Fragment_Home.this.view.getContext(),"First Complete Daily Check In...",Toast.LENGTH_SHORT).show();
                   }else{
                       Intent intent = new Intent(getContext(), QuizActivity.class);
                       startActivity(intent);
                       ((Activity) Fragment_Home.this.view.getContext()).finish();
                   }
               }
           }
       });
       web_earn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(is_web){
                   Toast.makeText(Fragment_Home.this.view.getContext(),"Come back tomorrow for Website Earn Reward...",Toast.LENGTH_SHORT).show();
               }else{
                   if(!store_date.equals(date)){
                       Toast.makeText(Fragment_Home.this.view.getContext(),"First Complete Daily Check In...",Toast.LENGTH_SHORT).show();
                   }else{
                       Intent intent = new Intent(getContext(), WebsiteActivity.class);
                       startActivity(intent);
                       ((Activity) Fragment_Home.this.view.getContext()).finish();
                   }
               }
           }
       });
       captcha_earn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(iscaptcha){
                   Toast.makeText(Fragment_Home.this.view.getContext(),"Come back tomorrow for Captcha Earn Reward...",Toast.LENGTH_SHORT).show();
               }else{
                   if(!store_date.equals(date)){
                       Toast.makeText(Fragment_Home.this.view.getContext(),"First Complete Daily Check In...",Toast.LENGTH_SHORT).show();
                   }else{
                       Intent intent = new Intent(getContext(), CaptchaActivity.class);
                       startActivity(intent);
                       ((Activity) Fragment_Home.this.view.getContext()).finish();
                   }
               }
           }
       });
        return view;
    }
   @Override
   public void onDestroyView() {
       super.onDestroyView();
       UnityAds.removeListener(adsListener);
   }
   /**
    * Gets today's date from the time service, resets the user's daily counters on a new day, then
    * shows the task states.
    */
   public class NewDayCheck extends AsyncTask<String, String, String >{
       @Override
       protected void onPreExecute() {
           progressDialog.show();
       }
       @Override
       protected String doInBackground(String... strings) {
           // On any exception the exception text is returned instead of a body; that text is not
           // JSON, so onPostExecute ends in its JSONException branch.
           String urlString = "http://worldtimeapi.org/api/timezone/Asia/Kolkata"; // URL to call
           try {
               Uri builtUri = Uri.parse(urlString).buildUpon().build();
               URL url = new URL(builtUri.toString());
               HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
               try {
                   StringBuilder response = new StringBuilder();
                   // Lines are joined without separators, which is harmless for a single JSON
                   // object.
                   BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                   String inputLine;
                   while ((inputLine = reader.readLine()) != null)
                       response.append(inputLine);
                   return response.toString();
               } finally{
                   // The connection is released in finally whether reading succeeds or throws.
                   urlConnection.disconnect();
               }
           } catch(Exception e) {
               return e.toString();
           }
       }
       @Override
       protected void onPostExecute(String result) {
           Log.d("YTMoney","3");
           try {
               Log.d("YTMoney",result);
               JSONObject postData = new JSONObject(result);
               // The "datetime" value has the form YYYY-MM-DDThh:mm..., so the part before "T"
               // with its dashes removed becomes YYYYMMDD.
               String time = String.valueOf(postData.get("datetime"));
               String[] time_array = time.split("T");
               // Today's date as yyyyMMdd
               date = time_array[0].replace("-", "");
               // The user document is read only after date is set, so the comparison below uses
               // today's value.
               db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                   @Override
                   public void onSuccess(DocumentSnapshot documentSnapshot) {
                       Log.d("YTMoney","4");
                       spin_left = documentSnapshot.getString("TotalSpin");
                       store_date = documentSnapshot.getString("lastvisit");
                       youtube = documentSnapshot.getString("youtubeearn");
                       balance = documentSnapshot.getString("Wallet");
                       // A new day starts a strict chain: TotalSpin, then youtubeearn, then quiz,
                       // then website, each step starting only after the one before succeeds. Only
                       // the last step dismisses the dialog and calls showTaskStates, so the ticks
                       // reflect the reset values. lastvisit is not written here; it changes only
                       // after the check-in video completes.
                       if(!store_date.equals(date)){
                           Log.d("YTMoney","not same");
                           db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                               @Override
                               public void onSuccess(DocumentSnapshot documentSnapshot) {
                                   Log.d("YTMoney","5");
                                   // The daily spin allowance comes from "Data/main" and is copied
                                   // into TotalSpin as a string.
                                   String limit = documentSnapshot.getString("spinlimit");
                                   db.collection("Users").document(email).update("TotalSpin",limit).addOnCompleteListener(new OnCompleteListener<Void>() {
                                       @Override
                                       public void onComplete(@NonNull Task<Void> task) {
                                           // The first two steps use completion listeners and pass
                                           // the task's exception to failed by hand; the last two
                                           // attach failed directly. Either way, a failure stops
                                           // the chain there.
                                           if(task.isSuccessful()) {
                                               Log.d("YTMoney","6");
                                               db.collection("Users").document(email).update("youtubeearn","0").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                   @Override
                                                   public void onComplete(@NonNull Task<Void> task) {
                                                       if(task.isSuccessful()) {
                                                           Log.d("YTMoney","7");
                                                           db.collection("Users").document(email).update("quiz","0").addOnSuccessListener(new OnSuccessListener<Void>() {
                                                               @Override
                                                               public void onSuccess(Void aVoid) {
                                                                   Log.d("YTMoney","8");
                                                                   db.collection("Users").document(email).update("website","0").addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                       @Override
                                                                       public void onSuccess(Void aVoid) {
                                                                          Log.d("YTMoney","9");
                                                                          progressDialog.dismiss();
                                                                          showTaskStates();
                                                                       }
                                                                   }).addOnFailureListener(failed);
                                                               }
                                                           }).addOnFailureListener(failed);
                                                       }else{
                                                           failed.onFailure(task.getException());
                                                       }
                                                   }
                                               });
                                           }else{
                                               Log.d("YTMoney","6 = not");
                                               failed.onFailure(task.getException());
                                           }
                                       }
                                   });
                               }
                           }).addOnFailureListener(failed);
                       }else{
                           // Same day: no reset, only the current task states are shown.
                           Log.d("YTMoney","same");
                           progressDialog.dismiss();
                           showTaskStates();
                       }
                   }
               }).addOnFailureListener(failed);
           } catch(JSONException e) {
               e.printStackTrace();
               progressDialog.dismiss();
           }
       }
   }
   // Reloads the user's task states and ticks the completed ones
   private void showTaskStates(){
       Log.d("YTMoney","10");
       // Unlike the other reads, this one attaches no failure listener; the dialog has already
       // been dismissed before it runs.
       db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
           @Override
           public void onSuccess(DocumentSnapshot documentSnapshot) {
               // The fields are read again after any reset. balance is not read here; the wallet
               // shows the value from NewDayCheck's earlier read.
               spin_left = documentSnapshot.getString("TotalSpin");
               youtube = documentSnapshot.getString("youtubeearn");
               store_date = documentSnapshot.getString("lastvisit");
               quiz_check = documentSnapshot.getString("quiz");
               web_check = documentSnapshot.getString("website");
               captcha = documentSnapshot.getString("captcha");
               // Spin counts as done when no spins are left, "0"; the other tasks count as done
               // when their field is "1".
               if(spin_left.equals("0")){
                   s_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               if(youtube.equals("1")){
                   isYoutube=true;
                   y_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               // The daily box is ticked when lastvisit already equals today.
               if(store_date.equals(date)){
                   d_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               if(quiz_check.equals("1")){
                   isquiz=true;
                   q_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               if(web_check.equals("1")){
                   is_web=true;
                   w_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               if(captcha.equals("1")){
                   iscaptcha=true;
                   c_img.setImageDrawable(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.checked_box));
               }
               // Ticks are only ever added; a box ticked earlier is never cleared by this method.
               HomeActivity.wallet.setText(balance);
           }
       });
   }
    /**
     * Runs the daily check-in: fetches today's date again, and on a new day shows the reward video
     * and resets the daily counters.
     */
    public class DailyCheck extends AsyncTask<String, String, String >{
       @Override
       protected void onPreExecute() {
           progressDialog.show();
       }
       @Override
       protected String doInBackground(String... strings) {
           // This fetch and its error text behave exactly as in NewDayCheck.
           String urlString = "http://worldtimeapi.org/api/timezone/Asia/Kolkata"; // URL to call
           try {
               Uri builtUri = Uri.parse(urlString).buildUpon().build();
               URL url = new URL(builtUri.toString());
               HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
               try {
                   StringBuilder response = new StringBuilder();
                   BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                   String inputLine;
                   while ((inputLine = reader.readLine()) != null)
                       response.append(inputLine);
                   return response.toString();
               } finally{
                   urlConnection.disconnect();
               }
           } catch(Exception e) {
               return e.toString();
           }
       }
       @Override
       protected void onPostExecute(String result) {
           try {
               JSONObject postData = new JSONObject(result);
               String time = String.valueOf(postData.get("datetime"));
               String[] time_array = time.split("T");
               // The shared date field is refreshed, so the ad listener later records the date
               // fetched by this check-in.
               date = time_array[0].replace("-", "");
               db.collection("Users").document(email).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                   @Override
                   public void onSuccess(DocumentSnapshot documentSnapshot) {
                       // This local store_date hides the field; the field changes only when the
                       // video completes, which keeps the task buttons locked until then.
                       String store_date = documentSnapshot.getString("lastvisit");
                       balance = documentSnapshot.getString("Wallet");
                       // Not yet checked in today: load the settings that drive the bonus and the
                       // reset.
                       if(!store_date.equals(date)){
                           db.collection("Data").document("main").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                               @Override
                               public void onSuccess(DocumentSnapshot documentSnapshot) {
                                 String limit = documentSnapshot.getString("spinlimit");
                                 String captcha_limit = documentSnapshot.getString("captcha_total");
                                 // dailypoint and balance are kept in fields for the ad listener,
                                 // which adds them when the video completes.
                                 dailypoint = documentSnapshot.getString("dailypoint");
                                 ads = documentSnapshot.getString("rewardid");
                                    // The flag is set only when the video can play now. Otherwise
                                    // a load is requested so a later tap can show it, and no bonus
                                    // is given on this tap.
                                    if(UnityAds.isReady(ads)){
                                        checkInAd=true;
                                        UnityAds.show(getActivity(),ads);
                                    }else{
                                        UnityAds.load(ads);
                                        Toast.makeText(view.getContext(),"Failed to load the video...",Toast.LENGTH_SHORT).show();
                                    }
                                 // The counter resets are sent whatever happens with the video,
                                 // without waiting for any of them. c_count is set to
                                 // captcha_total here, which NewDayCheck does not do.
                                 db.collection("Users").document(email).update("TotalSpin",limit);
                                 db.collection("Users").document(email).update("youtubeearn","0");
                                 db.collection("Users").document(email).update("quiz","0");
                                 db.collection("Users").document(email).update("website","0");
                                 db.collection("Users").document(email).update("c_count",captcha_limit);
                                 // The dialog closes right after the updates are sent, not when
                                 // they complete.
                                 progressDialog.dismiss();
                               }
                           }).addOnFailureListener(failed);
                       }else{
                           // Already checked in today, so no video is shown and nothing is reset.
                           progressDialog.dismiss();
                           Toast.makeText(view.getContext(),"Come back tomorrow to get daily bonus...",Toast.LENGTH_LONG).show();
                       }
                   }
               }).addOnFailureListener(failed);
           } catch(JSONException e) {
               // Same as in NewDayCheck: an unreadable response only dismisses the dialog.
               e.printStackTrace();
               progressDialog.dismiss();
           }
       }
   }
}
