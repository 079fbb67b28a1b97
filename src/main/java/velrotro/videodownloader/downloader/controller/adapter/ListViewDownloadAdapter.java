/*
 * Binds each VideoFile to a row showing its thumbnail, shortened name, modified date and duration,
 * and routes taps to play, share or a settings menu. The settings menu is an AlertDialog kept in
 * the dialog field so that its list listener can close it. Entry 0 opens a name prompt that ends
 * in rename, and entry 1 calls delete. rename and delete change the file on disk first and update
 * listItems and call notifyDataSetChanged only when that succeeds. Each one reports its outcome in
 * a Toast. Row positions are captured when a row is bound and reused when a menu entry runs.
 */
package velrotro.videodownloader.downloader.controller.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.controller.util.VideoControl;
import velrotro.videodownloader.downloader.model.VideoFile;
import velrotro.videodownloader.downloader.view.DownloadActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows for downloaded videos held in listItems, which is the caller's list, not a copy. The
 * thumbnail and the info area both play, share sends through FileProvider, and the settings icon
 * opens a menu to rename or delete the file.
 */
public class ListViewDownloadAdapter extends BaseAdapter {
    private DownloadActivity context;
    private ArrayList<VideoFile> listItems;
    /**
     * The settings menu currently shown. It is replaced each time dialogSetting runs, and its item
     * listener uses it to close the menu.
     */
    private Dialog dialog;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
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
        ViewHolder holder;
        // Inflates and caches the row's views only when the ListView has no row to recycle. A
        // recycled row keeps its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_downloaded_layout, null);
            holder = new ViewHolder();
            holder.iv_studio_thumb = convertView.findViewById(R.id.iv_studio_thumb);
            holder.ll_studio_info = convertView.findViewById(R.id.ll_studio_info);
            holder.tv_studio_name = convertView.findViewById(R.id.tv_studio_name);
            holder.tv_studio_date = convertView.findViewById(R.id.tv_studio_date);
            holder.tv_studio_duration = convertView.findViewById(R.id.tv_studio_duration);
            holder.iv_studio_share = convertView.findViewById(R.id.iv_studio_share);
            holder.iv_studio_settings = convertView.findViewById(R.id.iv_studio_settings);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        final VideoFile v = listItems.get(position);
        // Glide loads the thumbnail straight from the video's file path.
        Glide.with(context).load(v.getPath()).into(holder.iv_studio_thumb);
        //show video name by length of 30 character
        holder.tv_studio_name.setText(v.getNameByLength(30));
        holder.tv_studio_date.setText(v.getLastModifiedString());
        holder.tv_studio_duration.setText(VideoControl.getDurationInSecond(v.getDuration()));
        // Both the thumbnail and the info block call play, so the whole left part of the row acts
        // as one play target.
        holder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(v);
            }
        });
        holder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(v);
            }
        });
        holder.iv_studio_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(v.getPath());
            }
        });
        holder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position from bind time, and the item is looked up in listItems again
                // when a menu entry is chosen.
                dialogSetting(position);
            }
        });
        return convertView;
    }

    @SuppressLint("ResourceType")
    private void dialogSetting(final int position) {
        //custom listview
        ListView lv = new ListView(context);
        String[] items = {
                context.getResources().getString(R.string.rename),
                context.getResources().getString(R.string.delete)};
        // The menu entries are in a fixed order, rename then delete, and the switch below depends
        // on that order. Reordering the items means changing the case numbers too.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        lv.setAdapter(arrayAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int menuIndex, long id) {
                // menuIndex is the index in the menu; position is the video row.
                switch (menuIndex) {
                    case 0:
                        dialogNewName(position);
                        // dialog is the field holding this menu, so this closes the menu and
                        // leaves the newly opened rename prompt on screen.
                        if (dialog != null) dialog.dismiss();
                        break;

                    case 1:
                        // The file is deleted right away, with no confirmation step on this path.
                        delete(position);
                        if (dialog != null) dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(lv);
        // Stored in the field before show so that the item listener above can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    private void rename(int position, String newName) {
        String oldNameTmp = listItems.get(position).getName();
        String oldPathTmp = listItems.get(position).getPath();
        String ext = listItems.get(position).getType();
        File from = new File(oldPathTmp);
        // Keeps the directory part up to and including the last slash, then appends the new name,
        // a dot and the type. For /sdcard/Movies/clip.mp4 with newName trip and type mp4, this
        // gives /sdcard/Movies/trip.mp4. If the path has no slash, lastIndexOf gives -1, the
        // prefix is empty, and the new path is just the file name.
        String newPathTmp = oldPathTmp.substring(0, oldPathTmp.lastIndexOf("/") + 1) + newName + "." + ext;
        Log.i("myLog", newPathTmp);
        File to = new File(newPathTmp);
        // renameTo reports failure by returning false, not by throwing. The list entry is changed
        // only when it returns true.
        if (from.renameTo(to)) {
            // The entry is changed in place, so the caller's list sees the new name and path.
            listItems.get(position).setName(newName);
            listItems.get(position).setPath(newPathTmp);
            notifyDataSetChanged();
            String rename = context.getResources().getString(R.string.rename);
            Toast.makeText(context, rename + " " + oldNameTmp + " to " + newName, Toast.LENGTH_SHORT).show();
            //Scan file to update file manager
            String[] scanPath = {oldPathTmp, newPathTmp};
            // Both paths are scanned so the media index can update its entries for the old file
            // and the new one.
            MediaScannerConnection.scanFile(context, scanPath, null, null);
        } else {
            String cannot_rename = context.getResources().getString(R.string.cannot_rename);
            Toast.makeText(context, cannot_rename + " " + oldNameTmp + " to " + newName, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    private void dialogNewName(final int position) {
        LinearLayout ll = new LinearLayout(context);
        ll.setPadding(10, 15, 10, 15);
        ll.setOrientation(LinearLayout.VERTICAL);

        final EditText editText = new EditText(context);
        editText.setHint("New name...");
        editText.setBackgroundResource(R.drawable.bg_edittext);
        editText.setTextColor(context.getResources().getColor(R.color.black));
        editText.setPadding(5, 10, 5, 10);
        ll.addView(editText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(ll);
        String rename = context.getResources().getString(R.string.rename);
        builder.setPositiveButton(rename, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int index) {
                // The input is trimmed, so a blank or whitespace-only name gets a warning and the
                // file is left as it is. Otherwise the trimmed text becomes the new base name.
                if (editText.getText().toString().trim().equals("")) {
                    String war_new_name = context.getResources().getString(R.string.war_new_name);
                    Toast.makeText(context, war_new_name, Toast.LENGTH_SHORT).show();
                } else rename(position, editText.getText().toString().trim());
                // The prompt closes in both cases.
                dialog.dismiss();
            }
        });

        String cancel = context.getResources().getString(R.string.cancel);
        builder.setNegativeButton(cancel, new CancelClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    @SuppressLint("WrongConstant")
    private void delete(int position) {
        String nameTmp = listItems.get(position).getName();
        // The entry is removed by index only when FileUtils reports the file deleted, which keeps
        // listItems in step with the disk.
        boolean deleted = FileUtils.deleteFile(listItems.get(position).getPath());
        if (deleted) {
            listItems.remove(position);
            notifyDataSetChanged();
            String delete = context.getResources().getString(R.string.delete);
            Toast.makeText(context, delete + " " + nameTmp, Toast.LENGTH_SHORT).show();

        } else {
            String cannot_delete = context.getResources().getString(R.string.cannot_delete);
            Toast.makeText(context, cannot_delete + nameTmp, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    private void play(VideoFile video) {
        VideoControl.play(context, video.getPath());
    }

    private void share(String path) {
        // Only the content URI is sent, with no text, and the read grant below lets the chosen app
        // open it.
        Uri uri = FileUtils.getUri(context, path);
        Log.e("com.whatsapp_", "" + uri);
        Log.e("errrr.....", path);

        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share using..."));
    }

    private static class ViewHolder {
        ImageView iv_studio_thumb, iv_studio_share, iv_studio_settings;
        TextView tv_studio_name, tv_studio_date, tv_studio_duration;
        LinearLayout ll_studio_info;
    }
}
