/*
 * Builds a POST whose body is a single multipart/form-data part holding a file's bytes, while the
 * parent JacksonRequest parses the reply into clazz.
 */
package com.app.nanu.communication.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST, the token in the URL, and reads the usual reply
 * envelope.
 */
public class MultipartRequest<T> extends JacksonRequest<Void, T> {
    /**
     * Random for each request, so the marker is unlikely to occur inside the file's bytes.
     */
    private final String boundary = "nanu-" + UUID.randomUUID();
    private final File file;
    private final String partName;

    public MultipartRequest(String url, ErrorListener errorListener, Response.Listener<T> listener, Class<T> clazz,
                            File file, String partName) {
        super(Request.Method.POST, url, null, errorListener, clazz, listener, true);
        this.file = file;
        this.partName = partName;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Layout: the opening boundary, part headers naming the field and the file, a blank
            // line, the raw bytes, then the closing boundary ending in two dashes.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
            body.write(Files.readAllBytes(file.toPath()));
            body.write(("\r\n--" + boundary + "--\r\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }
}
