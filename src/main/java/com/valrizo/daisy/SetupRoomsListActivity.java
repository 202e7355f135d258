/*
 * Lists the current installation's rooms sorted by order, reloading them from roomDao on every
 * onResume, after a canceled delete and after each handleRoomDelete. An ItemTouchHelper lets rows
 * be dragged up or down and swiped left. Each drag step swaps two rooms in mRooms and sets
 * moveStart; when the drag ends, clearView calls updateCloudOrder once to renumber and save. A
 * swipe asks for confirmation, and on OK the room is kept in roomToDelete and its delete sent
 * through daisyApp, the result arriving in handleRoomDelete.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.databinding.RoomSetupListItemBinding;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.RoomDao;

import java.util.Collections;
import java.util.List;

/**
 * The rooms of the current installation in their order. The fab adds a room and a tap opens one
 * (SetupRoomActivity, "roomId"); a swipe to the left deletes one once confirmed; a drag moves one,
 * and each room whose place changed is saved to the cloud with its new order.
 */
public class SetupRoomsListActivity extends DaisyBaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.rooms_setup_list)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fab)
    protected FloatingActionButton fab;

    /**
     * Empty at first so getItemCount is 0 before the first setupList; setupList replaces it with
     * the DAO's list, which sorting and dragging then change in place.
     */
    protected List<Room> mRooms = Collections.emptyList();
    /**
     * Created once; it reads mRooms on every call, so replacing mRooms and notifying is enough to
     * show new data.
     */
    protected RoomsAdapter mAdapter = new RoomsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_rooms_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fab opens SetupRoomActivity with the fixed roomId -99999 instead of a room's id.
        fab.setOnClickListener(view -> openRoom(-99999));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Drag flags UP and DOWN, swipe flag LEFT only.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Each call moves a row one step; swapping the two rooms keeps mRooms in line with
                // the rows, e.g. dragging row 0 down two places swaps 0 with 1, then 1 with 2.
                int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
                Collections.swap(mRooms, from, to);
                mAdapter.notifyItemMoved(from, to);
                // Marks that rows moved, so clearView knows to save; a swipe leaves it unset.
                moveStart = true;
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row stays out of view until a reload rebinds the list.
                showConfirmDialog(mRooms.get(viewHolder.getAdapterPosition()));
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the touch ends; resetting moveStart first means the order is
                // saved once per drag, not once per step.
                if (moveStart) {
                    moveStart = false;
                    updateCloudOrder();
                }
            }
        }).attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupList();
    }

    protected void setupList() {
        mRooms = roomDao.getAll(daisyApp.getCurrentInstall());
        // Sorted on each reload, so the stored order values decide the rows; List.sort is stable,
        // so rooms with equal order keep the DAO's relative order.
        mRooms.sort((room1, room2) -> Integer.compare(room1.getOrder(), room2.getOrder()));
        mAdapter.notifyDataSetChanged();
    }

    private void openRoom(int roomId) {
        Intent intent = new Intent(this, SetupRoomActivity.class);
        intent.putExtra("roomId", roomId);
        startActivity(intent);
    }

    /**
     * Cancel puts the swiped row back; OK deletes the room in the cloud, and handleRoomDelete then
     * deletes it here.
     */
    public void showConfirmDialog(Room room) {
        // Not cancelable: Back or a tap outside cannot close it, which would leave the swiped row
        // hidden until the next reload.
        new AlertDialog.Builder(this)
                .setMessage(R.string.label_delete_room)
                .setCancelable(false)
                .setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialog, which) -> setupList())
                .setPositiveButton(R.string.ALERT_BUTTON_OK, (dialog, which) -> {
                    // Stored before the request goes out, for the delete result handling to use.
                    roomToDelete = room;
                    daisyApp.deleteRoom(room);
                })
                .show();
    }

    @Override
    protected void handleRoomDelete(ResponseValue responseValue) {
        super.handleRoomDelete(responseValue);
        // Reloads after the base handling whatever the answer, so a deleted room disappears and a
        // kept one returns to its row.
        setupList();
    }

    /**
     * Each room's order becomes its place in the list, e.g. orders [1, 0, 2] after a drag become
     * [0, 1, 2]; only the rooms that changed are saved.
     */
    private void updateCloudOrder() {
        // Indexes run 0 to size-1, and only a room whose order differs from its index is changed
        // and sent, one saveCloudRoom call each; e.g. swapping the first two of three rooms sends
        // two saves.
        for (int i = 0; i < mRooms.size(); i++) {
            if (mRooms.get(i).getOrder() != i) {
                mRooms.get(i).setOrder(i);
                daisyApp.saveCloudRoom(mRooms.get(i));
            }
        }
    }

    class RoomsAdapter extends RecyclerView.Adapter<RoomsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(RoomSetupListItemBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Room room = mRooms.get(position);
            int image = RoomDao.getImageResId(SetupRoomsListActivity.this, room.getImage());
            // A name of a bundled drawable gives a non-zero id; 0 means none, and the image string
            // is then loaded as a URI.
            if (image != 0) {
                holder.binding.deviceImage.setImageResource(image);
            } else {
                holder.binding.deviceImage.setImageURI(Uri.parse(room.getImage()));
            }
            holder.binding.roomSetupListItem.setText(room.getRoomDescription());
            // Set on every bind so a recycled row opens the room it now shows.
            holder.itemView.setOnClickListener(v -> openRoom(room.getIdInstallationRoom()));
        }

        @Override
        public int getItemCount() {
            return mRooms.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final RoomSetupListItemBinding binding;

            ViewHolder(RoomSetupListItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
