package com.quatetor.servercontrol.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * @Description: 本地HTTP服务，提供应用图标等文件下载
 * Serves GET/HEAD /<path> from wwwRoot + path, only for the paths in files (e.g. /amt/http/x.png);
 * any other path gets 403. Listening starts in the constructor; stop() ends it.
 */
public class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    private final File wwwRoot;
    private final List<File> files;

    /**
     * @throws IOException 端口无法监听
     */
    public NanoHTTPD(int port, File wwwRoot, List<File> files) throws IOException {
        super(port);
        this.wwwRoot = wwwRoot;
        this.files = files;
        start();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() != Method.GET && session.getMethod() != Method.HEAD) {
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, MIME_PLAINTEXT, "Method not allowed");
        }
        if (files == null || !files.contains(new File(uri))) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden: " + uri);
        }
        File file = new File(wwwRoot, uri);
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
