/*
 * Binds history strings of the form "<text>---<status>" to single-TextView rows inflated from
 * history_note. The status part picks the colour (red when it is "0"), and only the text part is
 * displayed.
 */
package com.elmetro.SGD;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Noteholder> {

    private ArrayList<String> list;
    private Context context;

    HistoryAdapter(Context context, ArrayList<String> list)
    {
        this.context=context;
        this.list=list;

    }

    @NonNull
    @Override
    public Noteholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.history_note,parent,false);
        return new Noteholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Noteholder holder, int position) {

        // entries are "<display text>---<status>", status "0" means still requested
        String [] text = list.get(position).split("---");
        // Every entry must contain "---", as History's entries do, or text[1] throws.
        if(text[1].equals("0"))
        {
            holder.title.setTextColor(Color.RED);
        }else{
            // Any status other than "0" gets the fixed colour parsed from this hex string.
            holder.title.setTextColor(Color.parseColor("#087f23"));
        }
        holder.title.setText(text[0]);
        // A TextView has to be selected for marquee scrolling, if the row layout enables it.
        holder.title.setSelected(true);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's title view so binding does not look it up again.
     */
    static class Noteholder extends RecyclerView.ViewHolder{

       private TextView title;

        Noteholder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.note_history_title);

        }
    }
}
