package com.soltazo.sdklibrary.localsong.id3;

/**
 * 歌曲标签：歌名，艺术家，专辑
 */
public class ID3 {

    private String title;
    private String artist;
    private String album;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
