/*
 * Room record stored by ObjectBox, with a to-one link to its Install, a to-many list of Devices
 * and a room type that doubles as an image code. setImage() derives idRoomtype from an image name,
 * and getImage() rebuilds the name from idRoomtype, so the type is what really carries the choice.
 * Type 18 is the one exception, where the stored name itself is kept.
 */
package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.DaisyApplication;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Arrays;
import java.util.List;

public class Room {
    /**
     * Filled in by RoomCursor.attachEntity() after each put.
     */
    transient BoxStore __boxStore;

    private long idRoom;

    private int idInstallationRoom;

    private int idRoomtype;

    private int order;

    private String roomDescription;

    private String image;

    private ToMany<Device> deviceList = new ToMany<Device>(this, Room_.deviceList);

    public ToOne<Install> getInstall() {
        return install;
    }

    public void setInstall(ToOne<Install> install) {
        this.install = install;
    }

    private ToOne<Install> install = new ToOne<>(this, Room_.install);

    public long getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(long idRoom) {
        this.idRoom = idRoom;
    }

    public int getIdInstallationRoom() {
        return idInstallationRoom;
    }

    public void setIdInstallationRoom(int idInstallationRoom) {
        this.idInstallationRoom = idInstallationRoom;
    }

    public int getIdRoomtype() {
        return idRoomtype;
    }

    public void setIdRoomtype(int idRoomtype) {
        this.idRoomtype = idRoomtype;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRoomDescription() {
        return (roomDescription == null)? "":roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public ToMany<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ToMany<Device> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * The position of a name in this list is its room type, so "room_kitchen" is type 1. These
     * types stay below 18 and below roomTypeOffset.
     */
    private static List<String> LEGACY_ICON_NAMES = Arrays.asList("no_image", "room_kitchen", "room_living", "room_bedroom", "room_outdoor", "room_bathroom", "room_pool");

    static int roomTypeOffset = 21; //Type id of the first entry in the room images list


    public String getImage() {

        // Overwrites the field on every call. A type from 7 to 20 other than 18, or an offset type
        // past the end of rooms_images, yields null here, so the image becomes "default".
        image = getIconForType();
        if (image == null )image = "default";

        return image;
    }

    public void setImage(String newImage) {
        image = newImage;
        setIdRoomtype(getTypeFor(newImage));

    }

    /**
     * Maps a name to a room type. For example, setImage("my.png") with an unknown name stores type
     * 18, and getIconForType() then returns "my.png" unchanged.
     */
    public int getTypeFor(String imageName) {

        // rooms_images is checked first, so a name found in both lists gets the offset type. A
        // name at index 2 maps to 21 + 2 = 23.
        if (DaisyApplication.rooms_images.contains(imageName)) {
            return roomTypeOffset + DaisyApplication.rooms_images.indexOf(imageName);
        }
        if (LEGACY_ICON_NAMES.contains(imageName)) {
            return LEGACY_ICON_NAMES.indexOf(imageName);
        }

        return 18; //Image not in any known list: keep the stored name

    }


    public String getIconForType() {

        if (idRoomtype == 18) {  //the stored image name is used as is
            return image;
        }


        String imageFile = null;
        if (idRoomtype >= roomTypeOffset) {
            //index into the room images list:
            int imageIndex = idRoomtype - roomTypeOffset;
            if (DaisyApplication.rooms_images.size() > imageIndex)
                imageFile = DaisyApplication.rooms_images.get(imageIndex);
        } else if (idRoomtype < LEGACY_ICON_NAMES.size()) {
            imageFile = LEGACY_ICON_NAMES.get(idRoomtype);
        }
        return imageFile;
    }
}
