package com.soltazo.sdklibrary.kernel.dataModel;

public class AlbumBaseInfo {

    private String albumOpenId;
    private String name;

    public String getAlbumOpenId() {
        return albumOpenId;
    }

    public void setAlbumOpenId(String albumOpenId) {
        this.albumOpenId = albumOpenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
