/*
 * Lists saved history and bookmark entries with their title and URL. Tapping a row returns its URL
 * to the calling activity, and its delete button removes the entry. The return path finishes the
 * host Activity with the URL as a result, and the extra's key tells whether it came from bookmarks
 * or history. Delete removes the entry from the HisBookHelper store first and drops it from
 * listItems only when that succeeds.
 */
package velrotro.videodownloader.downloader.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.database.HisBookHelper;
import velrotro.videodownloader.downloader.model.URLItem;

import java.util.ArrayList;

/**
 * This class create listview adapter of history and bookmarks listview layouts.
 */
public class ListViewHisBookAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because finishWithResult needs setResult and
     * finish.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<URLItem> listItems;

    @SuppressLint("WrongConstant")
    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        super();
        this.context = context;
        this.listItems = listItems;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_hisbook_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.llFinish = convertView.findViewById(R.id.ll_finish);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            viewHolder.tvUrl = convertView.findViewById(R.id.tv_url);
            viewHolder.rlDelete = convertView.findViewById(R.id.rl_delete);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // The listeners capture the bound item itself, not its position, so they act on that exact
        // object even if the list shifts.
        final URLItem item = listItems.get(position);
        viewHolder.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(item);
            }
        });
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvUrl.setText(item.getUrl());
        viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
        return convertView;
    }

    private void finishWithResult(URLItem item) {
        Intent intent = new Intent();
        // The caller reads either resultUrlBookmarks or resultUrlHistory, so the key itself
        // carries the source of the URL.
        if (item.isBookmark()) intent.putExtra("resultUrlBookmarks", item.getUrl());
        else intent.putExtra("resultUrlHistory", item.getUrl());
        // The result is set before finish so that it reaches the activity that started this one.
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    @SuppressLint("WrongConstant")
    private void delete(URLItem item) {
        HisBookHelper hisBookHelper = HisBookHelper.getInstance(context);
        boolean delete = hisBookHelper.delete(item);
        if (delete) {
            // Removes by equals, so the first list entry equal to item goes. If the database
            // delete fails, the list stays as it is.
            listItems.remove(item);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.deleted),
                    Toast.LENGTH_SHORT).show();
        } else Toast.makeText(context, context.getResources().getString(R.string.cannot_delete),
                Toast.LENGTH_SHORT).show();
    }

    private static class ViewHolder {
        LinearLayout llFinish;
        TextView tvTitle;
        TextView tvUrl;
        RelativeLayout rlDelete;
    }
}
