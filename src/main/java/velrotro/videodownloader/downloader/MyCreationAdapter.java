/*
 * Shows saved videos, given as file paths, as RecyclerView cards with a Glide thumbnail and play,
 * share and delete buttons. videoList is the list the caller passed in, so a delete here also
 * removes the path from the caller's list. Each bind wires the three buttons to the path of the
 * bound row. Delete goes through a Yes/No dialog before it touches the file, and share sends a
 * content URI from FileUtils through the system chooser.
 */
package velrotro.videodownloader.downloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.controller.util.VideoControl;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {
    /**
     * Paths to video files. Glide uses each one as the thumbnail source, and an entry is removed
     * only after its file on disk has been deleted.
     */
    private ArrayList<String> videoList;
    private Context mContext;

    public MyCreationAdapter(ArrayList<String> videoList, Context mContext) {
        this.videoList = videoList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.my_creation_item, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The launcher icon shows until Glide has loaded the image for this path.
        Glide.with(mContext).load(videoList.get(position)).placeholder(R.mipmap.ic_launcher).into(viewHolder.iv_thumb);

        // These listeners capture position at bind time. After a delete, notifyDataSetChanged
        // rebinds the rows, so each listener gets its new index.
        viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoControl.play(mContext, videoList.get(position));
            }
        });

        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(videoList.get(position));
            }
        });

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(videoList.get(position), position);

            }
        });
    }

    /**
     * Asks first and deletes only on Yes. If the file is already gone, the list is left unchanged
     * and only the dialog closes; if it cannot be deleted, the row stays and a message shows.
     */
    private void deleteFile(final String path, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure you want to delete this file ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.delete()) {
                        // Removes by value, not by index, so if the list holds duplicate paths the
                        // first equal entry goes. The whole list is then redrawn.
                        videoList.remove(path);
                        notifyDataSetChanged();
                    } else Toast.makeText(mContext, mContext.getString(R.string.cannot_delete) + file.getName(),
                            Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // No only closes the dialog, and the file is left untouched.
        builder.setNegativeButton("No", new CancelClickListener());

        builder.show();
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    @SuppressLint("WrongConstant")
    private void share(String path) {
        // Sends the file name as text and the file's content URI as the stream. The flags go on
        // the inner intent, not on the chooser.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        String shareBody = new File(path).getName() + "\n\n";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(mContext, path));
        // The read grant lets the app picked in the chooser open the content URI passed as
        // EXTRA_STREAM.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(sendIntent, "Share Video"));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Holds the four image views, looked up once per inflated card, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_thumb, iv_delete, iv_share, iv_play;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
