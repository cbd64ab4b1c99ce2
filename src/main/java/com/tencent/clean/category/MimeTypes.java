/*
 * Looks up a MIME type from a file name's extension in a fixed table that is filled once when the
 * class loads and never changed afterward.
 */
package com.tencent.clean.category;

import com.tencent.clean.category.utils.TencentFileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * MIME types by file extension.
 */
public class MimeTypes {
    /**
     * All keys are lower case, and getMimeType lowercases the extension before the lookup.
     */
    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("txt", "text/plain");
    }

    // An unknown extension gives the any-type wildcard, never null.
    public static String getMimeType(File file) {
        // Locale.ROOT keeps the lowercasing the same under every device locale, so an upper-case
        // extension still finds its lower-case key.
        String type = MIME_TYPES.get(TencentFileUtil.getExtension(file.getName()).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
