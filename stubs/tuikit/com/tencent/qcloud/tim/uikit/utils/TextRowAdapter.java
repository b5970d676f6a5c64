// Stands in for TUIKit's list adapters (not served here): one text row per item, with a head mark, for the stand-in lists.
package com.tencent.qcloud.tim.uikit.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.Holder> {
    public interface Label<T> {
        CharSequence of(T item);
    }

    /** head: the head mark was tapped; longClick: the row was long-pressed. */
    public interface RowListener {
        void onRow(View view, int position, boolean head, boolean longClick);
    }

    public final List<T> items = new ArrayList<>();
    private final Label<T> label;
    public RowListener listener;

    public TextRowAdapter(Label<T> label) {
        this.label = label;
    }

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(32, 24, 32, 24);
        TextView head = new TextView(parent.getContext());
        head.setText("\u25CF ");
        TextView text = new TextView(parent.getContext());
        row.addView(head);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return new Holder(row, head, text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(label.of(items.get(position)));
        holder.itemView.setOnClickListener(v -> report(v, holder, false, false));
        holder.itemView.setOnLongClickListener(v -> report(v, holder, false, true));
        holder.head.setOnClickListener(v -> report(v, holder, true, false));
    }

    private boolean report(View view, Holder holder, boolean head, boolean longClick) {
        int position = holder.getBindingAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) return false;
        listener.onRow(view, position, head, longClick);
        return true;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView head;
        final TextView text;

        Holder(View row, TextView head, TextView text) {
            super(row);
            this.head = head;
            this.text = text;
        }
    }
}
