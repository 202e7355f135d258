package com.valrizo.daisy.objectbox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

/**
 * Keeps one RoomImage per room with the image name the room was last saved with.
 */
public class RoomImageDao extends BaseDao {
    private final Box<RoomImage> roomImageBox;

    public RoomImageDao(BoxStore boxStore) {
        super(boxStore);
        roomImageBox = boxStore.boxFor(RoomImage.class);
    }

    /**
     * Upsert by the room's ObjectBox id, so the room must have been put first.
     */
    public void saveFromRoom(Room room) {
        Query<RoomImage> query = roomImageBox.query().equal(RoomImage_.idRoom, room.getIdRoom()).build();
        RoomImage roomImage;
        try {
            roomImage = query.findFirst();
        } finally {
            query.close();
        }
        if (roomImage == null)
            roomImage = new RoomImage();

        roomImage.setIdRoom(room.getIdRoom());
        roomImage.setImage(room.getImage());
        roomImageBox.put(roomImage);
    }
}
