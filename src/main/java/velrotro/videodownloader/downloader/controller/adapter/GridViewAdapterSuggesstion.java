/*
 * Builds the grid of suggested sites, where each cell shows a site name from Suggestions and,
 * based on that name, a brand background and logo. getView inflates a cell only when no recycled
 * one is passed in. It stores the cell's views in a ViewHolder tag and reuses them afterwards. The
 * name is set first and then read back from the TextView to choose the styling, so the branch
 * depends only on the displayed text.
 */
package velrotro.videodownloader.downloader.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.util.Suggestions;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * This class creates a custom gridview adapter for the suggested sites using a ViewHolder
 */
public class GridViewAdapterSuggesstion extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<Suggestions> arrayList;

    @SuppressLint("WrongConstant")
    public GridViewAdapterSuggesstion(ArrayList<Suggestions> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        // The inflater is fetched once here and reused for every new cell.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and no stable ids come from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // views are looked up. Otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_suggestion, null);
            viewHolder = new ViewHolder();
            viewHolder.tvBackground = convertView.findViewById(R.id.tv_background_suggestions);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name_web_suggestions);
            viewHolder.img = convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvName.setText(arrayList.get(position).getmName());
        // Matching is a case-sensitive substring test tried from top to bottom, so the first brand
        // word found wins. For example, a name containing both Facebook and Twitter gets the
        // Facebook colors. Instagram gets a drawable background, and the other sites get a color
        // resource.
        if (viewHolder.tvName.getText().toString().contains("Facebook")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.colorFacebook);
            Glide.with(context).load(R.drawable.fb).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("Twitter")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.colorTwitter);
            Glide.with(context).load(R.drawable.twitter).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("Vimeo")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.colorVimeo);
            Glide.with(context).load(R.drawable.vimeo).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("Instagram")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.instback);
            Glide.with(context).load(R.drawable.insta).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("Dailymotion")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.clolorDailymotion);
            Glide.with(context).load(R.drawable.dailynotion).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("9gag")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.color9aga);
            Glide.with(context).load(R.drawable.gag).into(viewHolder.img);
        } else if (viewHolder.tvName.getText().toString().contains("Liveleak")) {
            viewHolder.tvBackground.setBackgroundResource(R.color.colorLikeLeak);
            Glide.with(context).load(R.drawable.liveleak).into(viewHolder.img);
        }
        return convertView;
    }

    /**
     * Caches the three views of one cell and is stored as that cell's tag.
     */
    private static class ViewHolder {
        TextView tvName;
        LinearLayout tvBackground;
        public ImageView img;
    }
}
