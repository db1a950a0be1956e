/*
 * Streams a file as an OkHttp request body in 1024-byte chunks and reports progress to an
 * UploadCallbacks listener. OkHttp takes the length from contentLength, then calls writeTo. For
 * each chunk read, writeTo fires onProgressUpdate and onProgressByte, then writes the chunk to the
 * sink. After the last chunk it calls onFinish; if a failure occurs, it calls onError and
 * rethrows.
 */
package com.calrabex.dopplet.API;

import com.calrabex.dopplet.utils.LogM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private String mPath;
    private UploadCallbacks mListener;
    private File mFile;


    private static final int DEFAULT_BUFFER_SIZE = 1024;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onProgressByte(long progress, long total_size);
        void onError();
        void onFinish();
    }

    public ProgressRequestBody(final File file, final UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
        LogM.e("path    ", "" + mFile.getPath());
    }
    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;
        try {
            int read;

            while ((read = in.read(buffer)) != -1) {
                uploaded += read;

                // For example, a 2048-byte file reports 50 after the first chunk and 100 after the
                // second. An empty file never enters the loop, so no division by zero happens.
                mListener.onProgressUpdate((int) ((100 * uploaded) / mFile.length()));
                mListener.onProgressByte(uploaded, mFile.length());
                sink.write(buffer, 0, read);
            }
            mListener.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
            in.close();
            mListener.onError();
            throw e;
        } finally {
            in.close();
        }
    }
}
