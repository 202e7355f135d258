/*
 * Plain entity with no relations, written by RoomImageDao.saveFromRoom, which finds the row by
 * idRoom and reuses it.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The image name last stored for a room, keyed by the room's ObjectBox id.
 */
@Entity
public class RoomImage {

    @Id
    private long idRoomImage;

    /**
     * A plain long, not a ToOne, so removing the Room does not touch this row.
     */
    private long idRoom;

    private String image;

    public RoomImage() {
    }

    public long getIdRoomImage() {
        return idRoomImage;
    }

    public void setIdRoomImage(long idRoomImage) {
        this.idRoomImage = idRoomImage;
    }

    public long getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(long idRoom) {
        this.idRoom = idRoom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
