/*
 * Shows the scanned albums as a full-width list dialog anchored to the bottom of the screen and
 * reports the album the user taps. The album list is read once from PhotoAlbumStore when the
 * dialog is built, so a scan must have stored its result first. AlbumAdapter binds each entry
 * through AlbumViewHolder, and a tap marks that album chosen, calls the registered
 * AlbumChosenListener and dismisses the dialog.
 */
package com.quavatro.ingkee.photoselector.album;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.lib.common.photo.album.PhotoAlbumStore;
import base.lib.common.photo.image.PhotoImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.lovemeet.R;

import java.util.List;

public class PhotoAlbumChooseDialog extends Dialog
{

    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public List<PhotoAlbum> albums;
    public AlbumChosenListener chosenListener;

    public PhotoAlbumChooseDialog(Activity context)
    {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.layout_choose_photo_album);

        Window window = getWindow();
        if (window != null)
        {
            // The width is stretched to the screen and the height wraps the list, while gravity
            // pins the window to the bottom edge.
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null)
            {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);

        // Read only here and never refreshed, so albums stored after construction do not appear; a
        // null result shows an empty list through getItemCount.
        albums = PhotoAlbumStore.getInstance().getAlbums();
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setOnPhotoAlbumChosenListener(AlbumChosenListener listener)
    {
        this.chosenListener = listener;
    }

    /**
     * 更新相册选中
     *
     * @param list
     * @param chosen
     */
    public final void markChosen(List<PhotoAlbum> list, int chosen)
    {
        // Leaves exactly one album chosen when chosen is a valid index; an index outside the list,
        // such as -1, clears every flag.
        for (int i = 0; i < list.size(); i++)
        {
            PhotoAlbum album = list.get(i);
            if (i == chosen)
            {
                album.isChosen = true;
            }
            else
            {
                album.isChosen = false;
            }
        }
    }

    /**
     * 相册选择监听器
     */
    public interface AlbumChosenListener
    {
        /**
         * 相册选中事件
         *
         * @param album
         */
        void onAlbumChosen(PhotoAlbum album);
    }


    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder>
    {
        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position)
        {
            holder.bind(albums.get(position), position);
        }

        @Override
        public int getItemCount()
        {
            // Returns zero when the store had no albums, so onBindViewHolder never reads a null
            // list.
            return albums == null ? 0 : albums.size();
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView image;
        public TextView nameText, sizeText;
        public ImageView chosenIcon;

        public AlbumViewHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.img_album);
            nameText = itemView.findViewById(R.id.txt_album_name);
            sizeText = itemView.findViewById(R.id.txt_album_size);
            chosenIcon = itemView.findViewById(R.id.img_chosen);
        }

        public void bind(final PhotoAlbum album, final int position)
        {
            PhotoImageLoader.load(image, "file://" + album.path, ImageRequest.CacheChoice.DEFAULT);
            nameText.setText(album.name);
            // The photo count is followed by a unit suffix.
            sizeText.setText(album.count + "张");

            chosenIcon.setVisibility(album.isChosen ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // position is the one captured at bind time, and the chosen flags are set on
                    // the objects in the list; the listener runs before dismiss and receives the
                    // tapped album.
                    markChosen(albums, position);
                    if (chosenListener != null)
                    {
                        chosenListener.onAlbumChosen(album);
                    }
                    dismiss();
                }
            });
        }
    }

}
