/*
 * Shows every name in DaisyApplication.rooms_images as a grid tile with its drawable, found
 * through RoomDao.getImageResId, and a label. A tap returns the tapped name and finishes. The
 * adapter and the click listener index the same list by position, so the name returned is the tile
 * shown.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.daisy.databinding.RoomImageWithNameBinding;
import com.valrizo.daisy.objectbox.RoomDao;

/**
 * The room pictures the app ships (DaisyApplication.rooms_images). The one picked goes back to the
 * caller by its drawable name as "roomImage".
 */
public class SetupRoomSelectImageActivity extends DaisyBaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.room_images_list)
    protected GridView mGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_room_select_image);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Layout id 0: getView builds each tile itself.
        mGrid.setAdapter(new ArrayAdapter<String>(this, 0, DaisyApplication.rooms_images) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                // A recycled tile is rebound instead of inflated again.
                RoomImageWithNameBinding tile = view == null
                        ? RoomImageWithNameBinding.inflate(getLayoutInflater(), parent, false)
                        : RoomImageWithNameBinding.bind(view);
                tile.roomImage.setImageResource(RoomDao.getImageResId(getContext(), getItem(position)));
                // Every "room_" in the name is removed for the label, e.g. "room_kitchen" shows as
                // "kitchen".
                tile.roomName.setText(getItem(position).replace("room_", ""));
                return tile.getRoot();
            }
        });
        mGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Returns the name, not the resource id, read from the same list at the tapped
            // position.
            setResult(RESULT_OK, new Intent().putExtra("roomImage", DaisyApplication.rooms_images.get(position)));
            finish();
        });
    }
}
