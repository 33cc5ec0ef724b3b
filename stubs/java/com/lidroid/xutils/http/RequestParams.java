// Stand-in for xUtils 2 (not served): form fields, and file parts kept by name (a file makes the body multipart).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public final List<String[]> fields = new ArrayList<String[]>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }
}
