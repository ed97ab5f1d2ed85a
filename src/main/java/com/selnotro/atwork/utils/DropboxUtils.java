/*
 * Turns a Dropbox file type into a display label by resolving a string resource through the
 * application.
 */
package com.selnotro.atwork.utils;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;

public class DropboxUtils {

    /**
     * Each comparison puts the constant on the left, so a null type matches no branch and reaches
     * the final return. Other, null and any type not listed all get the "others" label, and each
     * of the other six listed types has its own resource.
     */
    public static String getChineseFromFileType(Dropbox.DropboxFileType type) {
        if(Dropbox.DropboxFileType.Other.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.others);
        } else if(Dropbox.DropboxFileType.File.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.file_doc);
        } else if(Dropbox.DropboxFileType.Archive.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.archive);
        } else if(Dropbox.DropboxFileType.Image.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.image);
        } else if(Dropbox.DropboxFileType.Video.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.video2);
        } else if(Dropbox.DropboxFileType.Audio.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.audio2);
        } else if(Dropbox.DropboxFileType.Application.equals(type)) {
            return AtworkApplicationLike.getResourceString(R.string.application);
        }

        return AtworkApplicationLike.getResourceString(R.string.others);
    }
}
