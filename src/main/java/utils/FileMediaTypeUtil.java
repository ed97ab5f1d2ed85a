package utils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File-type icons by file extension.
 */
public class FileMediaTypeUtil {

    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        put(R.drawable.ic_file_type_word, "doc", "docx", "dot", "dotx", "wps", "rtf");
        put(R.drawable.ic_file_type_excel, "xls", "xlsx", "xlsm", "et", "csv");
        put(R.drawable.ic_file_type_ppt, "ppt", "pptx", "pps", "ppsx", "dps");
        put(R.drawable.ic_file_type_pdf, "pdf");
        put(R.drawable.ic_file_type_txt, "txt", "log", "md");
        put(R.drawable.ic_file_type_zip, "zip", "rar", "7z", "tar", "gz", "bz2");
        put(R.drawable.ic_file_type_image, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put(R.drawable.ic_file_type_audio, "mp3", "wav", "amr", "aac", "m4a", "flac", "ogg");
        put(R.drawable.ic_file_type_video, "mp4", "avi", "mov", "mkv", "3gp", "wmv", "flv", "rmvb");
        put(R.drawable.ic_file_type_apk, "apk");
        put(R.drawable.ic_file_type_html, "html", "htm");
    }

    /**
     * The icon drawable for an extension given without its dot, in any case; a general file icon
     * for an unknown or empty one.
     */
    public static int getFileTypeByExtension(String extension) {
        if (null == extension) {
            return R.drawable.ic_file_type_unknown;
        }
        String key = extension.trim().toLowerCase(Locale.ROOT);
        if (key.startsWith(".")) {
            key = key.substring(1);
        }
        Integer icon = ICONS.get(key);
        return null == icon ? R.drawable.ic_file_type_unknown : icon;
    }

    private static void put(int icon, String... extensions) {
        for (String extension : extensions) {
            ICONS.put(extension, icon);
        }
    }

    // bing

    /** The icon of a kind of file. */
    public static int getFileTypeIcon(FileData.FileType fileType) {
        switch (null == fileType ? FileData.FileType.File_Unknown : fileType) {
            case File_Image:
            case File_Gif:
                return R.drawable.ic_file_type_image;
            case File_Pdf:
                return R.drawable.ic_file_type_pdf;
            case File_Word:
                return R.drawable.ic_file_type_word;
            case File_Excel:
                return R.drawable.ic_file_type_excel;
            case File_Ppt:
                return R.drawable.ic_file_type_ppt;
            case File_Txt:
                return R.drawable.ic_file_type_txt;
            case File_Audio:
                return R.drawable.ic_file_type_audio;
            case File_Video:
                return R.drawable.ic_file_type_video;
            case File_Archive:
                return R.drawable.ic_file_type_zip;
            case File_Apk:
                return R.drawable.ic_file_type_apk;
            default:
                return R.drawable.ic_file_type_unknown;
        }
    }

    /** The icon of a file message, by its name's extension. */
    public static int getFileTypeIcon(FileTransferChatMessage message) {
        return getFileTypeByExtension(FileData.getFileExtension(message.name));
    }
}
