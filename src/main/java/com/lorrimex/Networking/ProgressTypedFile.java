/*
 * A Retrofit TypedFile whose upload reports progress. writeTo copies the file in chunks of up to
 * 4096 bytes and gives the listener the fraction read so far before writing each chunk.
 */
package com.lorrimex.Networking;

import com.lorrimex.Networking.Interfaces.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {
    /**
     * May be null; progress is then still computed but not reported.
     */
    private TransferListener listener;

    public ProgressTypedFile(String mimeType, File file,TransferListener l) {
        super(mimeType, file);
        listener=l;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        FileInputStream in = new FileInputStream(super.file());
        long total = 0;
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;

                // Bytes read over file length, from 0 to 1: a 10000-byte file gives 0.4096,
                // 0.8192, then 1.0. An empty file never enters the loop, so nothing is reported.
                float totalProgress= (float)total/(float)file().length();
                if(listener!=null)
                {
                    listener.transferred(totalProgress);
                }
                System.out.println("progress send: "+totalProgress);
                out.write(buffer, 0, read);

            }
        } finally {
            // Closes the input even when a read or write throws.
            in.close();

        }
    }
}
