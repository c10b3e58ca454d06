/*
 * Encrypts a song file into a tagged container and decrypts such containers back to plain files.
 * encryptFile writes a 4-byte UTF-8 tag "E!04", the source length as an 8-byte long, then the
 * source encrypted by BlockCipher in 1 MiB chunks; on success it truncates the source to zero
 * bytes. decryptFile reads the tag first and picks the layout and key derivation from it: "E!01"
 * is decrypted as one block, while "E!02", "E!03" and "E!04" are decrypted chunk by chunk. Both
 * methods return false on any failure.
 */
package app.song;

import android.text.TextUtils;

import util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class SongCipher {

    private static final String TAG = "SongSecure";
    private static final String SEC_KEY = "YOUR_SEED_KEY";
    /**
     * Plaintext bytes read per encryption step: 1024 * 1024 = 1,048,576.
     */
    private static final int CHUNK_SIZE = 1024 * 1024 * 1;
    /**
     * 1,048,592 bytes, 16 more than a plaintext chunk. It is the output buffer for encryption and
     * the read size for chunked decryption.
     */
    private static final int CIPHER_CHUNK_SIZE = CHUNK_SIZE + 16;
    /**
     * 1,048,608 bytes. It is the output buffer for each decrypted chunk.
     */
    private static final int PLAIN_CHUNK_SIZE = CIPHER_CHUNK_SIZE + 16;

    /**
     * Returns true only if every chunk encrypted and was written to dst. A missing, empty or
     * unreadable source returns false. If a failure happens after dst was created, dst is deleted.
     */
    public static boolean encryptFile( String path, String dst)  {
        String seed=SEC_KEY;
        if (TextUtils.isEmpty(path)){
            Logger.error(TAG,"encriptLogic song or filepath is empty");
            return false;
        }
        boolean ret = true;
        long st =System.currentTimeMillis();
        File file=new File(path);
        long fileSize=file.length();
        if (file.exists() && fileSize>0) {
            FileInputStream fis=null;
            FileOutputStream fos=null;
            try {
                File outFile=new File(dst);
                if (outFile.exists()){
                    outFile.delete();
                }
                // Any previous dst is removed first, so the output never mixes old and new
                // content.
                outFile.createNewFile();
                fos = new FileOutputStream(outFile);
                // The header is 12 bytes: the 4 tag bytes, then the 8 length bytes written below.
                String ext="E!04";
                fos.write(toUtf8Bytes(ext));
                //------write the filelenghth--------------
                ByteBuffer lengthBuffer=ByteBuffer.allocate(8);
                // ByteBuffer writes big-endian by default, so a 3,000,000-byte source becomes the
                // 8 bytes of the long 3000000 in high-to-low order.
                lengthBuffer.putLong(fileSize);
                fos.write(lengthBuffer.array());

                byte[] buffer = new byte[CHUNK_SIZE];
                byte[] cipher = new byte[CIPHER_CHUNK_SIZE];
                fis = new FileInputStream(file);

                int read = fis.read(buffer);
                // The key is built once from the seed and reused for every chunk. decryptFile must
                // build the same key for "E!04" files.
                byte[] key = BlockCipher.createKey(seed, null);
                // A 2.5 MiB source reads as 1 MiB, 1 MiB and 0.5 MiB. That gives three chunks,
                // each written at its own returned size.
                while (read > 0) {
                    int encryptedSize = BlockCipher.encryptChunk(key, buffer, read, cipher);
                    // The code treats -1 from encryptChunk as failure. It stops the loop and
                    // leaves the source untouched.
                    if (encryptedSize == -1) {
                        ret = false;
                        Logger.error(TAG,"encript failed.");
                        break;
                    }
                    fos.write(cipher, 0, encryptedSize);
                    fos.flush();
                    read = fis.read(buffer);
                }

                // The input stream is closed and nulled before the source is truncated, and the
                // finally block then skips it.
                fis.close();
                fis = null;
                // empty the original file, only once all of it is encrypted
                if (ret) {
                    // The source path keeps existing as a zero-length file rather than
                    // disappearing.
                    file.delete();
                    file.createNewFile();
                }

                Logger.info(TAG, "encriptLogic filePath=" + path + ",size=" + fileSize + ",cost=" + (System.currentTimeMillis() - st));

            } catch (Exception e) {
                // ret is set to false here so that the cleanup below removes a partial dst.
                ret = false;
                e.printStackTrace();
                Logger.error(TAG,"encriptLogic filepath="+path+e.getMessage());
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }else{
            Logger.error(TAG,"encriptLogic file not exists, or size is 0,path="+path);
            return false;
        }
        if (!ret){
            File f=new File(dst);
            if (f.exists()){
                f.delete();
            }
        }
        return ret;
    }

    /**
     * Returns false when dst is empty, the source is missing or empty, the tag is unknown, or any
     * step fails.
     */
    public static boolean decryptFile(String path, String dst) {
        String seed=SEC_KEY;
        long st =System.currentTimeMillis();
        Logger.info(TAG,"start decrypte task ");
        if (TextUtils.isEmpty(dst)){
            return false;
        }
        File file=new File(path);
        int fileSize=(int)file.length();
        boolean ret = true;
        if (file.exists() && fileSize>0) {
            FileInputStream fis=null;
            FileOutputStream fos=null;
            try {
                File outFile=new File(dst);
                if (outFile.exists()){
                    outFile.delete();
                }
                if (!outFile.createNewFile()){
                    Logger.error(TAG,"create File failed ");
                    return false;
                }
                fos = new FileOutputStream(outFile);

                fis = new FileInputStream(file);
                byte[] extbyte = new byte[4];
                // The first 4 bytes select the format.
                fis.read(extbyte);
                String filext = bytesToUtf8String(extbyte);
                Logger.info(TAG,"header "+filext);
                if (filext.equals("E!01")) {
                    Logger.info(TAG,"Use decrypt Version 1.");
                    // Version 1 has no length field or chunking. The remaining fileSize - 4 bytes
                    // are decrypted as one array with a key from deriveKey.
                    byte[] datas = new byte[fileSize - 4];
                    fis.read(datas);
                    byte[] seeds = BlockCipher.deriveKey(toUtf8Bytes(seed));
                    byte[] descrypted = BlockCipher.decrypt(seeds, datas);
                    // A null or empty decryption result counts as failure.
                    if (descrypted != null && descrypted.length != 0) {
                        fos.write(descrypted);
                        fos.flush();
                    } else {
                        Logger.error(TAG,"decrypteLogic failed.");
                        return false;
                    }
                } else if (filext.equals("E!02") || filext.equals("E!03") || filext.endsWith("E!04")) {
                    // These formats carry the 8-byte source length after the tag. It is read past
                    // so the chunk loop starts at the cipher data. Fewer than 8 bytes means the
                    // file is truncated.
                    if (filext.equals("E!03") || filext.endsWith("E!04")) {
                        Logger.info(TAG,"Use decrypt Version 3.");
                        byte[] sourceFilesize = new byte[8];
                        if (fis.read(sourceFilesize) != 8) {
                            Logger.error(TAG,dst + " file has been modified");
                            return false;
                        }
                        ByteBuffer buffer = ByteBuffer.allocate(8);
                        buffer.put(sourceFilesize);
                        buffer.flip();
                    }
                    // Reads come in CIPHER_CHUNK_SIZE pieces. They line up with encryptFile's
                    // chunks only when each full 1 MiB plaintext chunk encrypts to exactly that
                    // many bytes.
                    byte[] buffer = new byte[CIPHER_CHUNK_SIZE];
                    byte[] cipher = new byte[PLAIN_CHUNK_SIZE];
                    int read = fis.read(buffer);
                    byte[] seeds=null;
                    // "E!04" uses createKey, the same call encryptFile uses. "E!02" and "E!03"
                    // derive the key from the UTF-8 seed bytes instead.
                    if (filext.endsWith("E!04")) {
                        seeds = BlockCipher.createKey(seed,null);
                    }else if (filext.endsWith("E!03") || filext.endsWith("E!02")) {
                        seeds = BlockCipher.deriveKey(seed.getBytes("UTF8"));
                    }
                    while (read > 0) {
                        int descryptSize = BlockCipher.decryptChunk(seeds, buffer, read, cipher);
                        // -1 from decryptChunk aborts with false. Bytes already written to dst
                        // stay there.
                        if (descryptSize == -1) {
                            Logger.error(TAG,"decrypteLogic failed.");
                            return false;
                        }
                        fos.write(cipher, 0, descryptSize);
                        fos.flush();
                        read = fis.read(buffer);
                    }

                } else {
                    Logger.error(TAG,"decrypteLogic failed.unsupported encript type.header="+filext);
                    return false;
                }
                Logger.info(TAG,"decrypteLogic filePath=" + path + " secureSongPath : " + dst + ",header="+filext+",size=" + fileSize + ",cost=" + (System.currentTimeMillis() - st) + " ori file size " + outFile.length());

            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
                Logger.error(TAG,"decrypteLogic filepath="+path+e.getMessage());
            } finally {
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }else{
            Logger.error(TAG,"decrypteLogic file not exists, or size is 0,path="+path);
            return false;
        }
        return ret;
    }


    /**
     * Closes the stream, accepting null and ignoring IOException, so both streams can be released
     * in finally blocks even after an error.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) closeable.close();
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Get the UTF8 bytes from a string
     */
    public static byte[] toUtf8Bytes(String source) {
        return toBytes(source, "UTF-8");
    }

    /**
     * get the bytes from a string
     *
     * @param charset encoding of the bytes
     */
    public static byte[] toBytes(String source, String charset) {
        // A null source yields null rather than an exception.
        byte[] bytes = null;
        if (source != null) {
            try {
                bytes = source.getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                // If the charset name is unsupported, the platform default charset is used
                // instead.
                bytes = source.getBytes();
            }
        }
        return bytes;
    }

    /**
     * UTF-8两级7i制数组 to String
     */
    public static String bytesToUtf8String(byte[] utf) {
        return bytesToString(utf, "UTF-8");
    }

    /**
     * 两级7i制数组 to String
     */
    public static String bytesToString(byte[] utf8, String innerCode) {
        // A null array yields null. An unsupported charset falls back to the platform default.
        String result = null;
        if (utf8 != null) {
            try {
                result = new String(utf8, innerCode);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                result = new String(utf8);
            }
        }
        return result;
    }
}
