package com.quaravo.app.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * POSTs one file as a multipart/form-data body (part "file", image/jpeg) and reads the answer as
 * GsonRequest does.
 */
public class MultipartRequest<T> extends GsonRequest<T> {

    /**
     * Built once when the class loads and shared by every upload in the process; its text must not
     * occur in the file bytes.
     */
    private static final String BOUNDARY = "----QuaravoFormBoundary" + System.currentTimeMillis();

    private final File file;

    public MultipartRequest(String url, Class<T> clazz, Response.ErrorListener errorListener,
            Response.Listener<T> listener, File file) {
        // Always POST. The error listener comes before the listener here, the other way round from
        // GsonRequest.
        super(Method.POST, url, clazz, listener, errorListener);
        this.file = file;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // The part headers end with a blank line (\r\n\r\n); the file's raw bytes follow
            // directly.
            body.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory; Volley calls getBody when it sends the request.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // Closing delimiter: CRLF, then the boundary with a trailing "--" marking the last
            // part.
            body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // No file (no crop made yet): Volley hands this to the error listener.
            throw new IllegalStateException("cannot read " + file, e);
        }
        return body.toByteArray();
    }
}
