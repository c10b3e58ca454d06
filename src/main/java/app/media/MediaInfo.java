package app.media;

import com.soltazo.sdklibrary.localsong.id3.ID3;

/**
 * The tags of the file being read; VorbisCommentParser fills them.
 */
public class MediaInfo {

    public static ID3 current = new ID3();
}
