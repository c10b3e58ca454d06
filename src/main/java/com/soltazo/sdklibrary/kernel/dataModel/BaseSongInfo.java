/*
 * Describes one song as a plain data holder: ids, name, genre, duration, singers, timestamps,
 * several play URLs, file path, label, a source type and a quality value. Album id and name are
 * kept in an owned AlbumBaseInfo and reached through delegating accessors. Identity for equals and
 * hashCode rests on songOpenId and type alone, and type can only be given through a constructor.
 */
package com.soltazo.sdklibrary.kernel.dataModel;

import java.util.ArrayList;
import java.util.Objects;

public class BaseSongInfo {

    /**
     * Source-type codes for the type field. They are mutable statics, not constants, so code that
     * assigns to them changes the meaning of every stored type.
     */
    public static int TYPE_ONLINE = 0;
    public static int TYPE_LOCAL = 1;
    public static int TYPE_DOWN = 2;
    public static int TYPE_AD = 3;

    /**
     * Quality values are distinct bits (1, 2, 4), so several can share one int, e.g. TYPE_48K |
     * TYPE_192K = 5.
     */
    public static int TYPE_48K = 1 << 0;
    public static int TYPE_96K = 1 << 1;
    public static int TYPE_192K = 1 << 2;

    private String songOpenId;
    private String name;
    private String genre;
    private long duration;
    /**
     * Never null after construction; it starts as an empty list, but setSingerlist can replace it
     * with null.
     */
    private ArrayList<Singer> singerlist;
    private long updateTimeStamp;
    private long ExpireTimeStamp;
    private String lowPlayURL;
    private String standardPlayURL;
    private String mediumPlayURL;
    private String previewPlayURL;
    private String adPlayUrl;
    private AlbumBaseInfo mAlbumInfo;
    private String filePath;
    private int label;
    /**
     * The default TYPE_LOCAL is always overwritten, since both constructors assign type.
     */
    private int type = TYPE_LOCAL;
    private int quality;


    /**
     * The album holder is created here so the album getters and setters don't hit null; the other
     * string fields start as null and quality starts as TYPE_48K.
     */
    public BaseSongInfo(int type){
        singerlist = new ArrayList<Singer>();
        this.type = type;
        mAlbumInfo = new AlbumBaseInfo();
        quality = TYPE_48K;
    }
    public BaseSongInfo(int type,String songOpenId){
        singerlist = new ArrayList<Singer>();
        this.type = type;
        this.songOpenId = songOpenId;
        mAlbumInfo = new AlbumBaseInfo();
        quality = TYPE_48K;
    }

    public String getSongOpenId() {
        return songOpenId;
    }

    public void setSongOpenId(String songOpenId) {
        this.songOpenId = songOpenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the held list itself, so changes made by the caller change this song.
     */
    public ArrayList<Singer> getSingerlist() {
        return singerlist;
    }

    public void setSingerlist(ArrayList<Singer> singerlist) {
        this.singerlist = singerlist;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public long getExpireTimeStamp() {
        return ExpireTimeStamp;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        ExpireTimeStamp = expireTimeStamp;
    }

    public String getLowPlayURL() {
        return lowPlayURL;
    }

    public void setLowPlayURL(String lowPlayURL) {
        this.lowPlayURL = lowPlayURL;
    }

    public String getStandardPlayURL() {
        return standardPlayURL;
    }

    public void setStandardPlayURL(String standardPlayURL) {
        this.standardPlayURL = standardPlayURL;
    }

    public String getMediumPlayURL() {
        return mediumPlayURL;
    }

    public void setMediumPlayURL(String mediumPlayURL) {
        this.mediumPlayURL = mediumPlayURL;
    }

    public String getPreviewPlayURL() {
        return previewPlayURL;
    }

    public void setPreviewPlayURL(String previewPlayURL) {
        this.previewPlayURL = previewPlayURL;
    }

    public AlbumBaseInfo getmAlbumInfo() {
        return mAlbumInfo;
    }

    /**
     * Writes into the AlbumBaseInfo made by the constructor rather than keeping a separate field.
     */
    public void setAlbumId(String albumId){
        mAlbumInfo.setAlbumOpenId(albumId);
    }
    public String getAlbumId(){
        return mAlbumInfo.getAlbumOpenId();
    }
    public void setAlbumName(String albumName){
        mAlbumInfo.setName(albumName);
    }

    public String getAlbumName(){
        return mAlbumInfo.getName();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFilePath() {
        return filePath;
    }

    public void setLabel(int label) {
        this.label = label;
    }
    public int getLabel() {
        return label;
    }
    /**
     * There is no setter, so a song keeps its source type for life, which keeps its equals and
     * hashCode stable.
     */
    public int getType(){
        return type;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Any int is accepted; nothing checks it against the TYPE_48K, TYPE_96K and TYPE_192K bits.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setAdPlayUrl(String adPlayUrl) {
        this.adPlayUrl = adPlayUrl;
    }

    public String getAdPlayUrl() {
        return adPlayUrl;
    }

    /**
     * Two songs are equal when songOpenId matches (two nulls also match) and type matches; names,
     * URLs and the rest are ignored. The same id with TYPE_ONLINE and TYPE_LOCAL gives two unequal
     * songs.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseSongInfo)) {
            return false;
        }
        BaseSongInfo info = (BaseSongInfo)o;
        return Objects.equals(info.songOpenId, songOpenId)&&info.type == type;
    }

    /**
     * Hashes the same two fields equals compares, so equal songs land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(songOpenId, type);
    }
}
