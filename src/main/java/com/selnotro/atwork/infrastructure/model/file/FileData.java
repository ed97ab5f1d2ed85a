package com.selnotro.atwork.infrastructure.model.file;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A local file picked to send or upload, and the file types known by extension (the document center's minimal
 * form; the messages part owns the full one).
 */
public class FileData {

    public enum FileType {
        File_Image, File_Gif, File_Pdf, File_Word, File_Excel, File_Ppt, File_Unknown
    }

    private static final Map<String, FileType> TYPES = new HashMap<>();

    static {
        put(FileType.File_Image, "jpg", "jpeg", "png", "bmp", "webp", "heic");
        put(FileType.File_Gif, "gif");
        put(FileType.File_Pdf, "pdf");
        put(FileType.File_Word, "doc", "docx", "dot", "dotx", "wps", "rtf");
        put(FileType.File_Excel, "xls", "xlsx", "xlsm", "et", "csv");
        put(FileType.File_Ppt, "ppt", "pptx", "pps", "ppsx", "dps");
    }

    public String filePath;

    public String title;

    /** The type of a file by the extension of its name. */
    public static FileType getFileType(String name) {
        int dot = null == name ? -1 : name.lastIndexOf('.');
        return getFileTypeByExtension(dot < 0 ? "" : name.substring(dot + 1));
    }

    public static FileType getFileTypeByExtension(String extension) {
        FileType type = null == extension ? null : TYPES.get(extension.toLowerCase(Locale.ROOT));
        return null == type ? FileType.File_Unknown : type;
    }

    private static void put(FileType type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }
}
