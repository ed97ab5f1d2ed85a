package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Locale;

/**
 * A file picked to send or upload: its name, size, local path and, once uploaded, its media id. Also tells
 * a file's type from its name.
 */
public class FileData implements Serializable {

    public String title;

    public long size;

    public String filePath;

    public String mediaId;

    public String getMediaId() {
        return mediaId;
    }

    /** A file's type; string is its name in the document center ("image", "pdf", ...). */
    public enum FileType {
        File_Image("image"), File_Gif("gif"), File_Pdf("pdf"), File_Word("word"), File_Excel("excel"),
        File_Ppt("ppt"), File_Txt("txt"), File_Audio("audio"), File_Video("video"), File_Archive("archive"),
        File_Apk("apk"), File_Unknown("unknown");

        public final String string;

        FileType(String string) {
            this.string = string;
        }
    }

    /** The extension without its dot, in lower case; "" when there is none. */
    public static String getFileExtension(String name) {
        if (null == name) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The name without its extension. */
    public static String getFileDisplayName(String name) {
        if (null == name) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        switch (null == extension ? "" : extension.toLowerCase(Locale.ROOT)) {
            case "jpg": case "jpeg": case "png": case "bmp": case "webp": case "heic":
                return FileType.File_Image;
            case "gif":
                return FileType.File_Gif;
            case "pdf":
                return FileType.File_Pdf;
            case "doc": case "docx": case "wps": case "rtf":
                return FileType.File_Word;
            case "xls": case "xlsx": case "csv": case "et":
                return FileType.File_Excel;
            case "ppt": case "pptx": case "pps": case "dps":
                return FileType.File_Ppt;
            case "txt": case "log": case "md":
                return FileType.File_Txt;
            case "mp3": case "wav": case "amr": case "aac": case "m4a":
                return FileType.File_Audio;
            case "mp4": case "avi": case "mov": case "mkv": case "3gp":
                return FileType.File_Video;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return FileType.File_Archive;
            case "apk":
                return FileType.File_Apk;
            default:
                return FileType.File_Unknown;
        }
    }
}
