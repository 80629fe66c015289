package com.ixrovel.android.ui.share;

import com.ixrovel.android.explorer.model.LocalFileSystemProxy;

import java.util.List;

/**
 * What the user shares: a text and subject, and optionally files (of class fileClass), zipped under zipName
 * when there are several.
 */
public class ShareContent {
    public String text;
    public String subject;
    public Class<?> fileClass;
    public List<LocalFileSystemProxy> files;
    public String zipName;
}
