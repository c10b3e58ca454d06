package com.soltazo.sdklibrary.kernel.dataModel;

/**
 * 本地歌曲描述：歌名，艺术家名，专辑名
 */
public class MetaData {

    private String songName;
    private String artistName;
    private String albumName;

    public MetaData(String songName, String artistName, String albumName) {
        this.songName = songName;
        this.artistName = artistName;
        this.albumName = albumName;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumName() {
        return albumName;
    }
}
